/*
 * Wraps PayloadBean, one ranked user's id, picture, nickname and float profit rate, all strings.
 * Nothing here assigns the fields, so each getter returns null unless reflection, as in JSON
 * parsing, fills them.
 */
package cn.cyvoza.stockalert.bean;

public class RankListBean {

    public static class PayloadBean {
        private String userId;
        private String picture;
        private String nickname;
        /**
         * floatProfitRate stays text, so any sign or percent form arrives as given.
         */
        private String floatProfitRate;

        public String getUserId() {
            return userId;
        }

        public String getPicture() {
            return picture;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFloatProfitRate() {
            return floatProfitRate;
        }
    }
}
