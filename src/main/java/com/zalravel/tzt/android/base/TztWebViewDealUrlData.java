/*
 * Routes each URL a web view hands over to a matching native action, or loads it into the view.
 * onWebClientUrlLis puts local paths on the embedded server's address and parses the query into a
 * map. It then tries five handlers in a fixed order (phone call, numbered page action, stock,
 * video, system browser), and the first that returns true ends processing. A URL no handler
 * claims, unless it is about:blank, goes to the view's URL-deal listener and then to loadUrl. The
 * handlers share the stored context and TztWebView, and most first offer the URL to a listener
 * fetched from the view before falling back to built-in behaviour.
 */
package com.zalravel.tzt.android.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zalravel.tzt.android.app.Activity10061;
import com.zalravel.tzt.android.app.TztInitActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.zxsckh.android.app.MainActivity;
import com.zalravel.zxsckh.android.app.TztZxkhMSBankSecureWidget;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TztWebViewDealUrlData {
	/**
	 * Used to build the call dialog and to start the call, video and browser activities.
	 */
	private Context  context;	
	private TztWebView m_vTztWebView;
	
	
	public TztWebViewDealUrlData(Context _context,TztWebView	WebView){
		setContext(_context);
		m_vTztWebView = WebView;
	}
	
	public TztWebView getM_vTztWebView() {
		return m_vTztWebView;
	}
	
	public void setContext(Context _context){
		context =  _context;
	}
	
	public Context getContext(){
		return context;
		}
	
	/**
	 * Entry point for URLs the web view client reports; a null or empty URL does nothing.
	 */
	public void onWebClientUrlLis(final String url0)
	{
		System.out.println("onWebClientUrlLis:"+url0);
		String url = url0;
		if(null != url && url.length() > 0)
		{
			Log.i("1", "-----strUrl-----" + url);
			// A bare path such as "/a.htm" gets the local web server's address and port prepended
			// before any matching.
			if(!url.startsWith("http://") && url.startsWith("/"))
			{
				url = ""+TztWebHttpServer.getServerAddrPort()+url;
			}
			// The lowercase copy is used only for the about:blank test.
			String strLowerUrl = url.toLowerCase();
			final Map<String,String> mapParams = new HashMap<String,String>();
			/*从url中获取相应的参数列表，以供webUrl使用*/
			int mStart = url.indexOf("?");
			// Parameters are read only when "?" is past index 0; a trailing slash is dropped, so
			// "…?a=1&b=2/" yields "a=1&b=2".
			if(mStart > 0){
				/*形如：http://XXX.XXX.XXX.XXX:XX/XXX?key-value&key-value&...&key-value*/
				String strParams;
				if (url.endsWith("/"))
				{
					strParams = url.substring(mStart+1, url.length() -1);
				}
				else
				{
					strParams = url.substring(mStart+1, url.length());
				}
				
				TztDealSystemView.GetMapValue(strParams, null, mapParams, "&", true);			
			}
			
			if (IsActionCall(url, mapParams))
			{
				return;
			}
			
			if (IsActionPageType(url, mapParams))
			{
				return;
			}
			
			if (IsActionStock(url, mapParams))
			{
				return;
			}
			/*video play*/
			if (IsActionVideo(url, mapParams))
			{
				return;
			}
			if (IsActionBrowserOpen(url, mapParams))
			{
				return;
			}
			
			// about:blank never reaches the listener or loadUrl.
			if (!strLowerUrl.trim().equals("about:blank"))
			{
				if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
				{
					boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoadingUrl(url, mapParams);
					if (bState)
					{
						return;
					}
				}
				/*若是ajax的url 则进行自动加载一次--若不是ajax的链接 则只有在自己才能进行加载*/
				if (TztWebView.isUrlAjax(url))
				{
					m_vTztWebView.loadUrl(url);
				}else 
				{
					if (m_vTztWebView.getCurWebView() != null)
					{
						m_vTztWebView.loadUrl(url);
					}
				}
			}
			
		
		}
	}
	/*发起对方电话*/
	public boolean IsActionCall(final String url0, final Map<String,String> mapParams)
	{
		// The listener gets the first chance; only a true return stops the built-in dialing logic.
		if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
		{
			boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionCall(url0, mapParams);
			if (bState)
			{
				return bState;
			}
		}
		
		String url = url0;
		if(url.startsWith("tel:"))
		{
			url = "http://" + url;
		}
		
		// matches() needs the whole URL to be an area-code number such as "010-12345678", and then
		// the URL itself is the number.
		Pattern pen = Pattern.compile("\\d{2,4}-\\d{7,8}");
		Matcher men = pen.matcher(url);
		String strMobile = "";
		if (men.matches())
		{
			strMobile = url;
		}else 
		{
			if(url.startsWith("http://tel:"))
			{
				strMobile = url.substring(11, url.length() - (url.endsWith("/") ? 1 : 0));
			}else 
			{
				strMobile = "";
			}
		}
		
		if(null != strMobile && strMobile.length() > 0 )
		{
			final String strMobile0 = strMobile;
			// The dialog is asynchronous, so true is returned at once whatever the user later
			// picks; the call starts only on the positive button.
			new AlertDialog.Builder(getContext()).setTitle("温馨提示")
			.setMessage("确定拨打电话:" + strMobile + "?")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strMobile0));
					getContext().startActivity(callIntent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				} }).show();
			return true;
		}
		return false;
	}
	
	/*动作类型*/
	public boolean IsActionPageType(final String url0, final Map<String,String> mapParams0)
	{
		if (url0 != null && url0.length() > 0)
		{
			// Prefix length is 14; the remainder holds the numeric type and then the parameters.
			int mTypePreSize	= "http://action:".length();
			String newUrl = url0;
			/*处理url，提取出动作类型和参数*/
			if (url0.startsWith("http://action:"))
			{
				if (newUrl.endsWith("/"))
				{
					newUrl = newUrl.substring(0, newUrl.length() - 1);
				}
				
				String strTypeParam = newUrl.substring(mTypePreSize, newUrl.length());
					
				int mParamsStart = strTypeParam.indexOf("?");
				String mTypeStr;
				String mParamsStr;
				if(mParamsStart > 0){
					mTypeStr = strTypeParam.substring(0, mParamsStart);
					mParamsStr = strTypeParam.substring(mParamsStart+1, strTypeParam.length());
				} else {
					// Without "?" the whole remainder is both type and params, so "10002" also
					// arrives as the parameter text.
					mTypeStr = strTypeParam;
					mParamsStr = strTypeParam;
				}
					
				if(mTypeStr.indexOf("/") > 0){
					mTypeStr = mTypeStr.substring(0, mTypeStr.indexOf("/"));
				}
				int mType = 0;
				if(mTypeStr !=null && mTypeStr.length()>0 ){
					mType = TztDealSystemView.parseInt(mTypeStr, 0);
				}
					
				// Only positive types are dispatched; anything else still returns true at the end.
				if (mType > 0)
				{
					// The separator used for the parameters depends on the type; see
					// onDealParamsWithAction.
					Map<String,String> mapParams = onDealParamsWithAction(mType, mParamsStr);
	
					switch(mType)
					{
					case 1964:
					{
						//返回主界面--关闭当前的websetview
						m_vTztWebView.closeCurrWebView();
						String strUrl = mapParams.get("url");
						if (!IsActionPageType(strUrl, null))
						{
							if(null != strUrl && strUrl.length() > 0 && !strUrl.startsWith("http://") && !strUrl.startsWith("https://"))
							{
								if (!strUrl.startsWith("/"))
								{
									strUrl = "/" + strUrl;
								} 
								strUrl = "http://127.0.0.1:8888"+strUrl;
							}
							
							if(null != strUrl && strUrl.length() > 0)
							{	
								m_vTztWebView.loadUrl(strUrl);
							}
						}
								
					}
					return true;
					case 10002:
					{
						//返回上一页面
						if(m_vTztWebView.canGoBack())
						{
							m_vTztWebView.goBack();
						}
						else 
						{
							//若返回不成功则跳转到被调用界面的界面
							if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
							{
								m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(mapParams);
							}
							
						}
						if (m_vTztWebView.getTztWebViewProgressListener() != null)
						{
							m_vTztWebView.getTztWebViewProgressListener().StopPageProgress();
						}
						return true;
					}
					case 10048:
					{
						String strUrl = mapParams.get("url");
						// With no url parameter, the start URL comes from system settings.
						if (strUrl == null || strUrl.length() <= 0)
						{
							TztResourceInitData ResourceInitData = TztResourceInitData.getInstance();
							TztResourceInitData.getInstance().getHashMap();
							strUrl  = ResourceInitData.getSystemSettingValue("tztiniturlhtsc", 1);
						}
						// Activities opened after TztInitActivity are popped before the main
						// activity starts with the URL.
						tztKHActivityManager.getInstance().popOtherActivity(TztInitActivity.class);//退出所有资源初始化后界面--
						//跳转至相关的页面 
						HashMap<String, String> webUrl = new HashMap<String, String>();
						webUrl.put("url", strUrl);
						
						tztKHActivityManager.getInstance().startNextActivity(tztKHActivityManager.getActivityClass(MainActivity.class,10001), webUrl,false);
					}
					// break, not return, so the generic OnActionPageType listener below still runs
					// for this type.
					break;
					case 10050:
					{
						// Video, photo and WeChat-share types fall through to the generic listener
						// when the audio listener is absent or returns false.
						if (m_vTztWebView.getTztWebViewAudioListener() != null)
						{
							boolean bRet = m_vTztWebView.getTztWebViewAudioListener().onOpenVideo(mType, mParamsStr, mapParams);
							if (bRet)
							{
								return bRet;
							}
						}
					}
					break;
					case 10051:
					{
						if (m_vTztWebView.getTztWebViewAudioListener() != null)
						{
							boolean bRet = m_vTztWebView.getTztWebViewAudioListener().onPhotograph(mType, mParamsStr, mapParams);
							if (bRet)
							{
								return bRet;
							}
						}
					}
					break;
					//生成P10证书
					case 10052:
					{
						// Certificate types return true whether or not a certificate listener is
						// set.
						if (m_vTztWebView.getTztWebViewCERRequestListener() != null)
						{
							m_vTztWebView.getTztWebViewCERRequestListener().onCreateP10(mType, mParamsStr, mapParams);
						}
					}
					return true;
					//请求证书
					case 10053:
					{
						if (m_vTztWebView.getTztWebViewCERRequestListener() != null)
						{
							m_vTztWebView.getTztWebViewCERRequestListener().onRequestCER(mType, mParamsStr, mapParams);
						}
					}
					return true;
					//微信分享 
					case 10055:
					{
						if (m_vTztWebView.getTztWebViewAudioListener() != null)
						{
							boolean bRet = m_vTztWebView.getTztWebViewAudioListener().onShareWeiXin(mType, mParamsStr, mapParams);
							if (bRet)
							{
								return bRet;
							}
						}
					}
					break;				
					case 3413:
					{
						// Type 3413 only asks the listener to handle a return; if it declines, the
						// generic listener is tried.
						if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
						{
							boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnReturenBack(mapParams);
							if (bState)
							{
								return bState;
							}
						}						
					}
					break;	
					case 10060:
					{
						String strUrl1 = mapParams.get("url");
						if (strUrl1 != null)
						{
							//替换网址中的坐标占位符
							String strX = ""+TztResourceInitData.m_nGPSX;
							String strY = ""+TztResourceInitData.m_nGPSY;
							
						   strUrl1 = strUrl1.replace("($tztgpsx)", ""+strX);
						   strUrl1 = strUrl1.replace("($tztgpsy)", ""+strY);
						   // Unlike 1964 and 10062, a relative path only gets a leading "/" here,
						   // with no host.
						   if(null != strUrl1 && strUrl1.length() > 0 && !strUrl1.startsWith("http://") && !strUrl1.startsWith("https://"))
						   {
							   if (!strUrl1.startsWith("/"))
							   {
								   strUrl1 = "/" + strUrl1;
							   } 
						   }
						   
						   if(null != strUrl1 && strUrl1.length() > 0)
						   {
							   m_vTztWebView.loadUrl(strUrl1);
						   }
						}
						// OnLoad10060 is called even when the url parameter is missing.
						if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
						{
							m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoad10060(mParamsStr, mapParams);
						}
					}
					return true;
					case 10061:
					{
						String strUrl1 = mapParams.get("url");
						if (strUrl1 != null)
						{
							String strType = mapParams.get("urltype");
							//替换网址中的坐标占位符
							String strX = ""+TztResourceInitData.m_nGPSX;
							String strY = ""+TztResourceInitData.m_nGPSY;
							
						   strUrl1 = strUrl1.replace("($tztgpsx)", ""+strX);
						   strUrl1 = strUrl1.replace("($tztgpsy)", ""+strY);
						   if(null != strUrl1 && strUrl1.length() > 0 && !strUrl1.startsWith("http://") && !strUrl1.startsWith("https://"))
						   {
							   if (!strUrl1.startsWith("/"))
							   {
								   strUrl1 = "/" + strUrl1;
							   } 
						   }
						   
						   if(null != strUrl1 && strUrl1.length() > 0)
						   {
							   if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
							   {
								// A listener returning true replaces opening the native page.
								boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnLoad10061(strUrl1, mapParams);
								if (bState)
								{
									return bState;
								}
							   }							   
							   
								HashMap<String, String> mapParamsTmp = new HashMap<String, String>();
								// Values are copied through string concatenation, so a null value
								// becomes the text "null".
								Object[] keyTmp = mapParams.keySet().toArray();
								for (int i = 0; i < mapParams.size(); i++)
								{
									mapParamsTmp.put(keyTmp[i].toString(), mapParams.get(keyTmp[i])+"");
								}
								
								// urltype is always present in the copied map and is empty when
								// absent or empty.
								if (strType == null || strType.equals(""))
								{
									mapParamsTmp.put("urltype", "");
								}
								else 
								{
									mapParamsTmp.put("urltype", strType);
								}
								
								//优先使用券商自身包中的界面，找不到时使用默认界面
								String strActivityName = null;
								try
								{
									// A broker-specific Activity10061 under TztQsSelfFiles is
									// preferred; any exception, including a missing class, falls
									// back to the built-in one.
									strActivityName = TztResourceInitData.TztQsSelfFiles+"."+"android.app.Activity10061";
									Class cTmp = Class.forName(strActivityName);
									tztKHActivityManager.getInstance().startNextActivity(
											tztKHActivityManager.getActivityClass(cTmp, 10002), mapParamsTmp,true);
								} catch (Exception e) {
									tztKHActivityManager.getInstance().startNextActivity(
											tztKHActivityManager.getActivityClass(Activity10061.class, 10002), mapParamsTmp,true);
								}
						   }

						}
					}
					return true;
					case 10062:
					{
						String strUrl1 = mapParams.get("url");
						if (strUrl1 != null)
						{
							String strX = ""+TztResourceInitData.m_nGPSX;
							String strY = ""+TztResourceInitData.m_nGPSY;
							
							strUrl1 = strUrl1.replace("($tztgpsx)", ""+strX);
							strUrl1 = strUrl1.replace("($tztgpsy)", ""+strY);
							// Works like 1964 with GPS placeholders and without closing the
							// current view.
							if (!IsActionPageType(strUrl1, null))
							{
								if(null != strUrl1 && strUrl1.length() > 0 && !strUrl1.startsWith("http://") && !strUrl1.startsWith("https://"))
								{
									if (!strUrl1.startsWith("/"))
									{
										strUrl1 = "/" + strUrl1;
									} 
									strUrl1 = "http://127.0.0.1:8888"+strUrl1;
								}
								
								if(null != strUrl1 && strUrl1.length() > 0)
								{	
									m_vTztWebView.loadUrl(strUrl1);
								}
							}
						}
					}
					return true;
					case 10076:
					{
						String strMsg = mapParams.get("str");
						String strVal = mapParams.get("val");
						String strJsFunTrue = mapParams.get("jsfuntrue");
						String strRandNum = mapParams.get("randnum0");
						/*弹出安全控件密码键盘*/
						TztZxkhMSBankSecureWidget.GetIns(getContext()).showMsKeyBoard(this, strMsg, strVal, strJsFunTrue, strRandNum);						
					}
					return true;
					case 10085:
					{
						String strLevel = mapParams.get("type");
						String strJsFunTrue = mapParams.get("jsfuntrue");
						//获取安全控件密码的加密值
						TztZxkhMSBankSecureWidget.GetIns(getContext()).comparePassGuardEdit(strLevel, strJsFunTrue);
					}
					return true;
					default:
						break;
					}
					
					// Unlisted types, and cases that broke out above, go to the generic listener;
					// the URL is claimed even if it declines.
					if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
					{
						boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionPageType(mType, mParamsStr, mapParams);
						if (bState)
						{
							return bState;
						}
					}
				}
				
				return true;
			}
		}
		
		return false;
	}
	/*行情界面的使用*/
	public boolean IsActionStock(final String url0, final Map<String,String> mapParams0)
	{
		if (url0 != null && url0.length() > 0)
		{
			// Prefix length is 13.
			int mTypePreSize	= "http://stock:".length();
			String newUrl = url0;
			/*处理url，提取出相应的行情信息*/
			if (url0.startsWith("http://stock:"))
			{
				if (newUrl.endsWith("/"))
				{
					newUrl = newUrl.substring(0, newUrl.length() - 1);
				}
				
				String strTypeParam = newUrl.substring(mTypePreSize, newUrl.length());
				String strParams 	= "";
				int  iIndex			= 0;
				int  iStart			= 0;
				int  iEnd			= 0;
				// With "=" and "?", "600000?a=1" splits into code "600000" and params "a=1"; with
				// "=" but no "?", the code becomes empty and the method returns false.
				iIndex = strTypeParam.indexOf("=");
				if (iIndex > 0)
				{
					iStart		= strTypeParam.indexOf("?");
					if (iStart >= 0)
					{
						iEnd		= strTypeParam.length();
						strParams	= strTypeParam.substring(iStart + 1, iEnd);
						strTypeParam= strTypeParam.substring(0, iStart);
					}
					else
					{
						strParams	= strTypeParam;
						strTypeParam= "";
					}
				}
				
				if (strTypeParam.endsWith("/"))
				{
					strTypeParam = strTypeParam.substring(0, strTypeParam.length()-1);
				}
				if (strTypeParam != null && strTypeParam.length() > 0)
				{
					if (m_vTztWebView.getTztWebViewClientUrlDealListener() != null)
					{
						boolean bState = m_vTztWebView.getTztWebViewClientUrlDealListener().OnActionStock(strTypeParam, "");
						if (bState)
						{
							return bState;
						}
					}
					// The stock URL is claimed even when no listener exists or it declines.
					return true;
				}
			}
		}
		return false;
	}
	
	//处理video信息
	public boolean IsActionVideo(String strUrl, Map<String, String> mapParams)
	{	
		try {
			// Decoding first lets percent-encoded URLs match the prefix; a malformed escape leaves
			// the string unchanged. "+" also becomes a space.
			strUrl = URLDecoder.decode(strUrl);
		} catch (IllegalArgumentException e) {
		}
		if (strUrl != null && strUrl.length() > 0 && strUrl.startsWith("http://tztvideo:"))
		{
			if (strUrl.endsWith("/"))
			{
				strUrl = strUrl.substring(0, strUrl.length() - 1);
			}

			strUrl = strUrl.substring("http://tztvideo:".length(), strUrl
					.length());

			// 若是视频文件-播放http地址
			String videoUrl = strUrl;

			// The MIME type is derived from the file extension, e.g. ".mp4" maps to "video/mp4";
			// an unknown extension gives a null type.
			String extension = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
			String mimeType = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension);

			Intent videoIntent = new Intent(Intent.ACTION_VIEW);
			videoIntent.setDataAndType(Uri.parse(videoUrl), mimeType);
			getContext().startActivity(videoIntent);
			return true;
		}
		return false;
	}
	
	//浏览器功能--打开系统默认的浏览器进行网页的加载使用
	public boolean IsActionBrowserOpen(String url, Map<String, String> mapParams)
	{
		if (url != null && url.length() > 0)
		{
			String tempUrl = "http://browseropen:";
			if (url.startsWith(tempUrl))
			{
				try
				{
					String decodeUrl = URLDecoder.decode(url);
					url = getValueByUrl(decodeUrl, "url");
					Uri local = Uri.parse(url);
					Intent i0 = new Intent(Intent.ACTION_VIEW, local);
					context.startActivity(i0);
					
				} catch (Exception e)
				{
				}
			}
			else 
			{
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns the text after the first "id=" up to the next "&" or the end, e.g.
	 * ("a?url=x&b=1","url") gives "x"; if absent, "".
	 */
	public String getValueByUrl(String url,String id){
		if(null !=url && url.indexOf(id+"=")>=0){
			String temp = url.substring(url.indexOf(id+"=")+ (id+"=").length(), url.length());
			int next = temp.indexOf("&");
			if(next<0){
				next = temp.length();
			}
			temp = temp.substring(0, next);
			return temp;
		}else{
			return "";
		}
	}

	/**
	 * Splits action parameters into a map and URL-decodes each value; null or empty input gives an
	 * empty map.
	 */
	public Map<String, String> onDealParamsWithAction(int iAction, String strParams)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.clear();
		if (strParams == null || strParams.length() <= 0)
		{
			return map;
		}
		
		switch(iAction)
		{
			case 2608:		//返回和跳转时 基本采用普通的方式来处理参数
			// These types separate pairs with "&"; every other type uses "&&", so values there may
			// contain a single "&".
			case 2615:
				TztDealSystemView.GetMapValue(strParams, null, map, "&", true);
				break;
			case 10050:
			case 10051:
			case 10052:
			case 10053:
				TztDealSystemView.GetMapValue(strParams, null, map, "&", true);
				break;
			default:
				TztDealSystemView.GetMapValue(strParams, null, map, "&&", true);
				break;
		}
		
		if (map.size() > 0)
		{
			Map<String, String> mapTmp = new HashMap<String, String>();
			mapTmp.clear();
			for (Map.Entry<String, String> stringStringEntry : map.entrySet()) 
	        {
				// Values are decoded only after splitting, so an encoded "&" inside a value cannot
				// break the split.
				mapTmp.put(stringStringEntry.getKey(), Uri.decode(stringStringEntry.getValue()));
	        }
			map.clear();
			return mapTmp;
		}
		return map;
	}
}
