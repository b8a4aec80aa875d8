package com.zalravel.tzt.android.widget.webview;

/**
 * Told when a request (StartProgress/StopProgress) or a page load (StartPageProgress/
 * StopPageProgress) starts and ends.
 */
public interface TztWebViewProgressListener {
	public abstract void StartProgress();

	public abstract void StartPageProgress();

	public abstract void StopProgress();

	public abstract void StopPageProgress();
}
