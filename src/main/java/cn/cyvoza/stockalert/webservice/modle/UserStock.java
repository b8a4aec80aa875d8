/*
 * Result subclass wrapping a Stock list; the constructors take either a bare message or stocks,
 * which pass the message ok.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserStock extends Result {
    List<Stock> payload;

    public List<Stock> getPayload() {
        return payload;
    }

    public void setPayload(List<Stock> payload) {
        this.payload = payload;
    }

    public UserStock(String message) {
        super(message);
    }

    public UserStock(List<Stock> payload) {
        super("ok");
        this.payload = payload;
    }

    /**
     * Copies the collection into a new ArrayList, so later changes to the source do not show here,
     * unlike the List constructor, which keeps the caller's list.
     */
    public UserStock(Collection<Stock> payload) {
        super("ok");
        this.payload = new ArrayList<>();
        this.payload.addAll(payload);
    }
}
