/*
 * Shows a web page inside an activity. onCreate reads the target URL and display options from the
 * launching intent, builds a TztWebView and a title bar inside the tztinfoview container, and
 * shows or hides the toolbar. Three listener fields link the web view back to the activity. Load
 * progress drives a spinner in the title bar, or the activity's own spinner when there is no title
 * bar. URL callbacks can relabel the title bar or hand work to OnDoLoad10061, and back requests
 * step through web history before closing. The web view, title bar and progress bar fields are
 * inherited and shared by all of these paths.
 */
package com.zalravel.tzt.android.app;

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
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLayoutView;
import com.zalravel.tzt.android.widget.title.TztTitleBarLeftViewClickListener;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewClientUrlDealListener;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;

import java.util.Map;

/**
 * 通用网页浏览类
 */
public class Activity10061 extends BaseActivity {
	

    /** 需要访问的下一级URL */
    public String m_sNextStepUrl;
    public LinearLayout layout;

    /** 用户选择的线索号  */
    private int 	m_nSelIndex = 1;	

    /** 是否显示工具条  */
    private boolean m_bShowToolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(TztDealSystemView.getLayoutID(this, "tztinfo10061") );

        Intent intent = getIntent();
        m_sNextStepUrl 		= intent.getStringExtra("url"); //获取URL
        // The toolbar is hidden only when the fullscreen extra is exactly "1"; a missing or other
        // value keeps it shown.
        m_bShowToolBar 		=!("1".equals(intent.getStringExtra("fullscreen")));

        String sIndex = intent.getStringExtra("urltype");
        if(sIndex!=null&&sIndex.length()>0)
        {
        	m_nSelIndex = TztDealSystemView.parseInt(sIndex)+1;
        }
        else
        {
        	m_nSelIndex = 1;
        }

