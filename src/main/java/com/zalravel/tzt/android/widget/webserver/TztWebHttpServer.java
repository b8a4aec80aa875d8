/*
 * Runs an embedded HTTP server on the loopback address that the app's web view calls for local
 * device data and for preprocessing outgoing requests. The constructor registers four Ajax plugins
 * by path, and the base engine also calls the overridden resetLocalParms, BeginReqxml and
 * EndReqxml hooks. resetLocalParms rewrites request parameters in place: it expands ($name)
 * placeholders from a request listener or static app data, then may add a signature or a Base64
 * file body. The /reqlocal password values and /reqsignature signing are only served when the
 * request carries LOCAL_COOKIE. Every handler reads listeners through pWeblayout, which must be
 * set before requests arrive.
 */
package com.zalravel.tzt.android.widget.webserver;

import PrineVo.AjaxEngine;
import PrineVo.IAjaxPlugin;
import PrineVo.NanoHTTPD.IHTTPSession;
import PrineVo.NanoHTTPD.Parms;
import PrineVo.NanoHTTPD.Response;

import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.NameValue;
import TelneTia.Request;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.TztFileBase;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
	web本地服务器类
 */
public class TztWebHttpServer extends AjaxEngine
{
	/**
	 * Picked once at class load and shared by all instances: nextInt(10000) gives 0..9999, so
	 * adding 10240 gives a port from 10240 to 20239.
	 */
	public static final int port = getAvailablePort();
	// 本程序的网页视图带着这个cookie访问本地服务器，别的程序拿不到它
	public static final String LOCAL_COOKIE = "tztlocaltoken=" + UUID.randomUUID();
	/**
	 * Optional callback told about each request in BeginReqxml and EndReqxml; while it is null
	 * those notifications are skipped.
	 */
	private TztWebHttpReqXmlFunction _pHttpReqXmlFunction = null;

	/**
	 * The same shared link is passed for both address arguments, and the app's files directory is
	 * handed to the engine. The view is stored only after super returns, so it is not available
	 * during base construction.
	 */
	public TztWebHttpServer(Context pContext, TztWebView pView, boolean serviceclosekeepalive) 
	{
		super(pContext,getAddressPath(1),getAddressPath(1), port, pContext.getFilesDir(), serviceclosekeepalive);
		this.pWeblayout = pView;
		
		// Maps each request path to the plugin that builds its response.
		this.AddAjaxPlugin("/reqlocal", new AP_reqlocal());
        this.AddAjaxPlugin("/reqsofttodo", new AP_reqsofttodo());
        this.AddAjaxPlugin("/reqsignature", new AP_reqsignature());
        this.AddAjaxPlugin("/tztvideo", new AP_tztvideo());

	}
	/**
	 * Source of the request, progress and audio listeners used by every handler; setWebLayout can
	 * swap it at runtime.
	 */
	public TztWebView pWeblayout = null;
	public void setWebLayout(TztWebView pView)
	{
		this.pWeblayout = pView;
	}

	/**
	 * Built from the static port, so every instance in the process reports the same address.
	 */
	public final static String getServerAddrPort()
	{
		return "http://127.0.0.1:"+port;
	}
	
	public void setHttpReqXmlFunction(TztWebHttpReqXmlFunction pReqXmlFun)
	{
		_pHttpReqXmlFunction = pReqXmlFun;
	}
	
	public TztWebHttpReqXmlFunction getTztWebHttpReqXmlFunction()
	{
		return _pHttpReqXmlFunction;
	}
	
	/**
	 * The index argument is not used; every call returns the shared link from the resource data
	 * singleton.
	 */
	private static Link getAddressPath(int nPathIndex)
	{
		return TztResourceInitData.getInstance().getLink();
	}

	/**
	 * A plain substring test on the Cookie header; a request with no cookie header is treated as
	 * not coming from the web view.
	 */
	private static boolean isFromWebLayout(IHTTPSession session)
	{
		String cookie = session.getHeaders().get("cookie");
		return cookie != null && cookie.contains(LOCAL_COOKIE);
	}

