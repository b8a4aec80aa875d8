/*
 * Holds one address string and a list of CoinBean entries. The Javadoc sample shows each coin
 * entry with a name, an address and assets.
 */
package cn.cyvoza.stockalert.bean;

import java.util.List;

public class ChongbiBean{


    /**
     * address : 买币地址
     * coinInfo : [{"name":"BTC","address":"--","assets":"--"}]
     */

    private String address;
    private List<CoinBean> coinInfo;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<CoinBean> getCoinInfo() {
        return coinInfo;
    }

    public void setCoinInfo(List<CoinBean> coinInfo) {
        this.coinInfo = coinInfo;
    }

}
