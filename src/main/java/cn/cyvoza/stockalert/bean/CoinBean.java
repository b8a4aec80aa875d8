/*
 * A Parcelable holder for coin_id, name and viewType, so it can travel between Android components
 * inside an Intent or Bundle. Both the parcel constructor and writeToParcel handle the same three
 * fields.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coin of the wallet lists. viewType 0 is an index header row, 1 a coin row.
 */
public class CoinBean implements Parcelable {
    private int coin_id;
    private String name;
    private int viewType;

    public CoinBean() {
    }

    /**
     * Reads an int, a string and an int, the same order writeToParcel writes them. Changing one
     * side without the other shifts every field.
     */
    protected CoinBean(Parcel in) {
        coin_id = in.readInt();
        name = in.readString();
        viewType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coin_id);
        dest.writeString(name);
        dest.writeInt(viewType);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds single objects
     * and arrays.
     */
    public static final Creator<CoinBean> CREATOR = new Creator<CoinBean>() {
        @Override
        public CoinBean createFromParcel(Parcel in) {
            return new CoinBean(in);
        }

        @Override
        public CoinBean[] newArray(int size) {
            return new CoinBean[size];
        }
    };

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
