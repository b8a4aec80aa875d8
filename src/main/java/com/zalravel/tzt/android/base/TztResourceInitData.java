/*
 * Holds app-wide settings as a lazily created singleton. The constructor loads sections of the GBK
 * asset tzt_SystermSetting_kh.ini into a TztHashMap, derives flags from it, opens either the
 * JunHeng Link or the trade Link, reads the saved maxcount, builds the hardware number and checks
 * whether TztNewProxySetting can be loaded by name. setContext must be called before getInstance,
 * since both use the static context. onInitHttpServer starts a TztWebHttpServer whose hook stamps
 * each Request with device fields and a per-type token and keeps the tokens returned in replies.
 * Static helpers parse name=value lines and delimited strings.
 */
package com.zalravel.tzt.android.base;

import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.Request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalravel.tzt.android.widget.struct.TztFileBase;
import com.zalravel.tzt.android.widget.struct.TztHardNo;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.TztHashMap;
import com.zalravel.tzt.android.widget.struct.deal.TztReadFileData;
import com.zalravel.tzt.android.widget.webserver.TztNewProxySetting;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpReqXmlFunction;
import com.zalravel.tzt.android.widget.webserver.TztWebHttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class TztResourceInitData {

	private static TztResourceInitData instance = null;
	private Link link;
	private Link JunHenglink;
	private static Context pContext;
	public static boolean m_bPackageWithProguard = false;
	
	/**
	 * Codes read from a request's reqlinktype; getLinkWithType returns link whatever the code.
	 */
	protected static int LinkTypeTrade	  = 1,
						 LinkTypeInfo 	  = 2,
						 LinkTypeBalance  = 3,
						 LinkTypeAll	  = -1,
						 LinkTypeHQ		  = 0;
	
	public int[] pViewFlowViews;
	
	public static TztHardNo HARDNO;
	public int m_nCount;
	public static String m_nGPSX;
	public static String m_nGPSY;
	
	public static String MOBILECODE = "";
	/**
	 * One static token per token type: EndReqXml writes it and BeginReqXml sends it, so every
	 * request through the hook shares it.
	 */
	private static String Stock_Token = "";
	private static String Rzrq_Token = "";
	private static String Qh_Token = "";
	public static int PICSIZE = 1024;
	public static int PICVOLUME = 100;
	
	private TztHashMap m_AyHashMap = null;		//系统配置信息
	
	/**
	 * Static, yet each constructor call replaces it with an empty map.
	 */
	public static HashMap<String, String> msWidgetMap;
	
	/**
	 * Token类型
	 */
	protected static final int          TOKENTYPE_STOCK = 0,			   //股票
												TOKENTYPE_RZRQ  = 1,		   //融资融券
												TOKENTYPE_QH	   = 2,			   //期货
												TOKENTYPE_HK	   = 3;
	
	public static final String SPLIT_CHAR_COMMA = ",";
	public static final String SPLIT_CHAR_VLINE = "|";
		
	
	public String mUpVersion = "";
	public boolean bShowViewFlowPoint = true;			//是否显示 ViewFlow Point
	public boolean bNeedJunHeng = false;   //需要准备军衡链接或不需要
	public boolean b10061SetTitle = true;
	public boolean bTransferDataEncrypt;
	public boolean bNotKillProcess;
	public static boolean SELF_DIALOG = false;
	public static String TztQsSelfFiles = "";
	
	public static void setContext(Context context) 
	{
		pContext = context;
	}
	
	private static TztWebHttpServer httpServer;
	
	public static TztResourceInitData getInstance()
	{
		if (instance == null)
		{
			// Needs setContext first, since pContext is dereferenced here and throughout the
			// constructor.
			TztQsSelfFiles = pContext.getPackageName();
			instance = new TztResourceInitData();
		}
		return instance;
	}

	public TztResourceInitData()
	{	
		// Must run first, because every later step reads m_AyHashMap, which stays null when the
		// asset is missing or empty.
		onInitSystemSetting(pContext);
		
		msWidgetMap = new HashMap<String, String>();
		// The points are hidden only when the setting is exactly "1"; any other value, including a
		// missing one, leaves them shown.
		bShowViewFlowPoint = !("1".equals(m_AyHashMap.get("tztNotShowViewFlowPoint", 0)));
		b10061SetTitle = ("1".equals(m_AyHashMap.get("tzt10061SetTitle", 0)));		
		
		// Only one link is created here: a positive tztNeedJunHeng opens the JunHeng link and
		// leaves link null until getLink is called.
		bNeedJunHeng = TztDealSystemView.parseInt(m_AyHashMap.get("tztNeedJunHeng", 0)) > 0;
		mUpVersion = m_AyHashMap.get("tztUpVersion", 0);
		if (bNeedJunHeng)
			getJunHenglink();
		else
			getLink();   //同步配置文件链接
			
		//读取本地配置
		onGetConfig(pContext);
		
		HARDNO = new TztHardNo(pContext);
		
		initViewFlowViews();
		
		bTransferDataEncrypt = "1".equals(m_AyHashMap.get("transferdataencrypt", 0));
		
		bNotKillProcess = "1".equals(getSystemSettingValue("tztNokillProcess", 0));
		Log.e("record", "bKillProcess=" + bNotKillProcess); 

		try
		{
			// The flag ends true when the class cannot be found or instantiated from its string
			// name and false otherwise; it is passed to HS2013 here and to the http server created
			// later.
			Class<?> mClass = Class.forName("com.zalravel.tzt.android.widget.webserver.TztNewProxySetting");
			
			TztNewProxySetting mTztNewProxySetting = (TztNewProxySetting)mClass.newInstance();
			
			if (mTztNewProxySetting == null)
				m_bPackageWithProguard = true;
			else
				m_bPackageWithProguard = false;
		}
		catch(Exception e)
		{
			m_bPackageWithProguard = true;
		}
		HS2013.setProguard(m_bPackageWithProguard);
		Log.e("record", "m_bPackageWithProguard=" + m_bPackageWithProguard);
		
		TztHardNo.setPreFix(getHashMap().get("tztPrefix",0));
	}
	
	public Link createJunHenglink()
	{
		// A non-empty host saved under tztJHHost in config.cfg overrides the asset value, while
		// the port always comes from the asset setting tztJHPort.
		String curDynaIp = getDataFromSharedPreferences("tztJHHost");
		String curIp = (curDynaIp != null && curDynaIp.length() > 0) ? curDynaIp : m_AyHashMap.get("tztJHHost", 0);		
		
		return new Link(pContext, 
				curIp, 
				TztDealSystemView.parseInt(m_AyHashMap.get("tztJHPort", 0)), 
				0);
	}
	
	public Link createLink()
	{
		// Same choice as createJunHenglink with the tztJyHost and tztJyPort keys; an empty saved
		// host falls back to the asset host.
		String curDynaIp = getDataFromSharedPreferences("tztJyHost");
		String curIp = (curDynaIp != null && curDynaIp.length() > 0) ? curDynaIp : m_AyHashMap.get("tztJyHost", 0);		
		
		return new Link(pContext, 
				curIp, 
				TztDealSystemView.parseInt(m_AyHashMap.get("tztJyPort", 0)), 
				0);
	}
	
	/*
	 * 更新链接的地址列表
	 */
	public void UpdateLinkAddr(String addrList) {
		// Needs link to exist, so getLink must have run first.
		link.SetAddrList(addrList);
	}
	
	public boolean isTransferDataEncrypt()
	{
		return bTransferDataEncrypt;
	}
	
	public Link getLink()
	{
		// createLink runs only on the first call, and later calls reuse the same object.
		if(link == null)
		{
			link = createLink();
		}
		return link;
	}
	
	public Link getJunHenglink()
	{
		if(JunHenglink == null)
		{
			JunHenglink = createJunHenglink();
		}
		return JunHenglink;
	}
	
	
	/**
	 * 关闭军衡链接
	 */
	public void closeJunHenglink()
	{
		// Needs an open JunHeng link; clearing the field lets the next getJunHenglink create a new
		// one.
		JunHenglink.QuitLink(pContext);
		JunHenglink = null;
	}
	
	public String getSystemSettingValue(String key, int nType) {
		return m_AyHashMap.get(key, nType);
	}
	
	public void onInitHttpServer()
	{
	    Log.i("Ajax", "onInitHttpServer");
		try
		{
			// Uses the flag decided in the constructor and installs pFunction as the request hook
			// before start; a failure is only printed and may leave httpServer null.
			httpServer = new TztWebHttpServer(pContext, null, m_bPackageWithProguard);
			httpServer.checkUpdate(true);
			httpServer.setSupportAdditionalHttpHeaders(false);
			httpServer.setHttpReqXmlFunction(pFunction);
			httpServer.start(); 
		} 
		catch(Exception e) 
		{
			System.out.println(Log.getStackTraceString(e));
		}	
	}
	
	public TztWebHttpServer getHttpServer()
	{
		return httpServer;
	}
	
	private TztWebHttpReqXmlFunction pFunction = new TztWebHttpReqXmlFunction() 
	{

		@Override
		public void BeginReqXml(Request req) 
		{
			// A MOBILECODE set at runtime takes precedence over the mobilecode setting.
			if (MOBILECODE != null && MOBILECODE.length()>0)
				req.SetString("MobileCode", MOBILECODE);
			else
				req.SetString("MobileCode", getHashMap().get("mobilecode", 0));
			req.SetString("MobileType", 
									 m_AyHashMap.get("mobiletype",0));
			req.SetString("cfrom", 
					 m_AyHashMap.get("tztcfrom",0));
			req.SetString("tfrom",
					m_AyHashMap.get("tzttfrom",0));
			req.SetString("op_station", HARDNO.get_HardNo());
			
			// The token is picked by tokentype: the QH and RZRQ types use their own slots, while
			// stock, HK and any other value send Stock_Token.
			String tokenValue = Stock_Token;
			switch (req.GetInt("tokentype"))
			{
				case TOKENTYPE_QH:
					tokenValue = Qh_Token;
					break;
				case TOKENTYPE_RZRQ:
					tokenValue = Rzrq_Token;
					break;
				case TOKENTYPE_STOCK:
					tokenValue = Stock_Token;
					break;
				case TOKENTYPE_HK:
					break;
			}
			req.SetString("Token", tokenValue);

			// A request without reqlinktype is treated as a trade link.
			int reqLinkType = req.GetInt("reqlinktype", TztResourceInitData.LinkTypeTrade);
			req.link = getLinkWithType(reqLinkType);
		}

		@Override
		public void EndReqXml(Request req, HS2013 recv) 
		{
			//按tokentype分别保存Token值
			if (recv != null)
			{
				// Each slot passes its old value as the fallback for a reply without Token; every
				// type other than QH and RZRQ, HK included, writes Stock_Token.
				int nType = req.GetInt("tokentype");
				switch (nType)
				{
					case TOKENTYPE_QH:
						Qh_Token = recv.GetString("Token", Qh_Token);
						break;
					case TOKENTYPE_RZRQ:
						Rzrq_Token = recv.GetString("Token", Rzrq_Token);
						break;
					default:
						Stock_Token = recv.GetString("Token", Stock_Token);
						break;
				}
			}
		}
	};
	
	//获取link
	private Link getLinkWithType(int type)
	{
		return link;
	}
	
	//初始化系统配置
	public boolean onInitSystemSetting(Context context)
	{
		try
		{
			byte[] btData = TztDealSystemView.getAssetsBytes(context, "tzt_SystermSetting_kh.ini");
			// Returns false only for a missing or empty asset; parse exceptions are swallowed and
			// still return true, keeping whatever maps were already set.
			if (btData == null || btData.length<=0)
				return false;
			// The asset is decoded as GBK, and each GetValueMap call stores one section in its own
			// map of the TztHashMap.
			TztReadFileData pFileData = new TztReadFileData(btData, 0, btData.length, "GBK");
			if (m_AyHashMap == null)
				m_AyHashMap = new TztHashMap();
			m_AyHashMap.m_MapSysSetting = pFileData.GetValueMap("systemsetting");
			m_AyHashMap.m_MapGridOrList = pFileData.GetValueMap("sys_gridorlist");
			m_AyHashMap.m_MapToolBarFundTrade  = pFileData.GetValueMap("sys_toolbar_menu_fundtrade");
			m_AyHashMap.m_MapToolBarOther      = pFileData.GetValueMap("sys_toolbar_menu_other");
			m_AyHashMap.m_MapToolBarMoreMenu   = pFileData.GetValueMap("sys_toolbar_menu_more");
			m_AyHashMap.m_MapToolBarRzrqTrade  = pFileData.GetValueMap("sys_toolbar_menu_rzrqtrade");
			m_AyHashMap.m_MapToolBarStockTrade = pFileData.GetValueMap("sys_toolbar_menu_stocktrade");
			m_AyHashMap.m_MapTrendOrTech = pFileData.GetValueMap("sys_trendortech");
			m_AyHashMap.m_MapUrl = pFileData.GetValueMap("sys_hrefurl");
			//期货
			m_AyHashMap.m_MapToolBarFuturesTrade = pFileData.GetValueMap("sys_toolbar_menu_futures");				
		}
		catch(Exception e)
		{
			
		}
		return true;
	}
	
	public TztHashMap getHashMap()
	{
		return m_AyHashMap;
	}
	
	//读取本地配置中的maxcount
	public void onGetConfig(Context context)
	{
		try {
	    	// Opened with false here, while onSaveConfig opens the same file id 8 with true to
	    	// write it.
	    	TztFileBase fileBase = new TztFileBase(context, 8,false);
	    	byte[] btByte = fileBase.readBytes();
	    	fileBase.close();
	    	String szParams = "";
	    	if(btByte != null && btByte.length > 0) {
	    		szParams = new String(btByte);
	    		if(szParams.equals("")) {
	    			return;
	    		}	    	   
	    		// m_nCount becomes -1 when the text has no maxcount line, and keeps its previous
	    		// value when the file is empty or unreadable.
	    		m_nCount = GetIntValueByName(szParams, 
	    				"maxcount", -1);
	    	}
		} catch (Exception e) {
			
		}
	}
	
	//保存本地配置
	public void onSaveConfig()
	{
		TztFileBase base = null;
		try {
			base = new TztFileBase(pContext, 8,true);
		}
		catch (Exception e) {			
		}		
	    try {
	    	// Written in the name=value\r\n form that GetValueByName parses, e.g. m_nCount 20
	    	// writes maxcount=20. If the file could not be opened, base is null and the resulting
	    	// exception is logged.
	    	String value = "maxcount="+m_nCount+"\r\n";
	    	base.wrireBytes(value.getBytes());
	    	base.close();
	    }
	    catch (Exception ex) {
	    	Log.e("error", Log.getStackTraceString(ex));
	    }
	}
	
	public void onSaveDataToSharedPreferences(String key, String value) 
	{
		// commit writes synchronously; getDataFromSharedPreferences reads the same private
		// config.cfg and returns "" for an unknown key.
		SharedPreferences.Editor editor = pContext.getSharedPreferences("config.cfg", Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getDataFromSharedPreferences(String key) 
	{
		SharedPreferences shareHost = pContext.getSharedPreferences("config.cfg", Context.MODE_PRIVATE);
		return shareHost.getString(key, "");
	}
	
	//初始化viewflowviews参数
	public void initViewFlowViews()
	{
		try
		{
			String szValue = m_AyHashMap.get("tztViewFlowKey", 0);
			// tztViewFlowKey holds ids split on '|', e.g. "1|3|5" gives {1, 3, 5}; an empty value
			// gives an empty array, and a non-numeric entry sets pViewFlowViews to null.
			String[] vlist = StringToArray(szValue, SPLIT_CHAR_VLINE.charAt(0));
			if (vlist != null && vlist.length>0)
			{
				pViewFlowViews = new int[vlist.length];
				for (int i=0; i<vlist.length; i++)
					pViewFlowViews[i] = Integer.parseInt(vlist[i]);
			}
			else 
				pViewFlowViews = new int[0];
		}
		catch (NumberFormatException e)
		{
			pViewFlowViews = null;
		}
	}
	
	/**查询名称所对应的值
	 * @param szSource	总查询内容
	 * @param szName		值所对应的名称
	 * @param nDefautValue	查询不到时的默认值
	 * @return			给定的名称所对应的int值
	 */
	public int GetIntValueByName(String szSource, String szName, int nDefautValue)
	{
		int nRet = nDefautValue;
		String szValue = GetValueByName(szSource, szName, true);
		try
		{
			// Because "-1" is the not-found marker, a stored value of -1 also yields the default,
			// and any exception from parsing keeps the default too.
			if (!szValue.equals("-1"))
				nRet = TztDealSystemView.parseInt(szValue);
		}
		catch (Exception e){}
		return nRet;
	}
	
	/**
	 * @param szSource	待查询内容
	 * @param szName	给定的名称
	 * @return			给定的名称所对应的String值
	 */
	public String GetStringValueByName(String szSource, String szName, String szDefault)
	{
		String szRet = szDefault;
		String szValue = GetValueByName(szSource, szName, true);
		// As in the int form, a found value of "-1" returns szDefault.
		if (!szValue.equals("-1"))
			szRet = szValue;
		return szRet;
	}
	
	public boolean GetBooleanValueByName(String szSource, String szName)
	{
		String szRet = GetValueByName(szSource, szName, true);
		// True when the value is found and its last character is 1, e.g. 1 or 11; 0, an empty
		// value or a missing name give false.
		if (!szRet.equals("-1") && szRet.endsWith("1"))
			return true;
		else
			return false;
	}
	
	/**
	 * 在"name=value"按\r\n分行的内容中查询名称所对应的值
	 * @param szString	待查询内容
	 * @param szName	给定的名称
	 * @return			对应的值, 查询不到时返回"-1"
	 */
	public static String GetValueByName(String szString, String szName, boolean bTran)
	{
		String szRet = "-1";
		if (null == szString)
			return szRet;
		int nIndex = 0;
		// Only the search copy is lowercased and the value is cut from the original text, so its
		// case is kept; a szName containing uppercase letters never matches.
		String szValue = szString.toLowerCase();
		int nPos0 = szValue.indexOf(szName, nIndex);
		while(szName.length() + nIndex < szValue.length())
		{
			nPos0 = szValue.indexOf(szName, nIndex);
			nIndex += nPos0 + szName.length();
			// A hit counts only at the start of the text or right after "\r\n", and only when "="
			// follows. E.g. maxcount in "a=1\r\nmaxcount=20" is found at 5, preceded by \r\n, and
			// the value is taken from 14 to the end, "20".
			if (nPos0 == 0 || (nPos0 >= 2 && szValue.substring(nPos0-2, nPos0).equals("\r\n")))
			{
				if (szValue.substring(nPos0+szName.length(), nPos0+szName.length()+1).equals("="))
				{
					if (nPos0 >= 0)
					{
						// The value runs to the next \r\n, or to the end of the text on the last
						// line.
						nIndex = szValue.indexOf("\r\n", nPos0);
						nIndex = (nIndex < 0) ? szValue.length() : nIndex;
						try
						{
							if (nIndex > 0)
								szRet = szString.substring(nPos0 + szName.length()+1, nIndex);
						}
						catch (Exception e)
						{
							szRet = "-1";
						}
					}
					break;
				}
			}
		}
		return szRet;
	}
	
	public static String[] StringToArray(String szString, char split)
	{
		String[] szItem = null;
		Vector<String> pVector = new Vector<String>();
		int nPosBegin = 0, nIndex = 0;
		// A leading separator yields an empty first item, but a trailing segment that is empty or
		// holds \r or \n is dropped, e.g. "1|2|" gives {"1","2"}.
		nPosBegin = szString.indexOf(split, nIndex);
		while (nPosBegin >= 0)
		{
			pVector.addElement(szString.substring(nIndex, nPosBegin));
			nIndex = nPosBegin + 1;
			nPosBegin = szString.indexOf(split, nIndex);
		}
		if (nIndex < szString.length())
		{
			String szTemp = szString.substring(nIndex);
			if (szTemp.indexOf("\r")<0 && szTemp.indexOf("\n") < 0)
				pVector.addElement(szTemp);
		}
		szItem = new String[pVector.size()];
		pVector.copyInto(szItem);
		return szItem;
	}
	
	/**
	 * 把以"|"分隔的菜单串拆分为二维数组
	 * @param szDest	待拆分的字符串
	 * @return			拆分后的数组
	 */
	public static String[][] SplitStr2Array(String szDest)
	{		//处理字符串格式为: type1,url1,params1|type2,url2,params2|type3,url3,params3
		String[][] szValue = null;
		if (null != szDest && szDest.length()>0)
		{
			// btnStr2MenuStr puts \r\n after each '|', parseStr2Array turns each line into pieces
			// split on '|', and each line's first piece is split on commas, e.g. "a,b|c,d" becomes
			// {{"a","b"},{"c","d"}}; null or empty input gives null.
			szValue = TztResourceInitData.parseStr2Array(TztResourceInitData.btnStr2MenuStr(szDest), "|");
			if (szValue != null && szValue.length>0)
			{
				String[][] szItem = new String[szValue.length][];
				for (int i=0; i<szItem.length; i++)
				{
					szItem[i] = split(szValue[i][0], ",");
				}
				return szItem;
			}
		}
		return null;
	}
	
	public static String[][] parseStr2Array(String szContent, String szDest)
	{
		if (null == szContent)
			return null;
		// Appending \r\n lets a single line still give one item; String.split drops trailing empty
		// strings, and empty lines leave null slots.
		if (szContent.indexOf("\r\n")<0)
			szContent += "\r\n";
		String[] szValue = szContent.split("\r\n");
		String[][] szItem = new String[szValue.length][];
		for (int i=0; i<szValue.length; i++)
		{
			String szString = szValue[i];
			if (null != szString && szString.length()>0)
			{
				String[] szTemp = split(szString, szDest);
				if (szTemp != null && szTemp.length>0)
				{
					szItem[i] = szTemp;
				}
			}
		}
		return szItem;
	}
	
	
	public static String[] split(String szContent, String szSplit)
	{
		// Null or empty content gives null, not an empty array.
		if (null != szContent && szContent.length() > 0)
		{
			ArrayList<String> vList = new ArrayList<String>();
			split(szContent, szSplit, vList);
			String[] szValue = new String[vList.size()];
			for (int i=0; i<vList.size(); i++)
			{
				szValue[i] = vList.get(i);
			}
			return szValue;
		}
		return null;
	}
	public static void split(String szContent, String szSplit, ArrayList<String> pList)
	{
		if (null == pList)
			pList = new ArrayList<String>();
		int nIndex = 0;
		int nPos   = 0;
		// Adds the text before each separator, keeping empty pieces between adjacent separators,
		// and adds the tail only when it is non-empty, e.g. "a,,b," split on "," gives a, "", b.
		nIndex = szContent.indexOf(szSplit);
		while (nIndex<szContent.length() && nIndex != -1)
		{
			pList.add(szContent.substring(nPos, nIndex));
			nPos = szSplit.length() + nIndex;
			nIndex = szContent.indexOf(szSplit, nIndex+szSplit.length());
		}
		if (nPos < szContent.length())
			pList.add(szContent.substring(nPos));
	}
	
	public static String btnStr2MenuStr(String szCont)
	{
		// Text without '|' is returned unchanged.
		int nCount = CharCount(szCont, '|');
		if (nCount <= 0)
			return szCont;
		String szTemp = szCont;
		int nIndex = 0;
		for (int i=0; i<nCount; i++)
		{
			// Each pass finds the next '|' from nIndex and inserts \r\n right after it; nIndex + 1
			// then steps past that '|' so the next search starts beyond it.
			nIndex = szTemp.indexOf("|", nIndex);
			szTemp = szTemp.substring(0, nIndex+1) + "\r\n" + szTemp.substring(nIndex+1, szTemp.length());
			nIndex += 1;
		}
		return szTemp;
	}
	
	public static int CharCount(String szString, int nChar)
	{
		int nCount = 0;
		int nIndex = szString.indexOf(nChar);
		while (nIndex >= 0)
		{
			nCount += 1;
			nIndex = szString.indexOf(nChar, nIndex+1);
		}
		return nCount;
	}
}