        // Views are built only when no web view exists yet, so the web view and title bar are not
        // added a second time.
        if ( m_vTztWebView == null )
        {
            int exId = TztDealSystemView.getViewID(this, "tztinfoview");
            if (exId > 0)
            {
                layout = (LinearLayout)findViewById  (exId);  //获取主View
                
                // The web view is added first at index 0. The title bar is added afterwards at
                // index 0 in onInitTitle and pushes the web view down, so the title sits above the
                // page.
                onInitWebView(layout,0);
                
                // The shared b10061SetTitle setting picks the title bar built from intent
                // parameters through Init10061Title and onInitTitleNew, instead of the fixed
                // back-button bar below.
                if(TztResourceInitData.getInstance().b10061SetTitle)
                {
                	Init10061Title(intent);
                	onInitTitleNew(layout);
                }
                else
                {
					onInitTitle(layout);                	
                }
                
				if(TztDealSystemView.getViewID(this, "tzt_toolbar_view")>0)
				{
					View v = this.findViewById(TztDealSystemView.getViewID(this, "tzt_toolbar_view"));
					if(v!=null)
					{
						if(m_bShowToolBar)
							v.setVisibility(View.VISIBLE);									
						else
							v.setVisibility(View.GONE);
					}		
				}		                
            }
        }
    }

    @Override
    protected void onResume() {     
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    }


    @Override
    protected void onDestroy() {        
        super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
		// Back steps through the web history and refreshes the title from the page it lands on;
		// with no history left the activity closes. Back is always consumed by returning true,
		// while every other key returns false without reaching the superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(m_vTztWebView!=null&&m_vTztWebView.canGoBack()) //判断能否后退
			{
				m_vTztWebView.goBack();
				SetTitle(m_vTztWebView.getTitle());
			}
			else
			{
				finish();
			}

			return true;
		}
		return false;
	}
	
	
	/**
	 * 点击左边按钮监听器
	 */
	public TztTitleBarLeftViewClickListener pTitleBarLeftViewClickListener = new TztTitleBarLeftViewClickListener()
	{
		// Only the return-back action closes the page; the other two callbacks do nothing.
		@Override
		public void onViewReturnBack(View v, int nPageID)
		{
			finish();	//关闭页面
		}

		@Override
		public void onViewBackPage(View v, int nPageID) 
		{			

		}

		@Override
		public void onViewClick(View v, int nPageID) 
		{
			
		}			
    };
    
	/**
	 * web加载监听器
	 */    
    public TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = new TztWebViewClientUrlDealListener() 
    {
		// Most callbacks here just return false; only OnLoad10061 passes on a result, the one
		// OnDoLoad10061 returns.
		@Override
		public boolean OnActionStock(String sStockCode, String sStockName) {
			return false;
		}

		@Override
		public boolean OnActionCall(String sCall, Map<String, String> paramsList) {
		
			return false;
		}

		@Override
		public boolean OnActionPageType(int nPageType, String sIndexCode,Map<String, String> paramsList) {
			return false;
		}

		@Override
		public boolean OnLoadingUrl(String sUrl, Map<String, String> paramsList) 
		{
			return false;
		}

		@Override
		public boolean OnLoad10060(String sUrl,	Map<String, String> paramsList) 
		{
			// With the title setting on and a title bar present, the 10060 parameters are parsed
			// into the inherited m_s title fields and pushed to the title bar together; otherwise
			// the callback only returns false.
			if(TztResourceInitData.getInstance().b10061SetTitle )
			{
				if(m_vTitleBarView!=null)
				{			
					Init10060Title(paramsList);
					m_vTitleBarView.set10061TitleParam(Activity10061.this, m_sFirstType, m_sFirstAction, m_sfirsttext, m_sCenterTitle, m_sSecondType, m_sSecondAction, m_sSecondtext);
				}
			}

			return false;
		}

		@Override
		public boolean OnLoad10061(String sUrl, Map<String, String> paramsList) 
        {    

			return OnDoLoad10061(sUrl,paramsList);   
        }

		@Override
		public boolean OnFinishCurrentView() {
			return false;
		}

		@Override
		public boolean OnReturenBack(Map<String, String> paramsList) {
			
			// Same back behaviour as the back key: step back in history and refresh the title, or
			// close the activity when there is no history.
			if(m_vTztWebView.canGoBack()) //判断能否后退
			{
				m_vTztWebView.goBack();
				SetTitle(m_vTztWebView.getTitle());
			}
			else
			{
				finish();
			}
			
			return false;
		}
	};



    
	
	 /**
     * 进度条监听器
     */    
    private TztWebViewProgressListener  pTztWebViewProgressListener = new TztWebViewProgressListener()
    {
		@Override
		public void StartProgress()
		{
			// When the title bar exists its spinner shows loading; otherwise the activity-level
			// progress bar is used instead.
			if(m_vTitleBarView!=null)
			{
				//开始进度条刷新
				m_vTitleBarView.startProgressBar();		
			}
			else
			{
				startProgressBar();
			}
		}

		@Override
		public void StartPageProgress() {
			if(m_vTitleBarView!=null)
			{
				m_vTitleBarView.startProgressBar();
			}
			else
			{
				startProgressBar();
			}
		}

		@Override
		public void StopProgress() 
		{
			// Any exception while stopping the spinner or clearing the title is swallowed here;
			// the title is emptied only in the title-bar branch.
			try
			{
				if(m_vTitleBarView!=null)
				{
					//停止进度条刷新
					m_vTitleBarView.stopProgressBar();
					SetTitle("");
				}
				else
				{
					stopProgressBar();
				}
			}
			catch(Exception ep)
			{}						
		}

		@Override
		public void StopPageProgress() 
		{
			try
			{
				if(m_vTitleBarView!=null)
				{
					//停止进度条刷新
					m_vTitleBarView.stopProgressBar();
					SetTitle("");
				}
				else
				{
					stopProgressBar();
				}	
			}
			catch(Exception ep)
			{}		
		}		
    };
    
	/**
	 * 进度条,没有标题条的时候填充
	 */
    public void InitProgressBar(LinearLayout mainview)
    {
    	// The progress bar is taken from the layout by the tzt_progressbar id and starts
    	// invisible, which keeps its space in the layout.
    	m_vProgressBar = (ProgressBar)findViewById(TztDealSystemView.getViewID(this, "tzt_progressbar"));      
    	m_vProgressBar.setVisibility(View.INVISIBLE);
    }

	/**
	 * 初始化webView
	 * @param mainview 主view
	 */
	public void onInitWebView(LinearLayout mainview,int nSelect)
	{		 
		m_vTztWebView = new TztWebView(mainview.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight =1.0f;
		// Both listeners are attached before loadUrl so the progress and URL callbacks of the
		// first load reach this activity.
		m_vTztWebView.setTztWebViewProgressListener(pTztWebViewProgressListener);    //监听页面加载过程
		m_vTztWebView.setTztWebViewClientUrlDealListener(pTztWebViewClientUrlDealListener); //监听拦截URL事件
		m_vTztWebView.setLayoutParams(lp);
		m_vTztWebView.loadUrl(m_sNextStepUrl);
		mainview.addView(m_vTztWebView,0);		
	}

	/**
	 * 初始化title
	 * @param mainview 主View
	 */
	@Override
	public void onInitTitle(LinearLayout mainview)
	{
		m_vTitleBarView = new TztTitleBarLayoutView(mainview.getContext())
		{
			/**
			 * 设置左边按钮参数
			 */
			@Override
			public void setLeftViewType(int nSet)
			{
				// Only type 11 is handled: it sets the back-button label, a short button
				// background and the type on the left-view params; any other type leaves those
				// params unchanged.
				switch(nSet)
				{
				case 11:
					{
						String sTitle   = "返回";
						int btnback = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackgroundshort"); 
						
						getLeftViewParams().setViewType(nSet);
						getLeftViewParams().setViewBackGroundID(btnback);
						getLeftViewParams().setTextValue(sTitle);			
					}
			
					break;
				}		
			}

			/**
			 *进行新的页面组建 
			 */
			@Override
			protected void onInitView(Context context) 
			{
				LinearLayout.LayoutParams lf;
				this.setGravity(Gravity.CENTER_VERTICAL);	
				this.setBackgroundResource(TztDealSystemView.getDrawabelID(this.getContext(), "tzt_titlebarbackground")); //设置背景颜色
				
				//////// 左边按钮 //////
				m_vTitleLeftView = new Button(this.getContext());
				// The left button is 69 dp wide, converted to pixels by castToDip, with 10 dp of
				// left padding; its white background is then cleared by setBackgroundResource(0).
				lf = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(this.getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleLeftView.setBackgroundColor(Color.WHITE);
				m_vTitleLeftView.setLayoutParams(lf);
				m_vTitleLeftView.setGravity(Gravity.CENTER);
				m_vTitleLeftView.setPadding(TztDealSystemView.castToDip(this.getContext(), 10), 0, 0, 0);
				m_vTitleLeftView.setBackgroundResource(0);
				m_vTitleLeftView.setOnClickListener(mViewClkLis);

				
				//////// 右边按钮 //////
				m_vTitleRightView = new Button(this.getContext());
				lf = new LinearLayout.LayoutParams(TztDealSystemView.castToDip(this.getContext(), 69), LinearLayout.LayoutParams.WRAP_CONTENT);
				m_vTitleRightView.setLayoutParams(lf);
				m_vTitleRightView.setGravity(Gravity.CENTER);
				m_vTitleRightView.setBackgroundResource(0);
				m_vTitleRightView.setOnClickListener(mViewClkLis);
				
				//////// 中间标题 //////
				m_vTitleCenterView = new TextView(this.getContext());
				lf = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lf.weight = 1.0f;
				lf.gravity =  Gravity.CENTER;
				m_vTitleCenterView.setLayoutParams(lf);
				
				//////// 进度条 //////
				m_vProgressBar = new ProgressBar(this.getContext());
				m_vProgressBar.setLayoutParams(new LinearLayout.LayoutParams(TztDealSystemView.castToDip(this.getContext(), 25),TztDealSystemView.castToDip(this.getContext(), 25)));
				m_vProgressBar.setVisibility(View.INVISIBLE);
				
				// The stored right, left and title parameters are applied to the new children
				// before they are added, so the bar shows them from the start.
				setRightViewType(getRightViewParams().getViewType());
				setLeftViewType(getLeftViewParams().getViewType());
				setRightViewParam(getRightViewParams());
				setLeftViewParam(getLeftViewParams());
				setTitleViewParam(getTitleViewParam());
				
				this.addView(m_vTitleLeftView);
				this.addView(m_vTitleCenterView);
				this.addView(m_vProgressBar);
				this.addView(m_vTitleRightView);
			}
		};
		// Type 11 makes the left button a back button; its clicks go to
		// pTitleBarLeftViewClickListener, whose return-back callback closes the activity.
		m_vTitleBarView.setLeftViewType(11);
		m_vTitleBarView.show();
		m_vTitleBarView.setTztTitleBarLeftViewClickListener(pTitleBarLeftViewClickListener);
		m_vTitleBarView.setTztTitleBarRightViewClickListener(pTitleBarRightViewClickListener);
		float	density;
        density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Height is 50 dp in pixels; at density 2.0 this gives 100 px, and the cast drops any
        // fraction.
        int nHeight = (int)(50.0f*density);
		m_vTitleBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, nHeight));
		mainview.addView(m_vTitleBarView,0);			
	}
}
