/*
 * Nests three parts: an Overview with the user's name, picture and profit figures, an AssetInfo
 * with the totals, and a list of MyStockBean holdings. Any of the three may be null, since nothing
 * in the class assigns them.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

/**
 * Another user's paper-trading account: who they are with their profits, their totals and their
 * positions.
 */
public class OtherUserAsset {
    private Overview overview;
    private AssetInfo assets;
    private List<MyStockBean> stocks;

    public Overview getOverview() {
        return overview;
    }

    public AssetInfo getAssets() {
        return assets;
    }

    public List<MyStockBean> getStocks() {
        return stocks;
    }

    /**
     * totalProfit, daily, weekly, monthly and pureWorth are all strings. The class neither sums
     * them nor checks them against assets or stocks.
     */
    public static class Overview {
        private String nickname;
        private String picture;
        private String totalProfit;
        private String daily;
        private String weekly;
        private String monthly;
        private String pureWorth;

        public String getNickname() {
            return nickname;
        }

        public String getPicture() {
            return picture;
        }

        public String getTotalProfit() {
            return totalProfit;
        }

        public String getDaily() {
            return daily;
        }

        public String getWeekly() {
            return weekly;
        }

        public String getMonthly() {
            return monthly;
        }

        public String getPureWorth() {
            return pureWorth;
        }
    }
}
