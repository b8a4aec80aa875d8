/*
 * A list of ItemsBean, each with _id, title, summary and a long releaseDate, all read only and
 * null until filled.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchNewsFlashInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String _id;
        private String title;
        private String summary;
        /**
         * releaseDate is a primitive long with no unit stated here, so a missing value reads as 0.
         */
        private long releaseDate;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public long getReleaseDate() {
            return releaseDate;
        }
    }
}
