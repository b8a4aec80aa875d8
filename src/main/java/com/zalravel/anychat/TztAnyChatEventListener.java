/*
 * Callbacks for a video session: connecting, logging in, entering a room, users present or
 * leaving, disconnection, and a status string.
 */
package com.zalravel.anychat;

/**
 * Receives TztAnyChatSDK's video session events.
 */
public interface TztAnyChatEventListener {
	public void OnVideoConnect(boolean bSuccess);

	public void OnVideoLogin(int nUserId, boolean bSuccess);

	public void OnVideoBegin(int nRoomId, int nErrorCode);

	public void OnVideoOnLine(int[] userIdList, int nRoomId);

	public void OnVideoCheck(int nOtherUserId);

	public void OnVideoCheckLeave(int nOtherUserId);

	public void OnVideoConnectDis(int nErrorCode);

	public void OnGetJianZhengStatus(String strJianZhengStatus);
}
