/*
 * Wraps a payload list of FunctionBean. getPayload returns the list as is, which may be null.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class IconBean {
    private List<FunctionBean> payload;

    public List<FunctionBean> getPayload() {
        return payload;
    }
}
