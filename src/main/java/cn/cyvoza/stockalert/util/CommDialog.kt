/*
 * Builds the app's modal dialogs and one settings popup through a single shared instance created
 * lazily. Each dialog method sets a layout into a Dialog styled HomeNewsDialog, sizes and centers
 * its window, shows it, then finds child views and wires clicks that call the caller's lambdas and
 * usually dismiss. The protocol dialog gets its clickable keywords from getSpannableStringBuilder,
 * and the reward dialog checks input through validate. The minute-chart popup feeds KlineBean
 * lists into the inner SettingAdapter, while GroupAdapter renders the group picker rows.
 */
package cn.cyvoza.stockalert.util

import android.app.Activity
import android.app.Dialog
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.cyvoza.stockalert.App
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineBean
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.bean.StockGroupItem
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.extended.setVisible
import cn.cyvoza.stockalert.view.CustomLinkMovementMethod
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import java.util.regex.Pattern

/**
 * The constructor is internal, so code outside this module reaches the class only through the
 * companion's shared instance.
 */
class CommDialog internal constructor() {
    companion object {
        /**
         * JvmName renames the property getter to instance() on the JVM, so it does not clash with
         * the explicit getInstance() below; both return the same object.
         */
        @get:JvmName("instance")
        val instance: CommDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CommDialog() }

