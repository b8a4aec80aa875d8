/*
 * A sell-quantity control for simulated positions. It stacks an input row above a ratio seek bar
 * and keeps three views of one sell order in step: the share count, the money amount, and the
 * percentage of the sellable holding. The host supplies the stock code and the price through code
 * and setSellPrice. The maximum sellable count comes from initSellCount or, failing that, from a
 * one-time network query when a price first arrives. The plus and minus buttons, the text watcher
 * and the seek bar all write sellCount and sellAmount, and the status field decides whether the
 * box holds shares or money. Each text change posts the box text on the event bus while the view
 * is visible.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ImitatePrice
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.net.SoguApi

import com.framework.util.BusProvider
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment

import kotlinx.android.synthetic.main.imitate_edit2.view.*
import kotlinx.android.synthetic.main.imitate_seek.view.*

import java.util.Locale

class ImitateChangeSellView(val mContext: Context?, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    lateinit var editView: View
    lateinit var seekView: View
    /**
     * The listeners treat 3 as share mode and any other value as amount mode; only 3 and 4 are
     * handled by setInputType.
     */
    var status = 3
    /**
     * Labels written once under the seek bar by initCountBottom; the last one means the whole
     * position.
     */
    val tips = arrayOf("0", "1/4", "2/4", "3/4", "全仓")
    /**
     * The count and the amount are kept paired: amount = count * price, and count = amount / price
     * truncated.
     */
    var sellCount = 0L
    var sellAmount = 0f
    private var sellPrice = 0f
    var code = ""
    /**
     * Zero means the sellable holding is not known yet, and most calculations and both buttons
     * stay blocked until it is set.
     */
    private var maxSellCount: Long = 0
    private var maxSellAmount: Float = 0f
    /**
     * Stays true until a network response with a payload arrives, so setSellPrice retries the
     * query after failed or empty answers.
     */
    private var isInit = true

    init {
        initView()
    }

    private fun initView() {
        // The synthetic lookups such as et_input and seekbar search inside this layout, so they
        // only resolve after both addView calls below.
        editView = View.inflate(mContext, R.layout.imitate_edit2, null)
        seekView = View.inflate(mContext, R.layout.imitate_seek, null)
        addView(editView)
        addView(seekView)
        //设置输入类型
        et_input.inputType = InputType.TYPE_CLASS_NUMBER
        seekbar.max = 100
        // initData runs before bindListener, so the initial "0" neither triggers the watcher nor
        // posts on the bus.
        initData()
        bindListener()
        // The theme flag is read from XmlDb under "isDay", defaulting to the day drawables.
        val isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            seekbar.thumb = mContext!!.getDrawable(R.drawable.ic_imitate_thumb)
            seekbar.progressDrawable = mContext.getDrawable(R.drawable.seekbar_imitate_style)
        } else {
            seekbar.thumb = mContext!!.getDrawable(R.drawable.ic_imitate_thumb_night)
            seekbar.progressDrawable = mContext.getDrawable(R.drawable.seekbar_imitate_style_night)
        }
        // The thumb is drawn flush with the track ends, and the track is not cut open around the
        // thumb.
        seekbar.thumbOffset = 0
        seekbar.splitTrack = false
        editView.setBackgroundResource(if (isDay) R.drawable.bg_imitate_edit else R.drawable.bg_imitate_edit_night)
    }

    private fun initData() {
        initCountBottom()
        et_input.setText("0")
        et_input.setSelection(et_input.getTextStr().length)
    }

    private fun initCountBottom() {
        tv1.text = tips[0]
        tv2.text = tips[1]
        tv3.text = tips[2]
        tv4.text = tips[3]
        tv5.text = tips[4]
    }

    //点击切换数量和总性切换
    fun setInputType(status: Int) {
        // This parameter shadows the status field, so the call only changes the box's input type
        // and text; the field the listeners read is set separately.
        when (status) {
        //按股数卖出
            3 -> {
                et_input.inputType = InputType.TYPE_CLASS_NUMBER
                et_input.setText(sellCount.toString())
            }
        //按金额卖出
            4 -> {
                et_input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                et_input.setText(sellAmount.coverPrice())
            }
        }
        et_input.setSelection(et_input.getTextStr().length)
    }

    fun initSellCount(count: String) {
        // An empty string is ignored; any other value must be plain digits, because toLong throws
        // on anything else.
        if (!"".equals(count)) {
            this.maxSellCount = count.toLong()
            calculationmaxSellAmount()
        }
    }

    //更新计算可卖出的其他数据
    private fun calculationmaxSellAmount() {
        // Returns until both the count and the price are known, so the later of initSellCount and
        // setSellPrice finishes the calculation.
        if (maxSellCount == 0L || sellPrice == 0f)
            return
        // Rounds down to whole lots of 100: 250 becomes 200 and 80 becomes 0, which disables the
        // box because less than one lot is held.
        val realMaxCount = maxSellCount / 100 * 100
        if (realMaxCount > 0) {
            et_input.isEnabled = true
            // Uses the unrounded count: 250 shares at 10.0 gives 2500.0.
            maxSellAmount = (maxSellCount * sellPrice)
        } else {
            et_input.isEnabled = false
        }
        Log.e("SeekBar", "   calculationmaxSellAmount --  maxSellCount ==$maxSellCount    sellPrice ==$sellPrice" +
                "   realMaxCount ==$realMaxCount" +
                "   maxSellAmount ==$maxSellAmount")
    }

    //接收点击的交易价
    fun setSellPrice(price: Float) {
        sellPrice = price
        // A known count only needs the amount recomputed; otherwise the count is fetched, but only
        // while isInit is still true.
        if (maxSellCount > 0) {
            calculationmaxSellAmount()
        } else if (isInit) {
            getMaxSellCount()
        }
    }

    //获取最大可售卖
    private fun getMaxSellCount() {
        SoguApi.getApiService()
                .getImitateAvailable(code)
                .execute(mContext as? RxAppCompatActivity?, mContext as? RxFragment?) {
                    onNext { payload ->
                        if (payload.isOk) {
                            val resultBean = payload.payload
                            if (resultBean != null) {
                                val stock = resultBean.availableStock
                                // An empty availableStock keeps the previous maximum, but isInit
                                // is still cleared because a payload arrived.
                                if (!"".equals(stock)) {
                                    maxSellCount = stock.toLong()
                                }
                                calculationmaxSellAmount()
                                isInit = false
                            }
                        }
                    }
                    onError {
                        it.printStackTrace()
                    }
                }


    }
    //绑定监听事件
    private fun bindListener() {
        //“-”号按钮点击监听
        iv_subtract.setOnClickListener {
            // The same three guards open the plus handler: a code, a positive price, and at least
            // one lot held.
            if ("".equals(code)) {
                showToast("请先选择一只股票")
                return@setOnClickListener
            }
            if (sellPrice <= 0) {
                showToast("请输入正确的价格")
                return@setOnClickListener
            }
            if (maxSellCount < 100) {
                showToast("持有的可卖出数量不足")
                return@setOnClickListener
            }
            val toString = et_input.getTextStr()
            if (status == 3) {
                //按股数减单位为 100股
                val l = (if ("".equals(toString)) "0" else toString).toLong() - 100
                if (l > maxSellCount) {
                    showToast("卖出数量不能大于最大可卖出数量")
                    return@setOnClickListener
                }
                if (l <= 0 || l % 100 != 0L) {
                    showToast("卖出数量必须为100的整数倍")
                    return@setOnClickListener
                }
                et_input.setText("$l")
                //设置可成交股数
                sellCount = l
                //设置可卖出总额
                sellAmount = l * sellPrice
            } else {
                //按总额减去 sellPrice*100的价格也就是一手
                val l = (if ("".equals(toString)) "0.00" else toString).toFloat() - sellPrice * 100
                if (l > maxSellAmount) {
                    showToast("卖出总额不能大于最大可卖出总额")
                    return@setOnClickListener
                }
                if (l <= 0f) {
                    showToast("卖出总额必须大于零")
                    return@setOnClickListener
                }
                et_input.setText(l.coverPrice())
                sellAmount = l
                // Truncates toward zero: 1000.00 / 3.00 gives 333 shares.
                sellCount = (l / sellPrice).toLong()
            }
            et_input.setSelection(et_input.getTextStr().length)
            // The setText above has already run the watcher; this sets the bar again from the
            // values just stored.
            if (maxSellCount > 0) {
                setSeekBarProgress()
            }

        }
        //+号按钮点击监听
        iv_add.setOnClickListener {
            if ("".equals(code)) {
                showToast("请先选择一只股票")
                return@setOnClickListener
            }
            if (sellPrice <= 0) {
                showToast("请输入正确的价格")
                return@setOnClickListener
            }
            if (maxSellCount < 100) {
                showToast("持有的可卖出数量不足")
                return@setOnClickListener
            }
            val toString = et_input.getTextStr()
            if (status == 3) {
                //按股数加单位为 100股
                val l = (if ("".equals(toString)) "0" else toString).toLong() + 100
                if (l > maxSellCount) {
                    showToast("卖出数量不能大于最大可卖出数量")
                    return@setOnClickListener
                }
                // Catches typed counts off the lot grid, for example 150 + 100 = 250.
                if (l % 100 != 0L) {
                    showToast("卖出数量必须为100的整数倍")
                    return@setOnClickListener
                }
                et_input.setText("$l")
                //设置可成交股数
                sellCount = l
                //设置可卖出总额
                sellAmount = l * sellPrice
            } else {
                //按总额加上 sellPrice*100的价格也就是一手
                val l = (if ("".equals(toString)) "0.00" else toString).toFloat() + sellPrice * 100
                // Adding a positive lot value needs only the upper bound, which is maxSellAmount.
                if (l > maxSellAmount) {
                    showToast("卖出总额不能大于最大可卖出总额")
                    return@setOnClickListener
                }
                et_input.setText(l.coverPrice())
                sellAmount = l
                sellCount = (l / sellPrice).toLong()
            }
            et_input.setSelection(et_input.getTextStr().length)
            if (maxSellCount > 0) {
                setSeekBarProgress()
            }
        }
        //输入框内容改变时监听
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the programmatic setText calls from the buttons,
                // the seek bar and setInputType.
                val str = s.toString()
                Log.e("SeekBar", "   sellView  afterTextChanged --  text ==$str")
                if (status == 3) {
                    //按股数
                    //限制长度为前面两0
                    if (str.startsWith("00")) {
                        // The watcher detaches around its own setText so that the reset does not
                        // re-enter this method.
                        et_input.removeTextChangedListener(this)
                        et_input.setText("0")
                        et_input.setSelection(et_input.getTextStr().length)
                        et_input.addTextChangedListener(this)
                    }
                    //再判断是否为空
                    if (!"".equals(str)) {
                        //限制股票最大数量
                        sellCount = if (str.toDouble() > Long.MAX_VALUE) Long.MAX_VALUE else str.toLong()
                        sellAmount = sellCount * sellPrice
                    }
                } else {
                    //按金额
                    if (str.startsWith("00") || str.startsWith(".")) {//仅允许存字符串0.00
                        et_input.removeTextChangedListener(this)
                        et_input.setText("0.00")
                        et_input.setSelection(et_input.getTextStr().length)
                        et_input.addTextChangedListener(this)

                    }
                    if (str.contains(".")) {
                        val split = str.split(".")
                        //限制小数点后两位
                        if (split[1].length > 2) {
                            et_input.removeTextChangedListener(this)
                            et_input.setText(split[0] + "." + split[1].subSequence(0, 2))
                            et_input.setSelection(et_input.getTextStr().length)
                            et_input.addTextChangedListener(this)
                        }
                    }
                    //不为空的时候才转换
                    if (!"".equals(str)) {
                        //无法解析时(如单独的".")按已重置的0.00处理
                        sellAmount = str.toFloatOrNull() ?: 0f
                        // With no price, the count keeps its old value rather than dividing by
                        // zero.
                        if (sellPrice != 0f) {
                            val v = sellAmount / sellPrice
                            //限制最大股数
                            sellCount = if (v > Long.MAX_VALUE) Long.MAX_VALUE else v.toLong()
                        }
                    }
                }
                //计算比例
                if (!"".equals(str)) {
                    try {
                        setSeekBarProgress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    seekbar.progress = 0
                }
                Log.e("SeekBar", "   sellView  afterTextChanged --  getCurrentSell ==$currentSell")
                //发送实时数据交给持仓视图
                if (this@ImitateChangeSellView.visibility == View.VISIBLE) {
                    BusProvider.getInstance().post(ImitatePrice(0f, currentSell))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        //进度条变化监听
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                Log.e("SeekBar", "  SellView  onProgressChanged -- fromUser ==$fromUser" +
                        "  progress ==$progress" +
                        "   sellCount ==$sellCount" +
                        "   sellAmount ==$sellAmount")
                // Progress set by setSeekBarProgress arrives with fromUser false, so changing the
                // text does not feed back into the bar.
                if (fromUser) {
                    // Percent of the sellable holding: 1250 shares at 40 gives 12 * 40 = 480,
                    // which need not be a multiple of 100.
                    sellCount = (maxSellCount / 100 * progress)
                    sellAmount = (sellCount * sellPrice)
                    if (status == 3) {
                        // This setText runs the watcher, which recomputes the values from the text
                        // and resets the bar to match.
                        et_input.setText(sellCount.toString())
                    } else {
                        et_input.setText(sellAmount.coverPrice())
                    }
                    et_input.setSelection(et_input.getTextStr().length)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    //设置比例
    private fun setSeekBarProgress() {
        if (maxSellCount == 0L) {
            seekbar.progress = 0
            return
        }
        // Inverse of the drag formula: 480 of 1250 gives 480 / 12 = 40.
        val l = sellCount / (maxSellCount / 100)
        // The result is clamped to the bar's 0..100 range set in initView.
        when {
        //比例超过100
            l > 100 -> seekbar.progress = 100
        //比例不大于零
            l <= 0 -> seekbar.progress = 0
        //正常比例值
            else -> seekbar.progress = l.toInt()
        }

    }

    //保留两位小数
    private inline fun Float.coverPrice(): String {
        // Always two decimal places with '.' as the separator: 1000f becomes "1000.00".
        return String.format(Locale.CHINA, "%.2f", this)
    }

    fun showToast(text: CharSequence) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * The raw box text, or an empty string if reading it throws; this is what the watcher posts on
     * the bus.
     */
    val currentSell: String
        get() = try {
            et_input.getTextStr()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

}
