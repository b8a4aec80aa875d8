/*
 * Carries one coin's price, minimum amount, ID and name between Android components through a
 * Parcel. writeToParcel flattens the four fields, and CREATOR rebuilds them through the Parcel
 * constructor.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CoinDetail implements Parcelable {

    /**
     * buy_price : 0.0001
     * buy_min_nun : 0.00001
     * coin_id : 1
     * name : QTUM
     */

    String buy_price;
    /**
     * Price and minimum are kept as text, so a value such as 0.00001 is carried exactly as
     * received and is not rounded the way a float would be.
     */
    String buy_min_nun;
    int coin_id;//币种ID,币种标识
    String name;

    public CoinDetail() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, string, int, string. Changing one
     * order without the other shifts every later field.
     */
    protected CoinDetail(Parcel in) {
        buy_price = in.readString();
        buy_min_nun = in.readString();
        coin_id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(buy_price);
        dest.writeString(buy_min_nun);
        dest.writeInt(coin_id);
        dest.writeString(name);
    }

    public static final Creator<CoinDetail> CREATOR = new Creator<CoinDetail>() {
        @Override
        public CoinDetail createFromParcel(Parcel in) {
            return new CoinDetail(in);
        }

        @Override
        public CoinDetail[] newArray(int size) {
            return new CoinDetail[size];
        }
    };


    public String getBuy_min_nun() {
        return buy_min_nun;
    }

    public void setBuy_min_nun(String buy_min_nun) {
        this.buy_min_nun = buy_min_nun;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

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
}
