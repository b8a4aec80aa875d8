/*
 * Builds a horizontal title bar with a left button, a centre text view, a small progress spinner
 * and a right button, all created when show() runs. Each of the three parts has a
 * TztTitlebarChildViewParams object holding its text and background, and the two buttons' objects
 * also hold a type. The type setters fill a button's params, and the param setters copy params
 * onto the widget. Clicks on either button go to the matching listener according to the stored
 * type, and the spinner is toggled through a Handler. show() must run before any setter that
 * touches a widget, because the widgets stay null until then.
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

/**
 * The three params objects exist from construction, so the param getters and the type setters work
 * before show(). Each param setter keeps the caller's object itself, so later changes the caller
 * makes to it are read back by the getters and by the click listener.
 */
public class TztTitleBarLayoutView extends  LinearLayout{
	/**标题栏中间的文本视图**/
	protected TextView m_vTitleCenterView;
	/**标题栏左边的按钮**/
	protected Button m_vTitleLeftView;
	/**标题栏右边的按钮**/
	public Button m_vTitleRightView;
	/**标题栏中间的等待操作**/
	public ProgressBar m_vProgressBar;
	/**标题栏中间视图的属性**/
	protected TztTitlebarChildViewParams 	_pTitleCenterViewParams = new  TztTitlebarChildViewParams();
	/**标题栏左边视图的属性**/
	protected TztTitlebarChildViewParams 	_pTitleLeftViewParams = new TztTitlebarChildViewParams();
	/**标题栏右边视图的属性**/
	protected TztTitlebarChildViewParams 	_pTitleRightViewParams  = new TztTitlebarChildViewParams();
	/**标题栏左边按钮点击事件**/
	protected TztTitleBarLeftViewClickListener _pTitleBarLeftViewClickListener = null;
	/**标题栏右边按钮点击事件*/
	protected TztTitleBarRightViewClickListener _pTitleBarRightViewClickListener = null;
	
