/*
 * Result subtype whose MonitorInfo list stays null until it is set.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class MonitorPayload extends Result {

    public List<MonitorInfo> getPayload() {
        return payload;
    }

    public void setPayload(List<MonitorInfo> payload) {
        this.payload = payload;
    }

    List<MonitorInfo> payload;
}
