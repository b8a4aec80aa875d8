/*
 * id, phone, account and token have setters only. Nothing in the class reads them back, so the
 * values leave the object only through reflection.
 */
package cn.cyvoza.stockalert.bean;

public class BassInfoBean {
    private String id;
    private String phone;
    private String account;
    private String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
