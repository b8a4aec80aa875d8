/*
 * Runs a WeChat login through ShareSDK and hands the outcome to a caller-supplied CallBack. login
 * registers a listener on the WeChat platform, turns on SSO, clears any stored authorization, then
 * calls showUser so the SDK authorizes and loads the profile. On completion the listener copies
 * the token and profile fields from the platform's local store into a WxBean and passes it to
 * getWxInfo; on error or cancel it shows a toast and calls fail.
 */
package cn.cyvoza.stockalert.wxapi;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.cyvoza.stockalert.bean.WxBean;
import cn.cyvoza.stockalert.util.ToastUtil;

import java.util.HashMap;

public class WxUtil {
    public interface CallBack {
        void getWxInfo(WxBean info);
        void fail();
    }

    public static void login(final CallBack callBack) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // When the WeChat client is missing, only a toast is shown and neither callback method is
        // ever called.
        if (!wechat.isClientValid()) {
            ToastUtil.show("请安装微信");
            return;
        }
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                WxBean wxBean = new WxBean();
                wxBean.setToken(platform.getDb().getToken());
                wxBean.setUserId(platform.getDb().getUserId());
                wxBean.setUserName(platform.getDb().getUserName());
                wxBean.setUserIcon(platform.getDb().getUserIcon());
                wxBean.setGender(platform.getDb().getUserGender());
                // These three fields have no typed getter, so they are read by key from the
                // platform store.
                wxBean.setProvince(platform.getDb().get("province"));
                wxBean.setUnionid(platform.getDb().get("unionid"));
                wxBean.setNickname(platform.getDb().get("nickname"));
                callBack.getWxInfo(wxBean);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtil.show("授权登陆失败");
                callBack.fail();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.show("授权登陆取消");
                callBack.fail();
            }
        });
        wechat.SSOSetting(true);
        // Removing an existing authorization first means showUser asks for a new one rather than
        // reusing the saved account.
        if (wechat.isAuthValid()) {
            wechat.removeAccount(true);
        }
        wechat.showUser(null);
    }
}
