/*
 * Runs the start-up screen. It loads an init page named by the record settings in a 1x1 web view,
 * then after a network-dependent delay either shows guide pages in a ViewFlow or moves on to the
 * main activity through ChangePage. Three paths can trigger that move: the start button, the delay
 * timer and the end of the page load. Each checks the shared m_bChangePaged flag so navigation is
 * not repeated once it has started. A background thread copies the bundled files assets into the
 * app's files directory when the configured directory is absent, and appends one line per copied
 * file to CrcMap.dat. getFile, getDataSource and openFile download a file to external storage and
 * open it as an Android package archive.
 */
package com.zalravel.tzt.android.app;

import PrineVo.Function;

import TelneTia.Link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalravel.tzt.android.base.BaseActivity;
import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;
import com.zalravel.tzt.android.widget.struct.deal.tztKHActivityManager;
import com.zalravel.tzt.android.widget.viewflow.CircleFlowIndicator;
import com.zalravel.tzt.android.widget.viewflow.ViewAdapter;
import com.zalravel.tzt.android.widget.viewflow.ViewFlow;
import com.zalravel.tzt.android.widget.webview.TztWebView;
import com.zalravel.tzt.android.widget.webview.TztWebViewProgressListener;
import com.zalravel.zxsckh.android.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class TztInitActivity extends BaseActivity {

	/**
	 * Delay before ShowViewFlow runs, in milliseconds; onCreate sets it to 3000 on Wi-Fi and 5000
	 * otherwise.
	 */
	private int WAITTIME = 3000;     
    /**
     * True only when record.m_nCount is zero or less and record.pViewFlowViews holds at least one
     * page; ShowViewFlow raises that count each time it shows the pages.
     */
    public boolean bShowViewFlow = false;             
    Button pStartToGO;        
    ViewFlow viewFlow;    
    LinearLayout pLinearLayout; 
    float m_nDensity; 
    
    // 下载apk
	private String currentFilePath = "";
	private String currentTempFilePath = "";
	private String strURL = "";
	private String fileEx = "";
	private String fileNa = "";	
	
	File externalDir = new File(""+Environment.getExternalStorageDirectory());
	
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
    	// Inflate our UI from its XML layout description.  
		this.setContentView(TztDealSystemView.getLayoutID(TztInitActivity.this, "tzt_initmain"));   
		
		pLinearLayout = (LinearLayout)findViewById  (TztDealSystemView.getViewID(this, "tztinitview"));
		
    	// 是否显示画面
    	bShowViewFlow = (record.m_nCount<=0)&&(record.pViewFlowViews!=null)&&(record.pViewFlowViews.length>=1);
    	
    	boolean bNetWorkType = NETSTATE_WIFI == getCurrNetState(this);
    	
		WAITTIME = bNetWorkType? 3000 : 5000;   

		
    	if(TztDealSystemView.getViewID(this, "tzt_starttogo")>0)
    	{
    		pStartToGO = (Button)findViewById  (TztDealSystemView.getViewID(this, "tzt_starttogo"));
    		
    		if(pStartToGO!=null)
    		{
    			pStartToGO.setOnClickListener(new View.OnClickListener()
    			{
					@Override
					public void onClick(View v) {
						//直接进行跳转
						
		    			if(m_bChangePaged)
		    				return;
		    			ChangePage();
					}
    			});
    		}
    	}

		new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
            	ShowViewFlow();
            } 
		}, WAITTIME);

		
		onInitWebView(pLinearLayout);

		toPreloadAssertAjaxFiles();
	}
	
	/**
	 * Set by ChangePage and checked by every caller of it, so later triggers from the start
	 * button, the timer or the page load return early.
	 */
	boolean m_bChangePaged;
	Rect pBodyRect = null;
	/**
	 * 显示ViewFlow
	 */
	public void ShowViewFlow()
	{
		if(bShowViewFlow)
		{
			// The container's params are cast to FrameLayout params, so the container must sit
			// directly in a FrameLayout; its margins are reset to zero.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)pLinearLayout.getLayoutParams();
			lp.leftMargin = 0;
			lp.topMargin = 0;
			pLinearLayout.setLayoutParams(lp);
			
			
			//防止重复调用,不能显示第二次
			record.m_nCount++;

			if(pBodyRect==null)
			{
		        DisplayMetrics dm = this.getApplicationContext().getResources().getDisplayMetrics();  
		        m_nDensity = dm.density;
				pBodyRect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
			}			

	        // Indicator height is 10 dp in pixels, for example 30 px at density 3.0; the negative
	        // top margin of the same size pulls the dots up by their own height.
	        int  m_nPointPad = (int)(m_nDensity*10);    
	        
			viewFlow = (ViewFlow)findViewById(TztDealSystemView.getViewID(this, "tztviewflow"));

			String sTag =  (viewFlow.getTag()==null)?"":viewFlow.getTag().toString();
			viewFlow.setAdapter(new ViewAdapter(this,record.pViewFlowViews,pBodyRect,false,0,0,sTag),0);
			viewFlow.setVisibility(View.VISIBLE);

			if(record.pViewFlowViews.length>1&&record.bShowViewFlowPoint)
			{
				//多个分页才显示
				CircleFlowIndicator indic = new CircleFlowIndicator(this,m_nDensity);
				LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, m_nPointPad);
				l.setMargins(0, -m_nPointPad, 0, 0);
				indic.setLayoutParams(l);

				viewFlow.setFlowIndicator(indic);			
				pLinearLayout.addView(indic);
			}						
		}
		else
		{
			if(m_bChangePaged)
				return;
			ChangePage();
		}
	}
	
	
	
	/**
	 * 下载并且打开文件
	 * @param strPath  文件地址
	 */
	private void getFile(final String strPath)
	{
		try
		{
			if(strPath.equals(currentFilePath))
			{
				getDataSource(strPath);
			}
			
			// Set before the thread starts because getDataSource reads them as the prefix and
			// suffix for the temp file.
			fileEx = "tmpapk";
			fileNa = ".apk";

			currentFilePath = strPath;
			
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						getDataSource(strPath);
					}
					catch (Exception e)
					{
						Log.e("TAG",e.getMessage(),e);
						Log.e("TAG","------>");
					}
				}
			};

			new Thread(r).start();		
		}
		catch(Exception ep)
		{
			ep.printStackTrace();
		}
	}

	private void getDataSource(String strPath) throws Exception
	{
		URL myURL = new URL(strPath);
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		conn.setRequestMethod("POST");

		InputStream is = conn.getInputStream();
		if (is == null)
			throw new RuntimeException("stream is null");

		// createTempFile generates a unique name between the prefix tmpapk and the suffix .apk, so
		// each download gets a new file in the external storage root.
		File myTempFile = File.createTempFile(fileEx, fileNa,externalDir);

		currentTempFilePath = myTempFile.getAbsolutePath();

		FileOutputStream fos = new FileOutputStream(myTempFile);

		byte[] buf = new byte[128];
		int size = 0;
		while ((size = is.read(buf)) > 0) 
		{
			Log.v("TAG", "下载中---");
			fos.write(buf, 0, size);
		}

		openFile(myTempFile);

		try 
		{
			is.close();
		}
		catch (Exception ex)
		{
			Log.e("TAG", "error: " + ex.getMessage(), ex);
		}
	}
	private void openFile(File file)
	{
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//增加标识,否则用context调用无法启动.  
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);		
	}
	
    //点击键盘的返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
        //点击返回
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Back on key-down ends the whole process through SysOut instead of returning to an
			// earlier screen; returning false still reports the key as unhandled.
			SysOut();
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 主窗口点击返回,系统退出
	 */
	public void SysOut()
	{
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}  
	
	/**
	 * 进行页面跳转
	 */
	@Override
	public void ChangePage()
	{	
		// Set first so that the timer, the start button and the init page's load-end callback all
		// return early from now on.
		m_bChangePaged = true;
		
		HashMap<String,String> paramsList = new HashMap<String,String>();
		paramsList.put("fromintent","TztInitActivity");

 		// The next activity is the class registered under MainActivity with id 10001, and the
 		// fromintent entry carries this activity's name.
 		tztKHActivityManager.getInstance().startNextActivity(TztInitActivity.this,tztKHActivityManager.getActivityClass(MainActivity.class,10001),paramsList,false);		
	}
	
    
	
    //-----------------------------
    //进行网页的链接
    //-----------------------------
    protected TztWebView m_vTztWebView;
    private void onInitWebView(LinearLayout mainview)
    { 
            m_vTztWebView = new TztWebView(mainview.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,1);
            lp.weight = 1.0f;
            m_vTztWebView.setLayoutParams(lp);
            m_vTztWebView.setWebServer(record.getHttpServer());
            m_vTztWebView.loadUrl(record.getSystemSettingValue("tztiniturlhtsc", 1));
            m_vTztWebView.setTztWebViewProgressListener(new TztWebViewProgressListener()
        	{
    			@Override
    			public void StartProgress() 
    			{
                    
    			}

    			@Override
    			public void StartPageProgress() 
    			{
    			}

    			@Override
    			public void StopProgress() 
    			{
    			}

    			@Override
    			public void StopPageProgress() 
    			{
					// Without guide pages, the end of the page load navigates at once, so the main
					// screen can appear before WAITTIME runs out.
					if(!bShowViewFlow)
					{
		    			if(m_bChangePaged)
		    				return;
		    			ChangePage();
					}    				
    			}
            });
            mainview.addView(m_vTztWebView);
    }
    
    class DownloadCompleteReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		}
	}   
    

    //-----------------------------
    //预加载Assert下面的AjaxFile
    //-----------------------------
    
	public void toPreloadAssertAjaxFiles()
	{
		new DownloadAjaxFile().start();
	}

