package cn.cyvoza.stockalert.bean;

/**
 * 均线设置: whether a moving average is shown and its period (for the split setting, the adjustment type).
 */
public class MAConfig {
    private boolean enable;
    private int value;

    public MAConfig(boolean enable, int value) {
        this.enable = enable;
        this.value = value;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getValue() {
        return value;
    }
}
