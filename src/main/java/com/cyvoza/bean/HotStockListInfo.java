/*
 * Record for one hot-stock list entry: ids, rank and count, price and chg, target price bounds,
 * arrays of related analyst and report ids, and timestamps kept as strings. All fields are public;
 * the accessors for suspension, chg and price only read or assign them.
 */
package com.cyvoza.bean;

public class HotStockListInfo {

    public String _id;

    public int countRank;

    public float price;

    public String[] analystIds;

    public String[] reportIds;

    public float maxFTargetPriceH;

    public double forceIndex;

    public int rank;

    public float minFTargetPriceL;

    public int count;

    public String sCode;

    public String sName;

    public float chg;

    public int suspension;

    public String createdAt;

    public String updatedAt;

    public int getSuspension() {
        return suspension;
    }

    public void setSuspension(int suspension) {
        this.suspension = suspension;
    }

    public float getChg() {
        return chg;
    }

    public void setChg(float chg) {
        this.chg = chg;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
