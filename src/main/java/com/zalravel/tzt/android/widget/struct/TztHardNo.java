/*
 * Collects device identifiers and network addresses once, at construction, and builds a
 * semicolon-separated hardware number from them. The constructor fills each field in its own try
 * block, so one failed lookup leaves only that field at its default. getHardGjscNo rewrites the
 * IP, MAC and IMSI fields into a compact form and sets the shared prefix. get_HardNo then joins
 * those values with TztResourceInitData.MOBILECODE and caches the result, so getHardGjscNo must
 * run before the first get_HardNo call to have any effect.
 */
package com.zalravel.tzt.android.widget.struct;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalravel.tzt.android.base.TztResourceInitData;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

//硬件号封装类

public class TztHardNo {
	
	/**************************************************************************/
	/*                              成员变量                                 */
	/**************************************************************************/
	private String m_imsi = "";					//用户身份
	private String m_imei  = "";				//设备ID
	private String m_phonekind = "";			//手机型号
	private String m_phoneve   = "";			//手机版本
	private String m_ipadd = "";				//Ip地址
	private String m_macadd = "";				//Mac地址
	private String m_HardNo = "";				//硬件号
	/**
	 * Static, so it is shared by every instance; setPreFix and getHardGjscNo both overwrite it.
	 */
	private static String m_prefix = "";
	/**
	 * Chooses the output of get_HardNo: 0 or below gives the joined form, 1 gives MOBILECODE
	 * alone.
	 */
	private int nHardtype=0;
	
	/**************************************************************************/
	/*                              构造函数                                 */
	/**************************************************************************/
	public TztHardNo(Context context) {

		// Any field whose call returns null holds null rather than "", which later code has to
		// allow for.
		TelephonyManager phoneMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		
		try {
			m_imsi = phoneMgr.getSubscriberId();		//用户身份
		} catch (Exception e1) {
			Log.e("m_imsi", e1.toString());
		}
		
		try {
			m_imei = phoneMgr.getDeviceId();			//设备Id
		} catch (Exception e1) {
			Log.e("m_imei", e1.toString());
		}
		
		try {
			m_phonekind = Build.MODEL;	//手机型号
		} catch (Exception e1) {
			Log.e("m_phonekind", e1.toString());
		}
		
		try {
			m_phoneve = Build.VERSION.RELEASE;	//手机版本
		} catch (Exception e) {
			Log.e("m_phoneve", e.toString());
		}
		 
				
		try {
			m_ipadd = getLocalIpAddress(context );			//手机ip地址
		} catch (Exception e) {
			Log.e("m_ipadd", e.toString());
		}
		 
		
		try {
			m_macadd = getLocalMacAddress(context );		//手机Mac地址
		} catch (Exception e) {
			Log.e("m_macadd", e.toString());
		}
		 
	}
	public TztHardNo(Context context,int Hardtype) {
		
		this(context);
		// Set after this(context), so every field is already filled when the type is stored.
		nHardtype=Hardtype;
		
	}
	
	/**************************************************************************/
	/*                              用户身份                                */
	/**************************************************************************/
	public String get_imsi() {
		return m_imsi;
	}
	
	/**************************************************************************/
	/*                              设备ID                                   */
	/**************************************************************************/
	public String get_imei() {
		return m_imei;
	}
	
	/**************************************************************************/
	/*                              手机型号                                 */
	/**************************************************************************/
	public String get_phonekind() {
		return m_phonekind;
	}
	
	/**************************************************************************/
	/*                              手机版本                                 */
	/**************************************************************************/
	public String get_phoneve() {
		return m_phoneve;
	}
	
	/**************************************************************************/
	/*                              IP地址                                 */
	/**************************************************************************/
	public String get_ipadd() {	
		return m_ipadd;
	}
	
	/**************************************************************************/
	/*                              Mac地址                                 */
	/**************************************************************************/
	public String get_macadd() {	
		return m_macadd;
	}
	
