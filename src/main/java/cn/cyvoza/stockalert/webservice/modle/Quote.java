package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The codes of a market's quote lists, grouped by list name (e.g. "MAIN", "WHSC", "RMB").
 */
public class Quote extends Result {
    public Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        Map<String, List<PayloadBean>> list;

        public Map<String, List<PayloadBean>> getList() {
            return list;
        }

        public static class PayloadBean implements Serializable {
            String obj;
            String name;

            public String getObj() {
                return obj;
            }

            public String getName() {
                return name;
            }
        }
    }
}
