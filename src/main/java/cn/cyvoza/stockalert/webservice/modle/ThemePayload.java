/*
 * Pairs a Stock with a Theme and adds a Power.PowerData and a LingZhangGu string, each held by
 * reference and null until set.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class ThemePayload implements Serializable {
    Stock stock;
    Theme theme;

    public ThemePayload() {
    }

    public ThemePayload(Stock stock, Theme theme) {
        this.stock = stock;
        this.theme = theme;
    }

    /**
     * Leaves stock null, so callers of objects built this way must check getStock.
     */
    public ThemePayload(Theme theme) {
        this.theme = theme;
    }

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * Declared after the accessors above, but part of the same serialized state as stock and
     * theme.
     */
    Power.PowerData power;

    public Power.PowerData getPower() {
        return power;
    }

    public void setPower(Power.PowerData power) {
        this.power = power;
    }

    String LingZhangGu;

    public String getLingZhangGu() {
        return LingZhangGu;
    }

    public void setLingZhangGu(String LingZhangGu) {
        this.LingZhangGu = LingZhangGu;
    }
}
