/*
 * Parcelable holder for one coin balance: assets and freezeAssets as strings, an int coin_id and a
 * name. writeToParcel and the Parcel constructor must keep the same order (assets, freezeAssets,
 * coin_id, name), or values land in the wrong fields.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BccoinInfoBean implements Parcelable{
    /**
     *  "assets":"0.000000000000000000",
     "freezeAssets":"0.000000000000000000",
     "coin_id":1
     "name":"BTC"
     */

    String assets ;
    String freezeAssets ;
    int coin_id ;
    String name ;

    /**
     * The no-argument constructor leaves every field at null or 0.
     */
    public BccoinInfoBean(){}

    public BccoinInfoBean(String assets, String freezeAssets, int coin_id, String name) {
        this.assets = assets;
        this.freezeAssets = freezeAssets;
        this.coin_id = coin_id;
        this.name = name;
    }


    protected BccoinInfoBean(Parcel in) {
        assets = in.readString();
        freezeAssets = in.readString();
        coin_id = in.readInt();
        name = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR to rebuild single instances and
     * arrays.
     */
    public static final Creator<BccoinInfoBean> CREATOR = new Creator<BccoinInfoBean>() {
        @Override
        public BccoinInfoBean createFromParcel(Parcel in) {
            return new BccoinInfoBean(in);
        }

        @Override
        public BccoinInfoBean[] newArray(int size) {
            return new BccoinInfoBean[size];
        }
    };

    public String getAssets() {
        return assets;
    }

    public void setAssets(String assets) {
        this.assets = assets;
    }

    public String getFreezeAssets() {
        return freezeAssets;
    }

    public void setFreezeAssets(String freezeAssets) {
        this.freezeAssets = freezeAssets;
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

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assets);
        dest.writeString(freezeAssets);
        dest.writeInt(coin_id);
        dest.writeString(name);
    }
}
