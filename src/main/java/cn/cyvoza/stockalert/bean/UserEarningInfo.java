/*
 * Groups three lists of records, Coin, KZStock and Cash, each entry with a desc, an amount and a
 * long timeString. Amount types differ: int for Coin and KZStock, float for Cash; only Coin has a
 * title.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class UserEarningInfo {
    private List<Coin> coin;
    /**
     * This field shares its name with the nested class: getKZStock here returns the list, while
     * KZStock.getKZStock returns one int.
     */
    private List<KZStock> KZStock;
    private List<Cash> cash;

    public List<Coin> getCoin() {
        return coin;
    }

    public List<KZStock> getKZStock() {
        return KZStock;
    }

    public List<Cash> getCash() {
        return cash;
    }

    public static class Coin {
        private String title;
        private String desc;
        private int coin;
        /**
         * A long despite its name, so it holds a number, not text.
         */
        private long timeString;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getCoin() {
            return coin;
        }

        public long getTimeString() {
            return timeString;
        }
    }

    public static class KZStock {
        private String desc;
        private int KZStock;
        private long timeString;

        public String getDesc() {
            return desc;
        }

        public int getKZStock() {
            return KZStock;
        }

        public long getTimeString() {
            return timeString;
        }
    }

    public static class Cash {
        private String desc;
        /**
         * A float, so an amount such as 0.1 is stored only approximately.
         */
        private float cash;
        private long timeString;

        public String getDesc() {
            return desc;
        }

        public float getCash() {
            return cash;
        }

        public long getTimeString() {
            return timeString;
        }
    }
}
