// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

import android.content.Context;

/** Follows the device orientation for the video; with no video there is nothing to follow. */
public class AnyChatSensorHelper {
    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}
