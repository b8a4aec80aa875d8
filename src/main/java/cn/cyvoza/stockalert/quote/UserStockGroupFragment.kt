/*
 * Shows the signed-in user's stock groups in a three-column grid, with an avatar button and a
 * popup menu to add, rename or delete groups. Each group action checks the login first and then
 * calls SoguApi; the list itself is rebuilt by getStockGroups, which fills realStockGroupData and
 * the adapter and then either learns the chosen group's id or posts a StockGroupChange. Rename and
 * delete modes only set per-item flags and swap the menu icon for a confirm button; confirming
 * reloads the list, which clears those modes. Event-bus messages about login, profile and group
 * changes, received while the view exists, reload the avatar or the groups.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.StockGroupChange
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.activity.UserCenterActivity
import cn.cyvoza.stockalert.bean.AddGroupNotify
import cn.cyvoza.stockalert.bean.DeleteStockForGroupNotify
import cn.cyvoza.stockalert.bean.RemoveGroupNotify
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.bean.UserStockChange
import cn.cyvoza.stockalert.bean.eventbus.LoginStateBean
import cn.cyvoza.stockalert.bean.eventbus.UserEditBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.setInVisible
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.fragment.NewsUserFragment
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.DisplayUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.framework.base.BaseFragment
import com.framework.util.BusProvider

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

/**
 * The close button and contentFragment only work when this fragment is a child of
 * NewQuoteFragment; under any other parent the close tap does nothing.
 */
class UserStockGroupFragment : BaseFragment() {

    companion object {
        val TAG: String = UserStockGroupFragment::class.java.simpleName

        fun newInstance(): UserStockGroupFragment {
            return UserStockGroupFragment()
        }
    }

    /**
     * Set to true by showDeleteGroupStatus and reset to false at the start of every getStockGroups
     * call, even one that stops at the login check.
     */
    internal var isDeleteStatus: Boolean = false
    internal var isEditStatus: Boolean = false
    /**
     * Assigned in initData(), so nothing may touch it before initView has run.
     */
    lateinit var stockGroupAdapter: StockGroupAdapter
    /**
     * Cleared and refilled on each successful load, then handed to the adapter with setNewData, so
     * it mirrors the last server response.
     */
    private val realStockGroupData: ArrayList<StockGroupItem> = arrayListOf()
    /**
     * Stays "0" until a load finds a chosen group; "0" is also the id bindAllGroup sends to the
     * server.
     */
    internal var currentGroupId: String = "0"
    internal var editDialog: Dialog? = null
    /**
     * Null until initData(Bundle) runs, so error callbacks use a safe call and quietly drop errors
     * that arrive earlier.
     */
    internal var handleException: ExceptionHandler? = null

    override fun getContainerViewId(): Int {
        return R.layout.fragment_stock_group
    }

