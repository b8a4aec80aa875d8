/*
 * Shows the user's account screen: phone number, expiry time, cache size, app version and a
 * two-tab pager of JoinWeChatFragment pages. Each time the screen resumes, it fetches messages for
 * four type codes and saves up to the last 50 of each into PushDataDao. It also reloads the user
 * record into Store and, when logged in, sends the push device token, all asynchronously on the
 * main thread. Login state from Store.checkLogin decides the menu title, the login panel and what
 * some rows open; updateUI redraws all of this from one UserInfo. The version row fetches update
 * info into the info field and signals handler1, which compares version codes and shows an update
 * dialog or a toast; downFile, down and update form a separate download-then-install path.
 */
package cn.cyvoza.stockalert.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.CyvoZa;
import cn.cyvoza.stockalert.db.PushDataDao;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.model.PushData;
import cn.cyvoza.stockalert.fragment.JoinWeChatFragment;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.util.CacheUtils;
import cn.cyvoza.stockalert.webservice.modle.DeviceToken;
import cn.cyvoza.stockalert.webservice.modle.MessageInfo;
import cn.cyvoza.stockalert.webservice.modle.UpdateInfo;
import cn.cyvoza.stockalert.wxapi.ShareActivity;

import com.cyvoza.util.Utils;
import com.cyvoza.stock.dialog.IOSDialog;
import com.cyvoza.util.Trace;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every clickable row registered in onCreate routes through this activity's onClick, and the page
 * title, menu resource and up arrow come from the IBaseActivity overrides.
 */
public class UserActivity extends IBaseActivity implements View.OnClickListener {

    private FragmentManager fg;
    private TextView tv_account;
    private TextView tv_endtime;
    private RelativeLayout rl_login;
    /**
     * Set by downFile to the last path segment of the URL, e.g. "a/b/app.apk" gives "app.apk", and
     * read again by update to find the saved file, so both refer to the same name in external
     * storage.
     */
    private String filename;
    /**
     * Latest server update response; it stays null until doRequest delivers one, and isNeedUpdate
     * and showUpdateDialog dereference it, so they run only after onNext has stored it.
     */
    private UpdateInfo info;
    private TextView tv_msg;
    /**
     * Created on the main thread in downFile, advanced from the download thread, and cancelled
     * through handler1 on the main thread.
     */
    private ProgressDialog pBar;


    /**
     * Plain explicit intent with no extras or flags; the screen loads everything it needs from
     * Store and the network itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserActivity.class);
        context.startActivity(intent);
    }

    /**
     * Message type codes; doRequestMsg makes one network call per entry on every resume, so four
     * calls here.
     */
    public int[] types = {11, 21, 31, 41};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        fg = getSupportFragmentManager();

