/*
 * Pairs an h5 string with a picture string.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class H5Bean implements Serializable {
    /**
     * These fields are package-private, so same-package code can read them without the accessors.
     */
    String h5;
    String picture;

    public String getH5() {
        return h5;
    }

    public void setH5(String h5) {
        this.h5 = h5;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
