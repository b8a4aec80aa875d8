/*
 * Serves as the base for this package's fragments. It captures the host FragmentActivity on
 * attach, initialises UiKit with its Application, and inflates the layout id that the subclass
 * returns from getContainerViewId. It also tints the toolbar once the view exists. The root view
 * is kept for findViewById, while setBack and setTitle search the fragment's own view. Subclasses
 * must call the super lifecycle methods so that mActivity and the stored view are set before these
 * helpers run.
 */
package com.cyvoza.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.framework.base.BaseFragment
import com.cyvoza.UiKit
import com.cyvoza.comm.R
import com.cyvoza.service.PullApi
import com.cyvoza.util.Store

import org.greenrobot.eventbus.Subscribe

import skin.support.content.res.SkinCompatResources

abstract class AbsFragment : BaseFragment() {
    companion object {
        val TAG = AbsFragment::class.java.simpleName
    }

    var mainView: MainView? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Taken from the fragment rather than the parameter so it is typed as FragmentActivity.
        mActivity = this.activity
        UiKit.init(mActivity?.application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Searches the host activity's layout, not this fragment's, so mainView stays null when
        // the activity has no sogu_container.
        mainView = mActivity?.findViewById<MainView>(R.id.sogu_container)
    }

    // 是否开启返回键
    fun setBack(isOpen: Boolean) {
        // Does nothing before the view exists or when it has no toolbar_back; INVISIBLE keeps the
        // button's space in the layout.
        val view = view?.findViewById<View>(R.id.toolbar_back)
        if (view != null) {
            view.visibility = if (isOpen) View.VISIBLE else View.INVISIBLE
            view.setOnClickListener { this.onBackPressed() }
        }
    }

    open fun onBackPressed() {
        mActivity?.onBackPressed()
    }

    /**
     * Returns the title view even when res is null, in which case the current text is left
     * unchanged.
     */
    fun setTitle(res: CharSequence?): View? {
        val view = view;
        val text = view?.findViewById<View>(R.id.toolbar_title)
        if (res != null) (text as TextView).text = res
        return text
    }

    override fun onStart() {
        super.onStart()
        // Needs the fragment attached because of the asserted Application. An empty stored token
        // triggers a fetch; its result is ignored and its errors are only printed.
        if (TextUtils.isEmpty(Store.store.getDzhToken(getApplication()!!))) {
            PullApi.getInstance(getApplication()).getToken()
                    .subscribe({}, { t -> t.printStackTrace() })
        }
    }

    private var convertView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An id of 0 falls back to BaseFragment's view creation. Otherwise the layout is inflated
        // unattached, leaving attachment to the fragment manager.
        if (getContainerViewId() == 0)
            return super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getContainerViewId(), container, false)
    }

    fun getApplication(): Application? {
        if (mActivity != null) {
            return mActivity!!.application
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById returns null until this assignment runs.
        convertView = view
        val toolbar = findViewById(R.id.toolbar)
        toolbar?.run {
            setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.colorPrimary))
        }
        toolbar?.run {
            alpha = 1f
        }
    }

    fun findViewById(id: Int): View? {
        return convertView?.findViewById(id)
    }

    // Empty subscriber so the fragment can be registered with EventBus
    @Subscribe
    internal fun onEmptyEvent() {
    }

    var mActivity: FragmentActivity? = null

    abstract override fun getContainerViewId(): Int

    /**
     * Scales by the host's display density and truncates the result, for example 8 dp at density
     * 2.0 gives 16 px.
     */
    fun dp2px(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), mActivity?.resources?.displayMetrics).toInt()
    }
}
