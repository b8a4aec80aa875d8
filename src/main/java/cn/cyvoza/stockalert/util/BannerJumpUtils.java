/*
 * Routes a banner tap to a screen. A url starting with "sougukj" is split on "/", with the fourth
 * segment naming the page and an optional fifth naming the sub-page, and switches send it to
 * activities or to tabs of MainActivity. A url starting with "http" that has a title becomes a
 * ShareInfo opened in WebShareActivity, with a login check for two url endings. The "accurateRate"
 * page checks the user's limit on the server before choosing between a pay page and the analyst
 * screen. Any other url does nothing.
 */
package cn.cyvoza.stockalert.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.EffectRankActivity;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.MainAnalystActivity;
import cn.cyvoza.stockalert.activity.MainTopNewsActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsActivity;
import cn.cyvoza.stockalert.activity.NewLoginActivity;
import cn.cyvoza.stockalert.activity.NewStockActivity;
import cn.cyvoza.stockalert.activity.NewWebActivity;
import cn.cyvoza.stockalert.activity.ThemeZijinActivity;
import cn.cyvoza.stockalert.activity.WebShareActivity;
import cn.cyvoza.stockalert.bean.BannerConfigInfo;
import cn.cyvoza.stockalert.bean.ShareInfo;
import cn.cyvoza.stockalert.crunchies.BangDanActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.imitatepositions.AssetsActivity;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;

