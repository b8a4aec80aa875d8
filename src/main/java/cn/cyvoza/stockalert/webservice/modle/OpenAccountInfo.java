/*
 * Holds one entry of descriptive strings (name, url, slogan, mobile, images, keys, navColor, icon)
 * plus integer status fields and two more strings. The first ten fields are public and also have
 * getter and setter pairs, so they can be read or written either way with the same effect. The
 * last six are private and can be reached only through their accessors. Int fields default to 0
 * and strings to null when never set, and the class supports Java serialization.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class OpenAccountInfo implements Serializable {
    public String name;
    public String url;
    public String slogan;
    public String mobile;
    public String image;
    public String blackImage;
    public String awardImage;
    public String keys;
    public String navColor;
    public String icon;
    /**
     * These private int fields keep 0 when no value is assigned, so a stored 0 cannot be told
     * apart from a value that was never given.
     */
    private int tradeStatus;
    private int status2;
    private String tradeUrl;
    private String activityImageUrl;
    private int iconActivity;
    private int statusV3;

    public int getIconActivity() {
        return iconActivity;
    }

    public void setIconActivity(int iconActivity) {
        this.iconActivity = iconActivity;
    }

    /**
     * The accessors from name through icon wrap fields that are also public, so a direct
     * assignment and a setter call leave the same state.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBlackImage() {
        return blackImage;
    }

    public void setBlackImage(String blackImage) {
        this.blackImage = blackImage;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getAwardImage() {
        return awardImage;
    }

    public void setAwardImage(String awardImage) {
        this.awardImage = awardImage;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * tradeStatus, status2, tradeUrl, activityImageUrl, statusV3 and iconActivity are private, so
     * these accessors are the only way to reach them from other classes.
     */
    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl) {
        this.tradeUrl = tradeUrl;
    }

    public String getActivityImageUrl() {
        return activityImageUrl;
    }

    public void setActivityImageUrl(String activityImageUrl) {
        this.activityImageUrl = activityImageUrl;
    }

    public int getStatusV3() {
        return statusV3;
    }

    public void setStatusV3(int statusV3) {
        this.statusV3 = statusV3;
    }
}