/**
 * 从assert里面拷贝文件
 */
    
	class DownloadAjaxFile extends Thread
	{
		String destPath;
		
		@Override
		public void run()
		{ 
			try
			{
				// Files land under the app's private files directory. If the directory named by
				// the tztajaxfiledir setting already exists there, the copy is skipped, and any
				// failure is swallowed.
				destPath = getFilesDir().getAbsolutePath();        		
				String sDirName = record.getSystemSettingValue("tztajaxfiledir", 1);
				
				if(sDirName==null||sDirName.length()<0)
					return;
				
				File pDirFile = new File(destPath+"/"+sDirName);
				if(pDirFile.exists())
					return;
				deepFile(getApplicationContext(), "files");	
			}
			catch(Exception ep)
			{
				
			}
		}
		
		
		private String tmpString="";
	    public void deepFile(Context context , String path)
	    {
	    	try
	    	{
		        String[] assetsName = context.getAssets().list(path); //读取新的Assets下面的目录
		        // AssetManager.list returns names for a folder and an empty array for a file, and
		        // that decides between the two branches.
		        if (assetsName.length > 0)
		        {  
		            String newpath = destPath;
		        	// The first path segment is dropped when mapping to disk: files/js/a.js goes
		        	// to destPath/js/a.js, and files alone maps to destPath.
		        	if (path.indexOf('/')>=0)
		        	{
		        		newpath = destPath + path.substring(path.indexOf('/'));
		        		
		        	}
		        	//如果为文件夹--创建新的文件夹
		    		File dir = new File(newpath);
		    		dir.mkdirs();
		            for (String fileName : assetsName)
		            {  
		                deepFile(context , (path + "/" + fileName));  
		           }        
		        }
		        else
		        {
		        	//assets下面是文件
		        	InputStream is = context.getAssets().open(path);		        	
		        	
		        	String newpath = destPath;
		        	if (path.indexOf('/')>=0)
		        	{
		        		newpath = destPath + path.substring(path.indexOf('/'));
		        		
		        	}
		        			        	
		        	FileOutputStream fos=new FileOutputStream(new File(newpath));
		        	byte buffer[]=new byte[1024];
		        	byte tail[]=new byte[4];
		        	int count=0;
		        	
		        	// Besides copying in 1024-byte chunks, the loop keeps the last four bytes read
		        	// in tail, even across short reads. With count 2, the old tail[2..3] move to
		        	// tail[0..1] and the two new bytes fill tail[2..3]. With count 4 or more, tail
		        	// is just the chunk's last four bytes.
		        	while((count=is.read(buffer))!=-1)
		        	{
		        		fos.write(buffer, 0, count);	
		        		int keep = Math.max(0, 4-count);
		        		System.arraycopy(tail, 4-keep, tail, 0, keep);
		        		System.arraycopy(buffer, count-(4-keep), tail, keep, 4-keep);
		        	}
		        	
		        	is.close();
		        	fos.close();
		        	
					try
					{
						String sFileName = path.substring(path.indexOf('/'));
						// The four tail bytes go to Link.getInt, and the mask turns the int into a
						// non-negative long, for example -1 becomes 4294967295. A line such as
						// /js/a.js=4294967295 followed by CRLF is appended to CrcMap.dat, and any
						// error here skips only that line.
						int	 nCrc = Link.getInt(tail, tail.length-4, 4);

						long l1 = nCrc&0xffffffffL;

						
						Function.AppendFileData(getFilesDir().getAbsolutePath() + "/CrcMap.dat",(sFileName+'='+l1+"\r\n").getBytes());
					}
					catch (Exception e)
					{
					}
		        }
	    	} 
		    catch (IOException e) 
		    { 
		    	e.printStackTrace();
			}
		}
	    
	    public void logFile(Context context , String path)
	    {
	    	try
	    	{
		        // Walks one folder level: each entry not ending in .class is copied through
		        // deepFile, and its asset path is added to tmpString.
		        String[] assetsName = context.getAssets().list(path); //读取文件目录
		        if (assetsName.length > 0)
		        {  
		            String newpath = destPath;
		        	if (path.indexOf('/')>=0)
		        	{
		        		newpath = destPath + path.substring(path.indexOf('/'));
		        		
		        	}
		        	//如果为文件夹--创建新的文件夹
		    		File dir = new File(newpath);
		    		dir.mkdirs();
		            for (String fileName : assetsName)
		            {
		            	
		            	String sAssetsName = path + "/" + fileName;
		            	if(!sAssetsName.endsWith(".class"))
		            	{
		            		deepFile(context , sAssetsName);
		            		
		            		tmpString += sAssetsName+"\r\n";
		            	}            		
		           }        
		        }	    		
	    	} 
		    catch (IOException e) 
		    { 
		    	e.printStackTrace();
			}	    	
	    }

	}	
	
	public void downloadapk(String url)
	{
	}
	
}
