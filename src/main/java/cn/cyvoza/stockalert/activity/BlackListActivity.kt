/*
 * Shows the signed-in user's blacklist in a pull-to-refresh list and lets the user remove entries
 * from it. onCreate calls findView, which reads the stored user and binds the views, then
 * initViewData, which sets up the refresh header, the adapter and the delete dialog, and starts
 * the first load. getData fetches the list for the user's id, refills the shared data list in
 * place, and switches between the list frame and the empty view. delete sends a cancel request and
 * reloads through getData when the server reports success. Both requests read userInfo?._id with
 * !!, so findView must have run before either one.
 */
package cn.cyvoza.stockalert.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.adapter.BlacklistAdapter
import cn.cyvoza.stockalert.bean.BlackUserInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.DialogManager
import cn.cyvoza.stockalert.view.easyrefresh.EasyRefreshHeaderView

import com.ajguan.library.EasyRefreshLayout
import com.ajguan.library.LoadModel

class BlackListActivity : AbsActivity() {
    protected var recyclerView: RecyclerView? = null
    protected var layout_frame: FrameLayout? = null
    protected var layout_refresh: EasyRefreshLayout? = null
    protected var view_no_data: LinearLayout? = null
    protected var toolbar_title: TextView? = null
    protected var tvEmptyMessage: TextView? = null
    internal var data: ArrayList<BlackUserInfo>? = null
    internal var blacklistAdapter: BlacklistAdapter? = null
    private var easyRefreshHeaderView: EasyRefreshHeaderView? = null
    /**
     * Holds the start time of the previous refresh, which is the creation time until the first
     * pull; onRefreshing shows it in the header before overwriting it.
     */
    private var spanTime = System.currentTimeMillis()
    private var userInfo: UserInfo? = null
    override fun getTitleId(): Int {
        return R.string.blacklist
    }

    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

    companion object {
        /**
         * overridePendingTransition exists only on Activity, so the slide animation is applied
         * only when the caller's context is an Activity; any other context still starts the
         * screen.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, BlackListActivity::class.java)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black)
        findView()
        initViewData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    fun findView() {
        // The user is loaded here, before initViewData triggers the first request, because getData
        // and delete both build their requests from this user's id.
        userInfo = Store.getStore().getUserInfo(this)
        layout_refresh = findViewById<View>(R.id.layout_refresh) as EasyRefreshLayout?
        layout_frame = findViewById<View>(R.id.framelayout) as FrameLayout?
        recyclerView = findViewById<View>(R.id.recycle_view) as RecyclerView?
        view_no_data = findViewById<View>(R.id.view_no_data) as LinearLayout?
        tvEmptyMessage = findViewById<View>(R.id.tvEmptyMessage) as TextView?
    }

    fun initViewData() {
        easyRefreshHeaderView = EasyRefreshHeaderView(this)
        layout_refresh?.setRefreshHeadView(easyRefreshHeaderView)
        easyRefreshHeaderView?.setShowModel_1(R.color.b_313131)

        // onLoadMore is empty and load-more is switched off at the end of initViewData, so only a
        // pull to refresh reaches getData.
        layout_refresh?.addEasyEvent(object : EasyRefreshLayout.EasyEvent {
            override

            fun onLoadMore() {

            }

            override
            fun onRefreshing() {
                // show the time of the previous refresh, then remember this one
                easyRefreshHeaderView?.setRefreshTime(StringUtils.convertDate(spanTime.toString()))
                spanTime = System.currentTimeMillis()
                getData()

            }

        })


        // This single list instance is shared with the adapter, and getData and its error path
        // clear and refill it in place instead of assigning a new list.
        data = ArrayList<BlackUserInfo>()
        blacklistAdapter = BlacklistAdapter(this, data)
        recyclerView?.adapter = blacklistAdapter
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        blacklistAdapter?.setDeleteClickListener(object : BlacklistAdapter.OnClickListener {
            override fun click(element: Int) {

                DialogManager.confirm(
                        this@BlackListActivity, "提示", "是否移出黑名单？",
                        View.OnClickListener {
                            // element is the position the adapter reported, and the item is looked
                            // up only when the dialog's confirm button is pressed, so it is taken
                            // from the list as it is at that moment.
                            val blackUserInfo: BlackUserInfo? = data?.get(element)
                            delete(this@BlackListActivity, blackUserInfo?._id!!)
                        },
                        View.OnClickListener {
                        })
            }

        })

        layout_refresh?.setLoadMoreModel(LoadModel.NONE)
        getData()
    }


    fun getData() {

        // The execute block registers onError and onNext callbacks. A failed request ends the
        // refresh animation, empties the list, hides the list frame and shows the empty view.
        CommunityApi.getService(this).getblackInfo(userInfo?._id!!).execute(this, null) {
            onError {
                it.printStackTrace()
                layout_refresh?.refreshComplete()
                data?.clear()
                blacklistAdapter?.setNewData(data)
                blacklistAdapter?.notifyDataSetChanged()
                layout_frame?.visibility = View.GONE
                view_no_data?.visibility = View.VISIBLE
            }
            // Only an ok payload changes the screen. A non-empty msg list becomes the new
            // contents; an empty one clears the list and shows the empty view.
            onNext { payload ->
                if (payload.isOk) {
                    layout_refresh?.refreshComplete()
                    val msg = payload.payload.msg
                    if (msg.isNotEmpty()) {
                        view_no_data?.visibility = View.GONE
                        layout_frame?.visibility = View.VISIBLE

                        data?.clear()
                        data?.addAll(payload.payload.msg)
                        blacklistAdapter?.setNewData(data)
                        blacklistAdapter?.notifyDataSetChanged()

                    } else {

                        view_no_data?.visibility = View.VISIBLE
                        data?.clear()
                        blacklistAdapter?.setNewData(data)
                        blacklistAdapter?.notifyDataSetChanged()
                    }
                }
            }

        }
    }

    fun delete(context: Context, id: String) {
        CommunityApi.getService(context).cancelBlack(userInfo?._id!!, id).execute(this, null) {
            onError {
                // A failed removal is only printed, so the list on screen stays as it was.
                it.printStackTrace()

            }
            onNext { payload ->

                if (payload.isOk) {
                    // The comparison is on the status string, so the list is reloaded only for
                    // exactly "200". The toast below still appears for any ok payload and shows
                    // the server's msg.
                    if (("200") == (payload.payload.status)) {
                        getData()
                    }
                    ToastUtil.show("" + payload.payload.msg)

                }

            }
        }


    }


}
