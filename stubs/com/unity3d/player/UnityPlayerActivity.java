// Stand-in for the Unity player's activity (com.unity3d.player.UnityPlayerActivity from Unity's
// exported Android project). The game's MainActivity extends it; here it is a plain Activity, with
// no Unity view and no engine behind it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
