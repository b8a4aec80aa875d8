/*
 * A status string and a list of BlackUserInfo in msg. getMsg may return null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class BlackInfoBean {
    private String status;
    private List<BlackUserInfo> msg;

    public String getStatus() {
        return status;
    }

    public List<BlackUserInfo> getMsg() {
        return msg;
    }
}
