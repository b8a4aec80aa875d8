/*
 * Result subclass whose payload is a list of DistributionPayload entries, each a source type, name
 * and count.
 */
package com.cyvoza.bean;

import cn.cyvoza.stockalert.webservice.modle.Result;

import java.util.List;

public class Distribution extends Result {
    List<DistributionPayload> payload;

    public List<DistributionPayload> getPayload() {
        return payload;
    }

    public void setPayload(List<DistributionPayload> payload) {
        this.payload = payload;
    }

}
