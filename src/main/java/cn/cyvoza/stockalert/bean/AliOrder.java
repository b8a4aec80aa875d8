/*
 * Wraps one data string, read-only. Nothing in the class assigns it.
 */
package cn.cyvoza.stockalert.bean;

public class AliOrder {
    private String data;

    public String getData() {
        return data;
    }
}
