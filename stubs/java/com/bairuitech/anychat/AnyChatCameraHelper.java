// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

/** The camera behind the local video; the stand-in opens none. */
public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    public void SetContext(Context context) {
    }

    public int GetCameraNumber() {
        return 0;
    }

    public void SelectVideoCapture(int index) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
