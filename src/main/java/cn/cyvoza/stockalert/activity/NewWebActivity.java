/*
 * Hosts an H5 page in a Tencent X5 WebView and lets the page drive native screens. initView reads
 * the URL and display options from the launching Intent, optionally adds a dark-theme query
 * parameter, and loads the page with this activity exposed to page script as "click". Page script
 * calls androidClick with a flag that is either JSON carrying a price or a stock, or a keyword
 * that opens a native screen. AI and research-report entries check login and then a server-side
 * access status before opening either a paid page or the feature itself. Purchases go through a
 * confirmation dialog and a server call; the static invoke overloads build the Intent extras that
 * initView reads.
 */
package cn.cyvoza.stockalert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.Constants;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.FCprice;
import cn.cyvoza.stockalert.bean.Stockbean;
import cn.cyvoza.stockalert.crunchies.BangDanActivity;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.db.XmlDb;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.setting.UserInfo;
import cn.cyvoza.stockalert.stock_detail.StockActivity;
import cn.cyvoza.stockalert.util.ShareManage;
import cn.cyvoza.stockalert.util.ToastUtil;
import cn.cyvoza.stockalert.view.PayFCDialog;

import com.google.gson.Gson;
import com.cyvoza.bean.AiLimitInfo;
import com.cyvoza.util.Trace;
import com.cyvoza.util.Utils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * H5链接地址专用
 */
public class NewWebActivity extends AbsActivity {

    private WebView webView;
    /**
     * Starting page URL from the "url" extra, possibly extended with themeColor=dark. It is the
     * reference host for in-page navigation and the key for the share-link and price-routing
     * choices.
     */
    private String url;
    private String title;
    /**
     * All launching extras, forwarded unchanged to the recharge screen when the page sends the
     * "pay" flag.
     */
    private Bundle bundle;
    /**
     * The dark parameter is added only when this is true and the stored "isDay" preference is
     * false; it defaults to true when the extra is absent.
     */
    private boolean isThemeDark = true;
    /**
     * Forwarded to the stock detail screen; androidClick replaces null with "" before passing it
     * on.
     */
    private String type = "";
    private TextView toolbar_title;

