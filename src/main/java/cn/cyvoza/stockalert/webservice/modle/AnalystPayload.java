/*
 * The payload of a Result response: a list of analyst records, each a Result of its own with
 * win/lose counts, a win rate, profile text fields and the stock with the highest and lowest rate.
 * The list starts empty rather than null, and stays non-null unless setPayload is given null.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.List;

public class AnalystPayload extends Result {
    List<AnalystInfo> payload = new ArrayList<AnalystInfo>();

    public List<AnalystInfo> getPayload() {
        return payload;
    }

    public void setPayload(List<AnalystInfo> payload) {
        this.payload = payload;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing AnalystPayload; MinRateStock
     * and MaxRateStock are likewise tied to an AnalystInfo instance.
     */
    public class AnalystInfo extends Result {
        public int[] stars;
        public String _id;
        public double winRate;
        public MaxRateStock maxRateStock;
        public MinRateStock minRateStock;
        public String cfEndDate;
        public int lose;
        public String sex;
        public String education;
        public String institute;
        public int win;
        public int total;
        public int numOfchange;
        public String rpiId;
        public String name;
        public String updatedAt;
        public String cfStatus;
        public String certificateNum;
        public String createdAt;
        public String photo;
        public int rank;
        public String cfBeginDate;
        public String positionName;
        public String instituteShort;

        public class MinRateStock {
            public String sName;
            public double minRate;
            public String sCode;
        }

        public class MaxRateStock {
            public String sName;
            public double maxRate;
            public String sCode;
        }


    }


}
