package cn.cyvoza.stockalert.bean;

/**
 * A buy or sell point on the K-line: status 1 buy, 2 sell, with the stock page's sell type.
 */
public class BaseBuySellInfo {
    private int status;
    private String sellType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }
}
