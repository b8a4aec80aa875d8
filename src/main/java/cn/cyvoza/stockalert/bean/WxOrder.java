/*
 * Holds an out_trade_no and a Data of five strings: noncestr, sign, partnerid, prepayid and
 * timestamp. All are read only and null until parsed; getData returns null when absent, so check
 * it before reading its parts.
 */
package cn.cyvoza.stockalert.bean;

public class WxOrder {
    private Data data;
    private String out_trade_no;

    public Data getData() {
        return data;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public static class Data {
        private String noncestr;
        private String sign;
        private String partnerid;
        private String prepayid;
        private String timestamp;

        public String getNoncestr() {
            return noncestr;
        }

        public String getSign() {
            return sign;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