import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.ui.UikitActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BannerJumpUtils {

    public void startInJump(BannerConfigInfo.BannerImg img, Context mContext) {
        String url = img.url;
        if (url.startsWith("sougukj")) {
            String paramsArr[] = url.split("/");
            // With fewer than four segments there is no page name, so the tap is ignored.
            if (paramsArr.length < 4) {
                return;
            }
            String page = paramsArr[3];
            String params = "";
            // params is read only when there are exactly five segments. With four, or with six or
            // more, it stays empty and the switches fall through to their defaults.
            if (paramsArr.length == 5) {
                params = paramsArr[4];
            }
            if (page.equals("portfolio")) {
                // These cases cast mContext to MainActivity, so this page works only when the
                // banner sits in that activity. "themes" and "aStocks" both open 1, 0, and an
                // unknown value opens the same view as "portfolio".
                switch (params) {
                    case "portfolio":
                        ((MainActivity) mContext).naviQuote(0, -1);
                        break;
                    case "themes":
                        ((MainActivity) mContext).naviQuote(1, 0);
                        break;
                    case "aStocks":
                        ((MainActivity) mContext).naviQuote(1, 0);
                        break;
                    case "hStocks":
                        ((MainActivity) mContext).naviQuote(1, 1);
                        break;
                    case "uStocks":
                        ((MainActivity) mContext).naviQuote(1, 2);
                        break;
                    case "gStocks":
                        ((MainActivity) mContext).naviQuote(1, 3);
                        break;
                    default:
                        ((MainActivity) mContext).naviQuote(0, -1);
                        break;

                }
            } else if (page.equals("hot")) {
                // Each known list name maps to a BangDanActivity index from 0 to 7; an unknown
                // name passes -1.
                switch (params) {
                    case "hotStocks":
                        BangDanActivity.invoke(mContext, 0);
                        break;
                    case "organizeInvest":
                        BangDanActivity.invoke(mContext, 1);
                        break;
                    case "organizeRecommend":
                        BangDanActivity.invoke(mContext, 2);
                        break;
                    case "capitalDirection":
                        BangDanActivity.invoke(mContext, 3);
                        break;
                    case "idleFund":
                        BangDanActivity.invoke(mContext, 4);
                        break;
                    case "seniorManager":
                        BangDanActivity.invoke(mContext, 5);
                        break;
                    case "jettonFocus":
                        BangDanActivity.invoke(mContext, 6);
                        break;
                    case "turnoverRate":
                        BangDanActivity.invoke(mContext, 7);
                        break;
                    default:
                        BangDanActivity.invoke(mContext, -1);
                        break;

                }
            } else if (page.equals("realtimeCapital")) {
                // Only "in" and "out" open ThemeZijinActivity; any other value does nothing.
                switch (params) {
                    case "in":
                        ThemeZijinActivity.start(mContext,0);
                        break;
                    case "out":
                        ThemeZijinActivity.start(mContext,1);
                        break;
                }
            } else {
                // Pages with no case here do nothing, and neither do "openAccount" and "trade".
                switch (page) {
                    case "headlines":
                        MainTopNewsActivity.start(mContext);
                        break;
                    case "hotStocks":
                        ((MainActivity) mContext).mRgMain.check(R.id.rb_three);
                        break;
                    case "newStockCalendar":
                        NewStockActivity.start(mContext);
                        break;
                    case "openAccount":
                        break;
                    case "trade":
                        break;
                    case "accurateRate":
                        checkAnalyseLimit(mContext,img.title);
                        break;
                    case "mediaEffect":
                        EffectRankActivity.start(mContext);
                        break;
                    case "negativeReport":
                        NegativeNewsActivity.start(mContext);
                        break;
                    case "intelligent":
                        UikitActivity.Companion.start(mContext);
                        break;
                    case "moNiJiaoYi": {
                        Store store = Store.getStore();
                        // This page needs a login; without one, the login screen opens instead.
                        if (store.checkLogin(mContext)) {
                            AssetsActivity.start(mContext);
                        } else {
                            NewLoginActivity.start(mContext);
                        }
                        break;
                    }
                }
            }
        } else if (url.startsWith("http") && img.title != null) {

            ShareInfo info = new ShareInfo();
            info.url = img.url;
            info.shareTitle = img.title;
            info.title = img.title;
            info.summary = img.summary;
            info.image = img.image;
            info.set_id(img.get_id());

            // Urls ending in "?token=" or "?type=poster" need a login first, and other web urls
            // open directly. Every path passes true to WebShareActivity.
            if (img.url.endsWith("?token=")) {
                Store store = Store.getStore();
                if (store.checkLogin(mContext)) {
                    WebShareActivity.invoke(mContext, info, true);
                } else {
                    NewLoginActivity.start(mContext);
                }
            } else if (img.url.endsWith("?type=poster")) {
                Store store = Store.getStore();
                if (store.checkLogin(mContext)) {
                    WebShareActivity.invoke(mContext, info, true);
                } else {
                    NewLoginActivity.start(mContext);
                }
            } else {
                WebShareActivity.invoke(mContext, info, true);
            }
        }

    }

    private void checkAnalyseLimit(Context mContext,String title) {
        // A null title becomes an empty string before it is passed on.
        if(title==null){
            title = "";
        }
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the login screen start even when mContext is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Store store = Store.getStore();
        if (store.checkLogin(mContext)) {
            UserInfo userInfo = store.getUserInfo(mContext);
            // A logged-in user without an id gets no request and no screen.
            if(userInfo != null && userInfo._id != null) {
                requestAnalyseLimit(mContext,userInfo._id,title);
            }
        } else {
            intent.setClass(mContext, NewLoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void requestAnalyseLimit(Context mContext,String userId, String title) {
        // Calls AiCheckLimit for the user with the fixed argument 2 on an io thread, and handles
        // the answer on the main thread.
        SoguApi.getApiService().AiCheckLimit(userId,2).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                            AiLimitInfo info = payload.getPayload();
                            // Status 1001 opens the VIP pay page in NewWebActivity, with the user
                            // id, the current token and the device type in the query. Status 1000
                            // opens MainAnalystActivity. Any other status, a null payload or a
                            // response that is not ok leaves the screen unchanged.
                            if (info != null && info.getStatus() == 1001) {
                                String url = Consts.getVIPHost() + "payYb?userID=" + userId + "&token=" + TokenInfo.getInstance().get() + "&deviceType=android";
                                NewWebActivity.invoke(mContext, url, "");
                            } else if (info != null && info.getStatus() == 1000) {
                                MainAnalystActivity.start(mContext);
                            }
                    }
                }, e -> {
                    // A failed request is only logged, and the user sees no screen.
                    e.printStackTrace();
                    Log.e("TAG","e ===="+e.getMessage());
                });
    }
}