    /**
     * Registration here is paired with unregister in onDestroyView, so the bus subscriptions last
     * exactly as long as the fragment's view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        BusProvider.getInstance().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusProvider.getInstance().unregister(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        handleException = ExceptionHandler(baseActivity)
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // Must come before bindListener, because bindListener puts listeners on stockGroupAdapter,
        // which only exists once initData() has assigned it; swapping the two calls throws
        // UninitializedPropertyAccessException.
        initData()
        bindListener()
    }

    private fun bindListener() {
        view!!.findViewById<ImageView>(R.id.iv_user).setOnClickListener {
            val intent = Intent(activity, UserCenterActivity::class.java)
            // The extra names the fragment class that UserCenterActivity is asked to host.
            intent.putExtra("FragmentActivity.fragment_name", NewsUserFragment::class.java.name)
            startActivity(intent)
        }

        view!!.findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger {
            contentFragment?.closeGroup()
        }

        stockGroupAdapter.setOnItemClickListener(StockGroupItemClickListener(this))
        stockGroupAdapter.setOnItemChildClickListener(StockGroupItemChildClickListener(this))

        view!!.findViewById<ImageView>(R.id.iv_menu)?.clickWithTrigger {
            showEditGroupPup()
        }
        // Leaves rename or delete mode: the menu icon comes back, and the reload resets both mode
        // flags and replaces the items with fresh server data.
        view!!.findViewById<TextView>(R.id.tv_confirm)?.clickWithTrigger {
            showPupMenuEnable(true)

            getStockGroups()
        }
        view!!.findViewById<ImageView>(R.id.iv_empty)?.clickWithTrigger {
            NewLoginActivity.start(baseActivity)
        }
    }

    /**
     * Login is checked first; on success the request result goes to BindStockGroupSubscriber
     * together with the group name.
     */
    internal fun bindStockGroup(groupId: String, groupName: String) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        execute(SoguApi.getApiService().bindStockGroup(groupId), BindStockGroupSubscriber(this, groupName))
    }

    internal fun renameStockGroup(groupId: String, newName: String) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        SoguApi.getApiService().renameStockGroup(groupId, newName).execute {
            onNext { payload ->
                if (payload?.isOk == true) {
                    Toast.makeText(baseActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    // The watch list's title only changes when the renamed group is the one it is
                    // showing.
                    if (groupId == currentGroupId) {
                        BusProvider.getInstance().post(StockGroupChange(newName))
                    }
                }
            }
            onError { e ->
                handleException?.handlerException(e)
            }
        }
    }

    /**
     * The list position is passed along with the item so the subscriber knows which row the
     * deleted group occupied.
     */
    internal fun deleteStockGroup(stockGroupItem: StockGroupItem, position: Int) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        execute(SoguApi.getApiService().deleteStockGroup(stockGroupItem._id), DeleteStockGroupSubscriber(this, position, stockGroupItem))
    }

    internal fun bindAllGroup() {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        // Sends the id "0", the same value currentGroupId starts with.
        execute(SoguApi.getApiService().bindStockGroup("0"), BindAllGroupSubscriber(this))
    }

    private fun showEditGroupPup() {
        val contentView = View.inflate(baseActivity, R.layout.pup_stock_group, null)
        val width = DisplayUtils.dip2px(110f)
        // The last argument makes the popup focusable, so it takes focus while shown.
        val popupWindow = PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // An empty BitmapDrawable gives the popup a background, which older Android versions
        // require before outside touches will dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
        val location = IntArray(2)//XY轴
        view!!.findViewById<ImageView>(R.id.iv_menu)?.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        // The popup's top-left corner is placed 110dp to the left of the menu icon's top-left
        // corner, which equals the popup's own width, so its right edge meets the icon's left
        // edge; e.g. with the icon at x=900px and 110dp=330px, the popup starts at x=570px.
        popupWindow.showAtLocation(view!!.findViewById<ImageView>(R.id.iv_menu),
                Gravity.TOP or Gravity.START, x - DisplayUtils.dip2px(110f), y)
        contentView?.findViewById<TextView>(R.id.tv_add_group)?.clickWithTrigger {
            popupWindow.dismiss()
            if (Store.getStore().checkLogin(baseActivity)) {
                val dialogView = View.inflate(baseActivity, R.layout.dialog_add_group, null)
                val editText: EditText = dialogView.findViewById(R.id.et_add_group_name)
                editText.requestFocus()
                // The name is trimmed before newStockGroup gets it; cancelling sends nothing.
                editDialog = AlertDialog.Builder(baseActivity)
                        .setTitle("添加自选分组")
                        .setView(dialogView)
                        .setPositiveButton("确定") { _, _ ->
                            newStockGroup(editText.text.toString().trim())
                        }
                        .setNegativeButton("取消", null)
                        .show()
            } else {
                NewLoginActivity.start(baseActivity)
            }
        }

        contentView?.findViewById<TextView>(R.id.tv_delete_group)?.clickWithTrigger {
            popupWindow.dismiss()
            showDeleteGroupStatus()
        }

        contentView?.findViewById<TextView>(R.id.tv_rename_group)?.clickWithTrigger {
            popupWindow.dismiss()
            showEditGroupStatus()
        }

    }

    /**
     * Only items that are neither first nor last enter rename mode: they show the rename label,
     * get isChoose=2 (which turns off the selected highlight, since convert highlights only 1) and
     * keep dark text. The first and last items are greyed out with noSelect; e.g. with 5 items,
     * indices 1–3 are editable and 0 and 4 are greyed. A list with one item has no editable
     * entries.
     */
    private fun showEditGroupStatus() {
        isEditStatus = true
        stockGroupAdapter.data.forEachIndexed { index, stockGroupItem ->
            stockGroupItem.isEditStatus = index != 0 && index != stockGroupAdapter.data.size - 1
            if (index != 0) {
                if (index != stockGroupAdapter.data.size - 1) {
                    stockGroupItem.isChoose = 2
                    stockGroupItem.noSelect = false
                } else {
                    stockGroupItem.noSelect = true
                }
            } else {
                stockGroupItem.noSelect = true
            }
        }
        stockGroupAdapter.notifyDataSetChanged()
        showPupMenuEnable(false)
    }

    /**
     * Uses the same index rules as showEditGroupStatus, but sets isDeleteStatus, so the delete
     * icon appears on the middle items instead of the rename label.
     */
    private fun showDeleteGroupStatus() {
        isDeleteStatus = true
        stockGroupAdapter.data.forEachIndexed { index, stockGroupItem ->
            stockGroupItem.isDeleteStatus = index != 0 && index != stockGroupAdapter.data.size - 1
            if (index != 0) {
                if (index != stockGroupAdapter.data.size - 1) {
                    stockGroupItem.isChoose = 2
                    stockGroupItem.noSelect = false
                } else {
                    stockGroupItem.noSelect = true
                }
            } else {
                stockGroupItem.noSelect = true
            }
        }
        stockGroupAdapter.notifyDataSetChanged()
        showPupMenuEnable(false)
    }

    /**
     * Menu icon and confirm button are mutually exclusive: true shows the icon and hides confirm,
     * false does the reverse.
     */
    private fun showPupMenuEnable(isEnable: Boolean) {
        view!!.findViewById<ImageView>(R.id.iv_menu)?.setInVisible(isEnable)
        view!!.findViewById<TextView>(R.id.tv_confirm)?.setVisible(!isEnable)
    }

    /**
     * On success the groups are reloaded through refreshStockGroup, which also restores the menu
     * icon. Codes 403 and 503 show a "group already exists" toast; other failure codes show
     * nothing.
     */
    internal fun newStockGroup(groupName: String) {
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }

        val observable = SoguApi.getApiService().addStockGroup(groupName)
        observable.execute {
            onNext { response ->
                if (response?.isOk == true) {
                    refreshStockGroup()
                } else {
                    if (response?.code == 403 || response?.code == 503) {
                        Toast.makeText(baseActivity, "分组已存在", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            onError { e ->
                handleException?.handlerException(e)
            }
        }
    }


    /**
     * The menu icon is restored even when the user is logged out and nothing is reloaded.
     */
    fun refreshStockGroup() {
        if (Store.getStore().checkLogin(baseActivity)) {
            getStockGroups()
        }
        showPupMenuEnable(true)
    }

    /**
     * Sets the avatar, builds the grid and its adapter, then either loads groups or shows the
     * empty image, whose tap opens the login screen.
     */
    fun initData() {
        //设置头像
        if (Store.getStore().checkLogin(baseActivity)) {
            val userInfo = Store.getStore().getUserInfo(baseActivity)
            if (userInfo.picture != null) {
                Glide.with(baseActivity!!)
                        .load(Store.getStore().getUserInfo(baseActivity).picture)
                        .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                        .into(view!!.findViewById(R.id.iv_user) as ImageView)
            } else {
                Glide.with(baseActivity!!)
                        .load(R.drawable.personal_default_header)
                        .into(view!!.findViewById(R.id.iv_user) as ImageView)
            }
        } else {
            Glide.with(baseActivity!!)
                    .load(R.drawable.personal_default_header)
                    .into(view!!.findViewById(R.id.iv_user) as ImageView)
        }

        stockGroupAdapter = StockGroupAdapter()
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycle_group)
        recyclerView?.run {
            // Three columns, matching the item width that convert computes.
            val layoutManager = GridLayoutManager(baseActivity, 3)
            this.layoutManager = layoutManager
            addItemDecoration(object : RecyclerView.ItemDecoration() {

                // Grid positions 3, 4 and 5 (the second row) get twice the bottom gap; e.g. if
                // 10dp is 30px, they get 60px below while every other item gets 30px, and all
                // items get 30px on the left and right.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect?.run {
                        val space = DisplayUtils.dip2px(10f)
                        if (parent?.getChildPosition(view) == 3 || parent?.getChildPosition(view) == 4 || parent?.getChildPosition(view) == 5) {
                            bottom = space * 2
                            left = space
                            right = space

                        } else {
                            bottom = space
                            left = space
                            right = space
                        }
                    }
                }
            })
            // Turns off nested scrolling, so the grid does not scroll on its own or pass scroll
            // gestures to a parent.
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = stockGroupAdapter
        }

        if (Store.getStore().checkLogin(baseActivity)) {
            getStockGroups()
            showEmptyView(false)
        } else {
            showEmptyView(true)
        }

    }

    private fun showEmptyView(isShow: Boolean) {
        view!!.findViewById<NestedScrollView>(R.id.scroll_view)?.setVisible(!isShow)
        view!!.findViewById<ImageView>(R.id.iv_empty)?.setVisible(isShow)
    }


    /**
     * Items with a null or empty _id use the add-group layout (type 1); every other item uses the
     * group layout (type 0).
     */
    inner class StockGroupAdapter : BaseQuickAdapter<StockGroupItem, BaseViewHolder>(null) {

        init {
            multiTypeDelegate = object : MultiTypeDelegate<StockGroupItem>() {
                override fun getItemType(item: StockGroupItem?): Int {
                    // 没有分组id的条目是“添加分组”入口
                    return if (item?._id.isNullOrEmpty()) 1 else 0
                }
            }
            multiTypeDelegate.apply {
                registerItemType(0, R.layout.item_stock_group)
                        .registerItemType(1, R.layout.item_add_group)
            }
        }

        override fun convert(helper: BaseViewHolder, item: StockGroupItem?) {
            when (helper.itemViewType) {
                0 -> {
                    helper.setText(R.id.tv_group_name, item?.groupName)
                    helper.setText(R.id.tv_group_count, item?.groupStockCount?.toString())
                    val consContent = helper.getView<ConstraintLayout>(R.id.cons_content)
                    // Only isChoose == 1 is shown as selected, so the value 2 set by the edit and
                    // delete modes clears the highlight.
                    consContent.isSelected = if (item?.isChoose == 1) true else false
                    helper.setGone(R.id.iv_delete, item?.isDeleteStatus!!)
                    helper.setGone(R.id.tv_rename, item.isEditStatus)
                    if (!item.noSelect) {
                        helper.setTextColor(R.id.tv_group_name, SkinCompatResources.getColor(baseActivity, R.color.b_333333))
                    } else {
                        helper.setTextColor(R.id.tv_group_name, SkinCompatResources.getColor(baseActivity, R.color.b_adb1be))
                    }
                    // The delete icon's clicks go to the child-click listener installed in
                    // bindListener rather than to the item-click listener.
                    helper.addOnClickListener(R.id.iv_delete)
                }

                1 -> {
                    // The add-group entry is greyed out in rename and delete modes, where it is
                    // marked noSelect.
                    if (item?.noSelect!!) {
                        helper.setTextColor(R.id.tv_add_group, SkinCompatResources.getColor(baseActivity, R.color.b_adb1be))
                    } else {
                        helper.setTextColor(R.id.tv_add_group, SkinCompatResources.getColor(baseActivity, R.color.b_333333))
                    }
                }
            }
            val itemView = helper.itemView
            val layoutParams = itemView.layoutParams
            //屏幕宽度减去90dp的间距后三等分
            val screenWidth = DisplayUtils.getScreenWidth(activity)
            // e.g. a screen 1080px wide with 90dp = 270px gives items (1080 - 270) / 3 = 270px
            // wide; the integer division drops any remainder.
            layoutParams.width = (screenWidth - DisplayUtils.dip2px(90f)) / 3
            itemView.layoutParams = layoutParams
        }
    }

    /**
     * Several bus handlers call this without checking the login first, so such an event while
     * logged out opens the login screen. A response that is not ok leaves the list and
     * currentGroupId unchanged.
     */
    private fun getStockGroups() {
        isDeleteStatus = false
        isEditStatus = false
        if (!Store.getStore().checkLogin(baseActivity)) {
            NewLoginActivity.start(baseActivity)
            return
        }
        val observable = SoguApi.getApiService().getStockGroups()
        observable.execute {
            onNext { payload ->
                if (payload?.isOk == true) {
                    realStockGroupData.clear()
                    payload.payload?.groupData?.let { realStockGroupData.addAll(it) }
                    stockGroupAdapter.setNewData(realStockGroupData)
                    // Only the first item the server marks as chosen is used. While currentGroupId
                    // is "0", only its real id is learned. Otherwise the watch list switches to that
                    // group.
                    val checkList = realStockGroupData.filter { it.isChoose == 1 }
                    if (checkList.isNotEmpty()) {
                        checkList[0].let {
                            if (currentGroupId == "0") {
                                currentGroupId = it._id
                            } else {
                                // A null group name is posted as an empty string; currentGroupId
                                // is not updated on this branch.
                                BusProvider.getInstance().post(StockGroupChange(it.groupName ?: ""))
                            }
                        }
                    }
                }
            }
            onError { e ->
                //提示
                handleException?.handlerException(e)
            }
        }
    }


    /**
     * 获取容器fragment
     */
    internal val contentFragment: NewQuoteFragment?
        get() {
            // Returns null when there is no parent fragment or the parent is of another type.
            if (parentFragment is NewQuoteFragment) {
                return parentFragment as NewQuoteFragment
            }
            return null
        }

    /**
     * The avatar is reloaded each time the fragment resumes, so a changed picture shows up after
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        setImageResume()
    }

    /**
     * Unlike initData(), this does not check the login; it uses whatever user info the store
     * returns, and a missing picture falls back to the default header.
     */
    private fun setImageResume() {
        var info: UserInfo? = Store.getStore().getUserInfo(baseActivity)
        //设置头像
        if (info != null && info.picture != null) {
            Glide.with(baseActivity!!)
                    .load(info.picture)
                    .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                    .into(view!!.findViewById(R.id.iv_user) as ImageView)
        } else {
            Glide.with(baseActivity!!)
                    .load(R.drawable.personal_default_header)
                    .into(view!!.findViewById(R.id.iv_user) as ImageView)
        }
    }


    fun setUserImg(userInfo: UserInfo?) {
        if (userInfo != null && userInfo.picture != null) {
            // A circle-cropped picture is shown, with the default header as the placeholder and as
            // the image used on load errors.
            Glide.with(activity!!).load(userInfo.picture)
                    .apply(RequestOptions().circleCrop().placeholder(R.drawable.personal_default_header).error(R.drawable.personal_default_header))
                    .into(view!!.findViewById(R.id.iv_user) as ImageView)
        } else {
            Glide.with(baseActivity!!)
                    .load(R.drawable.personal_default_header)
                    .into(view!!.findViewById(R.id.iv_user) as ImageView)
        }
    }

    /**
     * The picture is read from the store, not from the event, which is only used to decide whether
     * the avatar needs reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(userEditBean: UserEditBean) {
        if (userEditBean.picture != null) {
            var info: UserInfo? = Store.getStore().getUserInfo(activity)
            setUserImg(info)
        }
    }

    /**
     * Repeats initData()'s login branch: the avatar is refreshed, then the list is loaded, or the
     * empty image is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginChange(loginStateBean: LoginStateBean) {
        var info: UserInfo? = Store.getStore().getUserInfo(activity)
        setUserImg(info)

        if (Store.getStore().checkLogin(baseActivity)) {
            getStockGroups()
            showEmptyView(false)
        } else {
            showEmptyView(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun removeGroupNotify(removeGroup: RemoveGroupNotify) {
        // Reloads only when the event's flag is set; the next three handlers follow the same rule.
        if (removeGroup.isNotify)
            getStockGroups()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addGroupNotify(addGroup: AddGroupNotify) {
        if (addGroup.isNotify)
            getStockGroups()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userStockChangeNotify(userStockChange: UserStockChange) {
        if (userStockChange.ischange) {
            getStockGroups()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteStockForGroup(deleteStock: DeleteStockForGroupNotify) {
        if (deleteStock.isNotify) {
            getStockGroups()
        }
    }

}
