// Stand-in for the iFlytek speech SDK (not served by any registry). Speech is a device service:
// no recogniser or synthesiser runs here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
