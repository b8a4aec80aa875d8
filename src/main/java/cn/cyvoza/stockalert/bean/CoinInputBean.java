/*
 * A coin amount and a selected flag. Both setters assign without checks, so a zero or negative
 * amount is kept as given.
 */
package cn.cyvoza.stockalert.bean;

public class CoinInputBean {
    private int coin;
    private boolean selected;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
