/*
 * Serializable message entry with an int imageRes and title, time, informTitle, rate and
 * informContent strings. The only constructor takes all six values, so there is no no-argument
 * constructor and every field starts assigned, though any string may be null. Setters can replace
 * any value later.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class UserSmsInfo implements Serializable{
    private int imageRes;
    private String title;
    private String time;
    private String informTitle;
    private String rate;

    /**
     * Arguments are matched by position, for example title1 to title and rate1 to rate, so
     * swapping two String arguments still compiles and silently misplaces the values.
     */
    public UserSmsInfo(int image, String title1, String time1, String informTitle1, String rate1, String informContent) {
        this.imageRes = image;
        this.title = title1;
        this.time = time1;
        this.informTitle = informTitle1;
        this.rate = rate1;
        this.informContent = informContent;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInformTitle() {
        return informTitle;
    }

    public void setInformTitle(String informTitle) {
        this.informTitle = informTitle;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getInformContent() {
        return informContent;
    }

    public void setInformContent(String informContent) {
        this.informContent = informContent;
    }

    /**
     * Declared last, but the constructor assigns it like the other fields.
     */
    private String informContent;
}
