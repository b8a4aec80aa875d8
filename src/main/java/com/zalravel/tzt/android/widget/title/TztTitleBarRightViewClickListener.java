package com.zalravel.tzt.android.widget.title;

import android.view.View;

/**
 * Title栏右侧按钮接口类
 * 
 */
public interface TztTitleBarRightViewClickListener {

	/**
	 * Title栏右侧View的点击事件。
	 */
	public void onViewClick(View pView, int pType);

	/**
	 * Title栏回到首页View的点击事件。
	 */
	public void onViewBackPage(View pView, int pType);
	
	/**
	 * Title栏回到上一个页面View的点击事件。
	 */
	public void onViewReturnBack(View pView, int pType);
	
}
