// Stand-in for the AnyChat video chat SDK (not served by any registry). Video chat needs its
// server and a camera, neither of which is here: connecting reports failure, and no video runs.
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int dwParam, String dwFileName, int dwFlags, int dwElapse,
                              int dwStreamType, String dwReserved);

    void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFileSize,
                                int dwTimeStamp, String lpFilePath);
}
