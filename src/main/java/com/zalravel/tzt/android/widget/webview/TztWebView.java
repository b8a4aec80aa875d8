/*
 * Hosts a stack of web views inside a RelativeLayout, and the child at index 0 is treated as the
 * current view. loadUrl normalizes a URL and lets TztWebViewDealUrlData consume action URLs. It
 * then either runs the URL in the current view or, for http(s) and asset pages, shows a cached
 * view or builds one through newWebView. Two structures hold the stack: an ordered list of
 * query-stripped URLs whose last entry is the top page, and a map from those keys to their views.
 * goBack and closeCurrWebView pop both together, while getCurrNetState and isUrlAjax decide proxy
 * routing for each load.
 */
package com.zalravel.tzt.android.widget.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalravel.tzt.android.base.TztLog;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.base.TztWebViewDealUrlData;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.webserver.TztNewProxySetting;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TztWebView extends RelativeLayout {
	private Context pContext;

	/**
	 * Ordered history of query-stripped URLs; the last element is the page on top, and each key
	 * also indexes m_AyWebViewList.
	 */
	private LinkedList<String> m_AyWebViewWithUrl = new LinkedList<String>(); 
	/**
	 * Cached views keyed by the same query-stripped URL; newWebView overwrites the entry for a key
	 * that is already present.
	 */
	private Map<String, TztWebViewEx> m_AyWebViewList = new HashMap<String, TztWebViewEx>();

	private TztWebViewJavaScript mTztWebViewJavaScript = null;
	private String _DefGoBackOnLoadMethod = "GoBackOnLoad();";
	private TztWebViewJavaScriptCallBack pTztWebViewJavaScriptCallBack = null;
	private TztWebViewProgressListener pTztWebViewProgressListener = null;
	private TztWebViewClientUrlDealListener pTztWebViewClientUrlDealListener = null;
	private TztWebViewRequestListener pTztWebViewRequestListener = null;
	private TztWebViewAudioListener pTztWebViewAudioListener = null;
	private TztWebViewCERRequestListener pTztWebViewCERRequestListener = null;
	private boolean m_bIsLoginChanged = false;
	private boolean m_bIsScrollToTop = true;
	private TztWebViewDealUrlData pTztWebViewDealUrlData;
	/**
	 * When true (the default), a repeated URL gets a fresh view and moves to the top; when false,
	 * the existing cached view is reused instead (see addRecentUrl and popWebViewWithUrl).
	 */
	private boolean _bIsDeleteView = true;
	/**
	 * Set by reload so that the next getTztWebViewProgressListener call returns null once.
	 */
	private boolean _bIsReload = false;
	public TztWebView(Context context) {
		super(context);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(getContext(), this);
	}
	public TztWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pContext = context;
		m_AyWebViewList.clear();
		m_AyWebViewWithUrl.clear();
		pTztWebViewDealUrlData = new TztWebViewDealUrlData(getContext(), this);
	}
	public void setJavaScriptClass(TztWebViewJavaScript mJavaScript)
	{
		mTztWebViewJavaScript = mJavaScript;
	}
	public TztWebViewJavaScript getJavaScriptObject()
	{
		return mTztWebViewJavaScript;
	}
	/**
	 * Builds and configures a view for strUrl, registers it in the map and starts loading; the
	 * caller still has to add it as a child, as loadUrl does at index 0.
	 */
	public WebView newWebView(final String strUrl) 
	{
		if(mTztWebViewJavaScript == null)
		{
			mTztWebViewJavaScript = new TztWebViewJavaScript(this);
		}
	    final TztWebViewEx vCurWebView = new TztWebViewEx(getContext(), this)
		{
			@SuppressWarnings({ "unused", "deprecation" })
			public void loadUrl(String url) {
				if (url != null && url.length() > 0) {
					if (!url.toLowerCase().startsWith("javascript"))
					{
						setTag(url);
					}
				}
				super.loadUrl(url);
			}
		};
		vCurWebView.getSettings().setSavePassword(false); 
		// Sets the local cookie for the embedded server's address before any page is requested
		// from it.
		CookieManager.getInstance().setCookie(TztWebHttpServer.getServerAddrPort(), TztWebHttpServer.LOCAL_COOKIE);
		vCurWebView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		vCurWebView.setScrollbarFadingEnabled(false);
		vCurWebView.setVerticalScrollBarEnabled(false);
		vCurWebView.setHorizontalScrollBarEnabled(false);
		vCurWebView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A down or up event on an unfocused view takes focus and re-registers the layout
				// with the server; returning false lets the WebView still handle the event itself.
				switch(action){
				case MotionEvent.ACTION_DOWN:
					if(!v.hasFocus()) {
						v.setFocusable(true);  
						v.setFocusableInTouchMode(true);  
						v.requestFocus();
						v.requestFocusFromTouch();
						TztWebView.this.setWebLayout(strUrl);
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!v.hasFocus()) {
						v.setFocusable(true);  
						v.setFocusableInTouchMode(true);  
						v.requestFocus();
						v.requestFocusFromTouch();
						TztWebView.this.setWebLayout(strUrl);
					}
					TztWebViewEx TempView = vCurWebView;
					if (TempView != null)
					{
						// When the view has flagged a CSS/JS load failure, the next tap clears
						// that flag and reloads the page.
						if (TempView.getCssJsFaildTouchReload())
						{
							TempView.cancelCssJsFaildTouchReload();
							TempView.reload();
						}
					}
					break;					
				}
				return false;
			}
		});
		if(m_AyWebViewList==null)
		{
			m_AyWebViewList = new HashMap<String, TztWebViewEx>();
			m_AyWebViewList.clear();
		}

		String url_nodate = strUrl;
		int ix = url_nodate.indexOf("?");
		if(ix>0)
		{
			url_nodate = url_nodate.substring(0,ix);
		}
	   
		if(url_nodate!=null&&url_nodate.length()>0)
		{
			if(m_AyWebViewList.get(url_nodate)!=null)
			{
				m_AyWebViewList.remove(url_nodate);
			}
			m_AyWebViewList.put(url_nodate, vCurWebView);
		}

		TztLog.e("TztWebViewUrl", " newWebView:url=" + strUrl);
        
		if (getCurrNetState() == 1)
		{
			if (isUrlAjax(strUrl)) 
			{
				TztNewProxySetting.setProxy(vCurWebView, "127.0.0.1",TztWebHttpServer.port);
			} 
			else
			{
				TztNewProxySetting.setProxy(vCurWebView, "",0);
			}
			vCurWebView.post(new Runnable() {
                @Override
                public void run() {
            		vCurWebView.loadUrl(strUrl,TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
                }
            });
		}
		else
		{
			// Without a proxy, only non-local URLs clear the proxy; both branches load with the
			// server's extra headers.
			if (!isUrlAjax(strUrl))
			{
				TztNewProxySetting.setProxy(vCurWebView, "",0);
				vCurWebView.loadUrl(strUrl,TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
			}
			else
			{
				vCurWebView.loadUrl(strUrl,TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
			}
		}
		setWebLayout(strUrl);
		return vCurWebView; 
	}
	
	/**
	 * Hands this container to the local HTTP server for local, non-javascript URLs; does nothing
	 * while the server is null.
	 */
	public void setWebLayout(String strUrl)
	{
		if (isUrlAjax(strUrl))
		{
			if ((!strUrl.startsWith("javascript")) && (TztResourceInitData.getInstance().getHttpServer() != null))
			{
				TztResourceInitData.getInstance().getHttpServer().setWebLayout(this);
			}
		}
	}
	public static boolean isUrlAjax(String strUrl)
	{
		if(strUrl==null||strUrl.length()<=0)
			return false;

		// Local server address without its port
		String Url = TztWebHttpServer.getServerAddrPort();
		int ix = Url.indexOf(":", 7);
		if (ix > 0)
		{
			Url = Url.substring(0, ix);
		}

		if(strUrl.toLowerCase().startsWith(Url) ||
				strUrl.toLowerCase().startsWith("127.0.0.1") ||
				strUrl.toLowerCase().startsWith("/"))
		{
			return true;
		}
		return false;
	}
	/**
	 * Returns the current view's tag as text, or "" when there is no view or reading the tag
	 * throws, as for a view with no tag yet.
	 */
	public String getCurrWebTag()
	{
		String Key = "";
		try {
			if (this.getCurWebView() != null) {
				Key = this.getCurWebView().getTag().toString();
			}
		} catch (Exception e) {
		}
		return Key;
	}
	public void loadUrl(String url)
	{
		if (url != null && url.length() > 0)
		{
			if (url.startsWith("reqaction:"))
			{
				url = "http://action:" + url.substring(10, url.length());
			}

			if((!url.startsWith("http://"))&&(!url.startsWith("https://")))
			{
				// A bare path such as "/a.htm" is prefixed with the local server address and port.
				if (url.startsWith("/"))
				{
					url = TztWebHttpServer.getServerAddrPort() + url;
				}
			}

			if (getCurrNetState() == 1)
			{
				if (getCurWebView() != null)
				{
					if (isUrlAjax(url))
					{
						TztNewProxySetting.setProxy(getCurWebView(), "127.0.0.1",TztWebHttpServer.port);
					} 
					else
					{
						TztNewProxySetting.setProxy(getCurWebView(), "",0);
					}
				}
			}
			else
			{
				// Without a proxy, the proxy is cleared for remote pages but left as it is for
				// local ones and for javascript calls.
				if (!isUrlAjax(url) && !url.startsWith("javascript"))
				{
					TztNewProxySetting.setProxy(getCurWebView(), "",0);
				}
			}

			// Query text after '?', minus one trailing '/', is parsed with "&&" into pParamMap;
			// for "?a=1&&b=2/" the text parsed is "a=1&&b=2".
			int iPos = url.indexOf("?");
			final HashMap<String, String> pParamMap = new HashMap<String, String>();
			if (iPos > 0)
			{
				if (url.endsWith("/"))
				{
					TztDealSystemView.GetMapValue(url.substring(iPos + 1, url.length() - 1), null, pParamMap, "&&", true);
				}
				else
				{
					TztDealSystemView.GetMapValue(url.substring(iPos + 1, url.length()), null, pParamMap, "&&", true);
				}
			}

			// The URL handler may consume the URL as a page-type or call action, in which case
			// nothing is loaded.
			if (getTztWebViewDealUrlData().IsActionPageType(url, pParamMap)) return;
			if (getTztWebViewDealUrlData().IsActionCall(url, pParamMap)) return;
			try
			{
				// Decoding happens after the action checks, so those checks see the URL still
				// encoded.
				url = URLDecoder.decode(url);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Other schemes, including javascript:, run inside the current view, and javascript
			// URLs are sent without extra headers.
			if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///android_asset/")))
			{
				if (getCurWebView() != null) 
				{
					if (!url.startsWith("javascript"))
					{
						getCurWebView().loadUrl(url,TztResourceInitData.getInstance().getHttpServer().getAdditionalHttpHeaders());
					}
					else
					{
						getCurWebView().loadUrl(url);
					}
				}
			} 
			else
			{
				// A web page replaces the shown view: children are removed, the fixed-port
				// loopback prefix is rewritten to the current server address, and the stack
				// decides between a new view and a cached one.
				this.removeAllViews();
				String hh = "http://127.0.0.1:8888";
				if (url.startsWith(hh))
				{
					url = TztWebHttpServer.getServerAddrPort() + url.substring(hh.length(), url.length());
				}
				if (addRecentUrl(url)) 
				{
					WebView vCurWebView = newWebView(url);
					this.addView(vCurWebView, 0);
				} else {
					int iKeyPos = url.indexOf("?");
					// The cached view is looked up by the URL up to its '?', which matches the key
					// addRecentUrl stored.
					this.popWebViewWithUrl(iKeyPos > 0 ? url.substring(0, iKeyPos) : url);
				}
			}
			
			setWebLayout(url);
		}
	}
	
	/**
	 * Clears only the URL history; the views in the map are left in place.
	 */
	public void ClearWebViewCache()
	{
		m_AyWebViewWithUrl.clear();
	}
	public void setWebTextSize(WebSettings.TextSize size) {
		if(this.getCurWebView() != null)
		{
			WebSettings mWebSettings = this.getCurWebView().getSettings();
			mWebSettings.setSavePassword(false); 
			mWebSettings.setTextSize(size);
		}
	}
	
	/**
	 * Moves an existing key to the top of the history and shows its cached view at index 0;
	 * returns without effect if either structure is empty or the key is absent.
	 */
	public void popWebViewWithUrl(String strUrl)
	{
		int nCount = m_AyWebViewList.size();
		if(nCount<=0)
			return ;
		nCount = m_AyWebViewWithUrl.size();
		if(nCount<=0)
			return ;
		int ist = m_AyWebViewWithUrl.indexOf(strUrl);
		if(ist >= 0)
		{
			m_AyWebViewWithUrl.remove(strUrl);
			m_AyWebViewWithUrl.addLast(strUrl);
			TztWebViewEx vCurWebView = m_AyWebViewList.get(m_AyWebViewWithUrl.getLast());
			if(vCurWebView!=null)
			{
				this.addView(vCurWebView, 0);
				// In reuse mode (replace off), the progress indicator is stopped and the page's
				// OnRefreshWebView script runs instead of a reload.
				if (!IsReplaceView())
				{
					if(this.getTztWebViewProgressListener()!=null)
					{
						this.getTztWebViewProgressListener().StopPageProgress();
					}
					vCurWebView.loadUrl("javascript:OnRefreshWebView();");
				}
			}
		}
	}
	/**
	 * Clears the view's own children before destroying it; the caller must drop any references it
	 * still keeps.
	 */
	public void destroyWebView(WebView vCurWebView)
	{
		vCurWebView.removeAllViews();
		vCurWebView.destroy();
	}
	/**
	 * Destroys every cached view but leaves the map and history entries in place.
	 */
	public void destroyAllWebViews()
	{
		Iterator<Map.Entry<String, TztWebViewEx>> entries = m_AyWebViewList.entrySet().iterator();  
		while (entries.hasNext()) {  
		    Map.Entry<String, TztWebViewEx> entry = entries.next();
		    View vi = entry.getValue();
		    if (vi instanceof WebView) 
			{
		    	destroyWebView((WebView)vi);
			}
		} 
	}
	/**
	 * Pops the top page from both structures, destroys its view and, when views remain, shows the
	 * view of the new top entry; exceptions from that swap, such as an empty history, are printed
	 * and swallowed.
	 */
	public void closeCurrWebView()
	{
		String strUrl = "";
		int nCount = m_AyWebViewWithUrl.size();
		if(nCount>0)
		{
			strUrl = m_AyWebViewWithUrl.getLast();
			m_AyWebViewWithUrl.remove(strUrl);
			if(strUrl!=null&&!strUrl.isEmpty()&&m_AyWebViewList.containsKey(strUrl))
			{
				destroyWebView(m_AyWebViewList.get(strUrl));
			}
			m_AyWebViewList.remove(strUrl);
			try
			{
				if(m_AyWebViewList.size()>0)
				{
					this.removeAllViews();
					TztWebViewEx vCurWebView = m_AyWebViewList.get(m_AyWebViewWithUrl.getLast());

					this.addView(vCurWebView, 0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Appends strUrl's query-stripped key and returns whether the caller should build a new view.
	 * The result is true for a new key, or for a repeated key in replace mode, where the key moves
	 * to the end. It is false for a repeated key in reuse mode, which leaves the list unchanged.
	 */
	public boolean addRecentUrl(String strUrl) 
	{ 
		if (m_AyWebViewWithUrl == null)
		{
			m_AyWebViewWithUrl = new LinkedList<String>();
			m_AyWebViewWithUrl.clear();
		}
	   
	    String url_nodate = strUrl;
		int ix = url_nodate.indexOf("?");
		if (ix > 0)
		{
			url_nodate = url_nodate.substring(0,ix);
		}
		int nCount = m_AyWebViewWithUrl.size();
		if(nCount<=0)
		{
			m_AyWebViewWithUrl.addLast(url_nodate);
		}
		else	
		{
			nCount = m_AyWebViewWithUrl.indexOf(url_nodate);
			if(nCount<0)
			{
				m_AyWebViewWithUrl.addLast(url_nodate);
			}
			else
			{
				if (!IsReplaceView())
				{
					return false;
				}
				else
				{
					m_AyWebViewWithUrl.remove(url_nodate);
					m_AyWebViewWithUrl.addLast(url_nodate);
				}
			}
		}
		return true; 
	}
	/**
	 * True when the current view has in-page history or more than one page is stacked.
	 */
	public boolean canGoBack() 
	{ 
		if (getCurWebView() != null && getCurWebView().canGoBack())
		{
			return true;
		}
	    int nCount = m_AyWebViewWithUrl.size();
	    if(nCount>1)
	    	return true;
		return false; 
	} 

	/**
	 * Reloads the current view and then every cached view; the flag makes the next progress
	 * listener lookup return null once.
	 */
	public void reload() 
	{
		if (getCurWebView() != null)
		{
			_bIsReload = true;
			getCurWebView().reload();
			Iterator<Map.Entry<String, TztWebViewEx>> entries = m_AyWebViewList.entrySet().iterator();  
			while (entries.hasNext()) {  
			    Map.Entry<String, TztWebViewEx> entry = entries.next();
			    View vi = entry.getValue();
			    if (vi instanceof WebView) 
				{
			    	WebView wi =(WebView)vi;
			    	wi.reload();
				}
			} 
		}
	}
	public void refreshJsTimer()
	{
		if (getCurWebView() != null)
		{
			getCurWebView().loadUrl("javascript:dealRefreshTimer()");
		}
	}
	/**
	 * Tries in-page history first. Otherwise it pops the top page, dropping its map entry without
	 * destroying the view, and shows the previous page, or tells the listener to finish when none
	 * is left.
	 */
	public void goBack() { 
		if (getCurWebView() != null && getCurWebView().canGoBack())
		{
			getCurWebView().goBack();			
		} 
		else
		{
			this.removeAllViews();
			int i = m_AyWebViewWithUrl.size();
			if(i>0)
			{
				String url = m_AyWebViewWithUrl.getLast();
				m_AyWebViewWithUrl.remove(url);
				m_AyWebViewList.remove(url);
				
				i = m_AyWebViewWithUrl.size();
				if(i<=0)
				{
					if(this.getTztWebViewClientUrlDealListener()!=null)
					{
						this.getTztWebViewClientUrlDealListener().OnFinishCurrentView();
					}
				}
				else
				{
					url = m_AyWebViewWithUrl.getLast();
					WebView vCurWebView = m_AyWebViewList.get(url);
					if(vCurWebView!=null) 
					{
						@SuppressWarnings("unused")
						int n = this.getCurrNetState();
						this.addView(vCurWebView, 0);
					}
				}
			}
		}
		if (getCurWebView() != null)
		{
			// Pages served from the loopback address get their GoBackOnLoad and LoginOnLoad
			// scripts run after going back.
			if (getCurWebView().getUrl().startsWith("http://127.0.0.1"))
			{
				GoBackOnLoad();
			}
		}
		if (m_bIsScrollToTop && getCurWebView() != null)
		{
			getCurWebView().scrollTo(0, 0);
		}
	}
	
	/**
	 * Inserts classname unquoted into the script, so it must be a valid JavaScript expression; the
	 * callback is kept in a single field, so a later call replaces an earlier one before it fires.
	 */
	public void getContent(String classname,TztWebViewJavaScriptCallBack callback)
	{
		if (getCurWebView() != null)
		{
			pTztWebViewJavaScriptCallBack = callback;
			getCurWebView().loadUrl("javascript:window.MyWebView.getContent("+classname+");");
		}
	}
	public TztWebViewJavaScriptCallBack getTztWebViewJavaScriptCallBack()
	{
		return pTztWebViewJavaScriptCallBack;
	}
	/**
	 * Null or empty values are ignored and the previous method is kept.
	 */
	public void setGoBackOnLoadMethod(String strDefShow)
	{
		if(strDefShow!=null&&strDefShow.length()>0)
			_DefGoBackOnLoadMethod = strDefShow;
	}
	public String getGoBackOnLoadMethod()
	{
		return _DefGoBackOnLoadMethod;
	}
	public void GoBackOnLoad()
	{
		GoBackOnLoad("GoBackOnLoad();");
	}
	/**
	 * Runs prefix (or "GoBackOnLoad();" when prefix is empty), then LoginOnLoad, in the current
	 * view, and resets the stored method to the default.
	 */
	public void GoBackOnLoad(String prefix)
	{
		String js = "GoBackOnLoad();";
		if(prefix!=null&&prefix.length()>0)
		{
			js = prefix;
		}
		if (getCurWebView() != null)
		{
			getCurWebView().loadUrl("javascript:"+js);
			getCurWebView().loadUrl("javascript:LoginOnLoad();");
			setGoBackOnLoadMethod("GoBackOnLoad();");
		}
	}
	public String getUrl() 
	{ 
		String strUrl = "";
		if (getCurWebView() != null)
		{
			strUrl = getCurWebView().getUrl();
		}
		return strUrl;
	} 
	/**
	 * The current view is child 0; the cast assumes every child is a TztWebViewEx.
	 */
	public TztWebViewEx getCurWebView()
	{
		if (getChildCount() > 0)
		{
			return (TztWebViewEx)getChildAt(0);
		}
		return null;
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread constructing this
	 * view, and messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message m) {
	    	switch(m.what)
	    	{
	    	case 0:			
				getTztWebViewDealUrlData().onWebClientUrlLis((String)m.obj);
				break;
			}
	    }
	};
	/**
	 * Queues url as message 0 so that onWebClientUrlLis runs on the handler's thread rather than
	 * the caller's.
	 */
	public void AP_reqaction(String url)
	{
		Message msg = Message.obtain(handler, 0, url);
		handler.sendMessage(msg);		
	}

	public void doHttpServerScrollToTop()
	{
		if (getCurWebView() != null && m_bIsScrollToTop)
		{
			getCurWebView().scrollTo(0, 0);
		}
	}

	public String getTitle()
	{
		String strTitle = "";
		getContent("document.getElementById(\"GoBackOnLoad\").value",new TztWebViewJavaScriptCallBack() {
			@Override
			public void OnCallBack(Object ret) {
				setGoBackOnLoadMethod((String) ret);
			}
		});

		if (getCurWebView() != null)
		{
			try
			{
				String strCurrTitle = getCurWebView().getTitle();
				if (strCurrTitle != null &&
					!(strCurrTitle.startsWith("https://") ||
					  strCurrTitle.startsWith("http://") ||
					  strCurrTitle.startsWith("127.0.0.1") ||
					  strCurrTitle.startsWith("404"))
					)
				{
					if (strCurrTitle != null)
					{
						int i = strCurrTitle.indexOf("/");
						if(i >= 0)
						{
							String TIP = strCurrTitle.substring(0, strCurrTitle.indexOf("/"));
							String str = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
							Pattern pattern = Pattern.compile(str);
							Matcher matcher = pattern.matcher(TIP);
							if(matcher.find())
							{
								strCurrTitle = strTitle;
							}
						}
					}
					strTitle = strCurrTitle;
				}
			}
			catch(Exception e)
			{
				
			}
		}
		else
		{
			strTitle = "\u3000";
		}
		return strTitle;
	}
	public void setWebServer(TztWebHttpServer mWebServer)
	{
	}
	public void setTztWebViewProgressListener(TztWebViewProgressListener listener)
	{
		pTztWebViewProgressListener = listener;
	}
	/**
	 * Returns null once right after reload and clears the flag, so one progress callback is
	 * skipped for that reload.
	 */
	public TztWebViewProgressListener getTztWebViewProgressListener()
	{
		if (_bIsReload)
		{
			_bIsReload = false;
			return null;
		}
		else
		{
			return pTztWebViewProgressListener;
		}
	}
	public void setTztWebViewClientUrlDealListener(TztWebViewClientUrlDealListener listener)
	{
		pTztWebViewClientUrlDealListener = listener;
	}
	public TztWebViewClientUrlDealListener getTztWebViewClientUrlDealListener()
	{
		return pTztWebViewClientUrlDealListener;
	}
	public void setTztWebViewRequestListener(TztWebViewRequestListener listener)
	{
		pTztWebViewRequestListener = listener;
	}
	public TztWebViewRequestListener getTztWebViewRequestListener()
	{
		return pTztWebViewRequestListener;
	}
	public void setTztWebViewAudioListener(TztWebViewAudioListener listener)
	{
		pTztWebViewAudioListener = listener;
	}
	public TztWebViewAudioListener getTztWebViewAudioListener()
	{
		return pTztWebViewAudioListener;
	}
	public TztWebViewDealUrlData getTztWebViewDealUrlData()
	{
		return pTztWebViewDealUrlData;
	}
	
	public void setTztWebViewCERRequestListener(TztWebViewCERRequestListener listener)
	{
		pTztWebViewCERRequestListener = listener;
	}
	public TztWebViewCERRequestListener getTztWebViewCERRequestListener()
	{
		return pTztWebViewCERRequestListener;
	}
	
	/**
	 * Only the current view gets the color; cached views that are not shown keep theirs.
	 */
	public void setBackgroundColor(int background)
	{
		super.setBackgroundColor(background);
		if(this.getCurWebView() != null)
		{
			this.getCurWebView().setBackgroundColor(background);
		}
	}	
	/**
	 * Returns 2 when Wi-Fi is on and connected, when airplane mode is on, or when no default proxy
	 * host and port are set; it returns 1 only when a default proxy exists, the case in which
	 * loads route local pages to 127.0.0.1.
	 */
	public int getCurrNetState() 
	{
		int netstate = -1;
		boolean onFlag = false;

		// Reads the "wifi_on" system setting as an int, and 0 is used when the setting is absent.
		int WIFI_TMP = Settings.System.getInt(pContext.getContentResolver(), "wifi_on", 0);
		if (WIFI_TMP == 1)
		{
			ConnectivityManager connectMgr = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo wifiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
			if (wifiNetworkInfo != null) 
			{
				NetworkInfo.State wifi = wifiNetworkInfo.getState();  
				if(wifi == NetworkInfo.State.CONNECTED)
				{//判断是否正在使用WIFI网络
					netstate = 2;
					onFlag = true;
				}
			}
		}
		// Airplane mode is treated like a direct connection
		if (!onFlag)
		{
			int ps = Settings.System.getInt(pContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
			if (ps == 1)
			{
				netstate = 2;
				onFlag = true;
			}
		}
		if (onFlag)
		{
			return netstate;
		}
		
		String proxyHost = Proxy.getDefaultHost();
		int   proxyPort = Proxy.getDefaultPort();
		
		// A null host or a port of -1 counts as no proxy.
		if(proxyHost == null || proxyPort == -1)
		{
			netstate = 2;
		}
		else
		{
			netstate = 1;
		}
		return netstate;
	} 

	public void setScrollToTop(boolean bIsScrollToTop)
	{
		m_bIsScrollToTop = bIsScrollToTop;
	}
	public boolean isNeedScrollToTop()
	{
		return m_bIsScrollToTop;
	}	
	public void setReplaceView(boolean bIsDeleteView)
	{
		_bIsDeleteView = bIsDeleteView;
	}	
	public boolean IsReplaceView()
	{
		return _bIsDeleteView;
	}
}
