package cn.cyvoza.stockalert.bean;

/**
 * 预警设置 高位/低位
 */

public class AlertSetInfo {
    /**
     * All thresholds are strings; readers must parse them and handle null.
     */
    public String pushMethod;
    public String high;  // 高位预警绝对值
    public String highPercent; // 高位预警百分比
    public String low; // 低位预警绝对值
    public String lowPercent; // 低位预警百分比
}
