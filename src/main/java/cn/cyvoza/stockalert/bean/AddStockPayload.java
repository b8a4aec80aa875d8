package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.net.callback.Payload;

/**
 * Reply to adding a stock to the watchlist: the payload carries the coins awarded for it.
 */
public class AddStockPayload extends Payload<AddStockPayload.Data> {

    public static class Data {
        private AwardMsg awardMsg;

        public AwardMsg getAwardMsg() {
            return awardMsg;
        }
    }

    public static class AwardMsg {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }
}
