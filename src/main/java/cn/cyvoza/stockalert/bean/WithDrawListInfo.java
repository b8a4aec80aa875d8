/*
 * One row of a list: cash as text, a long timestamp and two int status codes, payStatus and
 * checkStatus, whose values are not interpreted here.
 */
package cn.cyvoza.stockalert.bean;

public class WithDrawListInfo {
    private String cash;
    private long timestamp;
    private int payStatus;
    private int checkStatus;

    public String getCash() {
        return cash;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getCheckStatus() {
        return checkStatus;
    }
}
