package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;
import java.util.Map;

public class DzhAnnouncemtResp extends DzhResp {
    public Data Data;

    public static class Data {
        public int Id;
        /**
         * Announcements arrive as loose maps, not as DzhAnnouncemtInfo objects: one entry per
         * stock (named by its "Obj" list), its announcements under "Data".
         */
        public List<Stock> RepDataStockAnnouncemt;
    }

    public static class Stock {
        public List<Map<String, String>> Data;
    }
}
