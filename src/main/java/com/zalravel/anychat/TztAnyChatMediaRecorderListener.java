/*
 * Callbacks for a recording's start, running seconds, total seconds at stop, and errors.
 */
package com.zalravel.anychat;

/**
 * Receives TztAnyChatMediaRecorder's recording events.
 */
public interface TztAnyChatMediaRecorderListener {
	public void OnStartRecording();

	public void OnRecordTime(int nSeconds);

	public void OnStopRecording(int nSeconds);

	public void OnErrorMsg(String strMsg);
}
