/*
 * A FrameLayout that must sit in a FragmentActivity. On construction it stores that activity and
 * its fragment manager, gives itself a fixed id and initializes UiKit with the application. Its
 * methods open the stock screen for one code in a list, or a list screen of a given type.
 */
package com.cyvoza.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.widget.FrameLayout

import cn.cyvoza.stockalert.stock_detail.StockActivity

import com.cyvoza.Extras
import com.cyvoza.UiKit
import com.cyvoza.comm.R

class MainView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context): this(context,null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs,0)

    /**
     * Every constructor delegates to the primary one, so this block runs once per view.
     */
    init{
        init()
    }

    companion object {
        val TAG: String = MainView::class.java.simpleName
    }

    internal lateinit var activity:FragmentActivity
    internal lateinit var fm:FragmentManager

    private fun init(){
        activity = context as FragmentActivity
        fm = activity.supportFragmentManager
        id = R.id.sogu_container
        UiKit.init(activity.application)
    }

    fun startQuote(dataList: ArrayList<String>,index :Int) {
        var mIndex = index
        // A list with a single code always uses index 0, so one code with index 3 still opens that
        // code; longer lists need an in-range index.
        if(dataList.size==1) mIndex=0
        else mIndex= index

        val bundle = Bundle()
        bundle.putInt(Extras.TYPE, Extras.TYPE_START)
        bundle.putInt(Extras.INDEX, mIndex)
        bundle.putString(Extras.CODE, dataList[mIndex])
        bundle.putSerializable(Extras.STOCK_CODES, dataList)

        StockActivity.start(activity,"",dataList[mIndex])
    }

    fun startList(type: Int) {
        UiListActivity.start(activity, type)
    }

    fun exit(){
    }
}
