/*
 * Parcelable, so these items can pass between Android components. code, name and selected can also
 * be set freely in code.
 */
package cn.cyvoza.stockalert.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An index offered on the quote page, and whether the user has picked it.
 */
public class QuoteSelectBean implements Parcelable {
    private String code;
    private String name;
    private boolean selected;

    public QuoteSelectBean() {
    }

    /**
     * Reads code, then name, then one byte, in the same order writeToParcel writes them. Any
     * nonzero byte counts as selected, and writeToParcel only ever writes 1 or 0.
     */
    protected QuoteSelectBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        // The boolean travels as a single byte, 1 for selected and 0 otherwise, which the parcel
        // constructor reads back.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild single instances and arrays.
     * Renaming it breaks unparcelling.
     */
    public static final Creator<QuoteSelectBean> CREATOR = new Creator<QuoteSelectBean>() {
        @Override
        public QuoteSelectBean createFromParcel(Parcel in) {
            return new QuoteSelectBean(in);
        }

        @Override
        public QuoteSelectBean[] newArray(int size) {
            return new QuoteSelectBean[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
