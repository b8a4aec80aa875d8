/*
 * Reads an APK signing certificate as a character string taken from toCharsString. getSign finds
 * it for the package named by the constructor's context, and showUninstallAPKSignatures finds it
 * for an APK file on disk through reflection on the platform's PackageParser. Both return only the
 * first signature, or null.
 */
package com.zalravel.tzt.android.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class sign {

	private Context pContext;
	
	public sign(Context context)
	{
		this.pContext = context;
	}
	
	/**
	 * cContext supplies only the PackageManager; the match uses pContext's package name, and null
	 * is returned when no installed package matches.
	 */
	public String getSign(Context cContext)
	{
		String sReturn = null;
		//获取所有应用程序信息
		PackageManager pm = cContext.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo pi : installedPackages)
		{
			String pn = pi.packageName;
			if (pn.equals(this.pContext.getPackageName()))
			{
				Signature[] s = pi.signatures;
				sReturn = s[0].toCharsString();				
				break;
			}
		}
		
		return sReturn;
	}
	
	public String showUninstallAPKSignatures(String archiveFilePath)
	{  
		String sReturn = null;
	    Class<?> pkgParserCls;  
	    try
	    {  
	        // Constructor and method signatures are looked up by reflection; any mismatch or parse
	        // failure is caught, printed and yields null.
	        pkgParserCls = Class.forName("android.content.pm.PackageParser");  
	        Constructor<?> pkgParserCt = pkgParserCls.getConstructor(String.class);  
	        Object pkgParser = pkgParserCt.newInstance(archiveFilePath);  
	        DisplayMetrics metrics = new DisplayMetrics();  
	        metrics.setToDefaults();  
	        Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", File.class, String.class,DisplayMetrics.class,int.class);  
	        Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, new File(archiveFilePath), archiveFilePath,metrics,PackageManager.GET_SIGNATURES);  
	        Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", pkgParserPkg.getClass(),int.class);  
	        pkgParser_collectCertificatesMtd.invoke(pkgParser, pkgParserPkg,PackageManager.GET_SIGNATURES);  
	          
	        Field packageInfoFld = pkgParserPkg.getClass().getDeclaredField("mSignatures");  
	        Signature[] info = (Signature[]) packageInfoFld.get(pkgParserPkg);
	        sReturn = info[0].toCharsString();
	    }  
	    catch(Exception e)
	    {  
	        e.printStackTrace();
	    }  
	    
	    return sReturn;
	}
}
