/*
 * Mutable holder for one flag that tells whether the network is enabled.
 */
package com.framework.base;

public class NetBean {
    private boolean netEnabled;

    public NetBean(boolean netEnabled) {
        this.netEnabled = netEnabled;
    }

    public boolean isNetEnabled() {
        return netEnabled;
    }

    public void setNetEnabled(boolean netEnabled) {
        this.netEnabled = netEnabled;
    }
}
