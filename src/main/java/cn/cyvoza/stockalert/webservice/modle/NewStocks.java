/*
 * Wraps a NewStockPayload as the payload of a Result response; it stays null until set.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class NewStocks extends Result {

    NewStockPayload payload;

    public NewStockPayload getPayload() {
        return payload;
    }

    public void setPayload(NewStockPayload payload) {
        this.payload = payload;
    }

}
