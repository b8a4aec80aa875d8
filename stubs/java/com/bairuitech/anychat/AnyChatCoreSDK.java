// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {
    /** Error code reported for a login or room request without a server connection. */
    private static final int NOT_CONNECTED = 1;

    private static final Map<Integer, Integer> intOptions = new HashMap<>();

    public static final AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

    public final AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public final AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AnyChatBaseEvent baseEvent;

    public static int SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
        return 0;
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = intOptions.get(option);
        return value == null ? 0 : value;
    }

    /**
     * This stub drops the string option and answers 0, while SetSDKOptionInt above keeps its value
     * for GetSDKOptionInt; the AnyChat SDK applies string options.
     */
    public static int SetSDKOptionString(int option, String value) {
        return 0;
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetTransDataEvent(AnyChatTransDataEvent event) {
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent event) {
    }

    public int InitSDK(int osVersion, int flags) {
        return 0;
    }

    /** There is no video server: the connection fails. */
    public int Connect(String host, int port) {
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatConnectMessage(false);
            }
        });
        return 0;
    }

    public int Login(String user, String password) {
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatLoginMessage(-1, NOT_CONNECTED);
            }
        });
        return 0;
    }

    public int EnterRoom(int roomId, String password) {
        main.post(() -> {
            if (baseEvent != null) {
                baseEvent.OnAnyChatEnterRoomMessage(roomId, NOT_CONNECTED);
            }
        });
        return 0;
    }

    public int EnterRoomEx(String roomName, String password) {
        return EnterRoom(-1, password);
    }

    public int LeaveRoom(int roomId) {
        return 0;
    }

    public int Logout() {
        return 0;
    }

    public int Release() {
        baseEvent = null;
        return 0;
    }

    public int[] GetOnlineUser() {
        return new int[0];
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public int SelectVideoCapture(String name) {
        return 0;
    }

    public int UserCameraControl(int userId, int open) {
        return 0;
    }

    public int UserSpeakControl(int userId, int open) {
        return 0;
    }

    public int GetUserSpeakVolume(int userId) {
        return 0;
    }

    /** 0: no camera open. */
    public int GetCameraState(int userId) {
        return 0;
    }

    public int GetUserVideoWidth(int userId) {
        return 0;
    }

    public int GetUserVideoHeight(int userId) {
        return 0;
    }

    public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
        return 0;
    }

    public int StreamRecordCtrlEx(int userId, int start, int flags, int param, String userStr) {
        return 0;
    }
}
