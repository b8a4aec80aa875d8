/*
 * Carries a title and summary as read-only strings, null until filled.
 */
package cn.cyvoza.stockalert.bean;

public class WebViewTranStateBean {
    private String title;
    private String summary;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
