/*
 * Shows a research report summary for one stock, identified by a report id, stock name and code
 * passed in the intent. onCreate wires two buttons that step the body text size, starts an
 * asynchronous report request, asks for storage permission and copies a logo asset to external
 * storage. The request callbacks fill the title, brief, institute, date and author views on the
 * main thread, highlighting the stock name and code. The share menu reads the same `info` field
 * and uses the copied logo path as its image. Share results arrive through the
 * PlatformActionListener methods, which post numbered messages to `handler` so that a toast is
 * shown.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QQClientNotExistException;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.net.callback.Payload;
import cn.cyvoza.stockalert.net.callback.PayloadCallback;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.StringUtils;
import cn.cyvoza.stockalert.webservice.modle.ReportInfo;

import com.framework.util.StatUtil;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ForecastActivity extends CustomSwipeBackActivity implements PlatformActionListener {

    /**
     * Report id read from the intent; it is used both as the request argument and as newsId in the
     * share URL.
     */
    private String qmxReportId;

    private TextView tv_title;
    /**
     * Stays null until the request's onResult runs; showShareMenu and onComplete both return early
     * while it is null.
     */
    private ReportInfo info;
    private ImageView iv_small;
    private ImageView iv_big;
    private TextView tv_content;
    /**
     * Stock name and code from the intent, used to build the terms highlighted in the title and
     * brief.
     */
    private String sName;
    private String sCode;
    private TextView tv_org;

    private TextView tv_time;
    private TextView tv_name;

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_share;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forecast);
        setTitle("研报摘要");
        // 1: left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        qmxReportId = getIntent().getStringExtra("qmxReportId");
        sName = getIntent().getStringExtra("sName");
        sCode = getIntent().getStringExtra("sCode");
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_org = (TextView) this.findViewById(R.id.tv_org);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_content = (TextView) this.findViewById(R.id.tv_content);
        iv_small = (ImageView) this.findViewById(R.id.iv_small);
        iv_big = (ImageView) this.findViewById(R.id.iv_big);
        // Steps the size down one level: BIG 24 becomes NORMAL 20, NORMAL 20 becomes SMALL 16, and
        // SMALL stays 16. The button icons switch to reflect whether an end of the range has been
        // reached.
        iv_small.setOnClickListener(v -> {
            switch (fontSize) {
                case BIG:
                    fontSize = NORMAL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
                case NORMAL:
                    fontSize = SMALL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_1);
                    break;
                case SMALL:
                    fontSize = SMALL;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_0);
                    break;
            }

            // TextView.setTextSize(float) takes scaled pixels, so 16 means 16sp; only the body
            // text changes, not the title.
            tv_content.setTextSize(fontSize);
        });
        // Steps the size up one level: SMALL becomes NORMAL, NORMAL becomes BIG, and BIG stays 24,
        // so the size always remains within 16–24.
        iv_big.setOnClickListener(v -> {
            switch (fontSize) {
                case BIG:
                    fontSize = BIG;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
                case NORMAL:
                    fontSize = BIG;
                    iv_big.setImageResource(R.drawable.ic_news_font_big_1);
                    break;
                case SMALL:
                    fontSize = NORMAL;
                    iv_small.setImageResource(R.drawable.ic_news_font_small_0);
                    break;
            }

            tv_content.setTextSize(fontSize);
        });

        // requestPermissions does not wait for the user's answer, so copyAssets runs right away
        // whether or not write access is granted; a failed copy is only logged.
        doRequest();
        /****调用存储权限******/
        verifyStoragePermissions(this);

        copyAssets("kz_logo.png");
    }
    /**
     * These are final fields initialised with constants, so Java treats them as constant
     * expressions, which lets them serve as switch case labels in the click listeners.
     */
    final int BIG = 24;
    final int NORMAL = 20;
    final int SMALL = 16;
    int fontSize = SMALL;

    /**
     * Returns true for every item, so each menu event counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            showShareMenu();
        } else if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * onResume and onPause bracket the visible time of this page under the same statistics key.
     */
    protected void onResume() {
        super.onResume();
        StatUtil.onPageStart(this.getContext(), "researchReportDuration");
    }

    protected void onPause() {
        super.onPause();
        StatUtil.onPageEnd(this.getContext(), "researchReportDuration");
    }

    /**
     * The request runs on the IO scheduler and its callbacks on the main thread. bindToLifecycle
     * ties the subscription to this activity's lifecycle so it is dropped when that ends.
     */
    private void doRequest() {
        SoguApi.getAnalystService()
                .getReportInfo(qmxReportId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new PayloadCallback<ReportInfo>(this) {

                    @Override
                    public void onResult(Payload<ReportInfo> data) {
                        // Only stores the payload; the views are filled once the stream completes.
                        info = data.getPayload();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Terms are escaped as regular expressions would need, e.g. sName "*AB"
                        // and sCode "600000" give {"\\*AB", "600000", "\\(600000\\)"}, so the star
                        // and parentheses match literally.
                        String [] searchContent;
                        if (sName.startsWith("*")) {
                            searchContent = new String[] {"\\*"+sName.substring(1),sCode,"\\("+sCode+"\\)"};
                        } else
                            searchContent = new String[] {sName,sCode,"\\("+sCode+"\\)"};
                        if (info == null){
                            return;
                        }
                        if(info.Title != null) {
                            SpannableString spannableString = Utils.matcherSearchTitle (ContextCompat.getColor(ForecastActivity.this, R.color.textColorYellow),
                                    info.Title, searchContent);
                            tv_title.setText(spannableString);
                        }
                        if(info.Brief != null) {
                            SpannableString spannableString = Utils.matcherSearchTitle (ContextCompat.getColor(ForecastActivity.this, R.color.textColorYellow),
                                    info.Brief, searchContent);
                            tv_content.setText(spannableString);
                        }
                        tv_org.setText(info.InstituteNameCN);
                        // Keeps only the first ten characters of ReportDate, so the value must be
                        // at least ten characters long.
                        tv_time.setText(info.ReportDate.substring(0, 10));
                        tv_name.setText(info.AuthorName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request shows the error's text in the title view instead of
                        // report content.
                        tv_title.setText(e.toString());
                    }
                });
    }

    private void showShareMenu() {
        if (info == null) {
            return;
        }
        String title = "【快涨】" + info.Title;
        String content = info.Brief;
        // A brief longer than 600 characters is cut to its first 599; for example, 750 characters
        // become 599.
        if (StringUtils.isNotEmpty(content) && content.length() > 600) {
            content = content.substring(0, 599);
        }
        // Share link is the mobile H5 host plus type=share, the report id as newsId, and
        // newsTheme=forecast.
        String url = Consts.getMh5Host() + "?type=share" + "&newsId=" + qmxReportId + "&newsTheme=forecast";
        // Points at the same file that copyAssets writes to the root of external storage.
        String imgUrl = Environment.getExternalStorageDirectory() + "/" + "kz_logo.png";
        ShareManage shareMannage = new ShareManage(ForecastActivity.this, "研报");
        shareMannage.showShareDialog(title, content, url,imgUrl);

    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Checks only the write permission; if it is not granted, both read and write are requested
     * together under request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * copy asset目录下的文件到SD中
     * @param fileName 文件名称
     */
    private void copyAssets(String fileName) {
        AssetManager assetManager = getAssets();
        try {
            // FileOutputStream truncates an existing file, so each onCreate rewrites the logo from
            // the asset.
            InputStream in = assetManager.open(fileName);
            File outFile = new File(Environment.getExternalStorageDirectory(), fileName);
            OutputStream out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            Trace.i("copyasset","success "+outFile.getAbsolutePath());
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + fileName, e);
        }
    }

    /**
     * Copies through a 1024-byte buffer and writes only the count actually read; for example, 2500
     * bytes go out as 1024, 1024 and 452.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Cancellation posts no message, so no toast is shown.
     */
    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Maps the platform name to message codes 1–5; any other platform posts nothing. Sending
     * through handler puts the toast on the main thread, whichever thread delivers this callback.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        if(platform.getName().equals(WechatMoments.NAME)){
            handler.sendEmptyMessage(1);
        }else if(platform.getName().equals(Wechat.NAME)){
            handler.sendEmptyMessage(2);
        }else if(platform.getName().equals(SinaWeibo.NAME)){
            handler.sendEmptyMessage(3);
        }else if(platform.getName().equals(QQ.NAME)){
            handler.sendEmptyMessage(4);
        }else if(platform.getName().equals(QZone.NAME)){
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Error codes: 8 for a missing WeChat client, 9 for a package that is not found, 10 for
        // either QQClientNotExistException class (the qzone one imported here and the qq one named
        // in full), and 11 for anything else.
        throwable.printStackTrace();
        if (throwable instanceof WechatClientNotExistException){
            handler.sendEmptyMessage(8);
        }else if( throwable instanceof PackageManager.NameNotFoundException){
            handler.sendEmptyMessage(9);
        }else if ((throwable instanceof QQClientNotExistException)||
                (throwable instanceof cn.sharesdk.tencent.qq.QQClientNotExistException)){
            handler.sendEmptyMessage(10);
        }else {
            handler.sendEmptyMessage(11);
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates it. Field
     * initialisers run while the activity is constructed on the main thread, so handleMessage and
     * its toasts run there.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    //微信朋友圈成功
                    Toast.makeText(getBaseContext(),"朋友圈分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    //微信成功
                    Toast.makeText(getBaseContext(),"微信分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    //新浪微博成功
                    Toast.makeText(getBaseContext(),"新浪微博分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    //qq成功
                    Toast.makeText(getBaseContext(),"QQ分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    //QQ空间成功
                    Toast.makeText(getBaseContext(),"QQ空间分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    //短信成功
                    Toast.makeText(getBaseContext(),"短信分享成功",Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    //分享取消
                    Toast.makeText(getBaseContext(),"取消分享",Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    //微信未安装
                    Toast.makeText(getBaseContext(),"请安装微信",Toast.LENGTH_LONG).show();
                    break;
                case 9:
                    //微博未安装
                    Toast.makeText(getBaseContext(),"请安装微博",Toast.LENGTH_LONG).show();
                    break;
                case 10:
                    //qq未安装
                    Toast.makeText(getBaseContext(),"请安装QQ",Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    //分享失败
                    Toast.makeText(getBaseContext(),"分享失败",Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

}
