/*
 * Resolves Android resource IDs by name, sizes background images to the screen, converts
 * density-independent values, parses name=value text with embedded GRID blocks, splits strings,
 * reads asset files and parses integers. Each resource lookup first tries the name returned by
 * AjaxEngine.getResourcesNameBySkinType and falls back to the plain name. GetMapValue relies on
 * the string-array split helper to break up the text outside GRID blocks. castToDip caches the
 * screen density in a static field on its first call with a non-null context.
 */
package com.zalravel.tzt.android.widget.struct.deal;

import PrineVo.AjaxEngine;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

/*
 * @extern: 所有与Android系统资源、Android系统交互功能相关的实现;
 * 
 * */

public class TztDealSystemView {
	
	/**
	 * Density cached by castToDip; 0 means not read yet, so it is read again on each call until a
	 * context is supplied.
	 */
	private static int _nDensityDpi;
	/*****************根据name获取系统或者全局资源 开始*****************/
	
	//根据全局图片名称获取图片id
	public static int getDrawabelID(Context context, String pStrName){
		if(context == null){
			return 0;
		}
		int nID = 0;
		//优先取皮肤图片
		nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pStrName), "drawable", context.getPackageName());
		// getIdentifier returns 0 when nothing matches, so 0 triggers the fallback to the plain
		// name and is also returned when neither name exists.
		if(nID <= 0){
			nID = context.getResources().getIdentifier(pStrName, "drawable", context.getPackageName());
		}
		return nID;
	}
	//根据全局布局名称获取布局id
	public static int getLayoutID(Context context, String pStrName){
		if(context == null){
			return 0;
		}
		int nID = 0;
		nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pStrName), "layout", context.getPackageName());
		if(nID <= 0){
			nID = context.getResources().getIdentifier(pStrName, "layout", context.getPackageName());
		}
		return nID;
	}
	//根据全局布局中的ViewID名称获取ViewID
	public static int getViewID(Context context, String pStrName){
		if(context == null){
			return 0;
		}
		int nID = 0;
		nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pStrName), "id", context.getPackageName());
		if(nID <= 0){
			nID = context.getResources().getIdentifier(pStrName, "id", context.getPackageName());
		}
		return nID;
	}
	
	public static int getStringID(Context context, String pStrName){
		if(context == null){
			return 0;
		}
		int nID = 0;
		nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pStrName), "string", context.getPackageName());
		if(nID <= 0){
			nID = context.getResources().getIdentifier(pStrName, "string", context.getPackageName());
		}
		return nID;
	}
	
	public static String getStringByName(Context context, String pStrName){
		if(context == null){
			return "";
		}
		// Any failure of the lookup yields ID 0, which is passed straight to getString.
		return context.getResources().getString(TztDealSystemView.getStringID(context, pStrName));
	}

    public static int getRawID(Context context, String pStrName) {
        if(context == null){
            return 0;
        }
        int nID = 0;
        nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pStrName), "raw", context.getPackageName());
        if(nID <= 0){
            nID = context.getResources().getIdentifier(pStrName, "raw", context.getPackageName());
        }
        return nID;
    }

    /** 根据全局ANDROID样式名称获取id*/
    public static int getStyleID(Context context, String pName)
    {
        if(context == null)
        {
            return 0;
        }
        int nID = context.getResources().getIdentifier(AjaxEngine.getResourcesNameBySkinType(pName), "style", context.getPackageName());
        if(nID <= 0)
        {
            nID = context.getResources().getIdentifier(pName, "style", context.getPackageName());
        }
        return nID;
    }
	
	/*****************根据name获取系统或者全局资源 结束*****************/
	
	/*******************图片绘制大小 开始******************/
	//计算图片资源的大小，为资源无拉伸显示，适配不同分辨率标尺
	//返回值：数组，包含四个值：[0]:宽度，[1]:高度；[2]：目前无作用；[3]:高边滚动坐标；
    public static int[] getImageSize(Context context, String pStrBkName){
		DisplayMetrics dm =context.getApplicationContext().getResources().getDisplayMetrics();
		int mAppHeight = dm.heightPixels;
		int mAppWidth = dm.widthPixels;
		int nTmpID = TztDealSystemView.getDrawabelID(context, pStrBkName);
		int nTmpHeight = context.getResources().getDrawable(nTmpID).getIntrinsicHeight();
		int nTmpWidth = context.getResources().getDrawable(nTmpID).getIntrinsicWidth();
		// Scales the image to the screen height, keeping its aspect ratio; e.g. a 500x1000 image
		// on a 1080x1920 screen gives width 960.
		int mBkWidth = mAppHeight*nTmpWidth/nTmpHeight;//按最长边计算，可能导致拉伸
		int mBkHeight = mAppHeight;
		// Too narrow: scale up to fill the width instead; in the example the zoom is 1.125, giving
		// 1080x2160.
		if(mBkWidth < mAppWidth){
			float nZoom = mAppWidth/(float)mBkWidth;
			mBkHeight = (int)(mBkHeight*nZoom);
			mBkWidth = mAppWidth;//按宽边计算，确保无拉伸
		}
		// Negative when the image is taller than the screen, centring it vertically; in the
		// example (1920-2160)/2 = -120.
		int nMoveY = (mAppHeight-mBkHeight)/2;//高边滚动坐标
		return new int[]{mBkWidth,mBkHeight,0,nMoveY};
    }

	//转换度量值，为适配不同分辨率的标尺
    public static int castToDip(Context context, int nValue){
    	if(_nDensityDpi <= 0){
    		if(context == null){
        		return nValue;
        	}
        	_nDensityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        }
    	// 160 dpi is the Android baseline density, so at 480 dpi a value of 10 becomes 30.
    	return nValue*_nDensityDpi/160;
	}
    
    /*******************图片绘制大小 结束******************/
    /*******************资源文件转换、解析 开始******************/
    /*
     * 解析<GRIDxx>...</GRIDxx>块，按分隔符拆成行保存到map2；
     * 其余部分按分隔符拆分，name=value形式的值以小写name保存到map
     * */
    public static void GetMapValue(String strMap, Map<String, String[]> map2, Map<String, String> map, String strSpilt, boolean bFixName){
    	int nCurr = 0;
    	int nNext = -1;
    	int nEnd = strMap.length();
    	int nStart = strMap.indexOf("<GRID");
    	String strTmp = "";
    	
    	LinkedList<String> list = new LinkedList<String>();
    	if(map2 != null){
    		map2.clear();
    	}
    	if(map != null){
    		map.clear();
    	}
    	
    	// Each pass handles one GRID block; e.g. "a=1\r\n<GRID1>x\r\ny</GRID1>\r\nb=2" puts
    	// ["x","y"] under "GRID1" in map2, and "1" under "a" and "2" under "b" in map.
    	while(nCurr < nEnd){
    		//只处理<GRID>结构数据
    		if(nStart >= 0){
				nNext = strMap.indexOf(">", nStart);
			}
			// No further "<GRID": nStart is -1 and nNext still holds the previous tag end, which
			// lies before nCurr, so the rest of the text is kept as plain text.
			if(nNext < nCurr){
				strTmp = strMap.substring(nCurr);
    			list.add(strTmp);
				break;
			}
			
			if(nNext > nCurr){
    			// Plain text that comes before this tag.
    			strTmp = strMap.substring(nCurr, nStart);
    			list.add(strTmp);
    		}
			
			strTmp = strMap.substring(nStart+1, nNext);//截取标记类型
			int nClose = strMap.indexOf("</"+strTmp+">", nNext);
			// Without a matching close tag the whole remaining text, tag included, is treated as
			// plain text.
			if(nClose < nCurr){
				strTmp = strMap.substring(nCurr);
    			list.add(strTmp);
    			break;
			}
			
			if(map2 != null){
			
				// nStart+tag length+2 is the first character after ">". String.split takes the
				// separator as a regex, unlike the literal split used for map.
				String[] strRows = strMap.substring(nStart+strTmp.length()+2, nClose).split(strSpilt);
				map2.put(strTmp, strRows);//保存行数据
			}
			
			// Skips past "</" + tag + ">", which is the tag length plus 3 characters.
			nCurr = nClose + strTmp.length()+3;
			nStart = strMap.indexOf("<GRID", nCurr);
			
			
    	}
    	
    	if(map != null){
    		for(int i=0; i<list.size(); i++){
				String[] strArg = split(list.get(i), strSpilt);
				if(strArg == null){
					continue;
				}
				for(int j=0; j<strArg.length; j++){
					int nIndex = strArg[j].indexOf("=");
					// nIndex > 0 drops pieces with no "=" or an empty name; a repeated name keeps
					// its last value.
					if(nIndex > 0 && nIndex < strArg[j].length()){
						String strName = strArg[j].substring(0, nIndex);
						String strVaule = strArg[j].substring(nIndex+1);
						map.put(strName.toLowerCase(), strVaule);
					}
            	}
    		}
    	}
    }
    public static void GetMapValue(String strMap, Map<String, String[]> map2, Map<String, String> map){
    	 GetMapValue(strMap, map2, map, "\r\n", true);
    }
    
    public static void split(String strSrc, String strSep, ArrayList<String> pList){
		if(pList == null){
			pList = new ArrayList<String>();
		}
		int nCur = 0;
		int nNext = strSrc.indexOf(strSep);
		// Adds the text before each literal separator, so consecutive separators yield empty
		// strings and a leading one yields an empty first element.
		while(nCur < strSrc.length() && nNext != -1){
			String strTmp = strSrc.substring(nCur, nNext);
			pList.add(strTmp);
			nCur = nNext + strSep.length();
			nNext = strSrc.indexOf(strSep, nNext + strSep.length());
		}
		// The trailing piece is added only when non-empty, so "a,b," gives just "a" and "b".
		if(nCur < strSrc.length()){
			pList.add(strSrc.substring(nCur));
		}
	}
	
	public static String[] split(String pSrc, String strSep){
		// Null or empty input returns null, not an empty array, which is why GetMapValue checks
		// for null.
		if(pSrc != null && pSrc.length() > 0){
			ArrayList<String> pList = new ArrayList<String>();
			TztDealSystemView.split(pSrc, strSep, pList);
			String[] pStr = new String[pList.size()];
			for(int i=0; i<pList.size(); i++){
				pStr[i] = pList.get(i);
			}
			return pStr;
		}
		return null;
		
	}
	
	/*****************字符串转换 结束*****************/
	
	/*****************assets文件加载 开始*****************/
	public static byte[] getAssetsBytes(Context c, String pStrFile){
		try{
			InputStream in = c.getAssets().open(pStrFile);
			if(in != null){
				// Sizes the buffer from available() and fills it with a single read call.
				byte[] fileData = new byte[in.available()];
				in.read(fileData);
				in.close();
				return fileData;
			}
		}catch(Exception ex){
			// On any exception the stack trace goes to standard output and null is returned.
			System.out.println(Log.getStackTraceString(ex));
		}
		return null;	
	}
	
	 // Parse Int 
    public static int parseInt(String str)
    {
    	// -1 is returned for null or non-numeric input, indistinguishable from a parsed "-1".
    	int nR = -1;
		try{
			nR = Integer.parseInt(str);
		}catch( Exception ex){}
		return nR;
    }
    
    // Parse Int 
    public static int parseInt(String str, int nDefault)
    {
    	int nR = nDefault;
		try{
			nR = Integer.parseInt(str);
		}catch( Exception ex){}
		return nR;
    }
}
