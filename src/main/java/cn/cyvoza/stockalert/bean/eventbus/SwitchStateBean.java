/*
 * An immutable event carrying one int state, set once in the constructor and not range checked.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 推送开关状态: 1 closed, 0 open.
 */
public class SwitchStateBean {
    private int state;

    public SwitchStateBean(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
