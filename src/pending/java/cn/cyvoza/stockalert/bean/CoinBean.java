package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class CoinBean implements Serializable {
    private int coin_id;
    private String name;
    private int viewType;

    public int getCoin_id() {
        return coin_id;
    }

    public void setCoin_id(int coin_id) {
        this.coin_id = coin_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
