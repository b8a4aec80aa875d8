/*
 * A Result that also carries a list of TopNews items in its payload field.
 */
package com.cyvoza.bean;

import cn.cyvoza.stockalert.webservice.modle.Result;

import java.util.List;

public class NewsActionPayload extends Result {
    List<TopNews> payload;

    public List<TopNews> getPayload() {
        return payload;
    }

    public void setPayload(List<TopNews> payload) {
        this.payload = payload;
    }
}
