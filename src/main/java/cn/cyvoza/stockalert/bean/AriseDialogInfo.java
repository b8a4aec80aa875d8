/*
 * Serializable holder for four response values, matching the sample in its Javadoc: an int
 * statusCode, an int coin, an int KZStock and a cash amount kept as text.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class AriseDialogInfo implements Serializable {

    /**
     * statusCode : 0
     * "coin":100,
     "KZStock":5,  扩展股票
     "cash":"54.92"
     */

    private int statusCode;
    private int coin;
    private int KZStock;
    /**
     * cash stays a String, so a value like "54.92" keeps its exact text with no float rounding.
     */
    private String cash;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getKZStock() {
        return KZStock;
    }

    public void setKZStock(int KZStock) {
        this.KZStock = KZStock;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }
}
