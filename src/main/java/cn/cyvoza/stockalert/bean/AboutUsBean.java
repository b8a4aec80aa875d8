/*
 * Holds one url behind a getter. Nothing in the class assigns it.
 */
package cn.cyvoza.stockalert.bean;

public class AboutUsBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
