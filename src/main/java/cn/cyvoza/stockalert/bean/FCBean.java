/*
 * Nests payload, then awardMsg, then statusCode and info. Any level may be null, so a chain such
 * as getPayload().getAwardMsg() needs a null check at each step.
 */
package cn.cyvoza.stockalert.bean;

public class FCBean {
    private FCBean.Data payload;

    public FCBean.Data getPayload() {
        return payload;
    }

    public static class Data {
        private AwardMsg awardMsg;

        public AwardMsg getAwardMsg() {
            return awardMsg;
        }
    }

    public static class AwardMsg {
        private int statusCode;
        private String info;

        public int getStatusCode() {
            return statusCode;
        }

        public String getInfo() {
            return info;
        }
    }
}
