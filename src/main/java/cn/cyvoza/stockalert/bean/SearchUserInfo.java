/*
 * Holds a list of ItemsBean, one per user: ids, names, a profile image, two int flags and several
 * counts kept as strings. Only is_focus has a setter, so it is the one field callers can change
 * after the list is filled.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class SearchUserInfo {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String userId;
        private String nickName;
        private String profileImg;
        /**
         * is_v and is_focus are ints rather than booleans; their values are not checked here.
         */
        private int is_v;
        private int is_focus;
        /**
         * The counts are strings, so any arithmetic on them needs parsing first and may meet null.
         */
        private String focus_num;
        private String fans_num;
        private String tiezi_num;
        private String zhuangtai_num;
        private String apprentice_num;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public int getIs_v() {
            return is_v;
        }

        public int getIs_focus() {
            return is_focus;
        }

        /**
         * Changes the item in place, so any list holding this item sees the new value at once.
         */
        public void setIs_focus(int is_focus) {
            this.is_focus = is_focus;
        }

        public String getFocus_num() {
            return focus_num;
        }

        public String getFans_num() {
            return fans_num;
        }

        public String getTiezi_num() {
            return tiezi_num;
        }

        public String getZhuangtai_num() {
            return zhuangtai_num;
        }

        public String getApprentice_num() {
            return apprentice_num;
        }
    }
}
