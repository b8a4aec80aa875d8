/*
 * Shows the last period's award list in one list with no paging. A non-empty fetch replaces the
 * contents of the data list that backs the adapter. An empty result or a failure leaves any
 * existing rows in place. In those cases the no-data image appears only when nothing has been
 * loaded yet.
 */
package cn.cyvoza.stockalert.planet

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.cyvoza.stockalert.activity.base.RvActivity
import cn.cyvoza.stockalert.bean.AwardBean
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.planet.adapter.AwardAdapter
import cn.cyvoza.stockalert.util.DisplayUtils
import com.ajguan.library.LoadModel

class AwardListActivity : RvActivity() {

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled rather than
     * replaced.
     */
    private var data: ArrayList<AwardBean>? = null
    private var awardAdapter: AwardAdapter? = null

    override fun initViewData() {
        super.initViewData()
        data = ArrayList()
        awardAdapter = AwardAdapter(this,data as List<AwardBean>?)
        recyclerView?.adapter = awardAdapter
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layout_refresh?.setLoadMoreModel(LoadModel.NONE)
        tv_title?.text = "上期获奖名单"
        DisplayUtils.setStatusBarColor(this, Color.WHITE, true)
        getData()
    }

    override fun getData() {
        CommunityApi.getApi(this).awardList(this, null, object : CommunityApi.Callback<List<AwardBean>> {
            override fun success(t: List<AwardBean>) {
                // The refresh indicator is stopped on both the success and the failure path.
                layout_refresh?.refreshComplete()
                if (t.isNotEmpty()) {
                    img_award_no_data?.visibility = View.GONE
                    data?.clear()
                    data?.addAll(t)
                    awardAdapter?.setNewData(data)
                    awardAdapter?.notifyDataSetChanged()
                } else {
                    // An empty response keeps any rows already shown; the placeholder appears only
                    // when the list is still empty.
                    if (data!!.isEmpty()) {
                        img_award_no_data?.visibility = View.VISIBLE
                    }
                }
            }

            override fun fail() {
                layout_refresh?.refreshComplete()
                if (data!!.isEmpty()) {
                    img_award_no_data?.visibility = View.VISIBLE
                }
            }
        })
    }
}
