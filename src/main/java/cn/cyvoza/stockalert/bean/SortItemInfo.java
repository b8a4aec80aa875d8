/*
 * Stores eight string sort settings saved locally, one per content source, each with a plain
 * getter and setter. The class is Serializable, so an instance can be written whole with standard
 * Java serialization.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :本地保存的排序字段
 */

public class SortItemInfo implements Serializable {

    /**
     * Every field starts as an empty string rather than null, so a fresh instance's getters return
     * ""; because the setters do no checks, passing null to a setter can still make its getter
     * return null.
     */
    private String post = "";
    private String news = "";
    private String yanPost = "";
    private String gonggao = "";
    private String weibo = "";
    private String weixin = "";
    private String guba = "";
    private String sms = "";

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getNews() {
        return news;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public String getYanPost() {
        return yanPost;
    }

    public void setYanPost(String yanPost) {
        this.yanPost = yanPost;
    }

    public String getGonggao() {
        return gonggao;
    }

    public void setGonggao(String gonggao) {
        this.gonggao = gonggao;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getGuba() {
        return guba;
    }

    public void setGuba(String guba) {
        this.guba = guba;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}
