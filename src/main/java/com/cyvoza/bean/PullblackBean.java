/*
 * Read-only status and message strings, both null until filled.
 */
package com.cyvoza.bean;

public class PullblackBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
