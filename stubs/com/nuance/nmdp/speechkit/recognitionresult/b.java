// Stand-in for the speech SDK's log helper: writes the message to the Android log, tagged with the owner's class.
package com.nuance.nmdp.speechkit.recognitionresult;

import android.util.Log;

public class b {

    public static void c(Object owner, String message) {
        Log.e(owner.getClass().getSimpleName(), message);
    }
}