	/**************************************************************************/
	/*                              硬件号                                 */
	/**************************************************************************/
	public String get_HardNo() {	
		
	
		// Without a non-empty MOBILECODE the result is always "", whatever the type.
		if (TztResourceInitData.MOBILECODE != null &&TztResourceInitData.MOBILECODE.length()>0 ) 
		{
			if (nHardtype<=0){
			// The joined value is built once; later changes to prefix, IP, MAC or IMSI are not
			// reflected while m_HardNo is non-empty.
			if (m_HardNo == null || m_HardNo.length()<=0) { 
				// Example: prefix "ABA", IP "192168001005", MAC "aabbccddeeff", IMSI "460" give
				// "ABA;<MOBILECODE>;192168001005;aabbccddeeff;460".
				m_HardNo =  m_prefix  + ";"+TztResourceInitData.MOBILECODE+";"
						+m_ipadd +";"+m_macadd+";"+m_imsi;
			}
			}
			else if(nHardtype==1){
				m_HardNo = TztResourceInitData.MOBILECODE;
			}
			// For a type of 2 or more this returns m_HardNo unchanged, which no other method here
			// sets, so it stays "".
			return m_HardNo;
		}
		
		return "";
	}
	
	/**************************************************************************/
	/*                              更新硬件号                                */
	/**************************************************************************/
	public void getHardGjscNo() {
		
		String ipAddress = ""; 
		
		String ipadd  = get_ipadd();
		// A null IP, from a failed lookup, leaves ipAddress as "" and so sets m_ipadd to "".
		if (ipadd!=null){
			  while (ipadd.length()>0){
				  String ip = "";
				  int nMax  = ipadd.indexOf(".");
				  if (nMax>=0){
					  ip  = ipadd.substring(0, nMax);
					  // Takes everything before the next dot as one segment and keeps the rest for
					  // the next pass.
					  ipadd = ipadd.substring(nMax+1,ipadd.length());
				  }
				  else{
					  ip=ipadd;
					  ipadd="";
				  }
				  try{
					  // A segment that is not a number, including an empty one from "1..2", clears
					  // every segment built so far and stops the loop.
					  Integer.parseInt(ip); 
				  }catch(NumberFormatException nfe){
					  // 非数字段（如IPv6地址）时IP地址置空
					  ipAddress = "";
					  break;
				  }
				  
				  if (ip.length()== 1){
					  ip = "00"+ip;
				  }
				  else if (ip.length()== 2){
					  ip = "0"+ip;
				  }
				  ipAddress = ipAddress+ip;
			  }
		}
		 
		m_ipadd = ipAddress;
	
		String macadd = get_macadd();
		// Removes the colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null MAC becomes
		// "".
		m_macadd = macadd == null ? "" : macadd.replaceAll(":", "");
		
		// Replaces only a null IMSI with "" and keeps any other value.
		m_imsi = get_imsi() == null ? "" : m_imsi;
		
		// Replaces any prefix set earlier through setPreFix, for every instance.
		m_prefix = "ABA";
	}
	
	public static void setPreFix(String pre) {
		// A null or empty prefix is ignored, so the previous prefix stays.
		if (pre != null && pre.length() > 0)
			m_prefix = pre;
	}
	
	public  static String getPreFix() {
		return m_prefix;
	}
	
	/**************************************************************************/
	/*                              获取Ip地址                                 */
	/**************************************************************************/
	public String getLocalIpAddress(Context context ){
		 
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in the order the system lists them,
					// which may be an IPv6 address.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress()
								.toString();
					}
				} 
			} 
		} catch (SocketException e) {
			Log.e("WifiPreference IpAddress", e.toString());
		}
		// Reached when no non-loopback address exists or the interface lookup throws a
		// SocketException.
		return null;
	}
	
	/**************************************************************************/
	/*                              获取Mac地址                               */
	/**************************************************************************/
	public String getLocalMacAddress(Context context) {
		try { 
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			 
			return info.getMacAddress();
		} catch (Exception exe) {
			// Any failure, for example a missing Wi-Fi service, gives null instead of an
			// exception.
			return null;
		}
	}
}
