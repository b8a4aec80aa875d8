/*
 * Application object that sets up the third-party SDKs at start and turns Umeng push messages into
 * notifications and screens. Custom push payloads are parsed as JSON into PushRecommendInfo.
 * getNotificationBuilder picks a target screen from the payload's source and writes it into the
 * shared intent field, then wraps it in a PendingIntent keyed by notify_id. The click handler
 * reuses that same routing only to read back the chosen intent, then puts the previous intent
 * back. notificationManager is assigned only at the end of onCreate, and the custom-message path
 * uses it when posting.
 */
package cn.cyvoza.stockalert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import cn.cyvoza.stockalert.activity.ForecastActivity;
import cn.cyvoza.stockalert.activity.MainActivity;
import cn.cyvoza.stockalert.activity.MainTopNewsActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsDetailActivity;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.activity.StrategyChoiceDetailsActivity;
import cn.cyvoza.stockalert.activity.UserSmsActivity;
import cn.cyvoza.stockalert.activity.base.FragmentActivity;
import cn.cyvoza.stockalert.community.fragment.ArticleDetailFragment;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.SpUtil;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.webservice.modle.PushRecommendInfo;

import com.framework.binder.JsonBinder;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;
import com.cyvoza.UiKit;
import com.cyvoza.util.Trace;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.constraint.app.SkinConstraintViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class App extends MultiDexApplication {
    /**
     * Returns the instance stored in onCreate; it is null until onCreate has run.
     */
    public static App getInstance() {
        return app;
    }

    /**
     * Public and non-final, written once in onCreate.
     */
    public static App app;

    /** A short toast with msg. */
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any SDK setup below, so getInstance already returns this object for the
        // rest of startup.
        app = this;
        MobSDK.init(this);
        UiKit.Companion.init(this);

        // The optional inflaters are registered before loadSkin, so the skin that loadSkin applies
        // also covers Material, ConstraintLayout and CardView widgets.
        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(new SkinConstraintViewInflater())          // ConstraintLayout 控件换肤初始化[可选]
                .addInflater(new SkinCardViewInflater())      // CardView v7 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤，默认打开[可选]
                .loadSkin();

        // trace
        Trace.init(this);

        // The same singleton later receives the push device token in the register callback.
        CyvoZa.getInstance().onCreate(this);

        // The crash strategy adds extra data to each Bugly report through the callback below; both
        // callback methods are synchronized on the anonymous callback object.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            //这里添加自定义的数据
            public synchronized Map<String, String> onCrashHandleStart(int crashType,
                                                                       String errorType, String errorMessage, String errorStack) {

                // A LinkedHashMap keeps entries in insertion order; its single entry carries the
                // X5 WebView crash message for the current context.
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                //这里的信息将出现在bugly平台上的extra信息里面
                map.put("x5crashInfo", WebView.getCrashExtraMessage(getApplicationContext()));

                return map;
            }

            // Always returns the bytes of the fixed text: every Java platform must support UTF-8,
            // so the catch branch and the null return are not reached in practice.
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(
                    int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    String str = "Extra data.";
                    return str.getBytes("UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // umeng
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY",DisplayUtils.getChannel(), UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        // Push setup must finish before onAppStart, which is called last in this sequence.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册超过该数目，则不弹出通知
        mPushAgent.setDisplayNotificationNumber(5);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback(){
            // Each successful registration stores the token in two places: the CyvoZa singleton
            // and SpUtil under the key "umeng_token".
            @Override
            public void onSuccess(String deviceToken) {
                CyvoZa.getInstance().setDevicce_token(deviceToken);
                SpUtil.put("umeng_token",deviceToken);
            }
            // A failed registration is only logged through Trace; nothing retries it here.
            @Override
            public void onFailure(String s, String s1) {
                Trace.d("uMTest",s + "\n" + s1);
            }
        });
        // Notifications are shown even while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(true);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            //处理友盟的自定义消息
            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // If the custom text does not parse into a PushRecommendInfo, nothing is shown and
                // the message is dropped.
                PushRecommendInfo pushInfo = JsonBinder.fromJson(uMessage.custom,PushRecommendInfo.class);
                if (pushInfo != null) {
                    // The id is raised before building, so the notification id and the
                    // PendingIntent request code match and differ for each message. For example,
                    // the first message uses 1 and the second uses 2. The int wraps to negative
                    // after Integer.MAX_VALUE.
                    notify_id++;
                    // 创建通知
                    Notification notification = getNotificationBuilder(context,uMessage,pushInfo).build();
                    // 开启通知
                    notificationManager.notify(notify_id, notification);
                }
            }

            //处理友盟的通知
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                // Only builder_id 1 gets the custom notification_view layout; every other id uses
                // the SDK's default notification.
                switch (uMessage.builder_id) {
                    case 1:
                        // On Android O and later, a notification needs a channel. Creating channel
                        // "sogu" again on each message is harmless, but once the channel exists
                        // the system keeps the importance it was first created with.
                        // getNotificationBuilder creates the same id with IMPORTANCE_DEFAULT, so
                        // whichever path runs first decides the importance.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            String channelId = "sogu";
                            String channelName = "${UMENG_CHANNEL_VALUE}";
                            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(notificationChannel);
                            }

                            Notification.Builder builder = new Notification.Builder(context, channelId);
                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                            myNotificationView.setTextViewText(R.id.notification_text, uMessage.text);
                            // The large-icon slot of the custom layout shows the same resource as
                            // the status-bar small icon.
                            myNotificationView.setImageViewResource(R.id.notification_large_icon, getSmallIconId(context, uMessage));
                            builder.setContent(myNotificationView)
                                    .setSmallIcon(getSmallIconId(context, uMessage))
                                    .setTicker(uMessage.ticker)
                                    .setAutoCancel(true);
                            // The deprecated getNotification() builds the notification with the
                            // custom RemoteViews content.
                            return builder.getNotification();
                        } else {
                            Notification.Builder builder = new Notification.Builder(context);
                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                            myNotificationView.setTextViewText(R.id.notification_text, uMessage.text);
                            myNotificationView.setImageViewResource(R.id.notification_large_icon, getSmallIconId(context, uMessage));
                            builder.setContent(myNotificationView)
                                    .setSmallIcon(getSmallIconId(context, uMessage))
                                    .setTicker(uMessage.ticker)
                                    .setAutoCancel(true);
                            return super.getNotification(context,uMessage);
                        }
                    default:
                        return super.getNotification(context, uMessage);
                }
            }
        });

        // Taps are handled by the field-level handler declared below.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.onAppStart();

        // 科大讯飞sdk
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APP_ID");

        // 初始化x5内核
        initTBSWebView();

        // The manager is fetched last; dealWithCustomMessage posts through it, so a custom message
        // handled before this point would find the field unset.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * X5 setup runs asynchronously. The callback may arrive off the UI thread and only logs
     * whether the X5 kernel loaded; on failure the SDK falls back to the system WebView.
     */
    private void initTBSWebView() {

        //腾讯内核初始化
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回調，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。此接口不一定在UI线程回调。
                Log.e("TAG","initTBSWebView " + "加载内核是否成功:"+arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    NotificationManager notificationManager;
    /**
     * Incremented for each custom message and each custom click; it serves as both the
     * notification id and the PendingIntent request code.
     */
    int notify_id = 0;
    int notify_code = 0;
    /**
     * Shared routing target that each matching source case replaces. When a source matches no
     * case, the intent from the last matched message (or this blank one) stays in place. The click
     * handler swaps in a blank intent to detect that case.
     */
    Intent intent = new Intent();
    /**
     * Routes the payload to a screen by its source, storing the result in the intent field as a
     * side effect. It returns a builder whose tap opens that screen through a PendingIntent keyed
     * by the current notify_id.
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context, UMessage uMessage, PushRecommendInfo pushInfo) {
        // Channel settings are red lights, vibration and secret lockscreen visibility. The
        // vibration pattern {100, 100, 200} waits 100 ms, vibrates 100 ms, then waits 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "sogu";
            String channelName = "${UMENG_CHANNEL_VALUE}";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);

            boolean canBypassDnd = notificationChannel.canBypassDnd();
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationChannel.setLightColor(Color.RED);
            canBypassDnd = notificationChannel.canShowBadge();
            notificationChannel.enableVibration(true);
            notificationChannel.getAudioAttributes();
            notificationChannel.getGroup();
            notificationChannel.setBypassDnd(true);
            notificationChannel.setVibrationPattern(new long[]{100, 100, 200});
            canBypassDnd = notificationChannel.shouldShowLights();
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A null or empty source becomes "", because a switch on a null String throws
        // NullPointerException.
        if(TextUtils.isEmpty(pushInfo.source)){
            pushInfo.source = "";
        }
        switch (pushInfo.source) {
            case "remind":
                intent = new Intent(context,StockActivity.class);
                intent.putExtra("name",pushInfo.name);
                intent.putExtra("obj",pushInfo.eCode);
                break;
            case "report":
                intent = new Intent(context, ForecastActivity.class);
                // Concatenating with "" passes the id as a String extra whatever the field's
                // declared type is.
                intent.putExtra("qmxReportId",""+pushInfo.id);
                intent.putExtra("sName",pushInfo.InstituteNameCN);
                intent.putExtra("sCode",pushInfo.code);
                break;
            case "entering":
                intent = new Intent(context, NewsFlashDetailActivity.class);
                intent.putExtra("news_id", "" + pushInfo.id);
                intent.putExtra("isPush",true);
                break;
            case "negative":
                intent = new Intent(context, NegativeNewsDetailActivity.class);
                intent.putExtra("id",""+pushInfo.id);
                intent.putExtra("sCode",pushInfo.code);
                intent.putExtra("sName",pushInfo.sname);
                break;
            case "planetReward":
                intent = new Intent(context, UserSmsActivity.class);
                // "planetReward" and "noticeCast" open the same UserSmsActivity page, at index 1.
                intent.putExtra("index",1);
                break;
            case "noticeCast":
                intent = new Intent(context, UserSmsActivity.class);
                intent.putExtra("index",1);
                break;
            case "writingCast":
                intent = new Intent(context, FragmentActivity.class);
                // FragmentActivity hosts the fragment named by class name; the bundle below
                // carries the fragment's own arguments.
                intent.putExtra("FragmentActivity.fragment_name", ArticleDetailFragment.class.getName());
                Bundle bundle = new Bundle();
                bundle.putString("ArticleDetailFragment.DYNAMIC_ID", pushInfo.id);
                // Only a message exactly equal to "2" marks the item as an article; any other
                // value, including null, gives false.
                if("2".equals(pushInfo.message)){
                    bundle.putBoolean("ArticleDetailFragment.IS_ARTICLE", true);
                }else{
                    bundle.putBoolean("ArticleDetailFragment.IS_ARTICLE", false);
                }
                intent.putExtras(bundle);
                break;
            case "feedback":
                // "feedback" sends the user to the home tab of MainActivity and passes the message
                // text along.
                intent = new Intent(context,MainActivity.class);
                Bundle feedback = new Bundle();
                feedback.putBoolean("home",true);
                feedback.putString("message",pushInfo.message);
                intent.putExtras(feedback);
                break;
            case "goMarket":
                intent = new Intent(context,MainActivity.class);
                Bundle goMarketBundle = new Bundle();
                // Opens MainActivity on quote tab 1, child tab 0.
                goMarketBundle.putBoolean("quote",true);
                goMarketBundle.putInt("quote_index",1);
                goMarketBundle.putInt("quote_child_index",0);
                intent.putExtras(goMarketBundle);
                break;
            case "ai":
                intent = new Intent(context,StrategyChoiceDetailsActivity.class);
                // The sources "ai", "close", "fibe", "boshi" and "dimen" map to
                // StrategyChoiceDetailsActivity.TYPES entries 0 to 4, each with payNow false.
                intent.putExtra("type", StrategyChoiceDetailsActivity.TYPES[0]);
                intent.putExtra("payNow", false);
                break;
            case "close":
                intent = new Intent(context,StrategyChoiceDetailsActivity.class);
                intent.putExtra("type",StrategyChoiceDetailsActivity.TYPES[1]);
                intent.putExtra("payNow", false);
                break;
            case "fibe":
                intent = new Intent(context,StrategyChoiceDetailsActivity.class);
                intent.putExtra("type",StrategyChoiceDetailsActivity.TYPES[2]);
                intent.putExtra("payNow", false);
                break;
            case "boshi":
                intent = new Intent(context,StrategyChoiceDetailsActivity.class);
                intent.putExtra("type",StrategyChoiceDetailsActivity.TYPES[3]);
                intent.putExtra("payNow", false);
                break;
            case "dimen":
                intent = new Intent(context,StrategyChoiceDetailsActivity.class);
                intent.putExtra("type",StrategyChoiceDetailsActivity.TYPES[4]);
                intent.putExtra("payNow", false);
                break;
            case "goTopInfo":
                intent = new Intent(context, MainTopNewsActivity.class);
                break;
        }
        // NEW_TASK is needed because the activity is started from a non-Activity context. addFlags
        // ORs the flag in, so repeating it on a reused intent changes nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A distinct request code for each message keeps separate PendingIntents. With equal
        // codes, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification's tap
        // target.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notify_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channel "sogu" matches the channel created above. DEFAULT_ALL enables sound, vibration
        // and lights, and auto-cancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(this,"sogu")
                .setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);

    }

    /**
     * Opens the target built from the tapped message's custom payload, or the launch screen when
     * that payload names no target. The shared intent is restored afterwards.
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        // The builder returned by getNotificationBuilder is discarded; only its write to the
        // intent field is used. On Android O and later that call also recreates the channel.
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {
            //收到自定义消息uMessage.custom后的点击返回通知事件
            Log.e("TAG","uMessage.custom  ====" + uMessage.custom);
            PushRecommendInfo pushInfo = JsonBinder.fromJson(uMessage.custom,PushRecommendInfo.class);
            // The current intent is saved and a blank one put in its place. A null component
            // afterwards then means no source case matched. The saved intent is restored once the
            // target is chosen, so a later custom message that matches no case still reuses the
            // earlier target.
            Intent latest = intent;
            intent = new Intent();
            if (pushInfo != null) {
                notify_id++;
                getNotificationBuilder(context, uMessage, pushInfo);
            }
            // When nothing matched or the payload did not parse, the launch intent for this
            // package is used instead. That can be null, which the check below covers.
            Intent target = intent.getComponent() != null ? intent
                    : getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent = latest;
            if(target != null){
                // NEW_TASK is needed because startActivity is called on the Application context.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(target);
            }
        }

    };

    /**
     * Static nested, so it holds no reference to the App instance; its run method performs no
     * work.
     */
    static class TimeTask4 extends TimerTask {

        public void run() {
        }

    }
}
