package cn.cyvoza.stockalert.bean;

/**
 * The paper-trading account's totals: total assets, market value of the positions, available
 * funds and floating profit, as the server formats them.
 */
public class AssetInfo {
    private String total;
    private String marketVal;
    private String available;
    private String floatProfit;

    public String getTotal() {
        return total;
    }

    public String getMarketVal() {
        return marketVal;
    }

    public String getAvailable() {
        return available;
    }

    public String getFloatProfit() {
        return floatProfit;
    }
}
