package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;
import java.util.Map;

public class DzhAnnouncemtResp extends DzhResp {
    public Data Data;

    public static class Data {
        public int Id;
        /**
         * Announcements arrive as loose maps, not as DzhAnnouncemtInfo objects.
         */
        public List<Map<String, Object>> RepDataStockAnnouncemt;
    }
}
