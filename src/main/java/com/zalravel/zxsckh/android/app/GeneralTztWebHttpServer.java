/*
 * Rewrites the request parameters handled by a local web HTTP server and can turn them into JSON.
 * resetLocalParms walks every parameter, expands "($key)" placeholders in its value and applies
 * fixed handling to some parameter keys. It records whether a signature placeholder or a
 * file-upload key was seen. After the loop it either signs a rebuilt "original" value and fills
 * the placeholders, or reads the named file into a Base64 parameter, never both. LocalParms2Json
 * builds a JSON object whose upper-cased keys come from a fixed set of names and whose values come
 * from device and app state, not from the incoming values.
 */
package com.zalravel.zxsckh.android.app;

import PrineVo.AjaxEngine;
import PrineVo.NanoHTTPD;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.base.TztResourceInitData;
import com.zalravel.tzt.android.widget.struct.TztFileBase;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;
import com.zalravel.tzt.android.widget.webview.TztWebView;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GeneralTztWebHttpServer extends TztWebHttpServer {

	public GeneralTztWebHttpServer(Context pContext, TztWebView pWebview,
			boolean isRelayout) 
	{
		super(pContext, pWebview, isRelayout);
	}

	@Override
	public void resetLocalParms(NanoHTTPD.Parms params)
	{
		// bComm marks a deferred "($signature)" placeholder and bFile the presence of
		// "tztfiledata"; the signature branch after the loop takes priority over the file branch.
		boolean bComm = false;
		boolean bFile = false;
		Set<String> keys = params.keySet();
		
		for (String key : keys)
		{
			// Lookups use the key, while rewritten values are stored under the name from getName.
			String sVaName = params.getName(key);
			
			String sVaNameValue = params.get(key);
			Log.e("resetLocalParms", sVaName);
			
			// Expansion example: "a($upversion)b" has "($" at 1, so "a" is copied, the key
			// "upversion" is read up to ")" at 12, mUpVersion is appended, and the trailing "b" is
			// added after the loop, giving "a" + mUpVersion + "b".
			if (sVaNameValue!=null && sVaNameValue.indexOf("($") >=0)
			{
				String sValue = "";
				String sGetValue = sVaNameValue;
				int nstart = sGetValue.indexOf("($");
				while (nstart >=0)
				{
					sValue+=sGetValue.substring(0, nstart);
					
					
					int nEnd = sGetValue.indexOf(")");
					// nEnd is the first ")" anywhere in the remaining text; the loop stops when it
					// does not come after the "($".
					if (nEnd>nstart)
					{
						// Keys are lower-cased, so "($MobileCode)" and "($mobilecode)" match the
						// same case.
						String sTmpKey = sGetValue.substring(nstart+2, nEnd).toLowerCase(Locale.CHINA);
						String sTmpValue = "";
						if (pWeblayout.getTztWebViewRequestListener() != null)
						{
							// The request listener's local data wins; the built-in sources below
							// are used only when it returns null or an empty string.
							sTmpValue = pWeblayout.getTztWebViewRequestListener().getLocalData(sTmpKey);
						}
						if (sTmpValue!=null && sTmpValue.length() >0)
							sValue+=sTmpValue;
						else
						{
							if (sTmpKey.equals("devicemodel"))
							{
								sValue+= Build.MODEL + " Android " + Build.VERSION.RELEASE;
							}
							else if (sTmpKey.equals("mobilecode"))
							{
								if (TztResourceInitData.MOBILECODE!=null && TztResourceInitData.MOBILECODE.length()>0)
									sValue+= TztResourceInitData.MOBILECODE;
								else
									sValue+=TztResourceInitData.getInstance().getHashMap().get("mobilecode", 0);
							}
							else if (sTmpKey.equals("op_station")||sTmpKey.equals("tztudid"))
							{
								sValue+=TztResourceInitData.HARDNO.get_HardNo();
							}
							else if (sTmpKey.equals("tztcertsn"))
							{
								if (pWeblayout.getTztWebViewRequestListener() != null)
								{
									sValue+=pWeblayout.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype"));
								}
							} 
							else if (sTmpKey.equals("tztcertdn"))
							{
								if (pWeblayout.getTztWebViewRequestListener() != null)
								{
									sValue+=pWeblayout.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype"));
								}
							}
							else if(sTmpKey.equals("upversion"))
							{
								sValue+=TztResourceInitData.getInstance().mUpVersion;
							}
							else if(sTmpKey.equals("cfrom") || sTmpKey.equals("tfrom"))
							{
								// 不做处理
							}
							else if(sTmpKey.equals("localversion"))
							{
								sValue+=BaseActivity.getVersion();
							}
							//获取GPS信息
							else if(sTmpKey.equals("tztgpsx"))
							{
								sValue+=String.valueOf(TztResourceInitData.m_nGPSX);
							}
							else if(sTmpKey.equals("tztgpsy"))
							{
								sValue+=String.valueOf(TztResourceInitData.m_nGPSY);
							}
							else if (sTmpKey.equals("signature"))
							{
                            	// Kept verbatim so it can be replaced once the signature is
                            	// computed after every parameter has been processed.
                            	sValue+="($signature)";
                                bComm = true;
							}
							else
                                sValue += sGetValue.substring(nstart,nEnd+1);
						}
						// Continues scanning after the closing ")" for the next placeholder.
						sGetValue = sGetValue.substring(nEnd+1, sGetValue.length());
					}
					else
					{
						break;
					}
					nstart = sGetValue.indexOf("($");
				}
				if (sGetValue.length() >0)
					sValue+=sGetValue;
				params.put(sVaName, sValue);
				
			}
			else if (key.equals("scrolltotop"))	//滚屏
			{
				// Scrolls only when the value is exactly "1".
				if ("1".equals(sVaNameValue))
				{
					pWeblayout.doHttpServerScrollToTop();
				}
			} 
			else if (key.toLowerCase().equals("mobilecode") || key.toLowerCase().equals("mobile_tel")||key.toLowerCase().equals("mobileno")) //查找mobilecode
			{
				if (TztResourceInitData.MOBILECODE!=null)
				{
					TztResourceInitData.MOBILECODE.length();
				}
				// The shared MOBILECODE takes any non-empty incoming value, or the incoming value
				// whatever it is while it is still null; an empty incoming value is then replaced
				// by the stored code, e.g. stored "X" and mobileno="" gives mobileno="X".
				if ((sVaNameValue!=null && sVaNameValue.length()>0) || TztResourceInitData.MOBILECODE==null)
					TztResourceInitData.MOBILECODE = sVaNameValue;
				if(sVaNameValue==null || sVaNameValue.length()<=0 )
				{
					params.put(sVaName,TztResourceInitData.MOBILECODE);
				}
			}
			else if (key.equals("tztfiledata"))
			{
				bFile = true;
			}
			else if (key.equals("tztskintype"))
			{
			}			
			else if (key.equals("tztSchemesURL"))
			{
				params.put(sVaName, BaseActivity.getCallBackSeheme());
			}
			else if (key.equals("pwd1"))
			{
				// String concatenation turns a missing map entry into the text "null".
				params.put(sVaName, ""+TztResourceInitData.msWidgetMap.get(sVaName));
			}	
			else if (key.equals("pwd2"))
			{
				params.put(sVaName, ""+TztResourceInitData.msWidgetMap.get(sVaName));
			}
			else if (key.equals("pwd3"))
			{
				params.put(sVaName, ""+TztResourceInitData.msWidgetMap.get(sVaName));
			}	
			else if (key.equals("pwd4"))
			{
				params.put(sVaName, ""+TztResourceInitData.msWidgetMap.get(sVaName));
			}	
		}
		
		String sSignStr = "";
		if (bComm)
		{
			// The original text is cut before the first occurrence of the "trans" value,
			// Base64-encoded, then followed by that value and "1". For example, original "abcT"
			// with trans "T" becomes "YWJjT1".
			String SignOriginal = params.get("original");
			String tztcerttype = params.get("tztcerttype");
			Log.e("reqsignature", "tztcerttype="+tztcerttype);
			int nStart = SignOriginal.indexOf(params.get("trans"));
			if (nStart>=0)
			{
				SignOriginal = SignOriginal.substring(0, nStart);
			}
			String sOinType = "1";
			String sOriginal = Base64.encodeToString(SignOriginal.getBytes(), Base64.DEFAULT);
			params.put("original", sOriginal+params.get("trans") + sOinType);
			// Base64.DEFAULT inserts line breaks, so newlines are stripped; spaces are removed
			// too, including any inside the trans value.
			params.put("original", params.get("original").replace("\r\n", "").replace("\n", "").replace(" ", ""));//去掉回车
			SignOriginal = params.get("original");
			
			if (pWeblayout.getTztWebViewRequestListener() != null)
			{
				String sResSign = pWeblayout.getTztWebViewRequestListener().getSignature(SignOriginal, tztcerttype);
				// With an empty or null signature the "($signature)" placeholders stay in the
				// parameters and no extra parameters are added.
				if (sResSign!=null && sResSign.length()>0)
				{
					keys = params.keySet();
					for (String  key: keys)
					{
						String sName = params.getName(key);
						sSignStr = params.get(key);
						// Every parameter is scanned again, because any value, not only the one
						// that set bComm, may hold the placeholder.
						if (sSignStr.indexOf("($signature)")>=0)
						{
							sSignStr = sSignStr.replace("($signature)", sResSign);
							params.put(sName, sSignStr);
						}
					}
					Map<String, String> eParam = pWeblayout.getTztWebViewRequestListener().getSignatureAddParam(tztcerttype);
					if (eParam!=null && eParam.size()>0)
					{
						Set<Map.Entry<String, String>> zpParam = eParam.entrySet();
						for (Map.Entry<String, String> entry : zpParam) 
						{
							params.put(entry.getKey(), entry.getValue());
						}
					}
				}
			}
		}
		else if (bFile)
		{
			String sFileDataKey = params.get("tztfiledata");
			// The value has the form "name|path": the part before the first "|" names the
			// parameter to write, and the rest is the file to read. A value without "|" is left
			// alone.
			if (sFileDataKey.indexOf("|")>=0)
			{
				String sDateKey = sFileDataKey.substring(0,sFileDataKey.indexOf("|"));
				sFileDataKey = sFileDataKey.substring(sFileDataKey.indexOf("|")+1,sFileDataKey.length());
				byte[] pData = TztFileBase.ReadFileToSys(pWeblayout.getContext(), sFileDataKey);
				if (pData!=null && pData.length>0)
				{
					sFileDataKey = Base64.encodeToString(pData, Base64.DEFAULT);
					sFileDataKey = sFileDataKey.replace("\r\n", "").replace("\n", "").replace(" ", "");
					// The file bytes are Base64-encoded without line breaks, so "photo|a.jpg" sets
					// "photo" to a.jpg's encoded contents; an unreadable or empty file writes
					// nothing.
					params.put(sDateKey, sFileDataKey);
					if (pWeblayout.getTztWebViewAudioListener() != null)
					{
						// The audio listener gets the raw file bytes and may add extra parameters.
						Map<String, String> eParam = pWeblayout.getTztWebViewAudioListener().getUpLoadImageAddParam(pData);
						if (eParam!=null && eParam.size()>0)
						{
							Set<Map.Entry<String, String>> zpParam = eParam.entrySet();
							for (Map.Entry<String, String> entry : zpParam) 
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
     * Only recognised names produce entries, keyed by the upper-cased name, e.g. "tztgpsx" becomes
     * "TZTGPSX". Other names, cfrom and tfrom are left out. Passing null to JSONObject.put removes
     * the key, so a missing pwd entry or a null certificate value is omitted. Any exception is
     * logged and the JSON built so far is returned.
     */
    protected String LocalParms2Json(NanoHTTPD.Parms params)
    {
        JSONObject jsonObject = new JSONObject();
        
        try 
        {
            for (String name : params.keySet())
            {
                String sName = params.getName(name);
                String sValue = sName.toUpperCase(Locale.CHINA);
                
                if (sName.equals("tztcertsn"))
                {
                	if (pWeblayout.getTztWebViewRequestListener() != null)
                	{
                		jsonObject.put(sValue, pWeblayout.getTztWebViewRequestListener().getCertSN(params.get("tztcerttype")));
                	}
                }
                else if (sName.equals("tztcertdn"))
                {
                	if (pWeblayout.getTztWebViewRequestListener() != null)
                	{
                		jsonObject.put(sValue, pWeblayout.getTztWebViewRequestListener().getCertDN(params.get("tztcerttype")));
                	}
                }
                else if(sName.equals("upversion"))
                {
                	jsonObject.put(sValue, TztResourceInitData.getInstance().mUpVersion);
                }
                else if(sName.equals("cfrom") || sName.equals("tfrom"))
                {
                	// 不做处理
                }
                else if(sName.equals("localversion"))
                {
                	jsonObject.put(sValue, BaseActivity.getVersion());
                }
                //获取GPS信息
                else if(sName.equals("tztgpsx"))
                {
                	jsonObject.put(sValue, String.valueOf(TztResourceInitData.m_nGPSX));
                }
                else if(sName.equals("tztgpsy"))
                {
                	jsonObject.put(sValue, String.valueOf(TztResourceInitData.m_nGPSY));
                }
                else if (sName.equals("op_station")||sName.equals("tztudid"))
                {
                	jsonObject.put(sValue, TztResourceInitData.HARDNO.get_HardNo());
                }
                else if (sName.equals("tztskintype"))
                {
                	jsonObject.put(sValue, AjaxEngine.getSkinType());
                }
                else if (sName.equals("pwd1"))
                {
                	jsonObject.put(sValue, TztResourceInitData.msWidgetMap.get(sName));
                }
                else if (sName.equals("pwd2"))
                {
                	jsonObject.put(sValue, TztResourceInitData.msWidgetMap.get(sName));
                }
                else if (sName.equals("pwd3"))
                {
                	jsonObject.put(sValue, TztResourceInitData.msWidgetMap.get(sName));
                }
                else if (sName.equals("pwd4"))
                {
                	jsonObject.put(sValue, TztResourceInitData.msWidgetMap.get(sName));
                }
            }
           
        } 
        catch (Exception e) 
        {
        	Log.e("Error",Log.getStackTraceString(e));
        }

        return jsonObject.toString();
    }
	
	
	
}
