/*
 * Holds a boolean bind flag and a tel string, both given at construction and replaceable later
 * through the setters.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class BindTelBean {
    private boolean bind;
    private String tel;

    public BindTelBean(boolean bind, String tel) {
        this.bind = bind;
        this.tel = tel;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
