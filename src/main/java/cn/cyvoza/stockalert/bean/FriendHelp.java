/*
 * Holds one banner string, read-only. Nothing in the class assigns it.
 */
package cn.cyvoza.stockalert.bean;

public class FriendHelp {
    private String banner;

    public String getBanner() {
        return banner;
    }
}
