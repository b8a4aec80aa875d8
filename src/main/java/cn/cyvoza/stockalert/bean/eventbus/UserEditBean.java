/*
 * A mutable event with three strings, name, intro and picture. Each starts null, so a receiver
 * finds the changed one by checking which getter returns a non-null value.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 用户资料修改: only the changed field is set.
 */
public class UserEditBean {
    private String name;
    private String intro;
    private String picture;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
