/*
 * Holds a list of its own inner RecommendInfo records, not the top-level RecommendInfo class of
 * the same name.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.ArrayList;
import java.util.List;

public class RecommendPayload {
    public List<RecommendInfo> getPayload() {
        return payload;
    }

    public void setPayload(List<RecommendInfo> payload) {
        this.payload = payload;
    }

    /**
     * Starts as an empty list, so getPayload returns non-null unless setPayload stores null.
     */
    public List<RecommendInfo> payload = new ArrayList<>();

    public class RecommendInfo {
        public String _id;
        public String sCode;
        public String sName;
        public String reportDate;
        public double maxRate;
        public String qmxReportId;
    }


}
