/*
 * Carries one content string, null until something fills it by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class TipContent {
    private String content;

    public String getContent() {
        return content;
    }
}
