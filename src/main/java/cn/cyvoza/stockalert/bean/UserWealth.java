/*
 * Serializable account snapshot for one userCode: a changeMoney string, int KZStock and coin
 * counts, and a KZStock total with its frozen part and a name. Values are stored as given, and
 * nothing checks that uneffectKZStock stays within totalKZStock or that any count is non-negative.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class UserWealth implements Serializable{
    private String userCode;
    /**
     * Stored as a String rather than a number, so any arithmetic on it needs parsing first.
     */
    private String changeMoney;
    /**
     * getKZStock and setKZStock map to this field, not to totalKZStock, despite the similar names.
     */
    private int KZStock;
    private int coin;

    private int totalKZStock;//申购总额
    private int uneffectKZStock;//冻结申购额
    private String KZStockName;//申购名字

    public int getTotalKZStock() {
        return totalKZStock;
    }

    public void setTotalKZStock(int totalKZStock) {
        this.totalKZStock = totalKZStock;
    }

    public int getUneffectKZStock() {
        return uneffectKZStock;
    }

    public void setUneffectKZStock(int uneffectKZStock) {
        this.uneffectKZStock = uneffectKZStock;
    }

    public String getKZStockName() {
        return KZStockName;
    }

    public void setKZStockName(String KZStockName) {
        this.KZStockName = KZStockName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(String changeMoney) {
        this.changeMoney = changeMoney;
    }

    public int getKZStock() {
        return KZStock;
    }

    public void setKZStock(int KZStock) {
        this.KZStock = KZStock;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
