/*
 * An immutable event carrying one login flag, fixed when it is constructed.
 */
package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 登录状态变化
 */
public class LoginStateBean {
    private boolean isLogin;

    public LoginStateBean(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }
}
