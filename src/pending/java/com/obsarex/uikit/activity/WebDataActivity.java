/*
 * Loads one article into a WebView and lets the user share its link through several social
 * platforms. start puts title, URL, index, stock name and stock code into the intent. onCreate
 * reads them back, sets up the WebView and, by index, calls requestData or requestDatas. Both
 * download the URL's path from a base of scheme and host, decompress the body with ZLibUtil,
 * decode it as GBK and load it. The share menu item opens a bottom dialog whose buttons build
 * parameters for each platform and share with this activity as the listener. Its callbacks post
 * numbered messages to handler, which turns them into toasts, and a completed share also opens a
 * dialog that can launch WeChat.
 */
package com.obsarex.uikit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.cyvoza.stockalert.activity.IBaseActivity;
import cn.cyvoza.stockalert.db.Store;

import com.obsarex.uikit.R;
import com.obsarex.webservice.DownLoadService;
import com.framework.util.ZLibUtil;
import com.framework.view.ProgressLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered as the listener on every platform it shares to, so onComplete, onError and onCancel
 * receive results from all of them.
 */
public class WebDataActivity extends IBaseActivity implements PlatformActionListener {

    ProgressLayout progressLayout;
    WebView webView ;
    /**
     * Stays null when urlStr cannot be parsed, and both loaders check for that before sending any
     * request.
     */
    URL url ;
    /**
     * title and urlStr are read at click time by every share target; sName labels the toolbar and
     * is the keyword requestDatas highlights; sCode is shown from index 2 up to but excluding 8,
     * so "ab123456" displays as "123456".
     */
    String title , urlStr , sName,sCode;
    /**
     * Selects the loader in onCreate: -1, which is also the default when the extra is absent,
     * calls requestData; 1 calls requestDatas; any other value starts no download.
     */
    int index ;
    private Bitmap bitmap;
    /**
     * Kept in a field so the click listener inside the rule dialog can dismiss the dialog it
     * belongs to.
     */
    private Dialog dialog ;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and shows toasts there whatever thread a share callback runs on. Codes 1 to 6 are
     * per-platform successes matching onComplete, 7 is cancel, 8 is failure, and any other code is
     * ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(getBaseContext(), "朋友圈分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(getBaseContext(), "微信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(getBaseContext(), "新浪微博分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getBaseContext(), "QQ分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getBaseContext(), "QQ空间分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    Toast.makeText(getBaseContext(), "短信分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    Toast.makeText(getBaseContext(), "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 8:
                    // msg.obj is the throwable's message from onError; if that message is null,
                    // string concatenation appends the text "null".
                    Toast.makeText(getBaseContext(), "分享失败" + msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Request code that identifies the storage permission request made by
     * verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 检查写存储权限
     * @param activity Activity
     */
    public static void verifyStoragePermissions(Activity activity) {

        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only write permission is checked, but read and write are requested together. The request
        // is asynchronous, so the caller carries on before the user answers, and copyAssets in
        // onCreate may therefore run without permission and only log its IOException.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    /**
     * Menu resource handed to the base activity; its share item is handled in
     * onOptionsItemSelected.
     */
    @Override
    public int getMenuId(){
        return R.menu.menu_share;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_share) {
            showShareDialog();
        }
        // Returns true for every item, so any selection counts as handled, not only the share
        // action.
        return true;
    }
    /**
     * Copies the named asset to the root of external storage under the same name, replacing any
     * existing file. The Moments, QQ and QZone shares use that copy as their image. Any
     * IOException is logged and the copy is abandoned.
     */
    private void copyAssets(String filename) {
        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(Environment.getExternalStorageDirectory(), filename);
            out = new FileOutputStream(outFile);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        } catch(IOException e) {
            Log.e("tag", "Failed to copy asset file: " + filename, e);
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; neither stream is closed here,
     * because copyAssets closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    /**
     * Builds a full-width dialog pinned to the bottom of the screen and attaches one listener per
     * share target.
     */
    private void showShareDialog(){
        final Dialog shareDialog = new Dialog(this,R.style.DialogFromBottom);
        shareDialog.setContentView(R.layout.layout_share);
        WindowManager.LayoutParams lay = shareDialog.getWindow().getAttributes();
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.width = WindowManager.LayoutParams.MATCH_PARENT;
        lay.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().setAttributes(lay);
        TextView tv_title = (TextView) shareDialog.findViewById(R.id.tv_title);
        TextView tv_moments = (TextView) shareDialog.findViewById(R.id.tv_moments);
        TextView tv_wechat = (TextView) shareDialog.findViewById(R.id.tv_wechat);
        TextView tv_sinaweibo = (TextView) shareDialog.findViewById(R.id.tv_sinaweibo);
        TextView tv_qqfriend = (TextView) shareDialog.findViewById(R.id.tv_qqfriend);
        TextView tv_qzone = (TextView) shareDialog.findViewById(R.id.tv_qzone);
        TextView tv_sms = (TextView) shareDialog.findViewById(R.id.tv_sms);

        // The title row opens a rule dialog at a third of the screen height and two thirds of its
        // width, at 90% opacity; tapping its layout closes it.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(WebDataActivity.this, R.style.TranslucentDialog);
                dialog.setContentView(R.layout.dialog_redbag_rule);
                WindowManager.LayoutParams lay = dialog.getWindow()
                        .getAttributes();
                WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(dm);
                lay.height = dm.heightPixels / 3;
                // Integer division runs before the multiplication: a width of 1080 gives 1080 / 3
                // = 360, then 360 * 2 = 720.
                lay.width = dm.widthPixels / 3 * 2;
                lay.alpha = 0.9f;
                dialog.getWindow().setAttributes(lay);

                LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog);

                ll_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares as a web page with empty text; the image path points at the file
                // copyAssets wrote, so that image exists only if the copy succeeded.
                WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText("");
                sp.setImagePath(Environment.getExternalStorageDirectory() + "/ic_launcher.png");
                sp.setUrl(urlStr);
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                wechatMoments.setPlatformActionListener(WebDataActivity.this);
                wechatMoments.share(sp);
            }
        });

        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setTitle(title);
                sp.setText("");
                // Unlike the Moments, QQ and QZone targets, this share passes the asset URI
                // instead of the external-storage copy.
                sp.setImagePath("file:///android_asset/ic_launcher.png");
                sp.setUrl(urlStr);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(WebDataActivity.this);
                wechat.share(sp);
            }
        });

        tv_sinaweibo.setOnClickListener(new View.OnClickListener() {
            // Kept as a field of this listener because the share button's listener is created
            // before et_content is assigned; it is set before the dialog is shown, so it is ready
            // when the button is clicked.
            EditText et_content;

            @Override
            public void onClick(View view) {
                final Dialog weiboDialog = new Dialog(WebDataActivity.this);
                weiboDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                weiboDialog.setContentView(R.layout.activity_web);
                WindowManager.LayoutParams lay = weiboDialog.getWindow().getAttributes();
                WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(dm);
                // Sized to two thirds of the screen height and nine tenths of its width; a width
                // of 1080 gives 1080 / 10 = 108, then 108 * 9 = 972.
                lay.height = dm.heightPixels / 3 * 2;
                lay.width = dm.widthPixels / 10 * 9;
                weiboDialog.getWindow().setAttributes(lay);
                // The cancel button, the share button and the text field are all looked up through
                // the cn.cyvoza.stockalert R class, not this module's R.
                TextView tv_cancel = (TextView) weiboDialog.findViewById(cn.cyvoza.stockalert.R.id.btn_copy);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        weiboDialog.cancel();
                    }
                });
                TextView tv_share = (TextView) weiboDialog.findViewById(cn.cyvoza.stockalert.R.id.btn_invited);
                tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        // Shares only the text in the field, which starts as the title and URL
                        // separated by a space and can be edited before sending.
                        sp.setText(et_content.getText().toString());
                        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sinaWeibo.setPlatformActionListener(WebDataActivity.this);
                        sinaWeibo.SSOSetting(true);
                        sinaWeibo.share(sp);
                    }
                });

                et_content = (EditText) weiboDialog.findViewById(cn.cyvoza.stockalert.R.id.fragment);
                et_content.setText(title+" "+urlStr);

                weiboDialog.show();
            }
        });

        tv_qqfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setTitle(title);
                sp.setText("");
                sp.setImagePath(Environment.getExternalStorageDirectory() + "/ic_launcher.png");
                // QQ receives the link through setTitleUrl instead of setUrl, with the copied
                // launcher image as the picture.
                sp.setTitleUrl(urlStr);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.setPlatformActionListener(WebDataActivity.this);
                qq.share(sp);
            }
        });

        tv_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QZone.ShareParams sp_zone = new QZone.ShareParams();
                sp_zone.setTitle(title);
                sp_zone.setTitleUrl(urlStr);
                sp_zone.setText("");
                sp_zone.setImagePath(Environment.getExternalStorageDirectory() + "/ic_launcher.png");
                // QZone also receives a site name and a site URL along with the title link.
                sp_zone.setSite("股票卫士");
                sp_zone.setSiteUrl("http://www.share-site.example/");
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                qzone.setPlatformActionListener(WebDataActivity.this);
                qzone.share(sp_zone);
            }
        });

        tv_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShortMessage.ShareParams sp4 = new ShortMessage.ShareParams();
                // The title is wrapped in 【】 and url, the parsed URL object, is appended through
                // its string form; if parsing failed, url is null and the text contains "null".
                sp4.setText("【"+title+"】 "+url+" (来自股票卫士)");
                Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
                sms.setPlatformActionListener(WebDataActivity.this);
                sms.share(sp4);

            }
        });

        shareDialog.show();
    }
    /**
     * Asks the base activity to show the toolbar's up arrow; onCreate routes a tap on it to
     * finish.
     */
    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    /**
     * Packs all five values as extras; only an index of -1 or 1 makes onCreate start a download.
     */
    public static void start(Context context, String title, String url,int index,String sName,String sCode) {
        Intent intent = new Intent();
        intent.setClass(context, WebDataActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("index", index);
        intent.putExtra("sName", sName);
        intent.putExtra("sCode", sCode);
        context.startActivity(intent);
    }
    @Override
    public int getTitleId() {
        return R.string.title_news;
    }
    /**
     * Reads the extras, sets up the WebView, starts the chosen loader, and finally requests
     * storage permission and copies the launcher image for sharing.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webdata);
        // A malformed URL jumps straight to the catch, leaving url null and the toolbar labels
        // unset; the loaders then show the error text. Only MalformedURLException is caught here,
        // so sCode must be non-null and at least eight characters long.
        try {
            title = getIntent().getStringExtra("title");
            urlStr = getIntent().getStringExtra("url");
            url = new URL(urlStr);
            index = getIntent().getIntExtra("index",-1);
            sName = getIntent().getStringExtra("sName");
            sCode = getIntent().getStringExtra("sCode");

            ((TextView)getToolbar().findViewById(R.id.title)).setText(sName);
            ((TextView)getToolbar().findViewById(R.id.code)).setText(sCode.substring(2, 8));


        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        progressLayout = (ProgressLayout) findViewById(R.id.progressLayout);
        // Initialized here so it is ready before the share dialog can be opened from the menu.
        ShareSDK.initSDK(getBaseContext());
        if(-1==index){
            requestData();
        }else if(1==index){
            requestDatas();
        }
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verifyStoragePermissions(this);
        copyAssets("ic_launcher.png");
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void requestData(){
        if(url==null){
            progressLayout.showErrorText("连接失败！");
            return;
        }
        progressLayout.showProgress();
        Call<ResponseBody> call = new DownLoadService(url.getProtocol() + "://" + url.getHost()).getFile(url.getPath());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 loads the page; every other status, including other 2xx codes,
                // shows the error text.
                if (response.code() == 200) {
                    try {
                        //解压后按GBK解码
                        String html = String.format("<html><head><meta charset=\"GBK\"/></head>%s</html>", new String(ZLibUtil.decompress(response.body().byteStream()), "GBK"));
                        // Loads the decoded text as a string wrapped in a minimal html and head
                        // with a GBK meta tag, using about:blank as the base URL.
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Runs even when decoding threw, in which case the WebView keeps whatever it
                    // showed before.
                    progressLayout.showContent();
                } else {
                    progressLayout.showErrorText("连接失败！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when the request could not be completed at all, for example a network
                // error, not when the server answered with an error status.
                progressLayout.showErrorText("连接失败！");
            }
        });


    }
    /**
     * Downloads and decodes exactly as requestData does, but after loading it replaces the WebView
     * client so the page's stock name gets highlighted.
     */
    public void requestDatas(){
        if(url==null){
            progressLayout.showErrorText("连接失败！");
            return;
        }

        progressLayout.showProgress();
        Call<ResponseBody> call = new DownLoadService(url.getProtocol() + "://" + url.getHost()).getFile(url.getPath());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        //解压后按GBK解码
                        String html = String.format("<html><head><meta charset=\"GBK\"/></head>%s</html>", new String(ZLibUtil.decompress(response.body().byteStream()), "GBK"));
                        Log.i("htmls",html);
                        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
                        // This client replaces the plain one set in onCreate. From now on, each
                        // page that finishes loading has every occurrence of the stock name
                        // highlighted a second later, without holding up the main thread.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(final WebView view, String url) {
                                //页面加载完成后查找并高亮关键字
                                final String keyWord = sName;//你需要搜索的关键字
                                // keyWord is read from sName each time a page finishes, not when
                                // the client was installed.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.findAll(keyWord);
                                    }
                                }, 1000);
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    progressLayout.showContent();
                } else {

                    progressLayout.showErrorText("连接失败！");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressLayout.showErrorText("连接失败！");
            }
        });


    }

    /**
     * Opened after every completed share. Its WeChat button creates an API object with the id
     * stored in Store and opens the WeChat app, and cancel only dismisses the dialog.
     */
    private void showRedbagDialog() {
        final Dialog successDialog = new Dialog(this, R.style.RedbagDialog);
        successDialog.setContentView(R.layout.dialog_redbag_join);
        TextView tv_cancel = (TextView) successDialog.findViewById(R.id.tv_cancel);
        TextView tv_wx = (TextView) successDialog.findViewById(R.id.tv_wx);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is fetched from Store again on each click.
                IWXAPI wxapi =WXAPIFactory.createWXAPI(WebDataActivity.this, Store.getStore().getWeechartId(WebDataActivity.this));
                wxapi.openWXApp();
            }
        });

        successDialog.show();
    }
    /**
     * Every successful share opens the follow-up dialog on the main thread, since the share
     * library may call this from its own thread. The toast is posted afterwards. A platform name
     * not listed here gets no toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRedbagDialog();
            }
        });
        // The platform name picks the message code: Moments 1, WeChat 2, Weibo 3, QQ 4, QZone 5,
        // SMS 6, matching the cases in handler.
        if(platform.getName().equals(WechatMoments.NAME)) {
            handler.sendEmptyMessage(1);
        } else if(platform.getName().equals(Wechat.NAME)) {
            handler.sendEmptyMessage(2);
        } else if(platform.getName().equals(SinaWeibo.NAME)) {
            handler.sendEmptyMessage(3);
        } else if(platform.getName().equals(QQ.NAME)) {
            handler.sendEmptyMessage(4);
        } else if (platform.getName().equals(QZone.NAME)){
            handler.sendEmptyMessage(5);
        } else if(platform.getName().equals(ShortMessage.NAME)){
            handler.sendEmptyMessage(6);
        }

    }

    /**
     * Builds message 8 with the error text in obj, so handler can append it to the failure toast
     * on the main thread.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        Message msg = new Message();
        msg.what = 8;
        msg.obj = throwable.getMessage();
        handler.sendMessage(msg);
    }

    /**
     * A cancel from any platform posts message 7 and, unlike onComplete, does not open the
     * follow-up dialog.
     */
    @Override
    public void onCancel(Platform platform, int i) {

        handler.sendEmptyMessage(7);
    }


}
