/*
 * Wallet row that Android can pass between components by flattening it into a Parcel.
 * writeToParcel writes coin_id, name, assets, freezeAssets, cny and hide in that order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in the same order. Adding
 * or reordering a field means changing both methods together, or values shift into the wrong
 * fields.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletListBean implements Parcelable {
    /**
     * The fields are package-private, so classes in this package can read and set them without the
     * accessors.
     */
    int coin_id;
    String name;
    String assets;
    String freezeAssets;
    float cny;
    boolean hide;

    /**
     * Leaves the numbers at 0, hide false and the strings null, for callers that fill the fields
     * through the setters.
     */
    public WalletListBean() {
    }

    protected WalletListBean(Parcel in) {
        coin_id = in.readInt();
        name = in.readString();
        assets = in.readString();
        freezeAssets = in.readString();
        cny = in.readFloat();
        // hide travels as a byte (1 for true, 0 for false), and any non-zero byte reads back as
        // true.
        hide = in.readByte() != 0;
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

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public float getCny() {
        return cny;
    }

    public void setCny(float cny) {
        this.cny = cny;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coin_id);
        dest.writeString(name);
        dest.writeString(assets);
        dest.writeString(freezeAssets);
        dest.writeFloat(cny);
        dest.writeByte((byte) (hide ? 1 : 0));
    }

    /**
     * Android reads this public static CREATOR to rebuild instances; newArray only allocates an
     * array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<WalletListBean> CREATOR = new Creator<WalletListBean>() {
        @Override
        public WalletListBean createFromParcel(Parcel in) {
            return new WalletListBean(in);
        }

        @Override
        public WalletListBean[] newArray(int size) {
            return new WalletListBean[size];
        }
    };

}
