/*
 * Holds a list of ItemsBean, each with _id, an int writingType, summary, a long releaseDate and a
 * UserInfo from this same package.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchTieziInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String _id;
        /**
         * writingType is a bare int; its values are not checked here.
         */
        private int writingType;
        private String summary;
        private long releaseDate;
        /**
         * getUserInfo returns null when the item came without one, so check it before reading its
         * fields.
         */
        private UserInfo userInfo;

        public String get_id() {
            return _id;
        }

        public int getWritingType() {
            return writingType;
        }

        public String getSummary() {
            return summary;
        }

        public long getReleaseDate() {
            return releaseDate;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
