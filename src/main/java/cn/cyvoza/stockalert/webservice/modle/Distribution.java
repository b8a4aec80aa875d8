/*
 * Result subtype whose payload is a list of DistributionPayload entries. The list stays null until
 * it is set.
 */
package cn.cyvoza.stockalert.webservice.modle;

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
