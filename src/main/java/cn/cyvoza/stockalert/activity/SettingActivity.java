/*
 * Drives a settings screen: stored flags are read from XmlDb in initView, reflected into the
 * widgets in initData, and clicks are routed through one onClick switch that flips a setting,
 * saves it back and updates its icon or label. A background update check fills updateBean. When
 * the user accepts an update, the APK is downloaded with progress shown in a notification, and its
 * package name and signatures are compared with the running app's. The installer is then launched,
 * going through the unknown-sources settings screen first on Android O and later. The notification
 * manager, builder and current notification are shared fields created by initNotification, which
 * must run before any download callback uses them.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AboutUsBean;
import cn.cyvoza.stockalert.bean.NewUpdateBean;
import cn.cyvoza.stockalert.bean.eventbus.NightBean;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.lockscreen.LockScreenService;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.util.CacheUtils;
import cn.cyvoza.stockalert.util.CommDialog;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.DownLoadFileUtils;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.SystemUtil;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.SettingEnterDialog;

import com.framework.util.BusProvider;
import com.cyvoza.util.Utils;
import com.cyvoza.stock.dialog.IOSDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

import skin.support.SkinCompatManager;

/**
 * Acts as both click and radio-group listener, so bindListener registers this activity on each
 * control and the two callbacks below dispatch by view id.
 */
