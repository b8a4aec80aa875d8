/*
 * Builds the push handlers for the Umeng push SDK and registers this device with it. configUmeng
 * creates a display handler, which draws messages with builder_id 1 through a custom layout. It
 * also creates a click handler, which parses the message's custom JSON into PushRecommendInfo and
 * opens a screen chosen by its source field. Each handler and the PushAgent are created only while
 * their field is null. Once all three fields are set, another call to configUmeng does nothing, so
 * the device is not registered again. The device token from a successful registration is stored on
 * CyvoZa, and the lifecycle methods only call their super versions.
 */
package cn.cyvoza.stockalert.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.activity.ForecastActivity;
import cn.cyvoza.stockalert.activity.NegativeNewsDetailActivity;
import cn.cyvoza.stockalert.activity.NewsFlashDetailActivity;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.webservice.modle.PushRecommendInfo;

import com.framework.base.ActivityManager;
import com.framework.binder.JsonBinder;
import com.google.gson.JsonSyntaxException;
import com.cyvoza.util.Trace;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class UmengService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Both handler fields are null until configUmeng first runs, and after that they are reused.
     */
    UmengMessageHandler messageHandler;
    UmengNotificationClickHandler notificationClickHandler;
    private PushAgent pushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The handlers are built before the agent block because the agent is given the handler fields,
     * and a null handler there would be passed as null.
     */
    public void configUmeng() {

        if (messageHandler == null) {
            messageHandler = new UmengMessageHandler() {
                @Override
                public Notification getNotification(Context context, UMessage uMessage) {
                    Log.e("TAG", "uMessage ---   builderId ==" + uMessage.builder_id + "    title ==" + uMessage.title + "   text ==" + uMessage.text + "   custom ==" + uMessage.custom);
                    // builder_id 1 selects the custom RemoteViews layout, and any other id, for
                    // example 0, falls through to the SDK's default notification.
                    switch (uMessage.builder_id) {
                        case 1:
                            Notification.Builder builder = new Notification.Builder(context);
                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, uMessage.title);
                            myNotificationView.setTextViewText(R.id.notification_text, uMessage.text);
                            // The same icon resource from getSmallIconId is used for the
                            // large-icon view and for the status-bar small icon.
                            myNotificationView.setImageViewResource(R.id.notification_large_icon, getSmallIconId(context, uMessage));

                            builder.setContent(myNotificationView)
                                    .setSmallIcon(getSmallIconId(context, uMessage))
                                    .setTicker(uMessage.ticker)
                                    .setAutoCancel(true);
                            return builder.getNotification();

                        default:
                            return super.getNotification(context, uMessage);
                    }
                }
            };
        }

        if (notificationClickHandler == null) {
            notificationClickHandler = new UmengNotificationClickHandler() {
                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    Log.e("TAG", "uMessage.custom  ====" + uMessage.custom);
                    try {
                        // A malformed custom payload throws JsonSyntaxException, which is caught
                        // below, so the click opens nothing and only a stack trace is printed.
                        PushRecommendInfo info = JsonBinder.fromJson(uMessage.custom, PushRecommendInfo.class);
                        // A missing source becomes empty, which matches no branch, so nothing is
                        // opened, and the same happens for any unknown source value.
                        if (info.source == null)
                            info.source = "";
                        if (info.source.equals("negative")) {
                            Intent intent;
                            // With no activity counted by ActivityManager, the app's launch intent
                            // is used and the target class name travels in the "goto" extra.
                            // Otherwise the target activity is started directly. The other three
                            // branches repeat this choice.
                            if (ActivityManager.getInstance().getCount() == 0) {
                                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                intent.setPackage(getPackageName());
                                intent.putExtra("goto", NegativeNewsDetailActivity.class.getName());
                            } else {
                                intent = new Intent();
                                intent.setClass(context, NegativeNewsDetailActivity.class);
                            }
                            // The id is concatenated to a string whatever its field type, so the
                            // receiving screen reads it as a String extra.
                            intent.putExtra("id", "" + info.id);
                            intent.putExtra("sCode", info.code);
                            intent.putExtra("sName", info.sname);
                            // The context comes from the push SDK and may not be an activity, and
                            // starting an activity from a non-activity context requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (info.source.equals("remind")) {
                            Intent intent;
                            if (ActivityManager.getInstance().getCount() == 0) {
                                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                intent.setPackage(getPackageName());
                                intent.putExtra("goto", StockActivity.class.getName());
                            } else {
                                intent = new Intent();
                                intent.setClass(context, StockActivity.class);
                            }
                            intent.putExtra("name", info.name);
                            intent.putExtra("obj", info.eCode);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (info.source.equals("report")) {
                            Intent intent;
                            if (ActivityManager.getInstance().getCount() == 0) {
                                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                intent.setPackage(getPackageName());
                                intent.putExtra("goto", ForecastActivity.class.getName());
                            } else {
                                intent = new Intent();
                                intent.setClass(context, ForecastActivity.class);
                            }
                            intent.putExtra("qmxReportId", "" + info.id);
                            intent.putExtra("sName", info.InstituteNameCN);
                            intent.putExtra("sCode", info.code);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (info.source.equals("entering")) {
                            Intent intent;
                            if (ActivityManager.getInstance().getCount() == 0) {
                                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                                intent.setPackage(getPackageName());
                                intent.putExtra("goto", NewsFlashDetailActivity.class.getName());
                            } else {
                                intent = new Intent();
                                intent.setClass(context, NewsFlashDetailActivity.class);
                            }
                            intent.putExtra("news_id", "" + info.id);
                            intent.putExtra("isPush", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // Creating the agent only while the field is null keeps registration to once per service
        // instance.
        if (pushAgent == null) {
            //注册推送服务
            pushAgent = PushAgent.getInstance(this);
            //消息处理
            pushAgent.setMessageHandler(messageHandler);
            pushAgent.setNotificationClickHandler(notificationClickHandler);
            pushAgent.setDisplayNotificationNumber(5);//信息栏总消息数
            // Registration result arrives through the callback. The device token is stored on
            // CyvoZa only on success. A failure is only logged, so the stored token is left
            // unchanged.
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onFailure(String s, String s1) {
                    // The two failure strings are only traced, and no retry is made.
                    Trace.d("uMTest", s + "\n" + s1);
                }

                @Override
                public void onSuccess(String deviceToken) {
                    Log.d("TAG", "devdice_token ====" + deviceToken);
                    CyvoZa.getInstance().setDevicce_token(deviceToken);
                }
            });
        }

    }

}
