/*
 * An ad's imgType, imgUrl, target url and title, all read-only. Nothing in the class sets them.
 */
package cn.cyvoza.stockalert.bean;

public class AdverInfo {
    private int imgType;
    private String imgUrl;
    private String url;
    private String title;

    public int getImgType() {
        return imgType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
