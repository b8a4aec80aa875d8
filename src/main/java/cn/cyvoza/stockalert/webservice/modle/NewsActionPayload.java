/*
 * Extends Result with a list of TopNews items, held by reference and null until setPayload is
 * called.
 */
package cn.cyvoza.stockalert.webservice.modle;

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