public class SettingActivity extends AbsActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageButton iv_screen, iv_lock;
    private LinearLayout ll_cache, ll_version, ll_about, ll_feedback, ll_enter_home;
    private LinearLayout ll_user_protocol, ll_rivacy_policy, ll_praise;
    /**
     * Cached copies of persisted flags; each toggle handler flips the field and then saves it,
     * keeping field and XmlDb in step. The true defaults apply only until initView reads the
     * stored values.
     */
    private boolean isDay = true, isLock = true;
    private ImageView iv_night;
    private int isUser = 0;

    private TextView tv_cache, tv_upgrade, tv_lock, tv_zd, tv_quote,tv_share;
    private View update_point;
    /**
     * Last payload from the update check; while it is null (request pending or failed) the version
     * row reports the app as up to date.
     */
    private NewUpdateBean updateBean;
    private RelativeLayout rl_lock_setting;
    /**
     * Address from the about-us request, handed to AboutActivity; stays null if that request fails
     * or returns an empty url.
     */
    private String imgUrl;
    private RadioGroup rg_lock;
    private Dialog updateDialog;
    /**
     * Stored lock-screen content key, written by onCheckedChanged as either "dpzd" or
     * "mine_quote", with "dpzd" as the default.
     */
    private String checkStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and bindListener use the views and flags it
        // loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        bindListener();
    }

    /**
     * overridePendingTransition comes after startActivity so the left-in/left-out animation
     * applies to this launch.
     */
    public static void invoke(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    private void initView() {
        isDay = XmlDb.open(this).get("isDay", true);
        isUser = XmlDb.open(this).get("is_user", 0);
        isLock = XmlDb.open(this).get("is_lock", true);
        checkStatus = XmlDb.open(this).get("lock_key", "dpzd");

        iv_screen = (ImageButton) findViewById(R.id.iv_screen);
        ll_cache = (LinearLayout) findViewById(R.id.ll_cache);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        tv_cache = (TextView) findViewById(R.id.tv_cache);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        update_point = findViewById(R.id.update_point);
        ll_enter_home = (LinearLayout) findViewById(R.id.ll_enter_home);
        ll_user_protocol = findViewById(R.id.ll_user_protocol);
        ll_rivacy_policy = findViewById(R.id.ll_rivacy_policy);
        iv_night = (ImageView) findViewById(R.id.iv_night);
        iv_lock = (ImageButton) findViewById(R.id.iv_lock);
        tv_lock = (TextView) findViewById(R.id.tv_lock);
        rl_lock_setting = (RelativeLayout) findViewById(R.id.rl_lock_setting);
        tv_zd = findViewById(R.id.tv_zd);
        tv_quote = findViewById(R.id.tv_quote);
        rg_lock = findViewById(R.id.rg_lock);
        tv_share = findViewById(R.id.tv_share);
        ll_praise = findViewById(R.id.ll_praise);


        Log.e("TAG",   "   channel ==" + DisplayUtils.getChannel());


        // The rating row and share entry are hidden for one specific channel value and shown for
        // every other value, including a null channel.
        if (DisplayUtils.getChannel() != null && "huawei".equals(DisplayUtils.getChannel())) {
            ll_praise.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
        } else {
            ll_praise.setVisibility(View.VISIBLE);
            tv_share.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        // The night icon shows "on" when isDay is false, while the lock icon uses the same
        // drawables the other way round: "on" when isLock is true.
        iv_night.setImageResource(isDay ? R.drawable.icon_night_off : R.drawable.icon_night_on);
        iv_lock.setImageResource(isLock ? R.drawable.icon_night_on : R.drawable.icon_night_off);
        // The lock settings panel is always hidden here, but its radio group is still pre-checked
        // from checkStatus; any key other than the two known ones leaves no button checked.
        rl_lock_setting.setVisibility(View.GONE);
        if ("dpzd".equals(checkStatus)) {
            rg_lock.check(R.id.rb_lock_zd);
        } else if ("mine_quote".equals(checkStatus)) {
            rg_lock.check(R.id.rb_lock_quote);
        }
        tv_lock.setText(isLock ? "关闭锁屏页" : "打开锁屏页");
        // The version check and the about-us lookup are asynchronous, so updateBean and imgUrl may
        // still be null when the user taps those rows.
        doUpdataRequest();
        setCacheItem();
        // Keep-screen-on state is read from the window's current flags, not from a stored
        // preference.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
            iv_screen.setImageResource(R.drawable.icon_night_on);
        } else {
            iv_screen.setImageResource(R.drawable.icon_night_off);
        }
        aboutUsUrl();

    }

    /**
     * If the cache size cannot be computed, the error is logged and the label keeps its previous
     * text.
     */
    private void setCacheItem() {
        try {
            String totalCacheSize = CacheUtils.getTotalCacheSize(this);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.setting;
    }

    private void bindListener() {
        iv_screen.setOnClickListener(this);
        ll_cache.setOnClickListener(this);
        ll_version.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_enter_home.setOnClickListener(this);
        iv_night.setOnClickListener(this);
        ll_user_protocol.setOnClickListener(this);
        ll_rivacy_policy.setOnClickListener(this);
        iv_lock.setOnClickListener(this);
        tv_zd.setOnClickListener(this);
        tv_quote.setOnClickListener(this);
        rg_lock.setOnCheckedChangeListener(this);
        tv_share.setOnClickListener(this);
        ll_praise.setOnClickListener(this);
        findViewById(R.id.ll_new_function).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, such as the new-function row and the two lock text views, are
        // registered in bindListener but do nothing on click.
        switch (v.getId()) {
            case R.id.ll_about:
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra("imgUrl", imgUrl);
                startActivity(intent); //进入关于页面
                break;
            case R.id.iv_screen:
                // The toggle decision comes from the live window flag, because no field tracks
                // keep-screen-on.
                if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
                    DisplayUtils.keepWakeLock(this, false);
                    iv_screen.setImageResource(R.drawable.icon_night_off);
                } else {
                    DisplayUtils.keepWakeLock(this, true);
                    iv_screen.setImageResource(R.drawable.icon_night_on);
                }
                break;
            case R.id.iv_lock:
                // Icon, label and service are switched to the opposite of the current isLock, and
                // only then is the flag flipped and persisted.
                if (isLock) {
                    iv_lock.setImageResource(R.drawable.icon_night_off);
                    tv_lock.setText("打开锁屏页");
                    LockScreenService.stop(this);

                } else {
                    iv_lock.setImageResource(R.drawable.icon_night_on);
                    tv_lock.setText("关闭锁屏页");
                    LockScreenService.start(this);
                }
                isLock = !isLock;
                XmlDb.open(this).save("is_lock", isLock);
                break;
            case R.id.ll_cache:
                clearCache();
                break;
            case R.id.ll_feedback:
                OpinionActivity.start(getContext());
                break;
            case R.id.ll_version:
                // isNewVersion() == 1 means no update is available.
                if (updateBean != null) {
                    if (updateBean.isNewVersion() == 1) {
                        showToast("已经是最新版本了");
                    } else {
                        final String downloadUrl = updateBean.getDownloadUrl();
                        final String newVersion = updateBean.getNewVersion();
                        // Objects.requireNonNull throws if the version description is null. The
                        // lambda returns null because the dialog expects a callback that returns a
                        // value.
                        updateDialog = CommDialog.Companion.getInstance().showSettingUpdateDialog(this, Objects.requireNonNull(updateBean.getVersionDesc()), updateBean.getNewVersion(), () -> {
                            updateApk(downloadUrl, newVersion);
                            return null;
                        });
                    }
                } else {
                    showToast("已经是最新版本了");
                }
                break;
            case R.id.ll_praise:
                goToPraise();
                break;
            case R.id.ll_enter_home:
                showEnterDialog();
                break;
            case R.id.iv_night:
                // Night mode loads the night.skin asset and day mode restores the default theme.
                // After that, isForceRefresh is set, the new mode is saved and posted on the bus
                // as a NightBean, and the status bar is recoloured.
                if (isDay) {
                    iv_night.setImageResource(R.drawable.icon_night_on);
                    SkinCompatManager.getInstance().loadSkin("night.skin", SkinCompatManager.SKIN_LOADER_STRATEGY_ASSETS);
                } else {
                    iv_night.setImageResource(R.drawable.icon_night_off);
                    SkinCompatManager.getInstance().restoreDefaultTheme();
                }
                XmlDb.open(this).save("isForceRefresh", true);
                isDay = !isDay;
                XmlDb.open(this).save("isDay", isDay);
                BusProvider.getInstance().post(new NightBean(isDay));
                DisplayUtils.setStatusBarColor(SettingActivity.this, getResources().getColor(isDay ? R.color.colorPrimaryRed : R.color._141822), false);
                break;
            case R.id.ll_user_protocol:
                NewWebActivity.invoke(this, Consts.protocol(), "快涨用户协议");
                break;
            case R.id.ll_rivacy_policy:
                NewWebActivity.invoke(this, Consts.princy(), "隐私政策");
                break;
            case R.id.tv_share:
                // Opens the share dialog with a fixed title, subtitle and link.
                new ShareManage(SettingActivity.this,"").showShareDialog("快涨股票", "挖掘市场热点个股", "https://dwz.cn/ae8tFC3f",false);
                break;
        }
    }

    private void goToPraise() {
        // The two toasts cover different cases: the store app is installed but could not be
        // opened, or it is not installed at all.
        if (SystemUtil.Companion.isMobile_spExist(this)) {
            if (!SystemUtil.Companion.invokeToDownLoadPage(this)) {
                showToast("请先打开应用宝");
            }
        } else {
            showToast("请在应用宝中评分");
        }
    }

    /**
     * Path of the last APK that passed the signature check. It is kept so onActivityResult can
     * retry the install when the user returns from the unknown-sources settings, and is empty
     * until then.
     */
    private String apkPath = "";

    /**
     * Entry point used by the confirm action of the update dialog.
     */
    private void updateApk(String downloadUrl, String newVersion) {
        showCheckNotification(downloadUrl, newVersion);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing update dialog so it does not outlive the window, then drops
        // the reference.
        if (updateDialog != null) {
            if (updateDialog.isShowing()) {
                updateDialog.dismiss();
            }
            updateDialog = null;
        }
    }

    private void showCheckNotification(final String downloadUrl, final String newVersion) {

        // Without notification permission the download does not start. Cancel re-runs the update
        // check and confirm only opens the settings, so the user must tap the version row again
        // afterwards.
        if (!DisplayUtils.checkNotifySetting(this)) {
            IOSDialog iosDialog = new IOSDialog(this).builder();
            iosDialog.setTitle("开启通知");
            iosDialog.setMsg("需要允许通知才能观测到应用更新进度");
            iosDialog.setRightButton("确定", v -> jumpToOpenNotifica());
            iosDialog.setLeftButton("取消", v -> {
                doUpdataRequest();
            }).show();
        } else {
            try {
                // Any exception raised while starting the download is reported to the user as a
                // bad download address.
                downLoadApk(downloadUrl, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("下载地址错误...");
            }
        }
    }

    //下载
    private void downLoadApk(final String downloadUrl, final String newVersion) {
        // mNotificationManager and mBuilder are created before the listener, since all of its
        // callbacks use them.
        initNotification();
        // The file name is the prefix, the new version and the getYMD date string, e.g. version
        // 2.1.0 gives "kzgp_2.1.0" + date + ".apk"; downloading the same version twice on one day
        // reuses the name.
        final String newPath = "kzgp_" + newVersion + Utils.getYMD(new Date(System.currentTimeMillis())) + ".apk";
        DownLoadFileUtils downLoadFileUtils = new DownLoadFileUtils();
        downLoadFileUtils.setListener(new DownLoadFileUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                // An archive that fails the signature check is rejected before the notification or
                // apkPath is touched.
                if (!isSignedLikeThisApp(filePath)) {
                    ToastUtil.show("下载错误...");
                    return;
                }
                mBuilder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                apkPath = filePath;
                // installApks repeats the signature check and goes through the install-permission
                // path first; the code after it attaches the installer intent to the notification.
                installApks(filePath);
                // A separate intent for the same file, so that tapping the finished notification
                // opens the installer.
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = transform(filePath, mIntent);
                mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing matching pending
                // intent and replaces its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification = mBuilder.setContentIntent(pendingIntent).build();
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onDownloading(int progress) {
                // Progress uses a 0–100 scale; for example, progress 37 draws 37 of 100 and shows
                // "下载进度: 37%".
                mBuilder.setProgress(100, progress, false).setContentText("下载进度: " + progress + "%");
                notification = mBuilder.build();
                // FLAG_ONLY_ALERT_ONCE keeps each progress update from alerting again; the plain
                // assignment replaces every other flag on the built notification.
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }

            @Override
            public void onDownloadFailed() {
                // On failure only a toast is shown; the progress notification stays as it was last
                // posted.
                ToastUtil.show("下载错误...");
            }
        });
        // The file is saved in the app's external cache directory under the name built above.
        downLoadFileUtils.execute(downloadUrl, getExternalCacheDir().toString(), newPath);
    }

    /**
     * Accepts an archive only if it parses, has at least one signature, declares this app's
     * package name and has a signature array equal, element by element, to the installed app's.
     * Any exception, such as an unreadable file, gives false.
     */
    private boolean isSignedLikeThisApp(String filePath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On Android O and later, installing needs the unknown-sources permission. Without it the
     * settings dialog is shown instead and the install is retried from onActivityResult.
     */
    private void installApks(String filePath) {
        if (!isSignedLikeThisApp(filePath)) {
            ToastUtil.show("下载错误...");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                installApk(filePath);
            } else {
                showInstallPermissionDialog();
            }
        } else {
            installApk(filePath);
        }
    }

    /**
     * Request code 11002 links the return from the settings screen to the install retry in
     * onActivityResult. Cancel does nothing, so the APK stays uninstalled.
     */
    private void showInstallPermissionDialog() {
        IOSDialog iosDialog = new IOSDialog(SettingActivity.this).builder();
        iosDialog.setTitle("权限设置");
        iosDialog.setMsg("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
        iosDialog.setRightButton("确定", v -> {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, 11002);
        });
        iosDialog.setLeftButton("取消", v -> {

        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. installApks checks the signature and the permission again,
        // so coming back without granting it just shows the permission dialog again.
        if (requestCode == 11002) {
            installApks(apkPath);
        }
    }

    /**
     * Starts the package installer right away and also points the notification at the same intent.
     */
    private void installApk(String filePath) {
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = transform(filePath, mIntent);
        mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(mIntent);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = mBuilder.setContentIntent(pendingIntent).build();
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Notification notification;
    /**
     * One fixed id, so progress, completion and install updates all replace a single notification.
     */
    public static int NOTIFICATION_ID = 1;

    private void initNotification() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Primary Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel id is the package name. Creating a channel with an id that already
            // exists does not add a second one, so this can run on every download.
            NotificationChannel mChannel = new NotificationChannel(this.getApplicationInfo().packageName, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder = new NotificationCompat.Builder(this, this.getApplicationInfo().packageName);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        // An empty vibration pattern and a null sound keep the progress notification quiet.
        // Auto-cancel stays off until the success handler turns it on.
        mBuilder.setContentTitle("正在下载")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setVibrate(new long[0])
                .setSound(null)
                .setContentText("下载进度:" + 0 + "%")
                .setProgress(100, 0, false);
        notification = mBuilder.build();
    }

    private Uri transform(String filePath, Intent mIntent) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //provider authorities
            uri = FileProvider.getUriForFile(this, "cn.cyvoza.stockalert.fileprovider", new File(filePath));
            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        return uri;
    }

    private void jumpToOpenNotifica() {
        Intent intent = new Intent();
        try {
            //直接跳转到应用通知设置的代码：
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // The extras depend on the version: O and later use the platform package extra,
            // Lollipop up to O uses the app_package and app_uid keys, and older versions send only
            // the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, this.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", this.getApplicationInfo().uid);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reuses the same intent, so the extras from the first attempt stay
            // alongside the new package extra.
            try {
                //出现异常则跳转到应用设置界面
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.putExtra("package", getPackageName());
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each button maps to one stored key, the reverse of the key-to-button mapping in
        // initData.
        switch (checkedId) {
            case R.id.rb_lock_zd:
                rg_lock.check(R.id.rb_lock_zd);
                XmlDb.open(this).save("lock_key", "dpzd");
                break;
            case R.id.rb_lock_quote:
                rg_lock.check(R.id.rb_lock_quote);
                XmlDb.open(this).save("lock_key", "mine_quote");
                break;
        }
    }

    private void showEnterDialog() {
        new SettingEnterDialog(this).showLoadding();
    }

    /**
     * Sends the current version name and the constant 2, runs on the io scheduler, delivers on the
     * main thread and is disposed with the activity lifecycle. A non-ok response, a null payload,
     * isNewVersion of 1 or an error all show the up-to-date label. Otherwise the red point appears
     * and the row shows the installed version.
     */
    private void doUpdataRequest() {
        SoguApi.getApiService().getUpdateInfo(Utils.getVersionName(this), 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(payload -> {
                    if (payload.isOk()) {
                        updateBean = payload.getPayload();
                        if (updateBean != null) {
                            if (updateBean.isNewVersion() == 1) {
                                setNoVersionData();
                            } else {
                                update_point.setVisibility(View.VISIBLE);
                                tv_upgrade.setText(Utils.getVersionName(this));
                            }
                        } else {
                            setNoVersionData();
                        }
                    } else {
                        setNoVersionData();
                    }
                }, throwable -> setNoVersionData());
    }

    /**
     * Hides the update point and labels the row with the installed version as the latest.
     */
    private void setNoVersionData() {
        update_point.setVisibility(View.GONE);
        tv_upgrade.setText("最新版本 " + Utils.getVersionName(this));
    }

    //关于我们的地址
    public void aboutUsUrl() {
        // The url is stored only when it is non-empty, so an empty reply leaves any earlier value
        // in place; failure is ignored.
        CommunityApi.Companion.getApi(this).aboutUsUrl(this, null, new CommunityApi.Callback<AboutUsBean>() {
            @Override
            public void success(AboutUsBean aboutUsBean) {
                if (!TextUtils.isEmpty(aboutUsBean.getUrl())) {
                    imgUrl = aboutUsBean.getUrl();
                }
            }

            @Override
            public void fail() {

            }
        });
    }

    private void clearCache() {
        IOSDialog iosDialog = new IOSDialog(this).builder();
        iosDialog.setTitle("清除缓存");
        iosDialog.setMsg("您确定要清除所有缓存吗?");
        // After clearing, the size label is recomputed so it shows the new total.
        iosDialog.setRightButton("确认", view -> {
            CacheUtils.clearAllCache(getContext());
            setCacheItem();
        });
        iosDialog.setLeftButton("取消", view -> {
        }).show();
    }
}
