/*
 * An immutable event carrying one flag, set in the constructor and read by isBind.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 绑定师傅
 */
public class BindMaterBean {
    private boolean isBind;

    public BindMaterBean(boolean isBind) {
        this.isBind = isBind;
    }

    public boolean isBind() {
        return isBind;
    }
}