	public TztTitleBarLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A fixed id, so every instance gets id 10000.
		setId(10000);//设置自己的ID值
		// Fills the parent's width; the height is the value castToDip returns for 50.
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT , 
				TztDealSystemView.castToDip(getContext(), 50)));
	}
	public TztTitleBarLayoutView(Context context) {
		this(context, null);
		setId(10000);//设置自己的ID值
	}
	
	/**初始化界面**/
	protected void onInitView(Context context)
	{
		// Centres the children vertically within the bar's height.
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbackground"));
		
		LayoutParams lLayParams = null;
		//leftview
		m_vTitleLeftView = new Button(getContext());
		// Both side buttons get the same fixed width, castToDip of 69.
		lLayParams = new LayoutParams(TztDealSystemView.castToDip(getContext(), 69), 
					LayoutParams.WRAP_CONTENT);
		m_vTitleLeftView.setBackgroundColor(Color.WHITE);
		m_vTitleLeftView.setLayoutParams(lLayParams);
		m_vTitleLeftView.setGravity(Gravity.CENTER);
		// Clears the background; the background actually shown is applied later by
		// setLeftViewParam through getViewBackGroundID.
		m_vTitleLeftView.setBackgroundResource(0);
		// Both buttons share one listener, which tells them apart by comparing the clicked view
		// with each field.
		m_vTitleLeftView.setOnClickListener(mViewClkLis);
		//rightview
		m_vTitleRightView  = new Button(getContext());
		lLayParams = new LayoutParams(TztDealSystemView.castToDip(getContext(), 69), 
				LayoutParams.WRAP_CONTENT);
		m_vTitleRightView.setLayoutParams(lLayParams);
		m_vTitleRightView.setGravity(Gravity.CENTER);
		m_vTitleRightView.setBackgroundResource(0);
		m_vTitleRightView.setOnClickListener(mViewClkLis);
		// 字体加粗
		m_vTitleRightView.getPaint().setFakeBoldText(true);
		//titleview
		m_vTitleCenterView = new TextView(getContext());
		lLayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		// Weight 1 with a wrap-content width makes the title take all the width left after the two
		// buttons and the spinner.
		lLayParams.weight = 1.0f; //占用剩余空间
		lLayParams.gravity = Gravity.CENTER;
		m_vTitleCenterView.setLayoutParams(lLayParams);
		//progressbar
		m_vProgressBar = new ProgressBar(getContext());
		m_vProgressBar.setLayoutParams(new LayoutParams(TztDealSystemView.
				castToDip(getContext(), 25), 
				TztDealSystemView.castToDip(getContext(), 25) ));
		// INVISIBLE rather than GONE keeps the spinner's square reserved, so showing it later does
		// not shift the title or the right button.
		m_vProgressBar.setVisibility(ProgressBar.INVISIBLE);
		
		// Types are applied before params because setRightViewType and setLeftViewType only write
		// a background id and label into the params objects. setRightViewParam and
		// setLeftViewParam then copy those values onto the buttons; in the reverse order, the
		// buttons would show the values from before the type was resolved.
		setRightViewType(getRightViewParams().getViewType());
		setLeftViewType(getLeftViewParams().getViewType());
		setRightViewParam(getRightViewParams());
		setLeftViewParam(getLeftViewParams());
		// The centre has no type, so its params come only from what was set on them before show().
		setTitleViewParam(getTitleViewParam());
		// The add order fixes the left-to-right order: left button, title, spinner, right button.
		addView(m_vTitleLeftView);
		addView(m_vTitleCenterView);
		addView(m_vProgressBar);
		addView(m_vTitleRightView);
	}
	/**设置标题中间视图属性
	 * param lViewParam  TztTitlebarChildViewParams**/
	public void setTitleViewParam(TztTitlebarChildViewParams lViewParam)
	{
		// Null is stored as is and leaves the text view unchanged, after which getTitleViewParam
		// returns null.
		_pTitleCenterViewParams = lViewParam;
		if(lViewParam != null)
		{
			// Needs show() to have run, since m_vTitleCenterView is created there.
			m_vTitleCenterView.setText(lViewParam.getTextValue());
			m_vTitleCenterView.setTextColor(lViewParam.getTextColor());
			m_vTitleCenterView.setTextSize(lViewParam.getTextSize());
			m_vTitleCenterView.setGravity(lViewParam.getGravity());
			m_vTitleCenterView.setSingleLine(lViewParam.IsSingleLine());
			m_vTitleCenterView.setBackgroundResource(lViewParam.getViewBackGroundID());
		}
	}
	/**获取标题中间视图的属性**/
	public TztTitlebarChildViewParams getTitleViewParam(){
		return _pTitleCenterViewParams;
	}
	/**设置标题左边视图属性
	 * param lViewParam  TztTitlebarChildViewParams**/
	public void setLeftViewParam(TztTitlebarChildViewParams lViewParam)
	{
		// setLeftViewType and the click listener both read these params, and setLeftViewType calls
		// methods on them without a null check.
		this._pTitleLeftViewParams = lViewParam;
		if(lViewParam != null)
		{
			m_vTitleLeftView.setText(lViewParam.getTextValue());
			m_vTitleLeftView.setTextColor(lViewParam.getTextColor());
			m_vTitleLeftView.setTextSize(lViewParam.getTextSize());
			m_vTitleLeftView.setGravity(lViewParam.getGravity());
			m_vTitleLeftView.setSingleLine(lViewParam.IsSingleLine());
			m_vTitleLeftView.setBackgroundResource(lViewParam.getViewBackGroundID());
		}
	}
	/**获取标题左边视图的属性**/
	public TztTitlebarChildViewParams getLeftViewParams(){
		return _pTitleLeftViewParams;
	}
	/**设置标题右边视图属性
	 * param lViewParam  TztTitlebarChildViewParams**/
	public void setRightViewParam(TztTitlebarChildViewParams lViewParam)
	{
		_pTitleRightViewParams = lViewParam;
		if(lViewParam != null)
		{
			m_vTitleRightView.setText(lViewParam.getTextValue());
			m_vTitleRightView.setTextColor(lViewParam.getTextColor());
			m_vTitleRightView.setTextSize(lViewParam.getTextSize());
			m_vTitleRightView.setGravity(lViewParam.getGravity());
			m_vTitleRightView.setSingleLine(lViewParam.IsSingleLine());
			m_vTitleRightView.setBackgroundResource(lViewParam.getViewBackGroundID());
		}
	}
	
	public void setRightViewText(String rightText)
	{
		// Keeps the stored text in step with the button, so a later setRightViewParam with the
		// same object shows this text; the button itself must already exist.
		if(getRightViewParams()!=null)
			getRightViewParams().setTextValue(rightText);
		
		this.m_vTitleRightView.setText(rightText);
	}
	
	public void setLeftViewText(String leftText)
	{
		// Same as setRightViewText, for the left params and button.
		if(getLeftViewParams()!=null)
			getLeftViewParams().setTextValue(leftText);
		
		this.m_vTitleLeftView.setText(leftText);
	}
	
	/**获取标题右边视图的属性**/
	public TztTitlebarChildViewParams getRightViewParams(){
		return _pTitleRightViewParams;
	}
	/**
	 * 设置标题左边按钮点击事件
	 * param pTztTitleBarLeftViewClickListener  TztTitleBarLeftViewClickListener*/
	public void setTztTitleBarLeftViewClickListener(TztTitleBarLeftViewClickListener pTztTitleBarLeftViewClickListener){
		_pTitleBarLeftViewClickListener = pTztTitleBarLeftViewClickListener;
	} 
	/**
	 * 获得界面左边按钮回调接口 **/
	public TztTitleBarLeftViewClickListener getTztTitleBarLeftViewClickListener(){
		return _pTitleBarLeftViewClickListener;
	}
	/**
	 * 设置标题右边按钮点击事件
	 * param pTztTitleBarRightViewClickListener  TztTitleBarRightViewClickListener*/
	public void setTztTitleBarRightViewClickListener(TztTitleBarRightViewClickListener pTztTitleBarRightViewClickListener){
		_pTitleBarRightViewClickListener = pTztTitleBarRightViewClickListener;
	} 
	/**
	 * 获得界面右边按钮回调接口 **/
	public TztTitleBarRightViewClickListener getTztTitleBarRightViewClickListener(){
		return _pTitleBarRightViewClickListener;
	}
	
	/**
	 * 设置标题右边按钮属性
	 * */
	public void setRightViewType(int viewType ){
		// Maps a type code to a background drawable name and a label, then stores the type,
		// background id and label in the right params. It does not touch the button's text or
		// background, so setRightViewParam must run afterwards for them to show. Example: type 4
		// gives tzt_titlebarbtnbackground with the label 我要开户, and type 12 gives background 0 and
		// an empty label.
		int lResint = 0;
		String lsValue = "";
		switch(viewType){
		case 0:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarsearchbackground");
			break;
		case 1:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarmodifytextsizebg");
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 10:
		case 11:
		{
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			if(viewType == 2){//订阅
				lsValue = "订阅";
			}else if(viewType == 4){//开户
				lsValue = "我要开户";
			}else if(viewType == 5){//在线客服
				lsValue = "在线客服";
			}else if(viewType == 6){//筛选
				lsValue = "筛选";
			}else if(viewType == 10){//返回
				lsValue = "返回";
			}else if(viewType == 11){//退出
				lsValue = "退出";
			}
			break;
		}
		case 3:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebareditbackground");
			break;
		case 15:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			lsValue = "查看地图";
			break;
		case 12:
		case 13:
		case 14:
			lResint = 0;
			break;
		// An unlisted code, such as 7, hides the button and returns before the params are changed,
		// so the stored type keeps its old value.
		default:
			m_vTitleRightView.setVisibility(View.INVISIBLE);
			return;
		}
		// Requires non-null right params.
		getRightViewParams().setViewType(viewType);
		getRightViewParams().setViewBackGroundID(lResint);
		// Every accepted type overwrites the text, so types without a label (0, 1, 3 and 12 to 14)
		// clear any text set earlier.
		getRightViewParams().setTextValue(lsValue);
	}
	/**
	 * 设置标题左边按钮属性
	 * */
	public void setLeftViewType(int viewType ){
		// Uses the same code-to-drawable-and-label mapping as setRightViewType, applied to the
		// left params and the left button.
		int lResint = 0;
		String lsValue = "";
		switch(viewType){
		case 0:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarsearchbackground");
			break;
		case 1:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarmodifytextsizebg");
			break;
		case 2:
		case 4:
		case 5:
		case 6:
		case 10:
		case 11:
		{
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			if(viewType == 2){//订阅
				lsValue = "订阅";
			}else if(viewType == 4){//开户
				lsValue = "我要开户";
			}else if(viewType == 5){//在线客服
				lsValue = "在线客服";
			}else if(viewType == 6){//筛选
				lsValue = "筛选";
			}else if(viewType == 10){//返回
				lsValue = "返回";
			}else if(viewType == 11){//退出
				lsValue = "退出";
			}
			break;
		}
		case 3:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebareditbackground");
			break;
		case 15:
			lResint = TztDealSystemView.getDrawabelID(getContext(), "tzt_titlebarbtnbackground");
			lsValue = "查看地图";
			break;
		case 12:
		case 13:
		case 14:
			lResint = 0;
			break;
		default:
			// Unlisted codes hide the left button and leave the left params unchanged.
			m_vTitleLeftView.setVisibility(View.INVISIBLE);
			return;
		}
		getLeftViewParams().setViewType(viewType);
		getLeftViewParams().setViewBackGroundID(lResint);
		getLeftViewParams().setTextValue(lsValue);
	}
	/**左右按钮点击事件监听**/
	protected View.OnClickListener mViewClkLis = new View.OnClickListener() {
		
		// A click is dropped without effect when the side's params or listener is null. Example: a
		// left type of 10 calls onViewBackPage(view, 10), 11 calls onViewReturnBack(view, 11), and
		// any other type, such as 2, calls onViewClick(view, 2).
		public void onClick(View view) {
			if(view==null)
				return;
			if(view == m_vTitleLeftView){
				if(getLeftViewParams() != null && getTztTitleBarLeftViewClickListener() != null){
					// The type is read at click time, so a type changed after show() routes the
					// next click to the matching callback.
					if(getLeftViewParams().getViewType() == 10 ){//当前是否为返回按钮
						getTztTitleBarLeftViewClickListener().onViewBackPage(view,  getLeftViewParams().getViewType());
					}else if(getLeftViewParams().getViewType() == 11 ){//当前是否为退出按钮
						getTztTitleBarLeftViewClickListener().onViewReturnBack(view,  getLeftViewParams().getViewType());
					}else{
						getTztTitleBarLeftViewClickListener().onViewClick(view,  getLeftViewParams().getViewType());
					}
				}
			}else if(view == m_vTitleRightView){
				if(getRightViewParams() != null && getTztTitleBarRightViewClickListener() != null){
					if(getRightViewParams().getViewType() == 10 ){//当前是否为返回按钮
						getTztTitleBarRightViewClickListener().onViewBackPage(view,  getRightViewParams().getViewType());
					}else if(getRightViewParams().getViewType() == 11 ){//当前是否为退出按钮
						getTztTitleBarRightViewClickListener().onViewReturnBack(view,  getRightViewParams().getViewType());
					}else{
						getTztTitleBarRightViewClickListener().onViewClick(view,  getRightViewParams().getViewType());
					}
				}
			} 
		}
	};
	
	public void show()
	{
		// Builds the child widgets and applies the current params; the setters that change widgets
		// depend on this having run.
		onInitView(getContext());
	}
	/**处理进度条的显示与隐藏：1 显示，2 隐藏**/
	protected Handler handler = new Handler()
	{
		// Made with the no-argument Handler constructor, so it is bound to the looper of the
		// thread that constructed the view, and the visibility changes run there.
		public void handleMessage(android.os.Message msg)
		{
			int what  = msg.what;
			// Messages handled before show() are ignored because the spinner does not exist yet.
			if(m_vProgressBar!=null)
			{
				switch(what)
				{
				case 1:
					m_vProgressBar.setVisibility(ProgressBar.VISIBLE);
					break;
				case 2:
					m_vProgressBar.setVisibility(ProgressBar.INVISIBLE);
					break;
				// Codes other than 1 and 2 leave the spinner as it is.
				default:
					break;
				
				}
			}
		}
	};

	public void startProgressBar(){
		// Posts code 1 instead of changing visibility directly, so it can be called from another
		// thread; the spinner appears when the handler processes the message.
		handler.sendMessage(Message.obtain(handler, 1));	
	}
	public void stopProgressBar(){
		// Posts code 2, which sets the spinner back to INVISIBLE so its space stays reserved.
		handler.sendMessage(Message.obtain(handler, 2));
	}
	
	public void set10061TitleParam(Activity activity, int viewType, String szTilteName, String szLBtnName, String szRBtnName,
			 int textSize, String szLeftBtnBackColor,
			String szRightBtnBackColor){
		
	}
	
	public void SetBackBtnVisible(int btnResid){
		
	}
	
	public void SetBackBtnStr(String btnStr,int iFront,int fBold,int fontcolor){
			
	}
	
	public void SetRightBtnVisible(int btnResid){
		
	}
	
	public void SetRightBtnStr(String btnStr, int iFront, int fBold,
			int fontcolor) {
		
	}
}
