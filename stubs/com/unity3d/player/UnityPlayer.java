// Stand-in for the Unity player's Java-to-C# bridge (com.unity3d.player.UnityPlayer). There is no
// Unity engine here: each message is kept, oldest first, in `messages` and printed as what the
// named GameObject's method would receive.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** What Unity would have received, oldest first: {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        System.out.println("Unity <- " + gameObject + "." + method + ": " + message);
    }
}
