package cn.cyvoza.stockalert.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.cyvoza.stockalert.bean.QqBean;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Signs in with QQ for binding the account: the callback gets the openid, token and name, or
 * fail.
 */
public class QqUtil {

    public interface CallBack {
        void getQqInfo(QqBean qqBean);

        void fail();
    }

    public static void login(CallBack callBack) {
        // The platform may answer on its own thread; the callback runs on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                QqBean bean = new QqBean();
                bean.setOpenid(platform.getDb().getUserId());
                bean.setAccessToken(platform.getDb().getToken());
                bean.setUserName(platform.getDb().getUserName());
                main.post(() -> callBack.getQqInfo(bean));
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                main.post(callBack::fail);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                main.post(callBack::fail);
            }
        });
        if (qq.isAuthValid()) {
            qq.removeAccount(true);
        }
        qq.showUser(null);
    }
}
