/*
 * Carries a touchEnabled flag; the only constructor always assigns it, so the true initializer is
 * always overwritten.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class ViewPagerBean {
    private boolean touchEnabled = true;

    public ViewPagerBean(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
