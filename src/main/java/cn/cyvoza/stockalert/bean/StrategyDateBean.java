/*
 * Carries one date as text; nothing here parses or checks its format.
 */
package cn.cyvoza.stockalert.bean;

public class StrategyDateBean {
    private String date;

    public String getDate() {
        return date;
    }
}
