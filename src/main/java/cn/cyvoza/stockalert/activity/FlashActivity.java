/*
 * Splash screen that starts background services and fires a set of independent config requests
 * whose results are cached in Store or XmlDb. It also asks for runtime permissions and then counts
 * down before opening the next screen. The countdown starts only once jumpSplash schedules task on
 * a one-thread executor, which happens when permissions are already granted or when the permission
 * dialog returns. task, the skip button and onDestroy all call stopExecutorService, and task and
 * the skip button make the same choice: MainActivity with the launch extras when
 * FlashInfo.comparVersion() is true, otherwise GuideActivity followed by
 * FlashInfo.updateVersion(). getHost chains into doRequest once its request completes.
 */
package cn.cyvoza.stockalert.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.AppConfigInfo;
import cn.cyvoza.stockalert.bean.FcUpperLimitBean;
import cn.cyvoza.stockalert.bean.HomeStatusInfo;
import cn.cyvoza.stockalert.bean.QuoteTypeBean;
import cn.cyvoza.stockalert.bean.WithdrawConfigInfo;
import cn.cyvoza.stockalert.bean.eventbus.ArticleListRefresh;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.CommunityApi;
import cn.cyvoza.stockalert.service.NetService;
import cn.cyvoza.stockalert.setting.FlashInfo;
import cn.cyvoza.stockalert.thread.FastExecutors;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.webservice.DzhClient;
import cn.cyvoza.stockalert.webservice.DzhConsts;

