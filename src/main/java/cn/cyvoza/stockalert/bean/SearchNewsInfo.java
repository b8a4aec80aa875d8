/*
 * Holds a list of ItemsBean, each carrying _id, scode, sname, title, content and a long
 * releaseDate; all fields are read only and null or 0 until filled.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchNewsInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String _id;
        private String scode;
        private String sname;
        private String title;
        private String content;
        /**
         * A primitive long, so a missing value reads as 0 rather than null.
         */
        private long releaseDate;

        public String get_id() {
            return _id;
        }

        public String getScode() {
            return scode;
        }

        public String getSname() {
            return sname;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getReleaseDate() {
            return releaseDate;
        }
    }
}
