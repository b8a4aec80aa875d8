/*
 * Wrapper that holds a single WxShare object, which stays null until set.
 */
package cn.cyvoza.stockalert.bean;

public class WxShareBean {
    WxShare wxShare;

    public WxShare getWxShare() {
        return wxShare;
    }

    public void setWxShare(WxShare wxShare) {
        this.wxShare = wxShare;
    }
}
