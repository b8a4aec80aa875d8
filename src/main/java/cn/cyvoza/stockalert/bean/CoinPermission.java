/*
 * Holds one cname string, read-only. Nothing in the class assigns it.
 */
package cn.cyvoza.stockalert.bean;

public class CoinPermission {
    private String cname;

    public String getCname() {
        return cname;
    }
}
