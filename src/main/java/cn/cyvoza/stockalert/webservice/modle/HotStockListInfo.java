/*
 * Hot-stock list row with counts, rank, target price range, force index, suspension, change and
 * price. The report and analyst ids are arrays of strings.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class HotStockListInfo {

    public String _id;
    public String sCode;
    public String sName;
    public int count;
    public int countRank;
    public float maxFTargetPriceH;
    public float minFTargetPriceL;
    public double forceIndex;
    public int rank;
    /**
     * Only suspension, chg and price have accessors. The other fields are used directly.
     */
    public int suspension;
    public float chg;
    public float price;
    public String updatedAt;
    public String createdAt;
    /**
     * The arrays stay null until filled, and nothing here links their lengths.
     */
    public String[] analystIds;
    public String[] reportIds;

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
