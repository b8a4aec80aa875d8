/*
 * Holds a read-only int id and a phone string; id is 0 when absent.
 */
package cn.cyvoza.stockalert.bean;

public class WalletUserBean {
    private int id;
    private String phone;

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