        /**
         * The lazy block uses SYNCHRONIZED mode, so callers racing on first access still share one
         * object, and klineSrcSelect is loaded only once.
         */
        fun getInstance(): CommDialog = instance
    }
    /**
     * Icon resources for the selected state of kline-type rows, read by SettingAdapter using the
     * row position. It is loaded once from the application resources when the singleton is built
     * and kept for its lifetime.
     */
    val klineSrcSelect: TypedArray = App.getInstance().resources.obtainTypedArray(R.array.kline_src_select)

    /**
     * AI猜股指详情
     */
    fun showAiGuessResultDialog(context: Activity,
                                title:String,
                                content:String,
                                block: () -> Unit): Dialog {
        // The dialog is centered and wraps its content. Confirm runs block before dismissing, so
        // block runs while the dialog is still open. Cancel and an outside touch only dismiss.
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_guess_result)
        // Changes to the copied attributes take effect only when they are assigned back to
        // window.attributes. The same sizing pattern repeats in every dialog below.
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        (dialog.findViewById(R.id.tv_title) as TextView).text = title
        (dialog.findViewById(R.id.tv_cotent) as TextView).text = content
        (dialog.findViewById(R.id.tv_sure) as TextView).clickWithTrigger {
            block()
            dialog.dismiss()
        }
        (dialog.findViewById(R.id.tv_cancel) as TextView).clickWithTrigger {
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * 领取猜股奖励
     */
    fun showPaySuccessDialog(context: Activity,
                             content:String,
                             block: () -> Unit): Dialog {
        // A one-button variant: the text goes into tv_title, and the sure button runs block and
        // then dismisses. The other ways out are an outside touch or back.
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_guess_success)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        (dialog.findViewById(R.id.tv_title) as TextView).text = content
        (dialog.findViewById(R.id.tv_sure) as TextView).clickWithTrigger {
            block()
            dialog.dismiss()
        }
        return dialog
    }
    /**
     * 猜股规则
     */
    fun showGuessRule(context: Activity): Dialog {
        // Takes no callback. Its text comes entirely from the layout, and the only button just
        // dismisses.
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_rule_guess)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        (dialog.findViewById(R.id.tv_sure) as TextView).clickWithTrigger {
            dialog.dismiss()
        }
        return dialog
    }
    /**
     * 首页更新
     */
    fun showHomeUpdateDialog(context: Activity,
                             isCanCancel: Boolean,
                             des:String?,
                             version:String?,
                             block: () -> Unit): Dialog {
        // A full-width update prompt. When isCanCancel is false, back does nothing, outside
        // touches never close it, and the close icon is hidden, so the update button is the only
        // way out.
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_home_update)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(isCanCancel)
        dialog.show()
        val tvCancel = dialog.findViewById(R.id.tv_cancel) as ImageView
        val tvVersion = dialog.findViewById(R.id.tv_version) as TextView
        val tvDes = dialog.findViewById(R.id.tv_des) as TextView
       // The close icon's visibility follows isCanCancel, matching the setCancelable call above.
       tvCancel.setVisible(isCanCancel)
        // A null version shows as "Vnull", because a string template prints null.
        tvVersion.text = "V${version}"
        // The description may contain literal backslash-n and backslash-r pairs, and these are
        // turned into real line breaks, so "a\\nb" shows on two lines. A null des leaves the view
        // text null.
        tvDes.text = des?.replace("\\n","\n")?.replace("\\r","\r")
        tvCancel.clickWithTrigger {  dialog.dismiss() }
        (dialog.findViewById(R.id.tv_update) as TextView).clickWithTrigger {
            block()
            dialog.dismiss()
        }
        return dialog
    }

    /**
     * Neither back nor an outside touch closes this dialog, so the user has to pick a button. Only
     * declining calls cancel; agreeing just dismisses.
     */
    fun showUseProtocolDialog(context: Activity, protocolClick: () -> Unit, policyClick: () -> Unit, cancel: () -> Unit): Dialog {
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_user_protocol)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.show()

        //不同意
        (dialog.findViewById(R.id.tv_cancel) as TextView).clickWithTrigger {
            dialog.dismiss()
            cancel()
        }
        //同意
        (dialog.findViewById(R.id.tv_agree) as TextView).clickWithTrigger {
            dialog.dismiss()
        }
        //文本内容
        val tvContent = dialog.findViewById(R.id.tv_content) as TextView
        val content = context.resources.getString(R.string.content_protocol)

        // The body gets clickable spans on the two bracketed titles. A ClickableSpan only gets
        // taps if the TextView has a link-aware movement method, which is set next.
        tvContent.text = getSpannableStringBuilder(context, content, protocolClick, policyClick)
        tvContent.movementMethod = CustomLinkMovementMethod.getInstance()
        return dialog
    }

    /**
     * 新建分组
     */
    fun newStockGroup(context: Activity?,
                      title: String,
                      name:String?,
                      confirm: (String) -> Unit,
                      cancel: () -> Unit): Dialog? {
        // A null Activity returns null without building anything, so callers must handle a null
        // Dialog. The same applies to the other group dialogs.
        context?:return null
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_new_group)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.findViewById<TextView>(R.id.tv_title).text = title
        val etName = dialog.findViewById<EditText>(R.id.et_name)
        etName.setText(name)
        // Puts the cursor after the prefilled name. A null name gives an empty field and selection
        // 0.
        etName.setSelection(name?.length ?: 0)
        dialog.findViewById<View>(R.id.tv_cancel).clickWithTrigger {
            dialog.dismiss()
            DisplayUtils.hideSoftInput(etName,context)
            cancel()
        }
        // Confirm hides the keyboard and passes the trimmed text, so "  A " becomes "A", but it
        // does not dismiss; closing is left to the caller. Empty text is passed on unchanged.
        dialog.findViewById<View>(R.id.tv_confirm).clickWithTrigger {
            DisplayUtils.hideSoftInput(etName,context)
            confirm(etName.getTextStr().trim())
        }
        // Requests the soft keyboard for the name field right after show, so typing can start at
        // once.
        DisplayUtils.showSoftInputFromWindow(etName,context)
        return dialog
    }
    /**
     * 删除分组
     */
    fun deleteStockGroupDialog(context: Activity?,
                               title: String?,
                               confirm: () -> Unit): Dialog? {
        // As in newStockGroup, confirm leaves the dialog open here; only cancel dismisses.
        context?:return null
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_delete_group)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        (dialog.findViewById(R.id.tv_title) as TextView).text = context.getString(R.string.group_delete_title,title)
        dialog.findViewById<View>(R.id.tv_cancel).clickWithTrigger {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.tv_confirm).clickWithTrigger {
            confirm()
        }
        return dialog
    }
    /**
     * 选择分组
     */
    fun selectStockGroup(context: Activity?,
                         stockGroupItems: List<StockGroupItem>?,
                         confirm: (String) -> Unit,
                         addGroup: () -> Unit): Dialog? {
        // The same dialog shell as the group dialogs, with a RecyclerView of StockGroupItem rows
        // in place of a text field.
        context?:return null
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_select_group)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val adapter = GroupAdapter()
        val recycler = dialog.findViewById(R.id.recycler_group) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        adapter.data.clear()
        stockGroupItems?.let { adapter.data.addAll(it) }
        // The adapter's own list is cleared and refilled in place with the caller's items, then a
        // full refresh is forced. A null list leaves the recycler empty.
        adapter.notifyDataSetChanged()
        dialog.findViewById<View>(R.id.tv_cancel).clickWithTrigger {
            dialog.dismiss()
        }
        // Passes the _id of the first checked row, so if several rows are checked only the
        // earliest counts. With none checked nothing happens and the dialog stays open.
        dialog.findViewById<View>(R.id.tv_confirm).clickWithTrigger {
            val groupItem = adapter.data.firstOrNull { it.isCheck }
            groupItem?.let { confirm(groupItem._id) }
        }
        // A type 0 row flips its own isCheck and redraws, unless it is marked noSelect. A type 1
        // row is the add-group entry and calls addGroup. Toggling does not clear other rows, so
        // several can be checked at once.
        adapter.setOnItemClickListener { _, _, position ->
            when(adapter.getItemViewType(position)){
                0 -> {
                    val groupItem = adapter.data[position] as StockGroupItem
                    if(groupItem.noSelect)return@setOnItemClickListener
                    groupItem.isCheck = !groupItem.isCheck
                    adapter.notifyItemChanged(position)
                }
                1 ->{ addGroup() }
            }
        }
        return dialog
    }

    /**
     * 获取协议内容可点击
     */
    private fun getSpannableStringBuilder(context: Activity, content: String, protocolClick: () -> Unit, policyClick: () -> Unit): SpannableStringBuilder {
        // Each keyword is compiled as a regex; the bracket characters have no special meaning in
        // regex, so they match literally. Every match gets its own span, so a keyword that appears
        // twice is clickable in both places.
        val key = arrayOf("《快涨用户协议》", "《隐私政策》")

        val msp = SpannableStringBuilder(content)
        for (element in key) {
            val p = Pattern.compile(element)
            val m = p.matcher(content)
            while (m.find()) {
                val start = m.start()
                val end = m.end()
                // Spans are exclusive at both ends, so text inserted at either edge is not added
                // to the link.
                msp.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //按点击的关键字回调协议或隐私政策
                        when (element) {
                            key[0] -> protocolClick()
                            key[1] -> policyClick()
                        }
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return msp
    }

    /**
     * 打赏
     * 输入的内容(String)通过block回传
     */
    fun showRewardDialog(context: Activity?,fcNum:String, block: (String) -> Unit): Dialog {
        // Unlike the group dialogs, this one does not accept a null context: the !! throws instead
        // of returning null.
        val dialog = Dialog(context!!, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_reward)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val etContent = dialog.findViewById(R.id.etContent) as EditText
        (dialog.findViewById(R.id.ivClosed) as ImageView).clickWithTrigger {
            dialog.dismiss()
        }
        val tvFc = dialog.findViewById(R.id.tvFcCount) as TextView
        // fcNum is shown as-is and is also passed to validate as the balance ceiling.
        tvFc.text = "您目前FC余额："+fcNum
        val btnReward = dialog.findViewById(R.id.btnReward) as Button
        // On a valid amount, the raw input text goes to block and the dialog stays open. Otherwise
        // a toast asks the user to enter it again.
        btnReward.clickWithTrigger {
           if (validate(etContent.getTextStr(),fcNum)){
               block(etContent.getTextStr())
           }else{
               ToastUtil.show("输入的内容有误，请重新输入！")
           }
        }
        //输入框监听
        etContent.addTextChangedListener(object : TextWatcher {
            // Limits the fraction to four digits. For "1.234567", six characters follow the dot,
            // which is more than 4, so the text is cut at indexOf(".") + 5 to give "1.2345", and
            // the cursor moves to the end.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().contains(".")) {
                    val length = if(s!=null)s.length-s.indexOf(".")-1 else null
                    if (length!=null && length > 4) {
                        val valueStr = if(s!=null)s.subSequence(0, s.indexOf(".") + 5).toString() else s
                        // setText fires this watcher again. The second pass sees at most four
                        // decimals and makes no further cut, so it goes only one level deep.
                        etContent.setText(valueStr)
                        val index: Int = etContent.text?.length?:0
                        etContent.setSelection(index)
                    }
                }
                //验证输入的值
                btnReward.isEnabled = validate(etContent.getTextStr(),fcNum)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        return dialog
    }
    /**
     * 输入的值验证
     */
    private fun validate(inputFcStr: String?, allFcStr: String?): Boolean {
        // Returns true only when both strings are non-empty, the input parses as a number, and it
        // is at most 20 and at most the balance. For example, "5" against "3" toasts insufficient
        // balance; "25" hits the 20 check first whatever the balance is. Unparseable input returns
        // false without a toast.
        if (!StringUtils.isEmpty(inputFcStr) && !StringUtils.isEmpty(allFcStr)){
           val  inputFc : Double = inputFcStr!!.toDoubleOrNull() ?: return false
           val  allFc : Double = allFcStr!!.toDouble()
            if (inputFc > 20){
                ToastUtil.show("打赏上限为20FC")
                return false
            }
            if (inputFc > allFc){
                ToastUtil.show("FC余额不足")
                return false
            }
            if (inputFc <= allFc){
                return true
            }
        }
        return false
    }
    /**
     * 设置更新
     */
    fun showSettingUpdateDialog(context: Activity,des:String?,version:String?, block: () -> Unit): Dialog {
        // Like the home update dialog, but it keeps Dialog's default cancelable setting, so back
        // closes it, and its text cancel button is always shown. Outside touches still do not
        // close it.
        val dialog = Dialog(context, R.style.HomeNewsDialog)
        dialog.setContentView(R.layout.dialog_setting_update)
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val tvCancel = dialog.findViewById(R.id.tv_cancel) as TextView
        val tvVersion = dialog.findViewById(R.id.tv_version) as TextView
        val tvDes = dialog.findViewById(R.id.tv_des) as TextView
        tvVersion.text = "V${version}"
        tvDes.text = des?.replace("\\n","\n")?.replace("\\r","\r")
        tvCancel.clickWithTrigger {  dialog.dismiss() }
        (dialog.findViewById(R.id.tv_update) as TextView).clickWithTrigger {
            block()
            dialog.dismiss()
        }
        return dialog
    }
    /**
     * 分时kline设置 复权 不复权等
     */
    fun showMinSettingPup(context: Activity, primeView:View) {
        // Three expandable sections share one RecyclerView: adjustment mode, kline type and the
        // nine-item setting. Tapping a header enables its label, resets the other two arrows and
        // swaps that section's list into the adapter. The face-setting row hands off to
        // MinSettingOpenHandler together with the popup.
        val fuquanData: Array<String> = context.resources.getStringArray(R.array.min_fuquan)
        val klineTypeData: Array<String> = context.resources.getStringArray(R.array.kline_type)
        val klineSrcNormal = context.resources.obtainTypedArray(R.array.kline_src_normal)
        val nineTurnData: Array<String> = context.resources.getStringArray(R.array.kline_nine)
        val contentView: View = View.inflate(context, R.layout.pop_min_setting, null)

        val rv = contentView.findViewById(R.id.rv_setting) as RecyclerView
        val llFuquan = contentView.findViewById(R.id.ll_fuquan) as LinearLayout
        val tvFuquan = contentView.findViewById(R.id.tv_fuquan) as TextView
        val ivFuquan = contentView.findViewById(R.id.iv_fuquan) as ImageView
        val llKlineType = contentView.findViewById(R.id.ll_kline_type) as LinearLayout
        val tvKlineType = contentView.findViewById(R.id.tv_kline_type) as TextView
        val ivKlineType = contentView.findViewById(R.id.iv_type) as ImageView
        val llFaceSetting =contentView.findViewById(R.id.ll_face_setting) as LinearLayout
        //九项
        val llNineSetting:LinearLayout =contentView.findViewById(R.id.ll_nine_setting) as LinearLayout
        val tvNine =contentView.findViewById(R.id.tv_nine) as TextView
        val ivNine =contentView.findViewById(R.id.iv_nine) as ImageView
        //默认选中得九项
        val selectedNine: String = nineTurnData[Store.getStore().getKlineNine(context)]
        /**
         * 前复权,后复权 对应type 0=不复权,1=前复权,2=后复权
         */
        val config: MAConfig? = Store.getStore().splite(context)
        // The stored kline type is used directly as an index into kline_type, so it must be within
        // that array. The stored nine-item index read above has the same requirement for
        // kline_nine.
        val klineType:  Int = Store.getStore().getKlineType(context)
         // The stored adjustment value picks the header label: 0 none, 1 forward, 2 backward, and
         // any other value falls back to forward. With no stored config, the layout's default text
         // stays.
         config?.let {
             when(config.value){
                 0 -> tvFuquan.text = context.getString(R.string.no_fuquan)
                 1 -> tvFuquan.text = context.getString(R.string.before_fuquan)
                 2 -> tvFuquan.text = context.getString(R.string.after_fuquan)
                 else -> tvFuquan.text = context.getString(R.string.before_fuquan)
             }
         }
        tvKlineType.text = klineTypeData[klineType]
        val adapter = SettingAdapter()
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        val fuquanList = ArrayList<KlineBean>()
        val klineList = ArrayList<KlineBean>()
        val nineList = ArrayList<KlineBean>()
        fuquanList.clear()
        klineList.clear()
        nineList.clear()
        //是否复权
        fuquanData.forEach {
            // Each bean is tagged with its section type: 0 adjustment, 1 kline type, 2 nine-item.
            // The item click listener checks this tag, and only kline-type beans carry an icon
            // resource.
            val klineBean = KlineBean(0, it, 0)
            fuquanList.add(klineBean)
        }
        var index = 0
        klineTypeData.forEach {
            // The icon for each row comes from kline_src_normal at the same index, so that array
            // must line up with kline_type. A missing entry gives 0, which SettingAdapter treats
            // as no icon.
            val resourceId = klineSrcNormal.getResourceId(index,0)
            klineList.add(KlineBean(resourceId, it, 1))
            index += 1
        }
        //九项
        nineTurnData.forEach {
            nineList.add(KlineBean(0, it, 2))
        }

       // The popup is focusable and closes on an outside touch. The empty BitmapDrawable
       // background is there because older platform versions need a background before outside
       // touches dismiss a PopupWindow.
       val pop =  PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
       pop.isTouchable = true
       pop.isFocusable = true
       pop.isOutsideTouchable = true
       pop.setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
       // Anchored below primeView, shifted 30dp left and 10dp down, using DisplayUtils.dip2px.
       pop.showAsDropDown(primeView, -DisplayUtils.dip2px(30f), DisplayUtils.dip2px(10f))


       // The headers work like an accordion: the tapped section's label is enabled with a down
       // arrow, the other two are disabled with right arrows, and the shared adapter gets that
       // section's list through setNewData.
       llFuquan.clickWithTrigger {
           tvFuquan.isEnabled = true
           //展开设置图标
           ivFuquan.setImageResource(R.drawable.icon_min_down)
           //关闭之前的两项
           tvNine.isEnabled = false
           ivNine.setImageResource(R.drawable.icon_min_right)
           tvKlineType.isEnabled = false
           ivKlineType.setImageResource(R.drawable.icon_min_right)
           //数据刷新
           adapter.setNewData(fuquanList)
       }
       //k线类型
       llKlineType.clickWithTrigger {
           tvKlineType.isEnabled = true
           //展开设置图标
           ivKlineType.setImageResource(R.drawable.icon_min_down)
           //关闭之前的两项
           tvFuquan.isEnabled = false
           ivFuquan.setImageResource(R.drawable.icon_min_right)
           tvNine.isEnabled = false
           ivNine.setImageResource(R.drawable.icon_min_right)
           adapter.setNewData(klineList)
       }

       //均线设置
       llFaceSetting.clickWithTrigger(MinSettingOpenHandler(context, pop))
       //九项
        llNineSetting.clickWithTrigger {
            //展开设置图标
            tvNine.isEnabled = true
            ivNine.setImageResource(R.drawable.icon_min_down)
            //关闭之前的两项
            tvFuquan.isEnabled = false
            ivFuquan.setImageResource(R.drawable.icon_min_right)
            tvKlineType.isEnabled = false
            ivKlineType.setImageResource(R.drawable.icon_min_right)
            //标记默认选中的九项
            nineList.forEach {
                // isSelect is recomputed from the stored choice read when the popup opened, so
                // SettingAdapter highlights the matching name. The recomputation runs each time
                // the header is tapped.
                it.isSelect = it.name == selectedNine
            }
            //数据刷新
            adapter.setNewData(nineList)
        }
       // A type 0 pick only updates the header label. A type 1 pick compares the tapped position
       // with the stored kline type: for example, with stored type 2, tapping row 0 dismisses the
       // popup and relabels the header, while tapping row 2 shows a no-change toast.
       adapter.setOnItemClickListener { _, _, position ->
           val kLineBean = adapter.getItem(position) as KlineBean
           //是否复权
           if (kLineBean.type == 0) {
               tvFuquan.text = kLineBean.name
           }
           val storeKlineType = Store.getStore().getKlineType(context)//获取K线类型
           if (kLineBean.type == 1) {
               //是否切换K线类型 (如果和记录的类型一样 就不切换)
               if (storeKlineType != position) {
                   pop.dismiss()
                   tvKlineType.text = kLineBean.name
               } else {
                   ToastUtil.show("没有变化")
               }
           }
        }
    }

    /**
     * 分组adapter
     */
    class GroupAdapter() : BaseQuickAdapter<StockGroupItem, BaseViewHolder>(null) {
        /**
         * The view type comes straight from StockGroupItem.type: 0 uses the group row layout and 1
         * the add-group layout. Registering both on the delegate lets the base adapter inflate the
         * right one for each row.
         */
        init {
            // 0 为分组，1 为新建分组
            multiTypeDelegate = object : MultiTypeDelegate<StockGroupItem>() {
                override fun getItemType(entity: StockGroupItem): Int = entity.type
            }
            multiTypeDelegate.registerItemType(0, R.layout.layout_stock_group)
                    .registerItemType(1, R.layout.layout_add_group)
        }

        /**
         * Only type 0 rows are bound; the add-group row shows its layout as it is. A noSelect
         * group gets grey text and no check icon, and otherwise the icon follows isCheck.
         */
        override fun convert(helper: BaseViewHolder, item: StockGroupItem?) {
            when(helper.itemViewType){
                0 -> {
                    helper.setText(R.id.tv_group_name,item?.groupName)
                    helper.setText(R.id.tv_group_count,item?.groupStockCount.toString())
                    helper.setImageResource(R.id.iv_check,if (item?.isCheck!!) R.drawable.icon_group_select else R.drawable.icon_group_normal)
                    helper.setTextColor(R.id.tv_group_name,if(item.noSelect )ContextCompat.getColor(App.getInstance(), R.color._ADB1BE) else ContextCompat.getColor(App.getInstance(), R.color._333333))
                    helper.setVisible(R.id.iv_check,!item.noSelect)
                }
            }
        }
    }
    /**
     * Inner so it can read the outer klineSrcSelect. A row with an icon shows its normal icon, or
     * the selected icon at its adapter position when isSelect is true. A row with resId 0 hides
     * the image, and the name view's selected state follows isSelect.
     */
    inner class SettingAdapter : BaseQuickAdapter<KlineBean, BaseViewHolder>(R.layout.item_setting_type) {
        override fun convert(helper: BaseViewHolder, item: KlineBean) {
            helper.setText(R.id.tv_name, item.name)
            helper.setGone(R.id.iv_image, item.resId != 0)
            helper.getView<TextView>(R.id.tv_name).isSelected = item.isSelect
            if (item.resId != 0) {
                if (item.isSelect) {
                    helper.setImageResource(R.id.iv_image, klineSrcSelect.getResourceId(helper.adapterPosition, 0))
                } else {
                    helper.setImageResource(R.id.iv_image, item.resId)
                }
            }
        }
    }
}
