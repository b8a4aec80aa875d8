/*
 * Displays the web page named by the launching intent's "url" extra under a custom title bar whose
 * left button acts as Back. The title bar goes at index 0 of the "tztinfoview" container and the
 * web view at index 1. Progress callbacks from the web view start and stop the title bar spinner
 * and copy the page title into the bar. The Back key, the left button and the page's return-back
 * action all go through onKeyDown, which steps back in web history or closes the activity. Links
 * of type 10061 open a new instance of this same activity on the linked URL.
 */
package com.zalravel.zxsckh.android.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

import java.util.HashMap;
import java.util.Map;

//程序说明 : 后退加了个返回按钮
public class Activity10061 extends BaseActivity
{

	/**
	 * Parsed from the "pageType" extra in onCreate.
	 */
	int m_nPageType;
	/**
	 * Taken from the "url" extra; loaded by onInitWebView and again by runnable_AfterReq.
	 */
	private String m_sNextStepUrl;
	/**
	 * Created inside the title bar's onInitView and starts invisible.
	 */
	ProgressBar m_vProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A layout lookup that returns zero or less counts as not found, so the second layout name
		// is used instead.
		int nRes = TztDealSystemView.getLayoutID(Activity10061.this, "tztinfo10061");
		if (nRes <= 0)
			nRes = TztDealSystemView.getLayoutID(Activity10061.this, "tztmain_htsc");
		setContentView(nRes);
		
		
		Intent rIntent = this.getIntent();

    	m_sNextStepUrl = rIntent.getStringExtra("url");
    	String sPageType = rIntent.getStringExtra("pageType");
    	m_nPageType= TztDealSystemView.parseInt(sPageType);
    	
