/*
 * Holds a list of hot-stock rows that starts empty. Unlike HotStockInfoPayload it does not extend
 * Result.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.List;

public class HotStockListPayload {

    public List<HotStockListInfo> payload = new ArrayList<>();

    public List<HotStockListInfo> getPayload() {
        return payload;
    }

    public void setPayload(List<HotStockListInfo> payload) {
        this.payload = payload;
    }

    /**
     * This nested class has the same simple name as the top-level HotStockListInfo in this
     * package. Inside this class the name refers to the nested one, so payload holds nested rows
     * that lack suspension and countRank. Being an inner class, each row also needs an enclosing
     * HotStockListPayload.
     */
    public class HotStockListInfo {

        public String _id;
        public String sCode;
        public String sName;
        public int count;
        public float maxFTargetPriceH;
        public float minFTargetPriceL;
        public double forceIndex;
        public int rank;
        public float chg;
        public float price;
        public String updatedAt;
        public String createdAt;
        public String[] analystIds;
        public String[] reportIds;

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


}