    /**
     * Request code for the recharge screen, which onActivityResult matches so it can pass the
     * result back and close this page.
     */
    public static final int RESQUEST_PAY = 1000;
    /**
     * Read by getMenuId to decide whether the share menu is shown.
     */
    private boolean isShowShare;
    private String shareContent = "";
    @BindView(R.id.iv_explanat)
    ImageView iv_explanat;
    /**
     * Link used by the generic share branch; it receives the same theme parameter as url.
     */
    private String shareUrl="";
    private UserInfo userInfo;
    public static final String HS_300 = "SH000300";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web);
        // Binding must happen before initView, which uses iv_explanat.
        ButterKnife.bind(this);

        initView();

        initData();
        bindListener();
    }

    private void initView() {
        bundle = getIntent().getExtras();
        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        isThemeDark = getIntent().getBooleanExtra("isThemeDark", true);
        isShowShare = getIntent().getBooleanExtra("isShowShare", false);
        shareContent = getIntent().getStringExtra("shareContent");
        shareUrl = getIntent().getStringExtra("shareUrl");

        boolean isDay = XmlDb.open(getContext()).get("isDay", true);
        if (!isDay && isThemeDark) {
            if (!url.contains("?")) {
                url += "?themeColor=dark";
                shareUrl += "?themeColor=dark";
            } else {
                url += "&themeColor=dark";
                shareUrl += "&themeColor=dark";
            }
        }
        // The explanation icon appears only on pages whose URL contains "manyfactor"; its click
        // opens the VIP host's "dyz" page in a new instance of this activity.
        if (url.contains("manyfactor")) {
            iv_explanat.setVisibility(View.VISIBLE);
        }
        iv_explanat.setOnClickListener(v -> {
            invoke(NewWebActivity.this, Consts.getVIPHost() + "dyz", "");
        });
        title = getIntent().getStringExtra("title");
        userInfo = Store.getStore().getUserInfo(this);
        // The toolbar title view is looked up with an ID from the zxing library's R class, not
        // this app's R.
        toolbar_title = (TextView) findViewById(com.skateboard.zxinglib.R.id.toolbar_title);
        toolbar_title.setText(title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be on for the page's scripts and for the "click" bridge below;
        // LOAD_NO_CACHE makes each load go to the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.getUserAgentString();
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // "click", so the page calls click.androidClick(flag).
        webView.addJavascriptInterface(this, "click");
        //加载url
        webView.loadUrl(url);
        Log.e("ua", "   NewWebActivity  ua ==" + webSettings.getUserAgentString() + "   url ===" + url);

    }

    private void bindListener() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Network images stay blocked from page start until onPageFinished unblocks them,
                // so images are fetched only after the document has loaded.
                NewWebActivity.this.webView.getSettings().setBlockNetworkImage(true);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                NewWebActivity.this.webView.getSettings().setBlockNetworkImage(false);
                super.onPageFinished(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                if (host != null && !host.equalsIgnoreCase(Uri.parse(NewWebActivity.this.url).getHost())
                        && !url.startsWith(Consts.getVIPHost()) && !url.startsWith(Consts.getMh5Host())) {
                    downloadByBrowser(url);
                    return true;
                }
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        getToolbar().setNavigationOnClickListener(v -> {
            // For the two help-page titles, the toolbar arrow leaves at once. Otherwise it first
            // steps back through web history, matching the rule in onKeyDown.
            if ("常见问题".equals(title)||"新手必看".equals(title)) {
                onBackPressed();
            } else {
                if (webView.canGoBack()) { //表示按返回键时的操作
                    webView.goBack(); //后退
                } else {
                    onBackPressed();
                }

            }
        });
        //处理下载
        webView.setDownloadListener((url1, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Every download the page starts is handed to the external browser instead of being
            // saved here.
            if (url1 != null && !TextUtils.isEmpty(url1)) {
                downloadByBrowser(url1); //下载请求
            }
        });
    }

    /**
     * 处理下载
     **/
    private void downloadByBrowser(String url) {
        try {
            // The intent is started only if some activity resolves it, so nothing happens when no
            // browser is available. Parse or start exceptions are printed and swallowed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the recharge screen started for "pay" returns OK, its data is forwarded to this
        // activity's caller and the page closes. Other results leave the page open.
        if (requestCode == RESQUEST_PAY && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @JavascriptInterface
    public void androidClick(String flag) {
        // All handling is posted through uiThread because it starts activities and shows dialogs.
        uiThread(() -> {
            // flag的值就是H5消息内容
            if (flag.contains("price")) {//购买精选服务
                Gson gson = new Gson();
                FCprice price = gson.fromJson(flag, FCprice.class);
                if (url.contains("payYb")) {
                    if (price.getPrice().equals("188/月")) {
                        payfc("研报精选服务", "你确定要支付188FC购买30天的研报精选服务吗？", 1, 2, false);
                    } else if (price.getPrice().equals("1888/年")) {
                        payfc("研报精选服务", "你确定要支付1888FC购买1年的研报精选服务吗？", 2, 2, false);
                    }
                } else if (url.contains("payAi")) {
                    if (price.getPrice().equals("188/月")) {
                        payfc("AI盘前精选服务", "你确定要支付188FC购买30天的AI盘前精选服务吗？", 1, 1, true);
                    } else if (price.getPrice().equals("1888/年")) {
                        payfc("AI盘前精选服务", "你确定要支付1888FC购买1年的AI盘前精选服务吗？", 2, 1, true);
                    }
                }
            } else if (flag.contains("sName")) {
                Gson gson = new Gson();
                try {
                    Stockbean stockbean = gson.fromJson(flag, Stockbean.class);
                    if (stockbean != null && stockbean.getsCode() != null && stockbean
                            .getsName() != null) {
                        if (type == null) {
                            type = "";
                        }
                            StockActivity.Companion.start(this.getContext(), stockbean .getsName()
                                , stockbean.getsCode(), type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // No keyword below contains "price" or "sName", so a flag handled above never also
            // matches a case here. Unknown flags do nothing.
            switch (flag) {
                // "flash" and "plkx" both open the main screen with toFlash set.
                case "flash":
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("toFlash", true);
                    MainActivity.start(this.getContext(), bundle);
                    break;
                case "plkx":
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("toFlash", true);
                    MainActivity.start(this.getContext(), bundle1);
                    break;
                // Several flags (addSelfStock, read, ckyd, market, fxyzgp, ckschq) open the main
                // screen with "quote" set, and cksyhdzx and ydtszx open it with "home" set.
                case "addSelfStock"://添加自选
                case "read":
                    Bundle read = new Bundle();
                    read.putBoolean("quote", true);
                    MainActivity.start(this.getContext(), read);
                    break;
                // "ckaipqjxgpc" and "ai" both go through skipAi, while "ckjzxggpc" and "analyst"
                // both go through skipAnalyst.
                case "ckaipqjxgpc":
                    skipAi();
                    break;
                case "cksszjlh":
                    ThemeZijinActivity.start(getContext(),0);
                    break;
                case "ckkzrg":
                    BangDanActivity.invoke(this.getContext(),1);
                    break;
                case "cksyhdzx":
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("home", true);
                    MainActivity.start(this.getContext(), bundle2);
                    break;
                case "ckyd":
                    Bundle bundle3 = new Bundle();
                    bundle3.putBoolean("quote", true);
                    MainActivity.start(this.getContext(), bundle3);
                    break;
                case "ckjzxggpc":
                    skipAnalyst();
                    break;
                case "market":
                    Bundle marketb = new Bundle();
                    marketb.putBoolean("quote", true);
                    MainActivity.start(this.getContext(), marketb);
                    break;
                case "income": {
                    // A user without a user code gets a toast asking to bind a phone number; the
                    // return leaves only the posted lambda.
                    if (userInfo==null||userInfo.getUserCode()==null){
                        Toast.makeText(getContext(),"请先绑定手机号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShareInComeActivity.invoke(getContext());
                }
                    break;
                case "fxyzgp":
                    Bundle fxyzgp = new Bundle();
                    fxyzgp.putBoolean("quote", true);
                    MainActivity.start(this.getContext(), fxyzgp);
                    break;
                case "ai":
                    skipAi();
                    break;
                case "analyst":
                    skipAnalyst();
                    break;
                case "ydtszx":
                    Bundle home = new Bundle();
                    home.putBoolean("home", true);
                    MainActivity.start(this.getContext(), home);
                    break;
                case "star":
                    // Without a user code this flag is ignored silently.
                    if (userInfo != null && userInfo.getUserCode() != null) {
                        MineCoinActivity.Companion.invoke(this,0,"");
                    }
                    break;
                case "share"://邀请好友
                    if (Store.getStore().checkLogin(this.getContext())) {
                        RecruitAwardActivity.invoke(this.getContext(), 0,0);
                    } else {
                        NewLoginActivity.start(this.getContext());
                    }
                    break;
                case "ckschq":
                    Bundle schq = new Bundle();
                    schq.putBoolean("quote", true);
                    MainActivity.start(this.getContext(), schq);
                    break;
                case "info":
                    MainTopNewsActivity.start(this.getContext());
                    break;
                case "ckttxq":
                    MainTopNewsActivity.start(this.getContext());
                    break;
                case "ckttggtc":
                    MainTopNewsActivity.start(this.getContext());
                    break;
                // All launch extras go to RechargeActivity, whose OK result onActivityResult
                // passes back.
                case "pay":
                    Intent intent = new Intent(this, RechargeActivity.class);
                    intent.putExtras(this.bundle);
                    startActivityForResult(intent, RESQUEST_PAY);
                    break;
            }
        });
    }

    /**
     * 点击ai研报
     */
    private void skipAi() {
        // A logged-in user goes on to the server access check for feature code 1; anyone else is
        // sent to login.
        if (Store.getStore().checkLogin(getContext())) {
            CheckAiLimit(this);
        } else {
            NewLoginActivity.start(getContext());
        }
    }

    private void skipAnalyst() {
        // Same login gate as skipAi, but this one leads to the research-report access check
        // (feature code 2).
        if (!Store.getStore().checkLogin(getContext())) {
            getContext().startActivity(new Intent(getContext(), NewLoginActivity.class));
        } else {
            checkLimitsyb(this);
        }
    }

    /**
     * 检查功能权限
     */
    private void CheckAiLimit(Activity context) {
        // The server returns an access status for feature code 1. Status 1001 opens the payAi page
        // in this activity, for example VIPHost + "payAi?userID=u1&token=t&deviceType=android",
        // and that URL later makes price flags buy the AI product. Status 1000 opens the AI
        // feature directly. Any other status, a non-ok response or an error does nothing beyond
        // printing. bindToLifecycle ties the request to this activity's lifecycle.
        UserInfo userInfo = Store.getStore().getUserInfo(context);
        SoguApi.getApiService()
                .AiCheckLimit(userInfo._id, 1)//1是ai功能的编码，2是研报精选的功能编码
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aiLimitInfoPayload -> {
                    if (aiLimitInfoPayload.isOk()){
                        AiLimitInfo payload = aiLimitInfoPayload.getPayload();
                        if (payload!=null) {
                            if (payload.getStatus() == 1001) {
                                invoke(context,Consts.getVIPHost()+"payAi?userID="+userInfo._id+"&token="+TokenInfo.getInstance().get()+"&deviceType=android","AI盘前精选");
                            }else if (payload.getStatus()==1000){
                                AIFeaturedActivity.invoke(context);
                            }
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * 检查功能权限
     */
    private void checkLimitsyb(Activity context) {
        // Works like CheckAiLimit but with feature code 2: a null user is sent to login, status
        // 1001 opens the payYb page with an empty title, and status 1000 opens the analyst screen.
        UserInfo userInfo = Store.getStore().getUserInfo(context);
        if (userInfo == null) {
            NewLoginActivity.start(context);
            return;
        }
        SoguApi.getApiService()
                .AiCheckLimit(userInfo._id, 2)//1是ai功能的编码，2是研报精选的功能编码
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(aiLimitInfoPayload -> {
                    if (aiLimitInfoPayload.isOk()){
                        AiLimitInfo payload = aiLimitInfoPayload.getPayload();
                        if (payload!=null) {
                            if (payload.getStatus() == 1001) {
                                invoke(context,Consts.getVIPHost()+"payYb?userID="+userInfo._id+"&token="+TokenInfo.getInstance().get()+"&deviceType=android","");
                            }else if (payload.getStatus()==1000){
                                MainAnalystActivity.start(context);
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through web history unless the title is one of the two help
        // titles, or there is no history left.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!"新手必看".equals(title) && !"常见问题".equals(title)) {
                webView.goBack(); //后退
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {

    }

    @Override
    public boolean getDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public int getMenuId() {//绑定menuID
        // The share menu appears only when the launching Intent set isShowShare to true.
        if (isShowShare) {
            return R.menu.menu_share;
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { //根据id来识别确定操作
        // The shared link depends on the page. "manyfactor" pages share the VIP "dyz" page, and
        // "bottomVol" pages share the current url with any theme parameter. All other pages share
        // shareUrl with "&version=" plus the app's version name appended.
        if (item.getItemId() == R.id.action_share) {
            if (url.contains("manyfactor")) {
                new ShareManage(this,"").showShareDialog(title, shareContent, Consts.getVIPHost()+"dyz",false);
            } else if (url.contains("bottomVol")) {
                new ShareManage(this,"").showShareDialog(title, shareContent, url,false);
            } else {
                new ShareManage(this,"").showShareDialog(title, shareContent, shareUrl+"&version="+Utils.getVersionName(this),false);
            }
            // Each tap on share copies the logo asset to external storage.
            copyAssets("kz_logo.png");
        }
        return super.onOptionsItemSelected(item);
    }

    private void copyAssets(String filename) {
        // Copies an asset to the root of external storage under the same name; FileOutputStream
        // overwrites any earlier copy. An IOException is logged with the file name and otherwise
        // ignored.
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
            Trace.i("copyasset", "success " + outFile.getAbsolutePath());
        } catch (IOException e) {
            Trace.e("tag", "Failed to copy asset file: " + filename, e);
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream. It closes neither
        // stream, so the caller must.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    // the help pages of the user center and of the top-news and research screens
    public static void startKungfu(Context context) {
        // The type query parameter picks the help section; each of these three help pages opens
        // with an empty title.
        invoke(context, Consts.getMh5Host() + "question/index.html?type=kungfu", "");
    }

    public static void startTopNews(Context context) {
        invoke(context, Consts.getMh5Host() + "question/index.html?type=topNews", "");
    }

    public static void startAnalyst(Context context) {
        invoke(context, Consts.getMh5Host() + "question/index.html?type=analyst", "");
    }

    // the home banner's account opening at the broker
    public static void startHomeHt(Context context) {
        // Opens HtOpenActivity rather than this activity, passing a backend URL built from
        // Constants.OPEN_ACCOUNT and a blue tint color.
        HtOpenActivity.startOpenAccount(context, "海通证券", Consts.backend(Constants.OPEN_ACCOUNT),
                context.getResources().getColor(R.color.colorHtBlue));
    }

    public static void invoke(Context context, String url, String title) {
        // Delegates with an empty extras bundle.
        invoke(context,url,title,new Bundle());
    }
    public static void invoke(Context context, String url, String title, Bundle bundle) {
        // putExtras runs after url and title are set, so a "url" or "title" key in the bundle
        // replaces them. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity,
        // and only an Activity context gets the slide transition.
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtras(bundle);

        boolean starting = context instanceof Activity;
        if (!starting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (starting) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    public static void invoke(Context context, String url, String title, String type) {
        // Adds the type extra, which is passed on to stock detail screens opened from the page.
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);


        boolean starting = context instanceof Activity;
        if (!starting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (starting) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    public static void invoke(Context context, String url, String title, String type, boolean
            isShowShare, String shareContent) {
        // Adds the share extras but no shareUrl, and neither this overload nor the next one
        // overrides the transition.
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("isShowShare", isShowShare);
        intent.putExtra("shareContent", shareContent);

        boolean starting = context instanceof Activity;
        if (!starting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void invoke(Context context, String url, String title, String type, boolean
            isShowShare, String shareContent,String shareUrl) {
        // Supplies shareUrl, the link that the generic share branch uses.
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("isShowShare", isShowShare);
        intent.putExtra("shareContent", shareContent);

        boolean starting = context instanceof Activity;
        if (!starting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void invoke(Context context, String url, String title, boolean isThemeDark) {
        // Passing false for isThemeDark keeps the dark-theme parameter off the URL even in night
        // mode.
        Intent intent = new Intent(context, NewWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isThemeDark", isThemeDark);
        boolean starting = context instanceof Activity;
        if (!starting) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (starting) {
            ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    private void payfc(String title, String pay, int openType, int stockType, boolean isAi) {
        // On confirm, the server grants the product for the given openType and stockType. For
        // example, "188/月" on a payAi page calls this with openType 1, stockType 1 and isAi true.
        // Status code 200 closes this page, opens the AI or analyst screen and shows the server's
        // message. Status code 300 only shows the message, and other codes are ignored. The cancel
        // button has an empty handler.
        UserInfo userInfo = Store.getStore().getUserInfo(NewWebActivity.this);
        PayFCDialog dialog = new PayFCDialog(NewWebActivity.this).builder();
        dialog.setTitle(title);
        dialog.setMsg(pay);
        dialog.setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoguApi.getApiService()
                        .allotmentAuthOfStocks(userInfo._id, openType, stockType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(bean -> {
                            if (bean.getPayload().getAwardMsg().getStatusCode() == 200) {
                                finish();
                                if (isAi) {
                                    AIFeaturedActivity.invoke(NewWebActivity.this);
                                } else {
                                    MainAnalystActivity.start(NewWebActivity.this);
                                }
                                ToastUtil.show(bean.getPayload().getAwardMsg().getInfo());
                            } else if (bean.getPayload().getAwardMsg().getStatusCode() == 300) {
                                ToastUtil.show(bean.getPayload().getAwardMsg().getInfo());
                            }
                        }, e -> {
                            e.printStackTrace();
                        });
            }
        });
        dialog.setLeftButton("取消", (view) -> {

        }).show();
    }

}
