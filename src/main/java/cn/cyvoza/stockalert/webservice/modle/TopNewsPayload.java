/*
 * Result subclass carrying a TopNews list, the same shape as NewsActionPayload, null until set.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class TopNewsPayload extends Result {
    List<TopNews> payload;

    public List<TopNews> getPayload() {
        return payload;
    }

    public void setPayload(List<TopNews> payload) {
        this.payload = payload;
    }
}