		// The title bar and web view are built together, only while the title bar is still null,
		// so the web view exists only if this branch ran.
		if (m_vTitleBarView==null)
		{
			LinearLayout linearLayout = (LinearLayout)findViewById(TztDealSystemView.getViewID(this, "tztinfoview"));			
			// Order matters: the web view is inserted at index 1, which relies on the title bar
			// already sitting at index 0.
			onInitTitle(linearLayout);
			onInitWebView(linearLayout);
		}
	}
	
	
    /**
     * 初始化Web层
     * @param pRoot
     */
    private void onInitWebView(LinearLayout pRoot)
    {
    	m_vTztWebView = new TztWebView(pRoot.getContext());

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Weight 1 with a wrap-content height lets the web view take the vertical space left below
		// the title bar.
		param.weight = 1;
		
		m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);
		m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener);			
		
		m_vTztWebView.setLayoutParams(param);
		
		m_vTztWebView.loadUrl(m_sNextStepUrl);
		pRoot.addView(m_vTztWebView,1);
    }

    /**
     * 初始化Title参数
     */
    @Override
    public void onInitTitle(LinearLayout pRoot)
    {
		m_vTitleBarView = new TztTitleBarLayoutView(pRoot.getContext()){

			@Override
			public void setLeftViewType(int type) {
				// Only type 11 is handled, and super is not called, so any other type leaves the
				// left view parameters unchanged.
				switch(type){
				case 11:
					int idriRes = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackgroundshort");
					getLeftViewParams().setViewType(type);
					getLeftViewParams().setViewBackGroundID(idriRes);//背景
					getLeftViewParams().setTextValue("返回");//添加文字
				break;

				}
			}

			@Override
			protected void onInitView(Context pContext) {
				setGravity(Gravity.CENTER_VERTICAL);
				int idriRes = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbackground");
				setBackgroundResource(idriRes);//设置背景
				//返回按钮
				m_vTitleLeftView = new Button(getContext());
				// 69 is given in dp and converted to pixels by castToDip; the same helper sizes
				// the right button and the 25x25 spinner.
				LinearLayout.LayoutParams vLayoutParamBack = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleLeftView.setBackgroundColor(Color.WHITE);
				m_vTitleLeftView.setLayoutParams(vLayoutParamBack);
				m_vTitleLeftView.setGravity(Gravity.CENTER);
				m_vTitleLeftView.setPadding(TztDealSystemView.castToDip(getContext(), 20), 0, 0, 0);
				// Resource 0 clears the background, replacing the white color set a few lines
				// above.
				m_vTitleLeftView.setBackgroundResource(0);
				m_vTitleLeftView.setOnClickListener(mViewClkLis);
				
				m_vTitleRightView = new Button(getContext());
				LinearLayout.LayoutParams vLayoutParamRight = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleRightView.setLayoutParams(vLayoutParamRight);
				m_vTitleRightView.setGravity(Gravity.CENTER);
				m_vTitleRightView.setBackgroundResource(0);
				m_vTitleRightView.setOnClickListener(mViewClkLis);
				

				m_vTitleCenterView = new TextView(getContext());

				LinearLayout.LayoutParams vLayoutParamTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				vLayoutParamTitle.weight = 1;
				vLayoutParamTitle.gravity = Gravity.CENTER;
				m_vTitleCenterView.setLayoutParams(vLayoutParamTitle);
				
				m_vProgressBar = new ProgressBar(getContext());				
				LinearLayout.LayoutParams vLayoutParamProgressBar = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(getContext(), 25), TztDealSystemView.castToDip(getContext(), 25));
				m_vProgressBar.setLayoutParams(vLayoutParamProgressBar);
				m_vProgressBar.setVisibility(View.INVISIBLE);

				// Applies the stored types and parameters to the newly created child views; the
				// setLeftViewType call here runs the type-11 override above.
				setRightViewType(getRightViewParams().getViewType());
				setLeftViewType(getLeftViewParams().getViewType());
				setRightViewParam(getRightViewParams());
				setLeftViewParam(getLeftViewParams());
				
				setTitleViewParam(getTitleViewParam());

				// Children are added left to right: back button, title text, spinner, right
				// button.
				addView(m_vTitleLeftView);
				addView(m_vTitleCenterView);
				addView(m_vProgressBar);
				addView(m_vTitleRightView);
				
			}			
		};
		// Type 11 gives the left view the short button background and a text label.
		m_vTitleBarView.setLeftViewType(11);
		
		m_vTitleBarView.show();
		m_vTitleBarView.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
		m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
		// The bar height is 50 dp turned into pixels by hand, e.g. density 2.0 gives 100 px.
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		
		m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, (int)(50f * scale)
			));
		pRoot.addView(m_vTitleBarView,0);
    }
    
    
    /**
     * TztTitleBarLeftViewClickListener
     */
    public TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener() {
		@Override
		public void onViewReturnBack(View view, int nValue) {
			// A null KeyEvent is passed, which onKeyDown never reads, so the left button behaves
			// exactly like the hardware Back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}

		@Override
		public void onViewBackPage(View view, int nValue) {
		}

		@Override
		public void onViewClick(View view, int nValue) {
		}
	};
	
	/**
	 * TztWebViewProgressListener
	 */
    private TztWebViewProgressListener pTztWebViewProgressListener = new TztWebViewProgressListener() {
		public void StartProgress() {
			if (m_vTitleBarView!= null)
			{
				m_vTitleBarView.startProgressBar();
			}
		}

		// Posted with runOnUiThread, so the spinner and title updates run on the main thread
		// whichever thread reports the stop.
		public void StopProgress() {
			runOnUiThread(new Runnable() {

				public void run() {
					if (m_vTitleBarView!= null)
					{
						m_vTitleBarView.stopProgressBar();
					}
					SetTitle(m_vTztWebView.getTitle());
					
					checkfinish();

				}
			});



		}

		// Empty hook, called after each stop callback.
		public void checkfinish()
		{

		}

		public void StartPageProgress() {
			if (m_vTitleBarView!= null)
			{
				m_vTitleBarView.startProgressBar();
			}				
		}

		public void StopPageProgress() {
			
			runOnUiThread(new Runnable() {

				public void run() {
					if (m_vTitleBarView!= null)
					{
						m_vTitleBarView.stopProgressBar();
					}
					SetTitle(m_vTztWebView.getTitle());
					checkfinish();

				}
			});

		}
	};
	
	/**
	 * TztWebViewClientUrlDealListener
	 */
    private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener() {

		//页面跳转
		public boolean OnActionPageType(int PageType, String userURL, Map<String, String> httpKeyValue) {
			// These handlers return false, reporting the action as not handled here; only
			// OnLoad10061 and OnReturenBack return true.
			return false;
		}

		//打开个股
		public boolean OnActionStock(String sStockCode, String scode) {
			return false;
		}

		//用户url
		public boolean OnLoadingUrl(String url,
				Map<String, String> httpKeyValue) {
			return false;
		}

		
		//拨打电话
		public boolean OnActionCall(String telnum, Map<String, String> httpKeyValue) {
			return false;
		}

		public boolean OnLoad10061(String userURL,
				Map<String, String> httpKeyValue) {
	    	HashMap<String, String> hashMap = new HashMap<String, String>();
	    	// Uses the key "url", the same name onCreate reads for the page to load.
	    	hashMap.put("url", userURL); 

	    	tztKHActivityManager.getInstance().startNextActivity(Activity10061.class,hashMap,true);
	    	return true;
		}

		public boolean OnLoad10060(String url,
				Map<String, String> httpKeyValue) {
			return false;
		}


		public boolean OnReturenBack(Map<String, String> httpKeyValue) {
			// Sends a page-requested return through the same Back handling as the key and the
			// title button.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			return true;
			
		}

		public boolean OnFinishCurrentView() {
			return false;
		};

	};
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private Runnable runnable_AfterReq = new Runnable()
	{

		public void run()
		{
    		// A loopback URL first closes the current web view, then the stored URL is loaded
    		// again.
    		if (m_sNextStepUrl.startsWith("http://127.0.0.1"))
			{
    			m_vTztWebView.closeCurrWebView();
			}
			m_vTztWebView.loadUrl(m_sNextStepUrl);
		}		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back goes one step back in web history when it can, otherwise finishes; e.g. after page
		// A opens page B, the first Back returns to A and the second closes the activity. Back is
		// always consumed, and every other key returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (m_vTztWebView.canGoBack()){
				m_vTztWebView.goBack();
				SetTitle(m_vTztWebView.getTitle());
			}else{
				finish();
			}
			return true;
		}

		return false;
	}
}
