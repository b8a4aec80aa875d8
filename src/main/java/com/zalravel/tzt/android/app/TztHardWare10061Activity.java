package com.zalravel.tzt.android.app;

/**
 * 通用页面浏览窗口
 */
public class TztHardWare10061Activity extends Activity10061 {

}