import com.framework.base.BaseActivity;
import com.framework.util.BusProvider;
import com.nineoldandroids.view.ViewHelper;
import com.cyvoza.service.SoguApi;
import com.umeng.message.PushAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FlashActivity extends BaseActivity {

    public static String TAG = FlashActivity.class.getSimpleName();
    private TextView tv_time;
    View view;
    /**
     * Seconds left on the countdown. With the 1 s delay and 1 s period from jumpSplash, the first
     * tick shows 1 and the second tick navigates, about two seconds after scheduling.
     */
    private int time = 2;
    private ScheduledExecutorService executorService = Executors.newScheduledThreadPool(1);
    /**
     * Runs on the executor thread but hops to the UI thread, because it changes tv_time and starts
     * activities.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                time--;
                // On the second tick time reaches 0. Further runs are stopped, the next screen is
                // opened and this activity finishes.
                if (time <= 0) {
                    time = 0;
                    stopExecutorService();
                    if (FlashInfo.getInstance().comparVersion()) {
                        MainActivity.start(FlashActivity.this, getIntent().getExtras());
                    } else {
                        GuideActivity.start(FlashActivity.this);
                        FlashInfo.getInstance().updateVersion();
                    }
                    finish();
                }
                // Clamps the label so it never reads 0. After the final tick the text is set to
                // "1跳过" once more while the activity finishes.
                if (time < 1) {
                    time = 1;
                }
                tv_time.setText(time + "跳过");
            });
        }
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 241;
    /**
     * These are requested together, but the grant check in requestAllPermissions looks at only
     * four of them and leaves out READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a task for the app already exists and this launch is a plain launcher MAIN intent,
        // the activity finishes at once, so a second splash is not shown over the running task.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {//入口
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.layout_flash);

        // DzhClient is started only if DisplayUtils.isServiceWork does not report a service with
        // that class name as running.
        if (!DisplayUtils.isServiceWork(this, "cn.cyvoza.stockalert.webservice.DzhClient")) {
            DzhClient.start(this);

        }
        getHomeConfigInfo();//主页配置
        getHsPrefix();
        getWithdrawConfigInfo();
        getView();
        PushAgent.getInstance(this).onAppStart();
        backGroundTask();

        //闪屏页面先请求所有权限
        requestAllPermissions();
        // Posted so that subscribers to ArticleListRefresh reload their article lists.
        BusProvider.getInstance().post(new ArticleListRefresh());
        checkQuoteService();
    }

    private void checkQuoteService() {
        // A response that is not ok, or a null payload, leaves the stored quote type unchanged.
        // Errors are only logged.
        execute(SoguApi.Companion.getService(App.getInstance()).checkQuoteService(), helper -> {
            helper.onNext((payload) -> {
                if (payload != null && payload.isOk()) {
                    QuoteTypeBean quoteTypeBean = payload.getPayload();
                    if (quoteTypeBean != null)
                        Store.getStore().saveQuoteType(quoteTypeBean.getCurType());
                }
                return null;
            });
            helper.onError((e) -> {
                e.printStackTrace();
                return null;
            });
            return null;
        });
    }

    /**
     * 闪屏页面先请求所有权限
     */
    private void requestAllPermissions() {

        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Below API 23 permissions are granted at install time, so the countdown starts straight
        // away.
        if (Build.VERSION.SDK_INT >= 23) {
            if (writePermission == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                jumpSplash();
            } else {
                // The countdown then waits for onRequestPermissionsResult, which starts it
                // whatever the user chose.
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } else {
            jumpSplash();
        }
    }

    private void jumpSplash() {
        // The first run comes after 1000 ms and then one every 1000 ms, until stopExecutorService
        // shuts the executor down.
        executorService.scheduleAtFixedRate(task, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults are not checked, so the splash continues even when permissions are denied.
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            jumpSplash();
        }
    }

    private void getHsPrefix() {
        cn.cyvoza.stockalert.net.SoguApi.getApiService().getHSPrefix(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((payload) -> {
                    if (payload.isOk()) {
                        List body = payload.getPayload();
                        // An empty or null list is not saved, so any prefix list stored earlier is
                        // kept.
                        if (body != null && body.size() > 0) {
                            Store.getStore().saveHsProfix("hs_profix", body);
                        }
                    }

                }, Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so startService is called again each time the splash comes back to
        // the foreground.
        netListener();

    }

    private void netListener() {
        Intent intent = new Intent(FlashActivity.this, NetService.class);
        startService(intent);
    }

    private void getWithdrawConfigInfo() {
        cn.cyvoza.stockalert.net.SoguApi.getApiService().getWithdrawConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe((payload) -> {
                    if (payload.isOk()) {
                        List<WithdrawConfigInfo> info = payload.getPayload();
                        // Only the first config entry is read, and its content status is stored
                        // under "withdraw_config".
                        if (info != null && info.size() > 0) {
                            WithdrawConfigInfo withdrawConfigInfo = info.get(0);
                            if (withdrawConfigInfo != null && withdrawConfigInfo.getContent() != null) {
                                int status = withdrawConfigInfo.getContent().getStatus();
                                XmlDb.open(App.getInstance()).save("withdraw_config", status);
                            }

                        }
                    }

                }, Throwable::printStackTrace);
    }

    // Opens the main screen when launched through the "cyvoza" scheme
    private void startActFormBros() {
        String scheme = getIntent().getScheme();
        if (scheme == null) {
            return;
        }
        if ("cyvoza".equals(scheme)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }


    public void backGroundTask() {
        // Both calls are handed to FastExecutors, away from onCreate; each request also subscribes
        // on the io scheduler.
        FastExecutors.execute(new Runnable() {
            @Override
            public void run() {
                getHost();
                guessFcUpperLimit();
            }
        });
    }


    public void getHost() {
        // doRequest is passed as the completion callback, so it runs only after this request
        // finishes without error, by which time DZH_HOST may have been set.
        cn.cyvoza.stockalert.net.SoguApi.gethuService().getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe((payload) -> {
                    // The cached config is read before the response is checked, so it can supply
                    // the host when the server answers with a result that is not ok.
                    AppConfigInfo store = Store.getStore().getAppConfigInfo(getBaseContext());
                    if (payload.isOk()) {
                        AppConfigInfo body = payload.getPayload();
                        if (body != null) {
                            DzhConsts.DZH_HOST = "https://" + body.getDzhDomain() + "/";
                            Store.getStore().setAppConfigInfo(App.getInstance(), body);
                        }
                    }else{
                        DzhConsts.DZH_HOST = "https://" + store.getDzhDomain() + "/";
                    }
                }, Throwable::printStackTrace, this::doRequest);
    }

    public void guessFcUpperLimit() {
        CommunityApi.Companion.getService(this).guessFcUpperLimit()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe((payload) -> {
                    if (payload != null && payload.getPayload() != null) {
                        FcUpperLimitBean fcUpperLimitBean = payload.getPayload();
                        // A limit of zero is treated as absent and leaves the stored KEY_FC_LIMIT
                        // value as it was.
                        if (fcUpperLimitBean.getNumber() != 0) {
                            XmlDb.open(this).save(Store.KEY_FC_LIMIT, fcUpperLimitBean.getNumber());
                        }
                    }

                }, Throwable::printStackTrace);
    }


    public void doRequest() {
        // Requests today's top news (day offset 0) and ignores the result. Unlike the calls above,
        // it has no bindToLifecycle.
        cn.cyvoza.stockalert.net.SoguApi.getInstance().getTopNews(this, null, getDate(System.currentTimeMillis(), 0))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(payload -> {
                }, Throwable::printStackTrace);
    }


    public String getDate(long begin, int day) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(begin);
        // Calendar is lenient by default, so stepping below day 1 rolls into the previous month.
        // For example, day=1 on March 1 sets day 0, which becomes the last day of February.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateTime = simpleDateFormat.format(cal.getTimeInMillis());

        return dateTime;
    }


    private void getHomeConfigInfo() {
        cn.cyvoza.stockalert.net.SoguApi.getApiService().getHomeStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe((payload) -> {
                    if (payload.isOk()) {
                        HomeStatusInfo info = payload.getPayload();
                        if (info != null) {
                            int status = info.getStatus();
                            // The home status is stored under the key "status" with no other
                            // processing.
                            XmlDb.open(App.getInstance()).save("status", status);
                        }
                    }

                }, Throwable::printStackTrace);
    }

    public void getView() {
        ImageView iv_flash = (ImageView) findViewById(R.id.iv_flash);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ViewHelper.setAlpha(iv_flash, 1.0f);
        // Skip button: stops the countdown and immediately makes the same navigation choice as
        // task.
        tv_time.setOnClickListener((v) -> {
            stopExecutorService();
            if (FlashInfo.getInstance().comparVersion()) {
                MainActivity.start(this, getIntent().getExtras());
            } else {
                GuideActivity.start(this);
                FlashInfo.getInstance().updateVersion();
            }
            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that task cannot open another screen after this activity is gone.
        stopExecutorService();
    }


    /**
     * shutdown stops any further periodic runs of task from starting. If it throws, shutdownNow is
     * tried instead. A second call does nothing because isShutdown is then true.
     */
    private void stopExecutorService() {
        try {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdownNow();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, FlashActivity.class);
        context.startActivity(intent);
    }

}
