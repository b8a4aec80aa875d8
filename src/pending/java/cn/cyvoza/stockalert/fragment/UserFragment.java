/*
 * Builds the user page. It has a single login or logout menu entry that follows the stored token,
 * plus rows for feedback, copying a fixed text and checking for updates. The version check fetches
 * UpdateInfo, stores it in info and signals handler1. handler1 compares version codes and either
 * shows an update dialog or a toast. Confirming the dialog makes downFile show a progress dialog
 * and download the package on a new thread into the external cache directory under filename. On
 * success down() posts back to handler1 to close the dialog, and update() hands the file to the
 * installer. info, pBar and filename are set earlier in this chain and read by the later steps.
 */
package cn.cyvoza.stockalert.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.activity.LoginActivity;
import cn.cyvoza.stockalert.activity.OpinionActivity;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.webservice.QsgService;
import cn.cyvoza.stockalert.webservice.modle.UpdateInfo;

import com.cyvoza.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import rx.Subscriber;

public class UserFragment extends BaseMessageFragment implements View.OnClickListener {

    @Override
    public int getMenuId() {
        return R.menu.menu_commit;
    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public int getTitleId() {
        return R.string.user;
    }

    /**
     * The only menu entry, id 1. It stays null until onCreateOptionsMenu runs, which is why
     * onResume checks it.
     */
    MenuItem menuItem;

    @Override
    public int getContainerViewId() {
        return R.layout.fragment_user;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        view.findViewById(R.id.ll_opinion).setOnClickListener(this);
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        // The version row starts the update check. The text set below joins versionName and
        // versionCode with a dot, so name 1.2 and code 5 read "V 1.2.5".
        view.findViewById(R.id.ll_version).setOnClickListener(this);

        ((TextView) view.findViewById(R.id.tv_version)).setText(
                "当前版本    V " + Utils.getVersionName(getActivity()) + "." +
                        Utils.getVersionCode(getActivity())
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so the analytics agent times each visit to the page.
        MobclickAgent.onPageStart("UserFragment");
        MobclickAgent.onEvent(getContext(), "userClickCount");
        // Refreshes the title on return, because the token may have changed elsewhere, for example
        // in LoginActivity.
        if (menuItem != null) {
            if (TokenInfo.getInstance().get().isEmpty()) {
                menuItem.setTitle("登录");
            } else {
                menuItem.setTitle("登出");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserFragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An empty token means logged out; both branches use item id 1, which
        // onOptionsItemSelected matches.
        if (TokenInfo.getInstance().get().isEmpty()) {
            menuItem = menu.add(0, 1, 1, "登录");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem = menu.add(0, 1, 1, "登出");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (TokenInfo.getInstance().get().isEmpty()) {
                    LoginActivity.start(getActivity());
                } else {
                    // Logging out only stores an empty token; the title is switched here directly,
                    // because onResume will not run.
                    TokenInfo.getInstance().put("");
                    menuItem.setTitle("登录");
                }
                break;
        }
        // The super call runs for every item, id 1 included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy:
                Utils.copy(getActivity(), "examplecorp");
                Toast("已复制!");
                break;
            case R.id.ll_version:
                doRequest();
                break;
            case R.id.ll_opinion:
                OpinionActivity.start(getActivity());
                break;
        }
    }

    private void doRequest() {
        QsgService.getInstance().getUpdate(getBaseActivity()).subscribe(new Subscriber<UpdateInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UpdateInfo updateInfo) {
                // info is stored before the message is sent, because the handler reads it right
                // away.
                info = updateInfo;
                handler1.sendEmptyMessage(0);
            }
        });
    }

    private UpdateInfo info;
    private ProgressDialog pBar;
    private String filename;

    @SuppressLint("HandlerLeak")
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            if (isNeedUpdate()) {
                showUpdateDialog();
            } else {
                Toast.makeText(getBaseActivity(), "已经是最新版！", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请升级APP至版本" + info.versionName);
        builder.setMessage(info.updateDesc);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Downloads only when external storage reports MEDIA_MOUNTED; otherwise it just
                // shows a toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile(info.updateUrl);
                } else {
                    Toast.makeText(getBaseActivity(), "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private boolean isNeedUpdate() {
        int code = info.versionCode;
        Log.i("update", "" + code);
        // Update only when the installed code is strictly lower, so installed 5 against server 6
        // gives true, and equal codes count as current.
        return Utils.getVersionCode(getBaseActivity()) < code;
    }

    /**
     * 下载文件
     *
     * @param url
     *            地址
     */
    void downFile(final String url) {
        pBar = new ProgressDialog(getBaseActivity());
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.setTitle("正在下载");
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);
        pBar.show();
        // Keeps the text after the last slash, so ".../app.apk" gives "app.apk"; a URL with no
        // slash keeps the whole string, since lastIndexOf returns -1.
        filename = url.substring(url.lastIndexOf("/") + 1);

        // Network and file I/O run on this new thread, not on the main thread.
        new Thread()
        {
            public void run()
            {
                try
                {
                    URL myURL = new URL(url);
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    int fileSize = conn.getContentLength();// 根据响应获取文件大小

                    // A positive Content-Length is required because it becomes the progress
                    // maximum. A missing length (-1) ends up in the catch block and shows the
                    // failure toast.
                    if (fileSize <= 0)
                        throw new RuntimeException("无法获知文件大小 ");

                    pBar.setMax(fileSize);

                    if (is == null)
                        throw new RuntimeException("stream is null");

                    String filenameString = "" + getBaseActivity().getExternalCacheDir();
                    // Saves into the external cache directory under the shared filename, which is
                    // the same place update() reads from.
                    File file = new File(filenameString, filename);
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int process = 0;
                    while ((ch = is.read(buf)) != -1)
                    {
                        fos.write(buf, 0, ch);
                        // process is the running count of bytes written, so after three full
                        // 1024-byte reads the bar shows 3072.
                        process += ch;
                        pBar.setProgress(process);
                    }

                    fos.flush();
                    if (fos != null)
                    {
                        fos.close();
                        fos = null;
                    }

                    // Called only after the stream is flushed and closed, so the installer gets
                    // the whole file.
                    down();

                } catch (Exception e)
                {
                    e.printStackTrace();
                    handler1.post(new Runnable() {
                        public void run() {
                            // Failure cleanup is posted to handler1, which closes the dialog and
                            // shows a toast.
                            pBar.cancel();
                            Toast.makeText(getBaseActivity(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            ;
        }.start();
    }

    void down() {
        handler1.post(new Runnable() {
            public void run() {
                // Closes the progress dialog before launching the installer.
                pBar.cancel();
                update();
            }
        });
    }

    void update() {
        // ACTION_VIEW with the package-archive MIME type asks the system to install the file. The
        // authority string must match a FileProvider declared for the app.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer reads the package through the app's file provider, as in SettingActivity.
        intent.setDataAndType(
                FileProvider.getUriForFile(getBaseActivity(), "cn.cyvoza.stockalert.fileprovider", new File(getBaseActivity().getExternalCacheDir(),
                        filename)), "application/vnd.android.package-archive");
        // Without the read grant, the installer could not open the content URI that FileProvider
        // returns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
