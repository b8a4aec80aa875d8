// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

/** Binds surfaces to users' video; no video comes, so the surfaces stay empty. */
public class AnyChatVideoHelper {
    private int surfaces;

    public int bindVideo(SurfaceHolder holder) {
        return surfaces++;
    }

    public void SetVideoUser(int index, int userId) {
    }

    public void setMaxCutScale(int userId, float scale) {
    }
}