	/**
	 * Request values are ignored; only the parameter names choose which local values go into the
	 * JSON, under upper-cased keys, and unknown names are skipped. For example, names upversion
	 * and tztgpsx give {"UPVERSION":...,"TZTGPSX":"..."}. If any step throws, the loop stops and
	 * the keys added so far are returned.
	 */
	private String LocalParms2Json(Parms params, boolean bWebLayout)
	{
		JSONObject json = new JSONObject();

		try
		{
			Set<String> keys = params.keySet();
			for (String key : keys) 
			{ 
				String str = params.getName(key);
				String value = str.toUpperCase(Locale.CHINA);
				if(str.equals("tztcertsn"))	//取得证书序列号
				{
					if(pWeblayout.getTztWebViewRequestListener()!=null)
					{
						// The certificate type comes from the request's own tztcerttype parameter,
						// so it must be sent alongside tztcertsn.
						json.put(value,pWeblayout.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype")));
					}
				}
				else if(str.equals("tztcertdn"))	//取得证书DN
				{
					if(pWeblayout.getTztWebViewRequestListener()!=null)
					{
						json.put(value,pWeblayout.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype")));
					}
				}
				else	if(str.equals("upversion"))	//取得主版本号
				{
					json.put(value, TztResourceInitData.getInstance().mUpVersion);
				}
				else	if(str.equals("cfrom"))	//取得客户来源
				{
					
					json.put(value, TztResourceInitData.getInstance().getSystemSettingValue("tztcfrom", 0));
				}
				else	if(str.equals("tfrom"))	//取得框架来源
				{
					
					json.put(value, TztResourceInitData.getInstance().getSystemSettingValue("tzttfrom", 0));
				}
				else		if(str.equals("localversion"))	//取得本地版本号
				{
					
					json.put(value, BaseActivity.getVersion());
				}
				else	if(str.equals("tztgpsx"))	//取得当前经度
				{
					json.put(value, String.valueOf(TztResourceInitData.m_nGPSX));
				}
				else	if(str.equals("tztgpsy"))	//取得当前纬度
				{
					json.put(value, String.valueOf(TztResourceInitData.m_nGPSY));
				}
				else if(str.equals("op_station")||str.equals("tztudid"))
				{
					json.put(value, TztResourceInitData.HARDNO.get_HardNo());
				}
				else if(str.equals("tztskintype"))
				{
					json.put(value, AjaxEngine.getSkinType());
				}
				else if(bWebLayout && str.equals("pwd1"))
				{
					json.put(value, TztResourceInitData.msWidgetMap.get(str));
				}
				else if(bWebLayout && str.equals("pwd2"))
				{
					json.put(value, TztResourceInitData.msWidgetMap.get(str));
				}
				else if(bWebLayout && str.equals("pwd3"))
				{
					json.put(value, TztResourceInitData.msWidgetMap.get(str));
				}
				else if(bWebLayout && str.equals("pwd4"))
				{
					json.put(value, TztResourceInitData.msWidgetMap.get(str));
				}
			}
		
		
		}
		catch(Exception e)
		{
			Log.e("Error", Log.getStackTraceString(e));
		}
		

		return json.toString();
	}
	
	private static int getAvailablePort() 
	{
		Random rand = new Random();
        return Math.abs(rand.nextInt(10000)+10240 ); // between 10240 and 20239
	}

	@Override
	public void resetLocalParms(Parms params) {
		boolean breqsignature = false;
		boolean breqfiledata = false;
		Set<String> keys = params.keySet();
		for (String key : keys) {
			
			String str = params.getName(key);
			String value = params.get(key);
			Log.e("resetLocalParms", str);
			if(value!=null&&value.indexOf("($")>=0)
			{
				// replace each ($name) placeholder with its local value
				String newstr ="";
				while(true)
				{
					int ns = value.indexOf("($");
					if(ns<0)
					{
						break;
					}
					newstr += value.substring(0,ns);
					int ne = value.indexOf(")");
					if(ne<=ns)
					{
						break;
					}
					String paramvalue = value.substring(ns+2,ne).toLowerCase(Locale.CHINA);
					String localvalue = "";
					if(pWeblayout.getTztWebViewRequestListener()!=null)
					{
						// A non-empty value from the listener wins over every built-in placeholder
						// below.
						localvalue= pWeblayout.getTztWebViewRequestListener().getLocalData(paramvalue);
					}
					if(localvalue!= null&&localvalue.length()>0)
					{
						newstr += localvalue;
					}
					else if(paramvalue.equals("devicemodel"))
					{
						newstr += android.os.Build.MODEL+" "+"Android"+" "+android.os.Build.VERSION.RELEASE;
					}
					else if(paramvalue.equals("mobilecode"))
					{
						if(TztResourceInitData.MOBILECODE!= null&&TztResourceInitData.MOBILECODE.length()>0)
						{
							newstr+=TztResourceInitData.MOBILECODE;
						}
						else
						{
							newstr += TztResourceInitData.getInstance().getHashMap().get("mobilecode", 0);
						}
					}
					else if(paramvalue.equals("op_station")||paramvalue.equals("tztudid"))
					{
						newstr += TztResourceInitData.HARDNO.get_HardNo();
					}
					else if(paramvalue.equals("tztcertsn"))	//取得证书序列号
					{
						if(pWeblayout.getTztWebViewRequestListener()!=null)
						{
							newstr+=pWeblayout.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype"));
						}
					}
					else if(paramvalue.equals("tztcertdn"))	//取得证书DN
					{
						if(pWeblayout.getTztWebViewRequestListener()!=null)
						{
							newstr+=pWeblayout.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype"));
						}
					}
					else	if(paramvalue.equals("upversion"))	//取得主版本号
					{
						newstr+=TztResourceInitData.getInstance().mUpVersion;
					}
					else	if(paramvalue.equals("cfrom"))	//取得客户来源
					{
						
						newstr+=TztResourceInitData.getInstance().getSystemSettingValue("tztcfrom", 0);
					}
					else	if(paramvalue.equals("tfrom"))	//取得使用来源
					{
						
						newstr+=TztResourceInitData.getInstance().getSystemSettingValue("tzttfrom", 0);
					}
					else		if(paramvalue.equals("localversion"))	//取得本地版本号
					{
						
						newstr+=BaseActivity.getVersion();
					}
					else	if(paramvalue.equals("tztgpsx"))	//取得当前经度
					{
						newstr+=TztResourceInitData.m_nGPSX;
					}
					else	if(paramvalue.equals("tztgpsy"))	//取得当前纬度
					{
						newstr+=TztResourceInitData.m_nGPSY;
					}
					else if(paramvalue.equals("signature"))
					{
						// The marker is kept literally and replaced after the loop, once the
						// signature over the original text is known.
						newstr +="($signature)";
						breqsignature = true;
					}
					else
					{
						// Unknown placeholders are copied back unchanged, brackets included.
						newstr += value.substring(ns,ne+1);
					}
				
					value = value.substring(ne+1,value.length());
				
				}
				if(value.length()>0)
				{
					newstr +=value;
				}
				
				// Written back under the original-case name returned by getName.
				params.put(str, newstr);
			}
			else
			{

				if(key.equals("scrolltotop"))
				{
					if("1".equals(value))
					{
						pWeblayout.doHttpServerScrollToTop();
					}
				}
				else if(key.toLowerCase().equals("mobilecode")||key.toLowerCase().equals("mobile_tel")
						||key.toLowerCase().equals("mobileno"))
				{
					int nLen = (TztResourceInitData.MOBILECODE!=null)?TztResourceInitData.MOBILECODE.length():0;
					// An empty mobile number is filled from the stored one; a non-empty one
					// replaces the stored value for later requests.
					if(value== null||value.length() <= 0)
					{
						params.put(str,TztResourceInitData.MOBILECODE);
					}
					else
					{
						TztResourceInitData.MOBILECODE = value;
					}
				}
				else if(key.equals("tztfiledata"))
				{
					breqfiledata = true;
				}
				else if(key.equals("tztskintype"))
				{
					// left unchanged
				}
				else if(key.equals("tztSchemesURL"))
				{
					params.put(str,BaseActivity.getCallBackSeheme());
				}
				else if(key.equals("pwd1"))
				{
					params.put(str,""+TztResourceInitData.msWidgetMap.get(str));
				}
				else if(key.equals("pwd2"))
				{
					params.put(str,""+TztResourceInitData.msWidgetMap.get(str));
				}
				else if(key.equals("pwd3"))
				{
					params.put(str,""+TztResourceInitData.msWidgetMap.get(str));
				}
				else if(key.equals("pwd4"))
				{
					params.put(str,""+TztResourceInitData.msWidgetMap.get(str));
				}
			}
		}
		
		if(breqsignature)	//回调签名函数
		{
			// Expects original and trans parameters to be present. The original text is cut at the
			// first occurrence of trans, Base64-encoded, and trans plus "1" appended; e.g.
			// original "abcXYZ" with trans "XYZ" gives "YWJjXYZ1".
			String original = params.get("original");
			String certtype = params.get("tztcerttype");
			Log.e("reqsignature", "tztcerttype="+certtype);
			String socurrign = original;
			int npos = socurrign.indexOf(params.get("trans"));
			if(npos>=0)
			{
				socurrign = socurrign.substring(0,npos);
			}
			original = Base64.encodeToString(socurrign.getBytes(), Base64.DEFAULT)+params.get("trans")+"1";
			// Base64.DEFAULT wraps lines and ends with a newline, so line breaks and spaces are
			// stripped to give a single-line string.
			original =original.replace("\r\n", "");
			original =original.replace("\n", "");
			original =original.replace(" ", "");
			params.put("original",original);
			original = params.get("original");
			if(pWeblayout.getTztWebViewRequestListener()!=null)
			{
				String sign = pWeblayout.getTztWebViewRequestListener().getSignature(original,certtype);
				if(sign!= null&&sign.length() > 0)
				{
					Set<String> signkeys = params.keySet();
					for (String key : signkeys) 
					{
						
						String str = params.getName(key);
						String value = params.get(key);
						// Every parameter holding the marker gets the same signature.
						if(value.indexOf("($signature)")>=0)
						{
							params.put(str,value.replace("($signature)",sign));
						}
					}
					// Added after substitution, so these entries overwrite any parameter with the
					// same name.
					Map<String,String> addParams = pWeblayout.getTztWebViewRequestListener().getSignatureAddParam(certtype);
					if(addParams!= null&&addParams.size()>0)
					{
						for(Entry<String, String> entry:addParams.entrySet())
						{
							params.put(entry.getKey(), entry.getValue());
						}
					}

				}
			}
		}
		else	if(breqfiledata)	//回调文件
		{
			// Expected format is "name|path": the file at path is read and its Base64 body is
			// stored under name, e.g. "photo|/x/y.jpg" sets parameter photo. Without a "|" nothing
			// changes.
			String value = params.get("tztfiledata");
			if(value.indexOf("|")>=0)
			{
				
				String newstr ="";
				
				String paramvalue = value.substring(0,value.indexOf("|"));
				String pathname = value.substring(value.indexOf("|")+1,value.length());
				
				byte[] temp=TztFileBase.ReadFileToSys(pWeblayout.getContext(), pathname);
				// An empty or unreadable file leaves the parameters untouched and skips the extra
				// upload parameters.
				if(temp!= null&&temp.length>0)
				{
					newstr = Base64.encodeToString(temp, Base64.DEFAULT);
					newstr =newstr.replace("\r\n", "");
					newstr =newstr.replace("\n", "");
					newstr =newstr.replace(" ", "");
					params.put(paramvalue,newstr);
					//获得上传图片时附加参数
					if(pWeblayout.getTztWebViewAudioListener() != null)
					{
						Map<String,String> addParam = pWeblayout.getTztWebViewAudioListener().getUpLoadImageAddParam(temp);
						if(addParam!= null&&addParam.size()>0)
						{
							for(Entry<String, String> entry:addParam.entrySet())
							{
								params.put(entry.getKey(), entry.getValue());
							}
						}
					}
				}
			}
		}

	}
	
	/**
	 * Serves local values as JSON; the cookie check decides whether password entries are included.
	 */
	private class AP_reqlocal implements IAjaxPlugin 
	{

		@Override
		public Response GetResponse
		(
			final IHTTPSession session, 
			final Parms parms,
			final Parms files,
			String sURI
		) 
		{
			String sJson = LocalParms2Json(parms, isFromWebLayout(session));

			Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", sJson);
			// Prevents the web view from caching values that change between calls.
			res.addHeader("Cache-Control", "no-cache");

			return res;
		}		
	}
	
	/**
	 * Always answers with ERRORNO 0 after passing the parameters to setSoftToDoJson.
	 */
	private class AP_reqsofttodo implements IAjaxPlugin 
	{

		@Override
		public Response GetResponse
		(
			final IHTTPSession session, 
			final Parms parms,
			final Parms files,
			String sURI
		) 
		{
			setSoftToDoJson(parms);
			Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}		
		
	}
	
	/**
	 * Signs each parameter value except tztcerttype with the requested certificate type and
	 * returns upper-cased name to trimmed signature. Without the local cookie every key is skipped
	 * and an empty object is returned; null signatures are left out.
	 */
	private class AP_reqsignature implements IAjaxPlugin 
	{

		@Override
		public Response GetResponse
		(
			final IHTTPSession session, 
			final Parms parms,
			final Parms files,
			String sURI
		) 
		{
			String certType = parms.get("tztcerttype");
			Log.e("reqsignature", "tztcerttype="+certType);
			JSONObject jsonobj = new JSONObject();
			try
			{
				// Errors from starting the progress indicator are swallowed so signing still runs.
				if (pWeblayout.getTztWebViewProgressListener() != null)
				{

					pWeblayout.getTztWebViewProgressListener().StartProgress();
				}
			}
			catch (Exception e1) {
			}
			try{
				Set<String> keys = parms.keySet();
				boolean bWebLayout = isFromWebLayout(session);
				for (String key : keys) 
				{ 
					String str = parms.getName(key);
					String value = parms.get(key);
					if(str.equals("tztcerttype") || !bWebLayout)
					{
						continue;
					}
					// Assumes a request listener is set whenever the cookie is present.
					String sign = pWeblayout.getTztWebViewRequestListener().getSignature(value,certType);
					if(sign!= null)
					{
						jsonobj.put(str.toUpperCase(), sign.trim());
						Log.e("reqsignature", value+":"+sign);
					}
					
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Stopped on the same path that started it, after signing finishes or a JSON error is
			// caught.
			if (pWeblayout.getTztWebViewProgressListener() != null)
	        {
				pWeblayout.getTztWebViewProgressListener().StopProgress();
	        }
			Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", jsonobj.toString());
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}		
		
	}

	private void setSoftToDoJson(Parms pParms)
	{
	}	
	
	/**
	 * Returns a fixed ERRORNO 0 reply whatever the parameters.
	 */
	private class AP_tztvideo implements IAjaxPlugin 
	{

		@Override
		public Response GetResponse
		(
			final IHTTPSession session, 
			final Parms parms,
			final Parms files,
			String sURI
		) 
		{
			Response res = new Response(Response.Status.OK, "application/json; charset=utf-8", "{\"ERRORNO\":\"0\"}");
			res.addHeader("Cache-Control", "no-cache");
			return res;
		}		
		
	}
	
	@Override
	public void BeginReqxml(Request request) {
		if(getTztWebHttpReqXmlFunction()!= null)
		{
			getTztWebHttpReqXmlFunction().BeginReqXml(request);
		}
		if(pWeblayout!=null)
		{
			pWeblayout.post(new Runnable()
			{
				@Override
				public void run() 
				{
					if(pWeblayout.getTztWebViewProgressListener()!=null)
					{
						pWeblayout.getTztWebViewProgressListener().StartProgress();
					}

				}}); 
		}
		
	}
	@Override
	public void EndReqxml(Request request, HS2013 hs2013) {
		if(hs2013!=null)
		{
			for (Map.Entry<String, NameValue > h2 :hs2013.mHS2013.entrySet()) 
			{
						NameValue data = h2.getValue();
						Log.e("DealData","DealData"+":" + data.Name + '=' + new String(data.Value));
			}
			if(getTztWebHttpReqXmlFunction()!= null)
			{
				getTztWebHttpReqXmlFunction().EndReqXml(request, hs2013);
			}
		}
		if(pWeblayout!=null)
		{
			pWeblayout.post(new Runnable()
			{
				@Override
				public void run() 
				{
					if(pWeblayout.getTztWebViewProgressListener()!=null)
					{
						pWeblayout.getTztWebViewProgressListener().StopProgress();
					}
					
				}}); 
		}
		
	}
	
	/**
	 * Copies the map into a Parms object for saveMapValue; a null or empty map does nothing.
	 */
	public void onSaveMapValue(Map<String,String> mapPair)
	{
		if(mapPair==null || mapPair.size()<=0) return;

		Parms parms = new Parms();
		for (Entry<String, String> iter : mapPair.entrySet()) 
		{
			parms.put(iter.getKey(), iter.getValue());
		}
		this.saveMapValue(parms);	
	}
	
	/**
	 * An empty or null key returns an empty string; otherwise a single-key Parms is passed to
	 * readMapJson and its JSON string is returned.
	 */
	public String onReadMapValue(String sKey)
	{
		if(sKey==null || sKey.length()<=0) return "";
	
		Parms parms = new Parms();
		parms.put(sKey, "");
		return this.readMapJson(parms);	
	}
}
