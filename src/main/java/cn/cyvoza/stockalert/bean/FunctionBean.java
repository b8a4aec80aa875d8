/*
 * Describes one entry with an id, a title, an icon resource, a selection flag, two icon strings
 * and a jumpType. It falls back to a fixed drawable when no icon resource is set.
 */
package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.R;

import com.google.gson.annotations.SerializedName;

public class FunctionBean {
    private String _id;
    /**
     * Gson fills name from the JSON key "title" and writes it back under that key, so renaming the
     * Java field does not change the key.
     */
    @SerializedName("title")
    private String name;
    private int resId;
    private boolean selected;
    private String icon1229;
    private String iconDefault1229;
    private String jumpType;

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 0 is the int default and never a valid Android resource ID, so an unset resId yields
     * R.drawable.ybxg. The field itself stays 0.
     */
    public int getResId() {
        if (resId == 0)
            return R.drawable.ybxg;
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIcon1229() {
        return icon1229;
    }

    public void setIcon1229(String icon1229) {
        this.icon1229 = icon1229;
    }

    public String getIconDefault1229() {
        return iconDefault1229;
    }

    public void setIconDefault1229(String iconDefault1229) {
        this.iconDefault1229 = iconDefault1229;
    }
}
