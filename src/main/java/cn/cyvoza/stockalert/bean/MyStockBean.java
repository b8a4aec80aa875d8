/*
 * One holding in a paper-trading account. It has code and name, totalAmount and availableAmount,
 * avgPrice and nowPrice, marketVal, floatProfit and floatProfitRate, and all of them are read-only
 * strings.
 */
package cn.cyvoza.stockalert.bean;

public class MyStockBean {
    private String code;
    private String name;
    private String totalAmount;
    private String availableAmount;
    private String avgPrice;
    private String nowPrice;
    private String marketVal;
    private String floatProfit;
    /**
     * Every figure is a string, so the class does no arithmetic. floatProfit and floatProfitRate
     * are not worked out here from avgPrice, nowPrice or totalAmount. Each is returned exactly as
     * stored.
     */
    private String floatProfitRate;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public String getMarketVal() {
        return marketVal;
    }

    public String getFloatProfit() {
        return floatProfit;
    }

    public String getFloatProfitRate() {
        return floatProfitRate;
    }
}
