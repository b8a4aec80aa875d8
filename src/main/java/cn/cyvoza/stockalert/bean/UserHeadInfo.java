/*
 * Serializable holder for a nikeName and a picture string, both null until set and kept exactly as
 * given.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class UserHeadInfo implements Serializable{
    private String nikeName;
    private String picture;

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