        ((TextView) findViewById(R.id.tv_version)).setText("当前版本    V " + Utils.getVersionName(getContext()) + "."
                + Utils.getVersionCode(getContext()));
        ((TextView) findViewById(R.id.tv_version_unlogin)).setText("当前版本    V " + Utils.getVersionName(getContext()) + "."
                + Utils.getVersionCode(getContext()));
        // setCacheItem looks up tv_cache on its own, so it can run before the view fields below
        // are assigned.
        setCacheItem();
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        findViewById(R.id.ll_opinion).setOnClickListener(this);
        findViewById(R.id.ll_version).setOnClickListener(this);
        findViewById(R.id.ll_free).setOnClickListener(this);
        findViewById(R.id.ll_endtime).setOnClickListener(this);
        findViewById(R.id.ll_cache).setOnClickListener(this);
        findViewById(R.id.ll_kungfu).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.ll_msg).setOnClickListener(this);
        //添加关注微信号码
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Exactly two pages; UserAdapter.tabTitles also has two entries, so adding a fragment
        // without a title would make getPageTitle index past the end.
        Fragment[] fragments = new Fragment[2];
        fragments[0] = JoinWeChatFragment.newInstance(0);
        fragments[1] = JoinWeChatFragment.newInstance(1);
        UserAdapter adapter = new UserAdapter(getContext(), getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        tabs.setupWithViewPager(pager);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        // First draw uses the stored user so the screen is filled before onResume's network
        // replies arrive.
        updateUI(Store.getStore().getUserInfo(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three requests are asynchronous, so the updateUI below still draws stored data and
        // the callbacks redraw when replies arrive.
        doRequestMsg();//请求消息
        doRequestUser();
        pushDeviceToken();
        updateUI(Store.getStore().getUserInfo(getContext()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_commit;
    }

    @Override
    public int getTitleId() {
        return R.string.user;
    }

    /**
     * The single login/logout item, kept so updateUI and the logout dialog can retitle it without
     * rebuilding the menu; it is null until onCreateOptionsMenu runs, which is why updateUI checks
     * it.
     */
    MenuItem menuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title is chosen once when the menu is built; later login changes only retitle it
        // through setTitle.
        if (!Store.getStore().checkLogin(getContext())) {
            menuItem = menu.add(Menu.NONE, 1, 1, "登录");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem = menu.add(Menu.NONE, 1, 1, "登出");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Id 1 is the item added in onCreateOptionsMenu; other ids, such as the up arrow, go
            // straight to the super call.
            case 1:
                if (!Store.getStore().checkLogin(getContext())) {
                    LoginActivity.start(getContext());
                } else {
                    final IOSDialog iosDialog = new IOSDialog(UserActivity.this).builder();
                    iosDialog.setTitle("温馨提示");
                    iosDialog.setMsg("亲爱的用户,退出登录将不再显示账号的自选股等信息,确定退出?");
                    iosDialog.setRightButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logging out clears the token to an empty string and the stored user
                            // to null; updateUI(null) then draws an empty UserInfo and, with
                            // checkLogin now false, shows the login panel.
                            TokenInfo.getInstance().put("");
                            Store.getStore().setUserInfo(getContext(), null);
                            updateUI(null);
                            menuItem.setTitle("登录");
                        }
                    });
                    iosDialog.setLeftButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    }).show();
                }
                break;
        }
        // The super call runs for item 1 as well, after the login screen or dialog has been
        // started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Read once per click; only the free-trial row branches on it, sending logged-out users to
        // the login screen.
        boolean login = Store.getStore().checkLogin(getContext());
        switch (v.getId()) {

            case R.id.ll_msg://消息中心
                MessageActivity.start(getContext());
                break;
            case R.id.ll_free://申请免费试用
                if (login) {
                    ShareActivity.start(getContext());
                } else {
                    LoginActivity.start(getContext());
                }
                break;
            case R.id.ll_opinion:
                OpinionActivity.start(getContext());
                break;
            case R.id.ll_cache:
                showClearCacheDialog();
                break;
            case R.id.ll_kungfu:
                NewWebActivity.startKungfu(getContext());
                break;
            case R.id.ll_version:
                doRequest();
                break;
            case R.id.btn_login:
                LoginActivity.start(getContext());
                break;

        }
    }

    /**
     * Each type gets its own subscription, so the four callbacks finish in any order and each
     * stores its own batch.
     */
    private void doRequestMsg() {
        /**
         * 1.请求到数据
         * 2.将数据存到数据库中
         */
        for (int i = 0; i < types.length; i++) {
            SoguApi.getApiService().getMessage(types[i])
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayloadCallback<List<MessageInfo>>(getContext()) {
                        @Override
                        public void onResult(Payload<List<MessageInfo>> result) {
                            // Keeps only the last 50 entries: with 120 messages subList(70, 120)
                            // is used, with 30 all are kept.
                            int size = result.getPayload().size();
                            List<MessageInfo> temps = null;
                            if (result.getPayload().size() > 50) {
                                temps = result.getPayload().subList(size - 50, size);
                            } else {
                                temps = result.getPayload();
                            }
                            for (MessageInfo info : temps) {
                                PushData data = info.pushData;
                                data.setUid(info._id);
                                // Each saved row is tagged with the stored user's mobile and given
                                // the server id both as uid and as the key passed to add.
                                data.setUserName(Store.getStore().getUserInfo(getContext()).mobile);
                                PushDataDao.getInstance().add(data, info._id);
                            }
                        }
                    });
        }
    }

    private void doRequestUser() {
        // A successful reply is stamped with the server timestamp, saved to Store and drawn; on
        // error the stored user is drawn again so the screen still matches local state.
        SoguApi.getApiService().userInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PayloadCallback<UserInfo>(getContext()) {
            @Override
            public void onResult(Payload<UserInfo> result) {
                // isOk comes from PayloadCallback, so a reply it rejects leaves the stored user
                // untouched.
                if (isOk()) {
                    UserInfo info = result.getPayload();//新的
                    info.updateTime(result.timestamp);
                    Store.getStore().setUserInfo(getContext(), info);
                    updateUI(info);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                UserInfo loginInfo = Store.getStore().getUserInfo(getContext());
                updateUI(loginInfo);
            }
        });
    }

    /**
     * Sends nothing unless logged in and CyvoZa already holds a device token; both outcomes are
     * only traced.
     */
    private void pushDeviceToken() {
        if (!Store.getStore().checkLogin(getContext())) {
            return;
        }

        if (CyvoZa.getInstance().getDevice_token() != null) {
            DeviceToken deviceToken = new DeviceToken(CyvoZa.getInstance().getDevice_token());
            Trace.d("uMTest", CyvoZa.getInstance().getDevice_token());
            SoguApi.getApiService().pushToken(deviceToken)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isOk())
                            Trace.d("uMTest", "success");
                    }, throwable -> {
                        Trace.d("uMTest", throwable.getMessage().toString());
                    });
        }
    }

    /**
     * A null user is replaced by an empty UserInfo so the text setters get its defaults; any
     * exception in the view updates is printed and the menu title and message marker below are
     * still updated.
     */
    private void updateUI(UserInfo vipInfo) {
        if (vipInfo == null) {
            vipInfo = new UserInfo();
        }
        try {
            tv_account.setText(vipInfo.mobile);
            tv_endtime.setText(vipInfo.getValidTime(vipInfo.validAt));

            if (Store.getStore().checkLogin(getContext())) {
                rl_login.setVisibility(View.GONE);//隐藏
            } else {
                rl_login.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (menuItem != null) {
            if (!Store.getStore().checkLogin(getContext())) {
                menuItem.setTitle("登录");
            } else {
                menuItem.setTitle("登出");
            }
        }
        // The message marker shows when PushDataDao holds any rows; INVISIBLE keeps its layout
        // space when hidden.
        if (PushDataDao.getInstance().getCount() > 0) {
            tv_msg.setVisibility(View.VISIBLE);
        } else {
            tv_msg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Completion and errors are ignored, so a failed check shows no message; only onNext reaches
     * the UI through handler1.
     */
    private void doRequest() {
        SoguApi.getApiService().getUpdate()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<UpdateInfo>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        // Stored before the message is sent so handleMessage reads this response,
                        // not an older one.
                        info = updateInfo;
                        handler1.sendEmptyMessage(0);
                    }
                });
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("清除缓存");
        builder.setMessage("您确定要清楚所有缓存吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cache size is re-read after clearing so the row shows the new total.
                CacheUtils.clearAllCache(getContext());
                setCacheItem();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there; any message, whatever its what value, triggers the update check.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With the installed version code 40 and a server code of 42 the dialog opens; with
            // equal codes the toast says the app is current.
            if (isNeedUpdate()) {
                showUpdateDialog();
            } else {
                Toast.makeText(getContext(), "已经是最新版！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The size text comes from CacheUtils; if reading it fails the stack trace is printed and the
     * old text stays.
     */
    private void setCacheItem() {
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(UserActivity.this);
            ((TextView) findViewById(R.id.tv_cache)).setText(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming opens the app's store page and exits the process; cancelling exits only when
     * isForceUpdate is set, so a forced update cannot be dismissed back into the app.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请升级APP至版本" + info.versionName);
        builder.setMessage(info.updateDesc);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.cyvoza.stockalert");
                intent.setData(content_url);
                startActivity(intent);
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (info.isForceUpdate) {
                    // MobclickAgent.onKillProcess lets the analytics library record the process
                    // end before System.exit stops everything.
                    onDestroy();
                    MobclickAgent.onKillProcess(getContext());
                    System.exit(0);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Strictly less than: an installed code equal to or above the server code means no update.
     */
    private boolean isNeedUpdate() {
        int code = info.versionCode;
        Trace.i("updateDzhData", code + "");
        if (Utils.getVersionCode(getContext()) < code) {
            return true;
        }
        return false;
    }

    /**
     * The progress dialog must be built on the main thread; the download itself runs on a new
     * thread so the UI stays responsive.
     */
    void downFile(final String url) {
        pBar = new ProgressDialog(getContext());    //进度条，在下载的时候实时更新进度，提高用户友好性
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();

        filename = url.substring(url.lastIndexOf("/") + 1);

        new Thread() {
            public void run() {
                try {
                    URL myURL = new URL(url);
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length; the throw then
                    // lands in the catch below, which cancels the dialog on the main thread.
                    int fileSize = conn.getContentLength();                    //根据响应获取文件大小
                    if (fileSize <= 0)
                        throw new RuntimeException("无法获知文件大小 ");

                    // setMax and setProgress are called from this worker thread, measured in
                    // bytes.
                    pBar.setMax(fileSize);                                    //设置进度条的最大刻度为文件的长度

                    FileOutputStream fos = null;
                    if (is != null) {
                        String path = Environment.getExternalStorageDirectory() + "";
                        File file = new File(path, filename);
                        fos = new FileOutputStream(file);
                        // Copies in 1024-byte chunks; process is the running byte total, e.g.
                        // reads of 1024, 1024 and 500 give 2548.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int process = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            process += ch;
                            pBar.setProgress(process);            //这里就是关键的实时更新进度了！
                        }
                    }

                    fos.flush();
                    if (fos != null) {
                        fos.close();
                    }
                    // Success goes to down, which moves the rest of the work onto the main thread.
                    down();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler1.post(new Runnable() {
                        public void run() {
                            pBar.cancel();
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * Cancels the progress dialog and starts installation on the main thread via handler1.
     */
    void down() {
        handler1.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    /**
     * Opens the saved file with the Android package archive MIME type so the system installer
     * handles it; the path rebuilds downFile's location from filename.
     */
    void update() {
        Intent intent = new Intent("android.intent.action.VIEW");
        File fl = new File(Environment.getExternalStorageDirectory(), filename);
        intent.setDataAndType(Uri.fromFile(fl), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Pager adapter over the fixed fragment array from onCreate; positions map one to one to
     * fragments and tab titles.
     */
    class UserAdapter extends FragmentPagerAdapter {
        private String tabTitles[] = new String[]{"微信群", "订阅号"};
        private Context context;
        private Fragment[] fragments;

        public UserAdapter(Context context, FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed like the fragments, so position 0 is the first page and position
            // 1 the second.
            return tabTitles[position];
        }
    }
}
