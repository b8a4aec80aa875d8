/*
 * Shows a scrolling list of news items for one stock. getInstance stores name and obj in the
 * arguments. onViewCreated reads them back, binds the adapter to the list view and calls update.
 * update saves both values and, when obj is non-empty, has requestData fetch news for a code cut
 * from obj. A non-empty successful reply replaces the adapter's list, while an error only toggles
 * the empty view. Tapping a row opens UiWebActivity with that item, name and obj.
 */
package com.cyvoza.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.cyvoza.stockalert.R
import com.cyvoza.adapter.ListAdapter
import com.cyvoza.bean.StockNewsBean
import com.cyvoza.service.SoguApi
import com.cyvoza.util.Trace
import com.framework.view.ListViewCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class StockNewsFragment : AbsFragment() {
    companion object {
        val TAG = StockNewsFragment::class.java.simpleName
        fun getInstance(index: Int, name: String, obj: String): StockNewsFragment {
            val fragment = StockNewsFragment()
            val data = Bundle()
            data.putString("name", name)
            data.putString("obj", obj)
            fragment.arguments = data
            return fragment
        }

        /**
         * Cuts the input to its first 19 characters, swaps "T" for a space, parses that and
         * formats it again eight hours later, so "2020-01-01T02:30:00Z" becomes "2020-01-01
         * 10:30:00". A parse failure returns the empty string, but input shorter than 19
         * characters throws from substring outside the try.
         */
        fun getDate(strDate: String): String {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val st = strDate.replace("T", " ").substring(0, 19)
            var date: Date
            var res = ""
            try {
                date = simpleDateFormat.parse(st)
                val ts = date.time
                // shift by 8 hours (UTC+8)
                res = simpleDateFormat.format((ts + 8 * 3600000))

            } catch (e: ParseException) {
                Trace.e(TAG, "", e)
            }

            return res
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun getContainerViewId(): Int {
        return R.layout.sogu_fragment_info_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * createView must run before showData, because it is the only place the lateinit text views
     * are assigned.
     */
    inner class NewsHolder : ListAdapter.ViewHolderBase<StockNewsBean>() {
        lateinit var tv_form: TextView
        lateinit var tv_time: TextView
        lateinit var tv_title: TextView
        override fun createView(inflater: LayoutInflater): View {
            val v = inflater.inflate(R.layout.sogu_item_list_news, null)
            tv_title = v.findViewById(R.id.tv_title) as TextView
            tv_time = v.findViewById(R.id.tv_time) as TextView
            tv_form = v.findViewById(R.id.tv_form) as TextView
            return v
        }

        override fun showData(convertView: View, position: Int, itemData: StockNewsBean) {
            tv_title.text = itemData.title
            tv_time.text = getDate(itemData.pubAt)
            tv_form.text = itemData.media
        }

    }

    var name = ""
    var obj = ""
    var requestIndex = 0
    /**
     * The adapter lives as long as the fragment, so requestData's size check sees rows loaded
     * earlier by this instance.
     */
    var mAdapter = ListAdapter<StockNewsBean>(object : ListAdapter.ViewHolderCreator<StockNewsBean> {
        override fun createViewHolder(): NewsHolder {
            return NewsHolder()
        }
    })
    var tvEmpty: TextView? = null
    lateinit var lv_list: ListViewCompat
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            // The !! throws if either key is missing, and getInstance always writes both.
            name = args.getString("name")!!
            obj = args.getString("obj")!!
        }
        tvEmpty = view.findViewById(R.id.tv_empty) as TextView
        lv_list = view.findViewById(R.id.lv_list) as ListViewCompat
        lv_list.adapter = mAdapter
        lv_list.setOnItemClickListener { parent, itemView, position, id ->
            if (mAdapter.dataList[position] != null) {
                val item = mAdapter.dataList[position]
                UiWebActivity.start(mActivity!!, item, name, obj)
            }
        }
        // Triggers the first load once the list view and empty view exist, since the callbacks in
        // requestData touch them.
        update(name, obj!!)
    }

    override fun onResume() {
        super.onResume()
    }

    fun update(name: String, obj: String) {
        try {
            this@StockNewsFragment.name = name
            this@StockNewsFragment.obj = obj

            // An empty obj skips the request and leaves the current rows in place.
            if (TextUtils.isEmpty(obj)) return
            requestData(true)
        } catch (e: Exception) {
            Trace.e(TAG, "", e)

        }
    }

    fun requestData(force: Boolean) {
        // With force false, a fetch happens only while the list is empty.
        if (mAdapter.dataList.size == 0 || force) {
            // Takes the six characters after a two-character prefix, so "ab123456" gives "123456".
            // A shorter obj throws here, and update's catch logs it.
            val code = obj.substring(2, 8)
            execute(SoguApi.getService(getApplication()).stockNews(code)) {
                onNext { reult ->
                    if (reult.isOk) {
                        val payload = reult.payload
                        // A null or empty payload leaves the old rows and requestIndex unchanged,
                        // and does not show the empty view.
                        if (payload != null && payload.size > 0) {
                            mAdapter.dataList = payload!!
                            mAdapter.notifyDataSetChanged()
                            requestIndex = requestIndex + 1
                        }
                    }
                }
                onError({ err ->
                    err.printStackTrace()
                    // The empty view is shown only when a request fails while no rows are loaded.
                    if (mAdapter.dataList.size <= 0) {
                        tvEmpty!!.visibility = View.VISIBLE
                    } else {
                        tvEmpty!!.visibility = View.GONE
                    }
                })
            }

        }
    }
}
