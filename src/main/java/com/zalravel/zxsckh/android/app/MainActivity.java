/*
 * Hosts the account-opening web flow: a title bar and a TztWebView fill the main layout, and the
 * page's callbacks drive photo capture, video sessions and digital certificate requests.
 * Certificate work goes onRequestCER → onCreateP10 → Request40901. The 40901 answer imports the
 * returned certificate and stores its serial, DN and card ID in a private preferences file. Every
 * preference key passes through formatCERName, which appends the slot number m_nSignCount that
 * onCreate picks. Each flow ends by writing m_sNextStepUrl and running runnable_AfterReq or
 * runnable_AfterReqCert, so that field is the shared hand-off between callbacks and the page load.
 */
package com.zalravel.zxsckh.android.app;

import TelneTia.CallBackInterface;
import TelneTia.HS2013;
import TelneTia.NameValue;
import TelneTia.Request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevo.android.client.KiiSecClientException;
import com.meltevo.android.client.KiiSecClientHelper;
import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.tztDoJunHeng;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.PictureUtil;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.title.TztTitleBarRightViewClickListener;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewAudioListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewCERRequestListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewRequestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
{
    /**
     * Root layout from tztmain_htsc; the title bar is added first and the web view second, and
     * onPhotograph anchors its picture-or-camera popup to it.
     */
    LinearLayout	            pMianLayout;
    tztDoJunHeng	            pTztDoJunHeng;
    /**
     * Key and certificate helper built in onCreate; if its constructor throws, the exception is
     * only printed and the field stays unset for later calls.
     */
    private KiiSecClientHelper	helper;
    /**
     * Target page for the next load, written by the URL, photo, video and certificate callbacks
     * and read by both runnables and onActivityResult; whichever callback wrote last decides the
     * page.
     */
    private String				m_sNextStepUrl;
    /**
     * Name under which a captured picture is saved, taken from the page's val parameter in
     * onPhotograph.
     */
    private String				m_sPhotoFileName;
    /**
     * Camera output path returned by onSelfCamera; onActivityResult prefers it over bitmap data
     * carried in the result intent.
     */
    private String				m_sPhotoFilePath;
    /**
     * Certificate request text from helper.createCertRequest with all CRLF, LF and space
     * characters removed; sent as p10 and cleared once a certificate is imported.
     */
    private String				m_sStrP10;
    private final String m_skeyStorePassword = "<KEYSTORE_PASSWORD>";
    /**
     * Storage slot suffix appended by formatCERName; onCreate raises it until it reaches a slot
     * with no stored key-store marker.
     */
    private		int			m_nSignCount = 0;
    /**
     * DN cached by getCerDN: built from the first card ID passed in and returned unchanged for
     * every later card ID while this activity lives.
     */
    private		String		m_sCerDN = "";
    /**
     * Creation time in milliseconds, as text; every 40901 request from this instance sends the
     * same value as tranid.
     */
    private String				tranid		= System.currentTimeMillis() + "";
    /**
     * Base preference key of the marker that records a key pair was made for a certificate type in
     * the current slot.
     */
    private final String		m_sKeyStorePwd = "KeyStorePwd";
    ProgressBar				    m_vProgressBar;
    /**
     * Certificate flow state: -1 when idle or after the user confirms a return to the first page,
     * 0 while a request is running; runnable_AfterReqCert does nothing below 0.
     */
    private int		            m_nCurCERStep = -1;

    @Override
    protected void onCreate(Bundle b)
    {
        // Calls the base onCreate first, because record, m_vTztWebView and the title bar fields
        // used below come from BaseActivity.
        super.onCreate(b);
        setContentView(TztDealSystemView.getLayoutID(this, "tztmain_htsc"));

        try
        {
            helper = new KiiSecClientHelper(getApplicationContext(), this);
            KiiSecClientHelper.initIdentifier("com.meltevo");
        }
        catch (KiiSecClientException e1)
        {
            e1.printStackTrace();
        }

        // Starts the slot scan at the current m_nSignCount (0 at first); a slot counts as used
        // when either type 0 or type 1 has a stored marker.
        String sPwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, "0"));
        if (sPwd == null || sPwd.length() <= 0)
        {
            sPwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, "1"));
        }
        // Raises m_nSignCount while the slot holds a marker; each pass re-reads through
        // formatCERName, which now uses the new count. Example: markers in slots 0 and 1 only →
        // reads 0 (found), 1 (found), 2 (empty), so the count ends at 2.
        while (sPwd != null && sPwd.length() > 0)
        {
            m_nSignCount++;

            sPwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, "0"));
            if (sPwd == null || sPwd.length() <= 0)
            {
                sPwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, "1"));
            }
        }

        // The scheme and data string are read here but not used later in this method.
        Intent pIntent = getIntent();
        String scheme = pIntent.getScheme();
        String strLocalPath = pIntent.getDataString();

        pMianLayout = (LinearLayout) findViewById(TztDealSystemView.getViewID(this, "tztmainview"));
        // The title bar must be added before the web view so it sits above it in the vertical
        // layout.
        onInitTitle(pMianLayout);
        onInitWebView(pMianLayout);

        // Created after the views are attached; startConfirmDialog hands type 5 dialogs to this
        // object.
        pTztDoJunHeng = new tztDoJunHeng(this);
        pTztDoJunHeng.toDoJunHeng();
    }

    @Override
    public void DealDialogAction(int nWebViewTag, int nActionTag)
    {
        // Only web view tags 1 and 3 are handled, which are the two values onPhotograph passes to
        // onPopSelPicOrCamera (3 for video, 1 otherwise).
        if (nWebViewTag != 1 && nWebViewTag != 3)
            return;

        if (nActionTag == 0)
        {
            // Action 0 opens the camera; the returned path is kept so onActivityResult can read
            // the captured file from it.
            m_sPhotoFilePath = onSelfCamera(nWebViewTag, m_sPhotoFilePath);
        }
        else if (nActionTag == 1)
        {
            // Action 1 opens the picture chooser; onActivityResult handles its result.
            onSelPic();
        }
    }

    @Override
    public void startConfirmDialog(int type, int nAction, String strTitle, String strValue)
    {
        // A dialog with no message text is dropped; a missing title falls back to the default
        // prompt title.
        if (strValue == null || strValue.length() == 0)
            return;

        if (strTitle == null || strTitle.length() == 0)
        {
            strTitle = "温馨提示";
        }

        // Type 5 goes to tztDoJunHeng; every other type uses the BaseActivity dialog.
        if (type == 5)
        {
            pTztDoJunHeng.startConfirmDialog(type, nAction, strTitle, strValue);
        }
        else
            super.startConfirmDialog(type, nAction, strTitle, strValue);
    }

    /**
     * Builds the web view, connects the five listeners defined below, attaches the local web
     * server and loads the first page.
     */
    private void onInitWebView(LinearLayout pLayout)
    {
        /* impl TztWebView */
        m_vTztWebView = new TztWebView(pLayout.getContext());
        LinearLayout.LayoutParams pWebViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height WRAP_CONTENT with weight 1 lets the web view take all the height the title bar
        // leaves.
        pWebViewLayoutParams.weight = 1.0f;
        m_vTztWebView.setLayoutParams(pWebViewLayoutParams);
        m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener);
        m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);
        m_vTztWebView.setTztWebViewRequestListener(pTztWebViewRequestListener);
        m_vTztWebView.setTztWebViewAudioListener(pTztWebViewAudioListener);
        m_vTztWebView.setTztWebViewCERRequestListener(pTztWebViewCERRequestListener);

        // Attaches the local HTTP server that onCancelActivity and getSurfMethod also read through
        // record.getHttpServer().
        m_vTztWebView.setWebServer(record.getHttpServer());

        Intent pIntent = getIntent();
        // A url extra, as passed by the activity manager when it starts this screen, takes
        // precedence over the configured start page tztiniturlhtsc.
        m_sNextStepUrl = pIntent.getStringExtra("url");
        if (m_sNextStepUrl != null && m_sNextStepUrl.length() > 0)
            m_vTztWebView.loadUrl(m_sNextStepUrl);
        else
            m_vTztWebView.loadUrl(record.getSystemSettingValue("tztiniturlhtsc", 1));
        m_vTztWebView.setBackgroundColor(0xff383838);
        pLayout.addView(m_vTztWebView);
    }

    /**
     * Builds an anonymous TztTitleBarLayoutView with left button, centre title, small progress
     * spinner and right button, then sets left type 11, the click listeners and a 50 dp height.
     */
    @Override
    public void onInitTitle(LinearLayout pLayout)
    {
        m_vTitleBarView = new TztTitleBarLayoutView(pLayout.getContext())
        {
            @Override
            protected void onInitView(Context pContext)
            {
                // Creates the four child views, applies the stored left, right and title params,
                // then adds them in order left, title, spinner, right.
                this.setGravity(Gravity.CENTER_VERTICAL);
                this.setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbackground"));

                m_vTitleLeftView = new Button(getContext());
                // Both buttons are 69 dp wide; castToDip converts dp to pixels for this screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
                m_vTitleLeftView.setBackgroundColor(Color.WHITE);
                m_vTitleLeftView.setLayoutParams(params);
                m_vTitleLeftView.setGravity(Gravity.CENTER);
                m_vTitleLeftView.setPadding(TztDealSystemView.castToDip(getContext(), 20), 0, 0, 0);
                m_vTitleLeftView.setBackgroundResource(0);
                m_vTitleLeftView.setOnClickListener(mViewClkLis);

                m_vTitleRightView = new Button(getContext());
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
                m_vTitleRightView.setLayoutParams(params1);
                m_vTitleRightView.setGravity(Gravity.CENTER);
                m_vTitleRightView.setBackgroundResource(0);
                m_vTitleRightView.setOnClickListener(mViewClkLis);

                m_vTitleCenterView = new TextView(getContext());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the title absorb leftover width so the buttons sit at the edges.
                params2.weight = 1.0f;
                params2.gravity = Gravity.CENTER;
                m_vTitleCenterView.setLayoutParams(params2);

                m_vProgressBar = new ProgressBar(getContext());
                m_vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 25), TztDealSystemView.castToDip(getContext(), 25)));
                // The spinner starts hidden; the progress listener shows and hides it through
                // startProgressBar and stopProgressBar.
                m_vProgressBar.setVisibility(View.INVISIBLE);

                // Re-applies the view types and params that were stored before the child views
                // existed, so they now reach the new buttons.
                this.setRightViewType(this.getRightViewParams().getViewType());
                this.setLeftViewType(this.getLeftViewParams().getViewType());
                this.setRightViewParam(this.getRightViewParams());
                this.setLeftViewParam(this.getLeftViewParams());
                this.setTitleViewParam(this.getTitleViewParam());

                this.addView(m_vTitleLeftView);
                this.addView(m_vTitleCenterView);
                this.addView(m_vProgressBar);
                this.addView(m_vTitleRightView);
            }

            @Override
            public void setLeftViewType(int nType)
            {
                String sName = "";
                int nResID = 0;
                switch (nType)
                {
                    default:
                    {
                        // Unlisted types, for example 7 or 9, hide the left button and return
                        // before the params are updated.
                        m_vTitleLeftView.setVisibility(INVISIBLE);
                        return;
                    }
                    case 0:
                    {
                        sName = "tzt_titlebarsearchbackground";
                        break;
                    }
                    case 1:
                    {
                        sName = "tzt_titlebarmodifytextsizebg";
                        break;
                    }
                    case 2:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 3:
                    {
                        sName = "tzt_titlebareditbackground";
                        break;
                    }
                    case 4:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 5:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 6:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 10:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 11:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                    case 12:
                    {
                        // Types 12, 13 and 14 leave the name empty, so nResID stays 0 and no
                        // background is set.
                        sName = "";
                        nResID = 0;
                        break;
                    }
                    case 13:
                    {
                        sName = "";
                        nResID = 0;
                        break;
                    }
                    case 14:
                    {
                        sName = "";
                        nResID = 0;
                        break;
                    }
                    case 15:
                    {
                        sName = "tzt_titlebarbtnbackground";
                        break;
                    }
                }
                // Labels exist only for types 2, 4, 5, 6, 10 and 15; every other type gets an
                // empty label.
                String sResName = "";
                if (nType == 5)
                    sResName = "在线客服";
                if (nType == 15)
                    sResName = "查看地图";
                if (nType == 4)
                    sResName = "我要开户";
                if (nType == 10)
                    sResName = "返回";
                if (nType == 6)
                    sResName = "筛选";
                if (nType == 2)
                    sResName = "订阅";

                // Looks up the drawable ID by its resource name only when a name was chosen; for
                // type 11, used below, the result is the tzt_titlebarbtnbackground drawable with
                // no label.
                if (nResID == 0 && sName != "")
                    nResID = TztDealSystemView.getDrawabelID(getContext(), sName);
                this.getLeftViewParams().setViewType(nType);
                this.getLeftViewParams().setViewBackGroundID(nResID);
                this.getLeftViewParams().setTextValue(sResName);
            }
        };
        m_vTitleBarView.setLeftViewType(11);
        m_vTitleBarView.show();
        m_vTitleBarView.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
        m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
        float fScale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts 50 dp to pixels with the display density, for example density 2.0 → 100 px.
        m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * fScale)));

        String sAppName = TztDealSystemView.getStringByName(pLayout.getContext(), "tztapp_name");
        // The title starts as the app name; the progress listener replaces it with the page title
        // when loading stops.
        this.SetTitle(sAppName);
        pLayout.addView(m_vTitleBarView);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Builds the certificate subject once and caches it in m_sCerDN. Example: card "123" →
     * "CN=C@1@123,OU=Customers01,O=CSDCCA,C=CN". A later call with another card still returns the
     * first DN.
     */
    protected String getCerDN(String sCardID)
    {
        if (m_sCerDN == null || m_sCerDN.length() <= 0)
        {
            String CN = "C@1@" + sCardID;
            String OU = "Customers01";
            String O = "CSDCCA";
            String C = "CN";

            m_sCerDN = "CN=" + CN + ",OU=" + OU + ",O=" + O + ",C=" + C;
        }
        return m_sCerDN;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent pKeyEvent)
    {
        // Back key presses go to onCancelActivity; returning false leaves the key as unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && pKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            onCancelActivity();
            return false;
        }
        return super.onKeyDown(keyCode, pKeyEvent);
    }

    @Override
    public void onCancelActivity()
    {
        // Without a web view there is nothing to navigate, so the call returns with no action.
        if (m_vTztWebView == null || m_vTztWebView.getCurWebView() == null)
            return;
        try
        {
            // The URL is lower-cased before the prefix test; if getUrl() returns null the call
            // throws, the empty catch swallows it, and the home-page check below runs instead.
            String strUrl = m_vTztWebView.getCurWebView().getUrl().toLowerCase();
            record.getHttpServer();
            // Pages outside the local web server step back in web history if they can; local pages
            // skip history and go to the home-page check.
            if (!strUrl.startsWith(TztWebHttpServer.getServerAddrPort()))
            {
                if (m_vTztWebView.canGoBack())
                {
                    m_vTztWebView.goBack();
                    SetTitle(m_vTztWebView.getTitle());
                    return;
                }
            }
        }
        catch (Exception ex)
        {
        }

        // Rebuilds the home URL in the same form the web view reports for local pages.
        String strUrl = record.getSystemSettingValue("tztiniturlhtsc", 1);
        if (strUrl.startsWith("http://127.0.0.1:8888"))
            strUrl = TztWebHttpServer.getServerAddrPort() + strUrl.substring(21, strUrl.length());
        // On the home page, or with no URL, the base class handles the exit; otherwise the user
        // must confirm a return to the first page.
        if (strUrl.equals(m_vTztWebView.getCurWebView().getUrl()) || m_vTztWebView.getCurWebView().getUrl() == null)
        {
            super.onCancelActivity();
            return;
        }

        final String finalurl = strUrl;

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("温馨提示").setMessage("确定要返回到开户首页吗?").setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Confirming clears the stored mobile number so Request40901 takes a new one, sets
                // the home URL and resets m_nCurCERStep so a late certificate answer cannot load
                // its page over it.
                TztResourceInitData.MOBILECODE = "";
                m_sNextStepUrl = finalurl;
                m_nCurCERStep = -1;
                runOnUiThread(runnable_AfterReq);
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });
        alertDialog.show();
    }

    /**
     * Handles web view URL callbacks; only the 10061 load, the return-back action and page type
     * 10048 claim the event by returning true.
     */
    private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener()
    {
        @Override
        public boolean OnLoadingUrl(String strLoadUrl, Map<String, String> pParam)
        {
            try
            {
                // Records the network type on each URL load; any failure here is printed and the
                // load continues, since false is returned either way.
                getSurfMethod();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean OnFinishCurrentView()
        {
            return false;
        }

        @Override
        public boolean OnLoad10060(String strLoadUrl, Map<String, String> pParam)
        {
            return false;
        }

        @Override
        public boolean OnLoad10061(String strLoadUrl, Map<String, String> pParam)
        {

            // Opens Activity10061 with the URL as its url extra, and returns true so this web view
            // does not load it itself.
            HashMap<String, String> pBundle = new HashMap<String, String>();
            pBundle.put("url", strLoadUrl);
            tztKHActivityManager.getInstance().startNextActivity(Activity10061.class, pBundle, true);

            return true;
        }

        @Override
        public boolean OnReturenBack(Map<String, String> pParam)
        {
            // A page-issued return behaves like the back key.
            onCancelActivity();
            return true;
        }

        @Override
        public boolean OnActionStock(String p, String sid)
        {
            return false;
        }

        @Override
        public boolean OnActionCall(String phoneNO, Map<String, String> pParam)
        {
            return false;
        }

        @Override
        public boolean OnActionPageType(int nPageType, String strLoadUrl, Map<String, String> pParam)
        {
            // Page type 10048 loads the given URL in this web view and is claimed even when the
            // URL is empty.
            if (nPageType == 10048)
            {
                if (strLoadUrl != null && strLoadUrl.length() > 0)
                {
                    m_vTztWebView.loadUrl(strLoadUrl);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Relays web view progress to the title bar spinner through runOnUiThread, so the views are
     * touched on the UI thread whichever thread calls back.
     */
    private TztWebViewProgressListener	pTztWebViewProgressListener	= new TztWebViewProgressListener()
                                                                    {
                                                                        @Override
                                                                        public void StopProgress()
                                                                        {
                                                                            runOnUiThread(new Runnable()
                                                                            {
                                                                                public void run()
                                                                                {
                                                                                    m_vTitleBarView.stopProgressBar();
                                                                                    // On stop, the title is refreshed from the page that
                                                                                    // has just loaded.
                                                                                    SetTitle(m_vTztWebView.getTitle());
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void StopPageProgress()
                                                                        {
                                                                            runOnUiThread(new Runnable()
                                                                            {
                                                                                public void run()
                                                                                {
                                                                                    m_vTitleBarView.stopProgressBar();
                                                                                    SetTitle(m_vTztWebView.getTitle());
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void StartProgress()
                                                                        {
                                                                            runOnUiThread(new Runnable()
                                                                            {
                                                                                public void run()
                                                                                {
                                                                                    m_vTitleBarView.startProgressBar();
                                                                                }
                                                                            });
                                                                        }

                                                                        @Override
                                                                        public void StartPageProgress()
                                                                        {
                                                                            runOnUiThread(new Runnable()
                                                                            {
                                                                                public void run()
                                                                                {
                                                                                    m_vTitleBarView.startProgressBar();
                                                                                }
                                                                            });
                                                                        }
                                                                    };

    /**
     * Gives the web view certificate data from the current preference slot and signs on its
     * behalf; public key and local data lookups return null.
     */
    private TztWebViewRequestListener	pTztWebViewRequestListener	= new TztWebViewRequestListener()
                                                                    {
                                                                        @Override
                                                                        public String getPubKey(String sCertType)
                                                                        {
                                                                           return null;
                                                                        }

                                                                        @Override
                                                                        public String getLocalData(String sKey)
                                                                        {
                                                                           return null;
                                                                        }

                                                                        @Override
                                                                        public String getCertDN(String sCertType)
                                                                        {
                                                                            // Reads the cert_dn stored by the 40901 answer for
                                                                            // this type and slot; a missing key gives "".
                                                                            return getDataFromSharedPreferences(formatCERName("cert_dn", sCertType));
                                                                        }

                                                                        @Override
                                                                        public String getCertSN(String sCertType)
                                                                        {
                                                                            return getDataFromSharedPreferences(formatCERName("cert_sn", sCertType));
                                                                        }

                                                                        @Override
                                                                        public Map<String, String> getSignatureAddParam(String sCertType)
                                                                        {
                                                                            // Signature parameters: three fixed values plus the
                                                                            // stored DN, serial number and usid (the card ID)
                                                                            // for this type and slot.
                                                                            Map<String, String> param = new HashMap<String, String>();
                                                                            param.put("sign_type", "1");
                                                                            param.put("jy_type", "1");
                                                                            param.put("channel", "2");
                                                                            param.put("cert_dn", getDataFromSharedPreferences(formatCERName("cert_dn", sCertType)));
                                                                            param.put("cert_sn", getDataFromSharedPreferences(formatCERName("cert_sn", sCertType)));
                                                                            param.put("usid", getDataFromSharedPreferences(formatCERName("usid", sCertType)));
                                                                            return param;
                                                                        }

                                                                        @Override
                                                                        public String getSignature(String strParam, String sCertType)
                                                                        {
                                                                            // Delegates to getAttachedSignInfo, which returns
                                                                            // null on empty input or a signing failure.
                                                                            return getAttachedSignInfo(strParam, sCertType);
                                                                        }
                                                                    };

    /**
     * Supplies upload parameters and handles photo and video requests from the page; all three
     * share requests return false.
     */
    private TztWebViewAudioListener		pTztWebViewAudioListener	= new TztWebViewAudioListener()
                                                                    {
                                                                        @Override
                                                                        public Map<String, String> getUpLoadImageAddParam(byte[] btImageData)
                                                                        {
                                                                            Map<String, String> param = new HashMap<String, String>();
                                                                            // Volume is the image size in bytes and ContactID
                                                                            // the value calculateCrc32 gives for the same bytes.
                                                                            param.put("Volume", btImageData.length + "");

                                                                            long nPicID = calculateCrc32(btImageData);
                                                                            param.put("ContactID", nPicID + "");
                                                                            return param;
                                                                        }

                                                                        @Override
                                                                        public boolean onShareWeiXin(int nPageStyle, String strLoadUrl, Map<String, String> pParam)
                                                                        {
                                                                            return false;
                                                                        }

                                                                        @Override
                                                                        public boolean onShareSinaWeiBo(int nPageStyle, String strLoadUrl, Map<String, String> pParam)
                                                                        {
                                                                            return false;
                                                                        }

                                                                        @Override
                                                                        public boolean onShareQQSpace(int nPageStyle, String strLoadUrl, Map<String, String> pParam)
                                                                        {
                                                                            return false;
                                                                        }

                                                                        @Override
                                                                        public boolean onPhotograph(int nPageStyle, String strLoadUrl, Map<String, String> pParam)
                                                                        {
                                                                            // The url parameter becomes the page to load once
                                                                            // the picture is saved; type 3 in it selects video
                                                                            // mode.
                                                                            m_sNextStepUrl = pParam.get("url");

                                                                            boolean bIsVideo = "3".equals(getValueByUrl(m_sNextStepUrl, "type"));
                                                                            if (m_sNextStepUrl != null && m_sNextStepUrl.length() > 0)
                                                                            {
                                                                                // The val parameter of that URL names the saved
                                                                                // picture and is appended again to the next URL as
                                                                                // &val=<name>.
                                                                                m_sPhotoFileName = getValueByUrl(m_sNextStepUrl, "val");
                                                                                m_sNextStepUrl = m_sNextStepUrl + "&val=" + m_sPhotoFileName;
                                                                            }
                                                                            // If the URL gave no name, the val entry of the
                                                                            // parameter map is used instead.
                                                                            if (m_sPhotoFileName == null || m_sPhotoFileName.length() < 1)
                                                                            {
                                                                                m_sPhotoFileName = pParam.get("val");
                                                                            }

                                                                            // Tag 3 or 1 comes back through DealDialogAction,
                                                                            // which accepts only these two tags.
                                                                            onPopSelPicOrCamera(pMianLayout, bIsVideo ? 3 : 1);
                                                                            return true;
                                                                        }

                                                                        @Override
                                                                        public boolean onOpenVideo(int nPageStyle, String strLoadUrl, Map<String, String> pParam)
                                                                        {

                                                                            // Starts at most one video session per second: a
                                                                            // second call within 1000 ms of the last start opens
                                                                            // nothing.
                                                                            long lCurTime = System.currentTimeMillis();
                                                                            if (lCurTime - m_lStartVideoTime > 1000)
                                                                            {
                                                                                m_lStartVideoTime = lCurTime;
                                                                                HashMap<String, String> extras = new HashMap<String, String>();
                                                                                // Page parameter keys are looked up in lower case,
                                                                                // for example "MobileNo" as "mobileno"; urltrue and
                                                                                // urlfalse are already lower case.
                                                                                extras.put("MobileCode", pParam.get("MobileNo".toLowerCase()));
                                                                                extras.put("CardId", pParam.get("CardId".toLowerCase()));
                                                                                extras.put("apptype", pParam.get("apptype".toLowerCase()));
                                                                                extras.put("userid", pParam.get("userid".toLowerCase()));
                                                                                extras.put("fullname", pParam.get("fullName".toLowerCase()));

                                                                                extras.put("urlfalse", pParam.get("urlfalse"));
                                                                                extras.put("urltrue", pParam.get("urltrue"));

                                                                                extras.put("tztvideourl", pParam.get("tztvideourl".toLowerCase()));
                                                                                extras.put("tztvideoport", pParam.get("tztvideoport".toLowerCase()));

                                                                                // tztvideotype "1" picks TztSingleSelfVideoActivity;
                                                                                // any other value, or none, picks
                                                                                // TztAnyChatVideoActivity. "1".endsWith(v) is only
                                                                                // true for "1" here, since an empty value fails the
                                                                                // length test.
                                                                                if (pParam.get("tztvideotype".toLowerCase()) != null && pParam.get("tztvideotype".toLowerCase()).length() >= 1)
                                                                                {
                                                                                    if ("1".endsWith(pParam.get("tztvideotype".toLowerCase())))
                                                                                    {
                                                                                        // Request code 102 sends the video result to
                                                                                        // onActivityResult, which may load a new URL or end
                                                                                        // the app.
                                                                                        tztKHActivityManager.getInstance().startNextActivityForResult(TztSingleSelfVideoActivity.class, extras, true, 102);
                                                                                    }
                                                                                    else
                                                                                        tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class, extras, true, 102);

                                                                                }
                                                                                else
                                                                                    tztKHActivityManager.getInstance().startNextActivityForResult(TztAnyChatVideoActivity.class, extras, true, 102);
                                                                            }
                                                                            return false;
                                                                        }
                                                                    };

    /**
     * Runs the certificate flow: onRequestCER decides whether a new key pair is needed,
     * onCreateP10 builds the request, Request40901 sends it and stores the answer.
     */
    public TztWebViewCERRequestListener	pTztWebViewCERRequestListener	= new TztWebViewCERRequestListener()
                                                                            {
                                                                                @Override
                                                                                public void onRequestCER(int nWebViewTag, String strUrl, Map<String, String> param)
                                                                                {
                                                                                    // Marks the flow as running so runnable_AfterReqCert
                                                                                    // will act on the resulting URL.
                                                                                    m_nCurCERStep = 0;
                                                                                    String sCardID = param.get("CardId".toLowerCase());
                                                                                    m_sCardID = sCardID;
                                                                                    String sUrlFalse = param.get("urlfalse");
                                                                                    String sUrltrue = param.get("urltrue");
                                                                                    String sCertType = param.get("tztcerttype");
                                                                                    // A missing certificate type defaults to "0", the
                                                                                    // same type onCreate checks first.
                                                                                    if (sCertType == null || sCertType.length() <= 0)
                                                                                        sCertType = "0";

                                                                                    // No key-store marker for this type in the current
                                                                                    // slot means no key pair has been made, so a new
                                                                                    // request is built.
                                                                                    String pwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, sCertType));
                                                                                    if (pwd == null || pwd.length() <= 0)
                                                                                    {
                                                                                        onCreateP10(nWebViewTag, strUrl, param);
                                                                                    }
                                                                                    else if (pTztWebViewRequestListener.getSignature(nWebViewTag + "", sCertType) == null || pTztWebViewRequestListener.getSignature(nWebViewTag + "", sCertType).length() <= 0)
                                                                                    {
                                                                                        onCreateP10(nWebViewTag, strUrl, param);
                                                                                    }
                                                                                    else
                                                                                    {
                                                                                        m_sNextStepUrl = sUrltrue;
                                                                                        runOnUiThread(runnable_AfterReqCert);
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onCreateP10(int nWebViewTag, String strUrl, Map<String, String> param)
                                                                                {
                                                                                    // Resets the flow state and starts the spinner
                                                                                    // before the key pair is made and the request sent.
                                                                                    m_nCurCERStep = 0;
                                                                                    if (m_vTztWebView.getTztWebViewProgressListener() != null)
                                                                                        m_vTztWebView.getTztWebViewProgressListener().StartProgress();

                                                                                    String sCardID = param.get("CardId".toLowerCase());
                                                                                    m_sCardID = sCardID;
                                                                                    String sUrlFalse = param.get("urlfalse");
                                                                                    String sUrltrue = param.get("urltrue");
                                                                                    String sCertType = param.get("tztcerttype");
                                                                                    if (sCertType == null || sCertType.length() <= 0)
                                                                                        sCertType = "0";

                                                                                    // 判断各种参数
                                                                                    if (sCardID == null || sCardID.length() <= 0)
                                                                                    {
                                                                                        // An empty card ID shows an error and loads urlfalse
                                                                                        // without making keys or sending a request.
                                                                                        startDialog(1, 0, "", "身份证号不能为空！");
                                                                                        m_sNextStepUrl = sUrlFalse;
                                                                                        runOnUiThread(runnable_AfterReqCert);
                                                                                        return;
                                                                                    }
                                                                                    // The marker's value is its own formatted key name;
                                                                                    // any non-empty value is enough for onRequestCER and
                                                                                    // the onCreate scan to treat the slot as used.
                                                                                    String pswWord = "";
                                                                                    pswWord = formatCERName(m_sKeyStorePwd, sCertType);
                                                                                    onSaveDataToSharedPreferences(formatCERName(m_sKeyStorePwd, sCertType), pswWord);
                                                                                    try
                                                                                    {
                                                                                        // Makes a key pair, then a certificate request for
                                                                                        // the DN from getCerDN, and strips CRLF, LF and
                                                                                        // spaces so the request text is a single unbroken
                                                                                        // line.
                                                                                        helper.generateKeyPair();
                                                                                        String sDN = getCerDN(sCardID);
                                                                                        m_sStrP10 = helper.createCertRequest(sDN);
                                                                                        m_sStrP10 = m_sStrP10.replace("\r\n", "");
                                                                                        m_sStrP10 = m_sStrP10.replace("\n", "");
                                                                                        m_sStrP10 = m_sStrP10.replace(" ", "");
                                                                                        // Request40901 runs only after the request text is
                                                                                        // ready, because it sends m_sStrP10 as p10.
                                                                                        Request40901(nWebViewTag, strUrl, param);
                                                                                    }
                                                                                    catch (KiiSecClientException pEx)
                                                                                    {
                                                                                        // On a helper failure, urlfalse is loaded and a
                                                                                        // toast reports that the request text could not be
                                                                                        // generated.
                                                                                        m_sNextStepUrl = sUrlFalse;
                                                                                        runOnUiThread(runnable_AfterReqCert);
                                                                                        Toast.makeText(getApplicationContext(), "生成p10失败", Toast.LENGTH_SHORT).show();
                                                                                    }
                                                                                }

                                                                                // Sends request 40901 with the card ID, request
                                                                                // text, DN, tranid, full name and mobile number; the
                                                                                // answer's callback imports the certificate and
                                                                                // picks urltrue or urlfalse.
                                                                                public void Request40901(int nWebViewTag, String strUrl, Map<String, String> param)
                                                                                {
                                                                                    // 身份证号
                                                                                    String sCardID = param.get("CardId".toLowerCase());
                                                                                    // These values are final-like locals read by the
                                                                                    // callback below after the answer arrives.
                                                                                    String sUrlFalse = param.get("urlfalse");
                                                                                    String sUrltrue = param.get("urltrue");

                                                                                    String sCertType = param.get("tztcerttype");
                                                                                    String sFullName = param.get("fullName".toLowerCase());
                                                                                    String sMobileNo = param.get("MobileNo".toLowerCase());

                                                                                    // The first mobile number in a session is kept in
                                                                                    // the shared MOBILECODE; it is reset only when the
                                                                                    // user confirms a return to the first page.
                                                                                    if ((TztResourceInitData.MOBILECODE == null || TztResourceInitData.MOBILECODE.equals("")))
                                                                                    {
                                                                                        TztResourceInitData.MOBILECODE = sMobileNo;
                                                                                    }

                                                                                    // 发送证书信息
                                                                                    if (m_vTztWebView.getTztWebViewProgressListener() != null)
                                                                                        m_vTztWebView.getTztWebViewProgressListener().StartProgress();
                                                                                    // The callback runs when the answer arrives, after
                                                                                    // this method has returned, so it reads the locals
                                                                                    // above and the shared fields, not the method's
                                                                                    // state at call time.
                                                                                    Request pReq = new Request(record.getLink(), 40901, new CallBackInterface()
                                                                                    {
                                                                                        @Override
                                                                                        public void OnAns(Object arg0, HS2013 sentHs, HS2013 recvHs)
                                                                                        {
                                                                                            {
                                                                                                // Logs the name of each field in the answer before
                                                                                                // it is processed.
                                                                                                Iterator<Map.Entry<String, NameValue>> vIterator = recvHs.mHS2013.entrySet().iterator();
                                                                                                while (vIterator.hasNext())
                                                                                                {
                                                                                                    Map.Entry<String, NameValue> entry = vIterator.next();
                                                                                                    NameValue valNmV = entry.getValue();
                                                                                                    Log.e("DealData", valNmV.Name);
                                                                                                }
                                                                                            }
                                                                                            {
                                                                                                // A negative errorNo shows the server's ErrorMessage
                                                                                                // and loads urlfalse.
                                                                                                int nErrNO = recvHs.GetInt("errorNo");
                                                                                                if (nErrNO < 0)
                                                                                                {
                                                                                                    startDialog(1, 0, "", recvHs.GetString("ErrorMessage"));
                                                                                                    m_sNextStepUrl = sUrlFalse;
                                                                                                    runOnUiThread(runnable_AfterReqCert);
                                                                                                }
                                                                                                else
                                                                                                {
                                                                                                    // The certificate comes from grid, or from grid0
                                                                                                    // when grid is empty; with neither, ErrorMessage is
                                                                                                    // shown and urlfalse is chosen.
                                                                                                    String sPriPass = recvHs.GetString("grid");
                                                                                                    if (sPriPass == null || sPriPass.length() <= 0)
                                                                                                    {
                                                                                                        sPriPass = recvHs.GetString("grid0");
                                                                                                    }
                                                                                                    String sSN = recvHs.GetString("cert_sn");
                                                                                                    String sDN = recvHs.GetString("cert_dn");
                                                                                                    if (sPriPass == null || sPriPass.length() <= 0)
                                                                                                    {
                                                                                                        startDialog(1, 0, "", recvHs.GetString("ErrorMessage"));
                                                                                                        m_sNextStepUrl = sUrlFalse;
                                                                                                    }
                                                                                                    else
                                                                                                    {
                                                                                                        String pwd = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, sCertType));

                                                                                                        String usid = sCardID;

                                                                                                        // When the text contains "Customers", only the part
                                                                                                        // between the certificate begin and end markers
                                                                                                        // after it is kept. Example: "...Customers01
                                                                                                        // -----BEGIN CERTIFICATE-----\nABCD\n-----END
                                                                                                        // CERTIFICATE-----" → "\nABCD\n" → "ABCD" after line
                                                                                                        // breaks are stripped below.
                                                                                                        int pos = sPriPass.indexOf("Customers");
                                                                                                        if (pos >= 0)
                                                                                                        {
                                                                                                            String certpass = sPriPass.substring(pos, sPriPass.length());
                                                                                                            pos = certpass.indexOf("-----BEGIN CERTIFICATE-----");
                                                                                                            pos = pos + "-----BEGIN CERTIFICATE-----".length();
                                                                                                            int pos2 = certpass.indexOf("-----END CERTIFICATE-----");
                                                                                                            sPriPass = certpass.substring(pos, pos2);
                                                                                                        }
                                                                                                        // Removes CRLF, LF and spaces so the certificate is
                                                                                                        // one unbroken line before it is imported.
                                                                                                        sPriPass = sPriPass.replace("\r\n", "");
                                                                                                        sPriPass = sPriPass.replace("\n", "");
                                                                                                        sPriPass = sPriPass.replace(" ", "");
                                                                                                        try
                                                                                                        {
                                                                                                            // The serial, DN and usid are stored only after a
                                                                                                            // successful import, so the request listener never
                                                                                                            // reports data for a certificate that failed to
                                                                                                            // import.
                                                                                                            helper.importX509Cert(sPriPass);

                                                                                                            onSaveDataToSharedPreferences(formatCERName("cert_sn", sCertType), sSN);
                                                                                                            onSaveDataToSharedPreferences(formatCERName("cert_dn", sCertType), sDN);
                                                                                                            // usid is the card ID from the page parameters, not
                                                                                                            // a value from the answer.
                                                                                                            onSaveDataToSharedPreferences(formatCERName("usid", sCertType), usid);

                                                                                                            // Clears the request text once it has been used.
                                                                                                            m_sStrP10 = "";
                                                                                                            m_sNextStepUrl = sUrltrue;
                                                                                                        }
                                                                                                        catch (KiiSecClientException e)
                                                                                                        {
                                                                                                            m_sNextStepUrl = sUrlFalse;
                                                                                                            startDialog(1, 0, "", "导入证书失败");
                                                                                                        }
                                                                                                    }
                                                                                                    // Runs for both the missing-certificate case and the
                                                                                                    // import outcome, loading whichever URL was chosen.
                                                                                                    runOnUiThread(runnable_AfterReqCert);
                                                                                                }
                                                                                            }
                                                                                            if (m_vTztWebView.getTztWebViewProgressListener() != null)
                                                                                                m_vTztWebView.getTztWebViewProgressListener().StopProgress();
                                                                                        }

                                                                                        @Override
                                                                                        public void OnError(Object arg0, HS2013 sentHs, String strInfo)
                                                                                        {
                                                                                            // A transport error loads urlfalse.
                                                                                            m_sNextStepUrl = sUrlFalse;
                                                                                            runOnUiThread(runnable_AfterReqCert);
                                                                                        }
                                                                                    });
                                                                                    pReq.SetString("CardId", sCardID);
                                                                                    pReq.SetString("p10", m_sStrP10);
                                                                                    pReq.SetString("dn", getCerDN(sCardID));
                                                                                    pReq.SetString("tranid", tranid);
                                                                                    pReq.SetString("fullname", sFullName); // 姓名；
                                                                                    pReq.SetString("mobileno", sMobileNo); // 手机号

                                                                                    // setReqCommData adds the base class's shared
                                                                                    // request fields before sending.
                                                                                    setReqCommData(pReq);
                                                                                    pReq.SendReq();
                                                                                }
                                                                            };

    /**
     * Left title button: the return button acts like the back key, and the back-page button steps
     * back in web history and refreshes the title.
     */
    private TztTitleBarLeftViewClickListener	pTitleBarLeftViewClickListener	= new TztTitleBarLeftViewClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onViewClick(View pView, int nViewType)
                                                                                    {

                                                                                    }

                                                                                    @Override
                                                                                    public void onViewReturnBack(View pView, int nViewType)
                                                                                    {
                                                                                        onCancelActivity();
                                                                                    }

                                                                                    @Override
                                                                                    public void onViewBackPage(View pView, int nViewType)
                                                                                    {
                                                                                        if (m_vTztWebView.canGoBack())
                                                                                        {
                                                                                            m_vTztWebView.goBack();
                                                                                            SetTitle(m_vTztWebView.getTitle());
                                                                                        }
                                                                                    }
                                                                                };
    /**
     * Right title button: only back-page does anything, stepping back in web history if it can.
     */
    private TztTitleBarRightViewClickListener	pTitleBarRightViewClickListener	= new TztTitleBarRightViewClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onViewClick(View pView, int nViewType)
                                                                                    {
                                                                                    }

                                                                                    @Override
                                                                                    public void onViewReturnBack(View pView, int nViewType)
                                                                                    {
                                                                                    }

                                                                                    @Override
                                                                                    public void onViewBackPage(View pView, int nViewType)
                                                                                    {
                                                                                        if (m_vTztWebView != null)
                                                                                        {
                                                                                            if (m_vTztWebView.canGoBack())
                                                                                            {
                                                                                                m_vTztWebView.goBack();
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                };
    /**
     * Loads the certificate outcome page after closing the current web view, unless m_nCurCERStep
     * was reset to -1, in which case the result is dropped.
     */
    private Runnable					runnable_AfterReqCert			= new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                if (m_nCurCERStep < 0)
                                                                                {
                                                                                    return;
                                                                                }
                                                                                m_vTztWebView.closeCurrWebView();
                                                                                m_vTztWebView.loadUrl(m_sNextStepUrl);
                                                                            }
                                                                        };
    /**
     * Loads m_sNextStepUrl in the current web view, with no step check.
     */
    private Runnable					runnable_AfterReq				= new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                m_vTztWebView.loadUrl(m_sNextStepUrl);
                                                                            }
                                                                        };

    /**
     * Picks "wifi" when the Wi-Fi network is connected, else "3g" when mobile is connected, else
     * "unknown". Any exception, for example from the JSON parse, goes to OnLoadingUrl, which
     * prints it.
     */
    public void getSurfMethod() throws Exception
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobileState = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        String sSurfMethod = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ? "wifi"
                : mobileState == NetworkInfo.State.CONNECTED ? "3g" : "unknown";
        if (record.getHttpServer() != null)
        {
            // Reads the stored SURFMETHOD entry and writes the current type only when it is
            // missing or empty, so the first recorded type is kept for the rest of the session.
            String sValue = record.getHttpServer().onReadMapValue("SURFMETHOD");
            JSONObject pJson = new JSONObject(sValue);
            // only store the network type if it has not been recorded yet
            if (!pJson.has("SURFMETHOD") || pJson.get("SURFMETHOD").toString() == null
                    || pJson.get("SURFMETHOD").toString().length() <= 0)
            {
                Map<String, String> pMap = new HashMap<String, String>();
                pMap.put("SURFMETHOD", sSurfMethod);
                record.getHttpServer().onSaveMapValue(pMap);
            }
        }
    }

    @Override
    public String getPhotoFilePath()
    {
        // Builds a photo path under the zztztkh folder in external storage; the name uses the time
        // to the second, so two calls within the same second give the same path.
        String sDir = Environment.getExternalStorageDirectory() + "/zztztkh";
        File pDir = new File(sDir);
        if (pDir.exists())
        {
            // File.delete removes a directory only when it is empty; the folder is then made again
            // if it no longer exists.
            pDir.delete();
        }
        if (!pDir.exists())
        {
            pDir.mkdir();
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return sDir + "/" + format.format(date) + ".jpeg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent pData)
    {
        // Only successful results are handled. Codes 100 and 101 are camera or gallery photos, 102
        // is a video session and 103 is a picked image.
        super.onActivityResult(requestCode, resultCode, pData);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 100 || requestCode == 101)
        {
            Bitmap pBitMap = null;

            // The bitmap comes from the stored camera path first, then from a bitmap in the data
            // extra (only while external storage is mounted), then from the path of the result URI
            // when there are no extras.
            if (m_sPhotoFilePath != null && m_sPhotoFilePath.length() > 0)
            {
                pBitMap = castToBitmap(m_sPhotoFilePath, requestCode);
            }
            else if (pData != null)
            {
                Bundle bundle = pData.getExtras();
                if (bundle != null)
                {
                    Object obj = bundle.get("data");
                    if (obj != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    {
                        pBitMap = (Bitmap) obj;
                    }
                }
                else if (pData.getData() != null)
                {
                    String strImageUri = pData.getData().getPath();
                    if (strImageUri != null)
                    {
                        pBitMap = castToBitmap(strImageUri, requestCode);
                    }
                }
            }
            // With no bitmap, nothing is saved and no page is loaded.
            if (pBitMap == null)
                return;

            try
            {
                // The size check uses m_sPhotoFilePath. Example: a 300 KB file with PICVOLUME 200
                // goes to saveFile with the bitmap, and a 150 KB file is copied unchanged by
                // savePic.
                long filesize = getFileSize(m_sPhotoFilePath);
                Log.i("1", "castToBitmap——path =======" + m_sPhotoFilePath + "文件大小=====" + filesize / 1024 + "kb");

                if (filesize / 1024 > TztResourceInitData.PICVOLUME)
                {
                    Log.i("1", " ---------saveFile--------");
                    saveFile(pBitMap, m_sPhotoFileName);
                }
                else
                {
                    Log.i("1", " ---------savePic--------");
                    savePic(m_sPhotoFilePath, m_sPhotoFileName);
                }
                // The bitmap is recycled once saved, then the page named by onPhotograph is
                // loaded.
                pBitMap.recycle();

                m_vTztWebView.loadUrl(m_sNextStepUrl);

            }
            catch (IOException ex)
            {
                // An IOException skips the page load and shows a save-failure toast.
                Log.e("saveFile", ex.getMessage());
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 102)
        {
            if (pData == null)
                return;

            Bundle extras = pData.getExtras();
            if (extras != null)
            {
                // A result flagged onCancelActivity saves the config, finishes and ends the whole
                // process.
                if (extras.getBoolean("onCancelActivity"))
                {
                    record.onSaveConfig();
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    String strUrl = extras.getString("url");
                    if (strUrl != null && strUrl.length() > 0)
                    {
                        // Otherwise a returned URL is loaded only when it differs from
                        // getCurrWebTag().
                        if (!strUrl.equals(m_vTztWebView.getCurrWebTag()))
                        {
                            m_sNextStepUrl = strUrl;
                            runOnUiThread(runnable_AfterReq);
                        }
                    }
                }
            }
        }
        else if (requestCode == 103)
        {
            // Passes the picked image URI and the saved name to PictureUtil.getSmallBitmap and
            // loads the next page; any exception shows a save-failure toast.
            Uri pUri = pData.getData();
            Log.e("uri", pUri.toString());
            try
            {
                PictureUtil.getSmallBitmap(this, pUri, m_sPhotoFileName);
                runOnUiThread(runnable_AfterReq);
            }
            catch (Exception ex)
            {
                Log.e("saveFile", ex.getMessage());
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the file at strFilePath into the app's files directory under sFileName; subfolders in
     * the name become part of the destination folder.
     */
    public void savePic(String strFilePath, String sFileName)
    {
        // The destination base always ends with "/" so name segments can be appended directly.
        String sFilePath = this.getApplicationContext().getFilesDir().getPath();
        if (!sFilePath.endsWith("/"))
            sFilePath = sFilePath + "/";

        // Moves each folder segment of the name onto the path. Example: "/a/b/c.jpg" → leading
        // slash dropped → path files/a/b/, name c.jpg.
        if (sFileName.indexOf("/") >= 0)
        {
            if (sFileName.startsWith("/"))
                sFileName = sFileName.substring(1, sFileName.length());

            while (sFileName.indexOf("/") >= 0)
            {
                sFilePath = sFilePath + sFileName.substring(0, sFileName.indexOf("/") + 1);
                sFileName = sFileName.substring(sFileName.indexOf("/") + 1, sFileName.length());
            }
            // A name whose canonical path leaves the files directory, such as "../x.jpg", ends the
            // call without copying anything.
            if (!isInsideDir(this.getApplicationContext().getFilesDir(), new File(sFilePath + sFileName)))
                return;
        }
        File filePath = new File(sFilePath);
        // mkdir makes only the last folder of the path.
        if (!filePath.exists())
        {
            filePath.mkdir(); // 创建文件夹
        }
        sFileName = sFilePath + sFileName;

        try
        {

            InputStream fosfrom = new FileInputStream(strFilePath);
            OutputStream fosto = new FileOutputStream(sFileName);
            // Copies in 100-byte chunks until read returns -1; any exception is printed and the
            // method returns normally.
            byte bt[] = new byte[100];
            int c;
            while ((c = fosfrom.read(bt)) != -1)
            {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.flush();
            fosto.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
    }

    /**
     * Tests containment on canonical paths, so "..", "." and symbolic links are resolved before
     * comparing.
     */
    private static boolean isInsideDir(File pBaseDir, File pFile)
    {
        try
        {
            String sBase = pBaseDir.getCanonicalPath();
            // The trailing separator stops a sibling with a longer name from matching, for example
            // base "/data/files" against "/data/files2/x".
            if (!sBase.endsWith(File.separator))
                sBase = sBase + File.separator;
            return pFile.getCanonicalPath().startsWith(sBase);
        }
        catch (IOException ex)
        {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    public void onSaveDataToSharedPreferences(String key, String value)
    {
        // All certificate data is stored in the private preferences file named after the package
        // plus ".pwd"; commit writes it before returning. By the SharedPreferences contract a null
        // value removes the key.
        SharedPreferences sharedPre = getSharedPreferences(getPackageName() + ".pwd", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();// 获取编辑器
        editor.putString(key, value);
        editor.commit();// 提交修改
    }

    public String getDataFromSharedPreferences(String key)
    {
        SharedPreferences sharedPre = getSharedPreferences(getPackageName() + ".pwd", MODE_PRIVATE);
        // A missing key returns "", so callers' empty checks cover keys never written.
        return sharedPre.getString(key, "");
    }

    /**
     * 仅仅只对数字数字证书做处理
     */
    public String getAttachedSignInfo(String strData, String sCertType)
    {
        // --------- 签名
        if (strData == "" || strData == null)
            return null;
        // The stored key-store value is read but not passed to the signing call.
        String sKeyPass = "";

        sKeyPass = getDataFromSharedPreferences(formatCERName(m_sKeyStorePwd, sCertType));
        try
        {
            try
            {
                // Signs the UTF-8 bytes of the data; a helper exception gives null, and any other
                // exception is printed and also gives null.
                return helper.pkcs7AttachSign(strData.getBytes("utf-8"));
            }
            catch (KiiSecClientException e)
            {
                int nErrNO = e.getErrorNo();

                return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String formatCERName(String ss, String nCertType)
    {
        // Adds the slot suffix to the base key name. Example: with m_nSignCount 2, a base result X
        // becomes "X_2", so changing the count moves every certificate read and write to a new
        // slot.
        String sCerName =  super.formatCERName(ss, nCertType);
        return sCerName + "_" + m_nSignCount;
    }


}
