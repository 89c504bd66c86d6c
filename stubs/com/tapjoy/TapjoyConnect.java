// Stand-in for the Tapjoy SDK: a connect request is only written to the Android log, nothing is sent.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

    public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
        // Only logs; nothing is sent to Tapjoy.
        Log.i("TapjoyConnect", "requestTapjoyConnect " + appID);
    }
}
