// Stand-in for the Sigmob SDK's com.sigmob.sdk.base.common.AdActivity: the screen the real SDK plays
// its ads in. The stand-in ad manager plays without it.
package com.sigmob.sdk.base.common;

import android.app.Activity;

public class AdActivity extends Activity {
}
