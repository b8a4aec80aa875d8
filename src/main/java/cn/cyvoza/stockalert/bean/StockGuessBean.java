/*
 * Holds one stock's price, zhangfu and zhangdie figures, a Date, four rate strings split into
 * up/down and now/last pairs, a url, a timeName label and an attached GuessUserBean, each exposed
 * through a plain getter and setter with no checks or derived values. The fields are declared in
 * scattered places but are all independent private state, and nothing ties the now and last rates
 * together, so callers must fill them consistently.
 */
package cn.cyvoza.stockalert.bean;

import java.util.Date;

public class StockGuessBean {
    private float zhangfu;
    private float zhangdie;
    private float price;
    /**
     * The setter stores and the getter returns the same Date reference, so mutating that Date
     * after setting it changes what this bean reports.
     */
    private Date date;
    private String rate_up_last;
    private String rate_down_last;

    public String getTimeName() {
        return timeName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }

    public GuessUserBean getGuessUserBean() {
        return guessUserBean;
    }

    public void setGuessUserBean(GuessUserBean guessUserBean) {
        this.guessUserBean = guessUserBean;
    }

    private String timeName;
    /**
     * Stays null until setGuessUserBean is called, so readers must check it before use.
     */
    private GuessUserBean guessUserBean;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
    private String rate_up_now;

    public String getRate_up_now() {
        return rate_up_now;
    }

    public void setRate_up_now(String rate_up_now) {
        this.rate_up_now = rate_up_now;
    }

    public String getRate_down_now() {
        return rate_down_now;
    }

    public void setRate_down_now(String rate_down_now) {
        this.rate_down_now = rate_down_now;
    }

    public String getRate_up_last() {
        return rate_up_last;
    }

    public void setRate_up_last(String rate_up_last) {
        this.rate_up_last = rate_up_last;
    }

    public String getRate_down_last() {
        return rate_down_last;
    }

    public void setRate_down_last(String rate_down_last) {
        this.rate_down_last = rate_down_last;
    }

    private String rate_down_now;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getZhangdie() {
        return zhangdie;
    }

    public void setZhangdie(float zhangdie) {
        this.zhangdie = zhangdie;
    }

    public float getZhangfu() {
        return zhangfu;
    }

    public void setZhangfu(float zhangfu) {
        this.zhangfu = zhangfu;
    }
}
