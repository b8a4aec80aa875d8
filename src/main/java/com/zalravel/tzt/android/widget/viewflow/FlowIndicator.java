package com.zalravel.tzt.android.widget.viewflow;

/**
 * An indicator kept in step with a ViewFlow: it receives scroll positions through onScrolled and
 * page switches through the inherited ViewSwitchListener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	 /**
     * Inform the indicator when the ViewFlow has scrolled.
     *
     * @param h the current horizontal scroll origin.
     * @param v the current vertical scroll origin.
     * @param oldh previous horizontal scroll origin.
     * @param oldv previous vertical scroll origin.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Set the ViewFlow if the indicator cannot be set as View
     * by addView(...) method.
     *
     * @param view the ViewFlow to indicate.
     */
    public void setViewFlow(ViewFlow view);
}
