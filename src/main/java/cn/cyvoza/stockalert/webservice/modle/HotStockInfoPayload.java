/*
 * Result subtype whose payload starts as an empty list, so callers get an empty list rather than
 * null until it is replaced.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.List;

public class HotStockInfoPayload extends Result {

    public List<HotStockInfo> payload = new ArrayList<>();

    public List<HotStockInfo> getPayload() {
        return payload;
    }

    public void setPayload(List<HotStockInfo> payload) {
        this.payload = payload;
    }
}
