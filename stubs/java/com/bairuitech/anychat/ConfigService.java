// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

import android.content.Context;

public class ConfigService {
    /** No settings are stored, so the defaults come back. */
    public static ConfigEntity LoadConfig(Context context) {
        return new ConfigEntity();
    }
}
