/*
 * Builds a title bar row with a left button, a centred title, a spinning progress indicator and a
 * right button, and maps integer type codes to each button's background drawable and caption.
 * set10061TitleParam stores the codes and texts in fields, then applies them on the UI thread
 * through setCenterViewType, setLeftViewType and setRightViewType. Both buttons share one click
 * listener, which reads the same stored type codes and forwards the click to the left or right
 * listener interface. Progress visibility changes only through messages posted to an internal
 * Handler. The button, title and spinner views exist only after onInitView has run.
 */
package com.zalravel.tzt.android.widget.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalravel.tzt.android.widget.struct.deal.TztDealSystemView;

public class TztTitleBarLayoutViewNew extends TztTitleBarLayoutView {

	/**
	 * Caption for type 10, and the value tested for empty by type 11, in both setLeftViewType and
	 * setRightViewType; SetBackBtnStr replaces it, so the change affects later type calls.
	 */
	private String BACK_BUTTON_STRING = "返回";

	/**
	 * Width in pixels of each side button, also subtracted twice when sizing the centre title. It
	 * is computed in a field initializer, which runs after the superclass constructor, so
	 * getContext() is available.
	 */
	protected int m_nButtonWdith = TztDealSystemView.castToDip(getContext(),
			69);
	/**
	 * Left button type code, applied by set10061TitleParam through setLeftViewType and read by the
	 * click listener to pick the callback.
	 */
	protected int m_sFirstType = 0;
	protected String m_sFirstAction = "";
	/**
	 * Custom left text: the caption for type 99, or the drawable resource name for type 98.
	 */
	protected String m_sfirsttext = "";
	protected String m_sCenterTitle = "";
	/**
	 * Right button type code, applied through setRightViewType and read by the click listener for
	 * the right side.
	 */
	protected int m_sSecondType = 0;
	protected String m_sSecondAction = "";
	/**
	 * Custom right text: the caption for type 99, or the drawable resource name for type 98.
	 */
	protected String m_sSecondtext = "";
	public TztTitleBarLayoutViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The bar gets the fixed id 10000 and its children use 10001 to 10004; it spans the parent
		// width at a height of 50 converted with castToDip.
		this.setId(10000);
		this
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						TztDealSystemView.castToDip(getContext(), 50)));
	}
	public TztTitleBarLayoutViewNew(Context context) {
		this(context, null);
		this.setId(10000);
	}

	protected void onInitView(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(),"tzt_titlebarbackground"));
		// 左侧按钮
		m_vTitleLeftView = new Button(getContext());
		LinearLayout.LayoutParams llpleftview = new LinearLayout.LayoutParams(
				m_nButtonWdith, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_vTitleLeftView.setTextColor(Color.WHITE);
		m_vTitleLeftView.setLayoutParams(llpleftview);
		m_vTitleLeftView.setGravity(Gravity.CENTER);
		m_vTitleLeftView.setBackgroundResource(0);
		m_vTitleLeftView.setId(10001);
		m_vTitleLeftView.setOnClickListener(mViewClkLis);
		
		m_vTitleRightView = new Button(getContext());
		LinearLayout.LayoutParams llpleftview1 = new LinearLayout.LayoutParams(
				m_nButtonWdith, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_vTitleRightView.setTextColor(Color.WHITE);
		m_vTitleRightView.setLayoutParams(llpleftview1);
		m_vTitleRightView.setGravity(Gravity.CENTER);
		m_vTitleRightView.setBackgroundResource(0);
        m_vTitleRightView.setId(10003);
        m_vTitleRightView.setOnClickListener(mViewClkLis);
        m_vTitleRightView.getPaint().setFakeBoldText(true);

		// 中间TITLE
		m_vTitleCenterView = new TextView(getContext());
		// The centre width is what the two buttons and the 26-wide spinner leave of the screen
		// width, so the four children fill one row. For example, widthPixels 1080, a button width
		// of 207 and 26 converted to 78 give 1080 − 414 − 78 = 588 pixels.
		int lefttitlewidth =(context.getApplicationContext().getResources()
      			.getDisplayMetrics().widthPixels - m_nButtonWdith * 2-TztDealSystemView.castToDip(getContext(), 26));
		LinearLayout.LayoutParams llpcenterview = new LinearLayout.LayoutParams(
				lefttitlewidth, LinearLayout.LayoutParams.MATCH_PARENT);
		// The left padding uses the same converted 26 as the spinner's size.
		m_vTitleCenterView.setPadding(TztDealSystemView.castToDip(getContext(), 26), 0, 0, 0);
		m_vTitleCenterView.setTextSize(18);
		m_vTitleCenterView.setId(10002);
		m_vTitleCenterView.setGravity(Gravity.CENTER);
		m_vTitleCenterView.setLayoutParams(llpcenterview);

		// 转动滚动条
		m_vProgressBar = new ProgressBar(getContext());
		m_vProgressBar.setId(10004);
		LinearLayout.LayoutParams llp_progress = new LinearLayout.LayoutParams(
		TztDealSystemView.castToDip(getContext(), 26), 
		TztDealSystemView.castToDip(getContext(), 26));
		m_vProgressBar.setLayoutParams(llp_progress);
		// INVISIBLE rather than GONE keeps the spinner's slot reserved, so showing it does not
		// shift the title or the right button.
		m_vProgressBar.setVisibility(View.INVISIBLE);

		// The add order sets the left-to-right order in this row: left button, title, spinner,
		// right button.
		this.addView(m_vTitleLeftView);
		this.addView(m_vTitleCenterView);
		this.addView(m_vProgressBar);
		this.addView(m_vTitleRightView);
	}

	@Override
	public void setRightViewText(String pString) {
		m_vTitleRightView.setText(pString);
	}

	@Override
	public void setLeftViewText(String pString) {
		m_vTitleLeftView.setText(pString);
	}

	public void setTztTitleBarLeftViewClickListener(
			TztTitleBarLeftViewClickListener pListener) {
		_pTitleBarLeftViewClickListener = pListener;
	}

	public TztTitleBarLeftViewClickListener getTztTitleBarLeftViewClickListener() {
		return _pTitleBarLeftViewClickListener;
	}

	public void setTztTitleBarRightViewClickListener(
			TztTitleBarRightViewClickListener pListener) {
		_pTitleBarRightViewClickListener = pListener;
	}

	public TztTitleBarRightViewClickListener getTztTitleBarRightViewClickListener() {
		return _pTitleBarRightViewClickListener;
	}

	// 类型10为回到首页，11为回到上一页，其余按普通点击处理
	protected View.OnClickListener mViewClkLis = new View.OnClickListener() {

		// Does nothing when no listener is registered for the clicked side. The type passed along
		// is the value last stored by set10061TitleParam, even if setLeftViewType or
		// setRightViewType was later called directly with another code.
		@Override
		public void onClick(View v) {
			if (v == null)
				return;
			if (v == m_vTitleLeftView) {
				if (getTztTitleBarLeftViewClickListener() != null) {
					if (m_sFirstType == 10) {
						getTztTitleBarLeftViewClickListener().onViewBackPage(v, m_sFirstType);
					}
					else if (m_sFirstType == 11) {
						getTztTitleBarLeftViewClickListener().onViewReturnBack(v, m_sFirstType);
					}
					else {
						getTztTitleBarLeftViewClickListener().onViewClick(v, m_sFirstType);
					}
				}
			} else if (v == m_vTitleRightView) {
				if (getTztTitleBarRightViewClickListener() != null)
				{
					if (m_sSecondType == 10) {
						getTztTitleBarRightViewClickListener().onViewBackPage(v, m_sSecondType);
					}
					else if (m_sSecondType == 11) {
						getTztTitleBarRightViewClickListener().onViewReturnBack(v, m_sSecondType);
					}
					else {
						getTztTitleBarRightViewClickListener().onViewClick(v, m_sSecondType);
					}
				}
			}
		}
	};

	public void set10061TitleParam(Activity pActivity,int pFirsttype,String pFirstAction,String psfirsttext,
			String pCenterTitle,int pSecondType,String pSecondAction, String psSecondtext)
	{
		m_sFirstType = pFirsttype;
		m_sFirstAction = pFirstAction;
		m_sfirsttext = psfirsttext;
		m_sSecondType = pSecondType;
		m_sSecondAction = pSecondAction;
		m_sSecondtext = psSecondtext;
		m_sCenterTitle = pCenterTitle;
		// The fields are assigned before posting, so the runnable sees the new values, including
		// the 98 and 99 cases that read m_sfirsttext and m_sSecondtext. runOnUiThread runs the
		// runnable at once on the UI thread and queues it from any other thread, so this method
		// can be called off the UI thread.
		pActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setCenterViewType(m_sCenterTitle);
				setLeftViewType(m_sFirstType);
				setRightViewType(m_sSecondType);
			}
		});
	}
	
	public void setCenterViewType(String pTitle)
	{
		m_vTitleCenterView.setText(pTitle);
	}
	/**
	 * The button starts visible and is hidden only for an unlisted code, which returns early and
	 * leaves the previous background and caption in place. Codes 12 to 14 reach the end with rbgid
	 * 0 and an empty string, which clears both. Type 3 here gives a background but no caption.
	 */
	public void setRightViewType(int pType) {
		int rbgid = 0;
		String rstr = "";
		m_vTitleRightView.setVisibility(View.VISIBLE);
		switch(pType)
		{
		case 10:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = BACK_BUTTON_STRING;
			break;
		case 11:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			// With an empty back caption, type 11 leaves rstr empty instead of showing the exit
			// caption.
			if ("".equals(BACK_BUTTON_STRING))
				break;
			rstr = "退出";
			break;

		case 4:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "我要开户";
			break;
		case 5:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "在线客服";
			break;

		case 3:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			break;

		case 6:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "筛选";
			break;

		case 2:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "订阅";
			break;

		case 1:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlewebtextsize");
			break;

		case 0:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlewebquerystock");
			break;
		case 99:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = m_sSecondtext;
			break;
		case 98:
			// 自定义文字作为背景图片资源名
			rbgid = TztDealSystemView.getDrawabelID(getContext(),m_sSecondtext);
			break;
		case 15:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "查看地图";
			break;
		case 16:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "一键清除";
			break;
		case 12:
		case 13:
		case 14:
			break;
		default:
			m_vTitleRightView.setVisibility(View.INVISIBLE);
			return;
		}
		m_vTitleRightView.setBackgroundResource(rbgid);
		m_vTitleRightView.setText(rstr);
	}

	/**
	 * Same mapping as setRightViewType, except that type 3 shows a caption and types 10, 11, 99
	 * and 16 use other background drawable names; cases 98 and 99 read m_sfirsttext.
	 */
	public void setLeftViewType(int pType) {
		int rbgid = 0;
		String rstr = "";
		m_vTitleLeftView.setVisibility(View.VISIBLE);
		switch(pType)
		{
		case 10:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_titlebarbtnbackground");
			rstr = BACK_BUTTON_STRING;
			break;
		case 11:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_titlebarbtnbackground");
			if ("".equals(BACK_BUTTON_STRING))
				break;
			rstr = "退出";
			break;

		case 4:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "我要开户";
			break;
		case 5:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "在线客服";
			break;

		case 3:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "编辑";
			break;

		case 6:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "筛选";
			break;

		case 2:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "订阅";
			break;

		case 1:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlewebtextsize");
			break;

		case 0:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlewebquerystock");
			break;
		case 12:
		case 13:
		case 14:
			break;
		case 99:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_titlerightbtnbg");
			rstr = m_sfirsttext;
			break;
		case 98:
			// 自定义文字作为背景图片资源名
			rbgid = TztDealSystemView.getDrawabelID(getContext(),m_sfirsttext);
			break;
		case 15:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_kh_titlerightbtnbg");
			rstr = "查看地图";
			break;
		case 16:
			rbgid = TztDealSystemView.getDrawabelID(getContext(),"tzt_titlerightbtnbg");
			rstr = "一键清除";
			break;
		default:
			m_vTitleLeftView.setVisibility(View.INVISIBLE);
			return;
		}
		m_vTitleLeftView.setBackgroundResource(rbgid);
		m_vTitleLeftView.setText(rstr);
	}
	
	/**
	 * Builds and adds the child views; every method that touches the buttons, title or spinner
	 * depends on onInitView having run.
	 */
	public void show()
	{
		onInitView(getContext());
	}
	
	/**
	 * Posts message 1 so the spinner is shown on the handler's thread rather than by the caller.
	 */
	public void startProgressBar(){
		 handler.sendMessage(Message.obtain(handler, 1));
	}
	/**
	 * Message 2 hides the spinner; start and stop are handled in the order they were sent.
	 */
	public void stopProgressBar(){
		 handler.sendMessage(Message.obtain(handler, 2));
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this view. Messages
	 * that arrive before onInitView has created the spinner are dropped by the null check.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			
			int what = msg.what;
			if(m_vProgressBar == null )
				return;
			switch (what) {
			case 1://开始
				m_vProgressBar.setVisibility(View.VISIBLE);
				break;
			case 2://结束
				m_vProgressBar.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	//设置后退按钮字符串
	public void SetBackBtnStr( String strBackBtn,int isize,int icolor,int ibgImg)
	{
		// Storing the caption here makes later type 10 calls use it, and an empty string
		// suppresses the type 11 caption. Passing -1 for size or colour keeps the current value.
		BACK_BUTTON_STRING = strBackBtn;
		m_vTitleLeftView.setText(BACK_BUTTON_STRING);
		if( isize != -1)
			m_vTitleLeftView.setTextSize(isize);
		if( icolor != -1)
			m_vTitleLeftView.setTextColor(icolor);
	}
	//设置返回按钮是否显示
	public void SetBackBtnVisible(int ival)
	{
		// ival goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE.
		m_vTitleLeftView.setVisibility(ival);
	}
	//设置右面按钮字符串
	public void SetRightBtnStr( String strBackBtn,int isize,int icolor,int ibgImg)
	{
		// Unlike SetBackBtnStr, this does not change the caption used by the type codes, so a
		// later setRightViewType call overwrites the text.
		m_vTitleRightView.setText(strBackBtn);
		if( isize != -1)
			m_vTitleRightView.setTextSize(isize);
		if( icolor != -1)
			m_vTitleRightView.setTextColor(icolor);
	}
	public void SetRightBtnVisible(int ival)
	{
		m_vTitleRightView.setVisibility(ival);
	}

}
