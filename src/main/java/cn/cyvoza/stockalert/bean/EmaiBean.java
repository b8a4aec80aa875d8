/*
 * Holds an _id, an email string and an isRegEmail value, passed through plain accessors with no
 * validation.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class EmaiBean implements Serializable{

    private String _id;
    private String email;
    /**
     * This is a String, not a boolean, so callers compare text values.
     */
    private String isRegEmail;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsRegEmail() {
        return isRegEmail;
    }

    public void setIsRegEmail(String isRegEmail) {
        this.isRegEmail = isRegEmail;
    }
}
