// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

/** Video settings; 0 everywhere leaves each to the SDK's own default. */
public class ConfigEntity {
    public int mConfigMode;
    public int mVideoBitrate;
    public int mVideoQuality;
    public int mVideoFps;
    public int mResolutionWidth;
    public int mResolutionHeight;
    public int mVideoPreset;
    public int mEnableP2P;
    public int mVideoOverlay;
    public int mEnableAEC;
    public int mUseHWCodec;
    public int mVideoRotateMode;
    public int mFixColorDeviation;
    public int mVideoShowGPURender;
    public int mVideoAutoRotation;
}
