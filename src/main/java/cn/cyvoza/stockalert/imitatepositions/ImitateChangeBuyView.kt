/*
 * Builds a buy-order input panel for a simulated trade: a number field with minus and plus buttons
 * above a 0–100 seek bar labelled with position fractions. The available money, either passed in
 * or fetched from the API for code, and the buy price give maxCount, the largest multiple of 100
 * shares that can be afforded. The buttons, text edits and seek bar each rewrite buyCount and
 * buyAmount and push the result to the other controls. The status field picks whether the field
 * holds a share count (1) or a money amount (any other value). While the view is visible, every
 * text change posts the raw input on the event bus.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.annotation.SuppressLint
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

@SuppressLint("ViewConstructor")
class ImitateChangeBuyView(val mContext: Context?, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    lateinit var seekView: View
    lateinit var editView: View
    private var buyPrice = 0f
    private var buyAmount = 0f
    var buyCount = 0L
    private var maxCount = 0L
    /**
     * Selects the meaning of et_input: 1 is a whole share count, any other value is a money amount
     * with two decimals.
     */
    var status = 1
    private var availableMoney = 0f
    /**
     * Labels for the five seek bar ticks, written left to right by initCountBottom.
     */
    val tips = arrayOf("0", "1/4", "2/4", "3/4", "全仓")
    /**
     * Lets setBuyPrice start the balance fetch while no balance is known; cleared once a fetch
     * succeeds.
     */
    private var isInit = true
    var code = ""
    init {
        initView()
    }

    private fun initView() {
        // Both layouts must be added as children before any synthetic accessor such as et_input is
        // used, because those look up ids inside this view.
        editView = View.inflate(mContext, R.layout.imitate_edit2, null)
        seekView = View.inflate(mContext, R.layout.imitate_seek, null)
        addView(editView)
        addView(seekView)
        et_input.inputType = InputType.TYPE_CLASS_NUMBER
        seekbar.max = 100
        initData()
        bindListener()
        // The stored "isDay" flag, defaulting to true, chooses between the day and night thumb,
        // track and field backgrounds.
        var isDay = XmlDb.open(context).get("isDay",true)
        if (isDay){
            seekbar.thumb = mContext!!.getDrawable(R.drawable.ic_imitate_thumb)
            seekbar.progressDrawable = mContext.getDrawable(R.drawable.seekbar_imitate_style)
        }else{
            seekbar.thumb = mContext!!.getDrawable(R.drawable.ic_imitate_thumb_night)
            seekbar.progressDrawable = mContext.getDrawable(R.drawable.seekbar_imitate_style_night)
        }
        seekbar.thumbOffset = 0
        seekbar.splitTrack = false
        editView.setBackgroundResource(if(isDay)
            R.drawable.bg_imitate_edit
        else
            R.drawable.bg_imitate_edit_night)
    }

    private fun initData() {
        initCountBottom()
        et_input.setText("0")
        et_input.setSelection(et_input.getTextStr().length)
    }

    /**
     * 设置输入模式
     * status = 1 点股
     * status = 2 字金
     */
    fun setInputType(status: Int) {
        when (status) {
            1 -> {
                et_input.inputType = InputType.TYPE_CLASS_NUMBER
                et_input.setText("${buyCount}")
            }
            2 -> {
                // Amount mode also allows a decimal point, so values like 1250.50 can be typed.
                et_input.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
                et_input.setText(coverPrice(buyAmount))
            }
        }
        // Moves the cursor to the end so further typing appends.
        et_input.setSelection(et_input.getTextStr().length)
    }


    /**
     * 设置底部仓位刻度文字
     */
    private fun initCountBottom() {
        var j = 0
        tv1.text = tips[j++]
        tv2.text = tips[j++]
        tv3.text = tips[j++]
        tv4.text = tips[j++]
        tv5.text = tips[j]
    }


    /**
     * 设置可用余额并计算最大可买数量
     */
    fun initAvailableMoney(availableMoney: String) {
        // Strips thousands separators before parsing, e.g. "12,345.67" becomes 12345.67; a
        // non-numeric string makes toFloat throw.
        this.availableMoney = if (availableMoney.contains(","))
            availableMoney.replace(",", "").toFloat()
        else availableMoney.toFloat()
        calculationMaxCount()
    }

    /**
     * 设置买入价格
     */
    fun setBuyPrice(price: Float) {
        this.buyPrice = price
        // With a balance already known, only the maximum is recomputed; otherwise the balance is
        // fetched only while isInit is still true.
        if (availableMoney != 0f) {
            calculationMaxCount()
        } else if (isInit)
            getAvailableMoney()
    }

    /**
     * 获取可用余额
     */
    private fun getAvailableMoney() {
        // Passes the context as an activity or a fragment, whichever cast succeeds; the other
        // argument is null.
        SoguApi.getApiService().getImitateAvailable(code).execute(mContext as? RxAppCompatActivity, mContext as? RxFragment, {
            onNext { payload ->
                if (payload.isOk) {
                    payload.payload?.let {
                        val newStr = it.availableMoney
                        // Same separator stripping as initAvailableMoney; isInit is cleared only
                        // when the payload is present and parses.
                        if (newStr.contains(","))
                            availableMoney = newStr.replace(",", "").toFloat()
                        else availableMoney = newStr.toFloat()
                        calculationMaxCount()
                        isInit = false
                    }
                }
            }
            onError {
                it.printStackTrace()
            }
        })
    }

    /**
     * 计算可以买入的最大数量并设置
     */
    private fun calculationMaxCount() {
        // Nothing changes until both balance and price are non-zero, so maxCount keeps its
        // previous value.
        if (availableMoney != 0f && buyPrice != 0f) {
            val maxCount = availableMoney / buyPrice
            //100的整数倍
            val listCount = (maxCount / 100).toLong() * 100
            this.maxCount = listCount
            // With less than one lot affordable, the field is disabled.
            if (listCount > 0) {
                //有可买的股数
                et_input.isEnabled = true
            } else {
                et_input.isEnabled = false
            }
            Log.e("SeekBar", "   calculationMaxCount --  availableMoney ==$availableMoney" +
                    "    buyPrice ==$buyPrice   maxCount ==$maxCount   realMaxCount ==$listCount")
        }
    }

    /**
     * 绑定监听事件
     */
    private fun bindListener() {
        //减仓
        iv_subtract.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ("" == code) {
                    showToast("请先选择一只股票")
                    return
                }
                // Both buttons require a chosen stock, a positive price and at least one
                // affordable lot before changing anything.
                if (buyPrice <= 0) {
                    showToast("请输入正确的价格")
                    return
                }
                if (maxCount < 100) {
                    showToast("可使用的余额不足")
                    return
                }
                //点股=100
                //字金= 100*price
                val cur = et_input.getTextStr()
                // In count mode one step is 100 shares; in amount mode one step is 100 times the
                // price, e.g. 12.5 gives 1250.00.
                if (status == 1) {
                    val sub = (if ("" == cur) {
                        "0"
                    } else {
                        cur
                    }.toLong()) - 100
                    if (sub > maxCount) {
                        showToast("买入数量不能大于最大可买入数量")
                        return
                    }
                    // Rejects results of zero or below, so the smallest count reachable by
                    // subtracting is 100.
                    if (sub <= 0 || sub % 100 != 0L) {
                        showToast("买入数量必须为100的整数倍")
                        return
                    }
                    et_input.setText(sub.toString())
                    buyCount = sub
                    buyAmount = buyCount * buyPrice
                } else {
                    val sub = (if ("" == cur) {
                        "0.00"
                    } else {
                        cur
                    }.toFloat()) - 100 * buyPrice
                    if (sub > availableMoney) {
                        showToast("买入总额不能大于最大可买入总额")
                        return
                    }
                    if (sub <= 0f) {
                        showToast("买入总额必须大于零")
                        return
                    }
                    et_input.setText(coverPrice(sub))
                    buyAmount = sub
                    // Recomputes the count from the new amount, truncated toward zero, e.g.
                    // 2250.00 / 12.5 = 180.
                    buyCount = (buyAmount / buyPrice).toLong()
                }
                et_input.setSelection(et_input.getTextStr().length)
                if (maxCount > 0)
                    setSeekBarProgress()
            }
        })

        //加仓
        iv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if ("" == code) {
                    showToast("请先选择一只股票")
                    return
                }
                if (buyPrice <= 0) {
                    showToast("请输入正确的价格")
                    return
                }
                if (maxCount < 100) {
                    showToast("可使用的余额不足")
                    return
                }
                //点股=100
                //字金= 100*price
                val cur = et_input.getTextStr()
                if (status == 1) {
                    val sub = (if ("" == cur) {
                        "0"
                    } else {
                        cur
                    }.toLong()) + 100
                    // Adding stops once the next lot would exceed the affordable maximum.
                    if (sub > maxCount) {
                        showToast("买入数量不能大于最大可买入数量")
                        return
                    }
                    if (sub % 100 != 0L) {
                        showToast("买入数量必须为100的整数倍")
                        return
                    }
                    et_input.setText(sub.toString())
                    buyCount = sub
                    buyAmount = buyCount * buyPrice
                } else {
                    val sub = (if ("" == cur) {
                        "0.00"
                    } else {
                        cur
                    }.toFloat()) + 100 * buyPrice
                    // In amount mode the limit is the raw balance rather than maxCount times the
                    // price.
                    if (sub > availableMoney) {
                        showToast("买入总额不能大于最大可买入总额")
                        return
                    }
                    et_input.setText(coverPrice(sub))
                    buyAmount = sub
                    buyCount = (buyAmount / buyPrice).toLong()
                }
                et_input.setSelection(et_input.getTextStr().length)
                if (maxCount > 0)
                    setSeekBarProgress()
            }
        })

        //输入框的监听
        et_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                var et: String = s.toString()
                if (status == 1) {
                    // Text starting with "00" is replaced by "0". The watcher is detached around
                    // setText so the change does not re-enter this method.
                    if (et.startsWith("00")) {
                        et_input.removeTextChangedListener(this)
                        et_input.setText("0")
                        et_input.setSelection(et_input.getTextStr().length)
                        et_input.addTextChangedListener(this)
                    }
                    if (!("" == et)) {
                        // Parsing as a double first lets digit strings too long for a Long be
                        // clamped instead of passed to toLong.
                        if (et.toDouble() > Long.MAX_VALUE) {
                            buyCount = Long.MAX_VALUE
                        } else {
                            buyCount = et.toLong()
                        }
                        buyAmount = buyCount * buyPrice
                    }
                } else {
                    // A leading "00" or "." resets the field to "0.00", and et is set to match so
                    // the steps below use the reset value.
                    if (et.startsWith("00") || et.startsWith(".")) {
                        et_input.removeTextChangedListener(this)
                        et_input.setText("0.00")
                        et_input.setSelection(et_input.getTextStr().length)
                        et_input.addTextChangedListener(this)
                        // 以重置后的内容继续计算
                        et = "0.00"
                    }
                    if (et.contains(".")) {
                        val split = et.split(".")
                        // Cuts the decimal part to two digits without rounding, e.g. "12.345"
                        // becomes "12.34".
                        if (split[1].length > 2) {
                            et_input.removeTextChangedListener(this)
                            et_input.setText("${split[0]}.${split[1].subSequence(0, 2)}")
                            et_input.setSelection(et_input.getTextStr().length)
                            et_input.addTextChangedListener(this)
                        }
                    }
                    if (!("" == et)) {
                        buyAmount = et.toFloat()
                        // With no price yet, buyCount keeps its previous value and only buyAmount
                        // changes.
                        if (buyPrice != 0f) {
                            val cur = buyAmount / buyPrice
                            if (cur > Long.MAX_VALUE) {
                                buyCount = Long.MAX_VALUE
                            } else {
                                buyCount = cur.toLong()
                            }
                        }
                    }
                }

                if (!("" == et)) {
                    // Any exception from updating the seek bar is printed rather than allowed to
                    // abort the watcher.
                    try {
                        setSeekBarProgress()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // An empty field resets the bar to zero but leaves buyCount and buyAmount
                    // unchanged.
                    seekbar.progress = 0
                }
                Log.e("SeekBar", "   buyView afterTextChanged -- getCurrentBuy ==${this@ImitateChangeBuyView.getCurrentBuy()}")
                //刷新
                if (visibility == View.VISIBLE)
                    // Posts the raw field text, which getCurrentBuy returns, with a price of 0f.
                    // Hidden instances post nothing.
                    BusProvider.getInstance().post(ImitatePrice(0f, getCurrentBuy()))
            }

        })

        //seekBar的监听
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags rewrite the field. Progress set by setSeekBarProgress reports
                // fromUser as false, which stops the text watcher and this listener from
                // triggering each other in a loop.
                if (fromUser) {
                    // Long arithmetic truncates at each step, e.g. maxCount 700 at progress 50: 7
                    // * 50 = 350, then 350 / 100 = 3, then 300 shares.
                    buyCount = maxCount / 100 * progress / 100 * 100
                    buyAmount = buyCount * buyPrice
                    if (status == 1) {
                        et_input.setText(buyCount.toString())
                    } else {
                        et_input.setText(coverPrice(buyAmount))
                    }
                    et_input.setSelection(et_input.getTextStr().length)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })
    }
    /**
     * 使seekBar跟随输入值的改变而改变
     */
    private fun setSeekBarProgress() {
        // maxCount is a multiple of 100, so when it is non-zero the divisor below is at least 1.
        if (maxCount == 0L) {
            seekbar.progress = 0
            return
        }
        // Progress is the count per hundredth of the maximum, e.g. 300 / (700 / 100) = 42. Values
        // above 100 or at or below zero are clamped.
        val prog = buyCount / (maxCount / 100)
        if (prog > 100) {
            seekbar.progress = 100
        } else if (prog <= 0L) {
            seekbar.progress = 0
        } else {
            seekbar.progress = prog.toInt()
        }
    }

    /**
     * 把价格转换成字符串格式
     */
    private fun coverPrice(price: Float): String {
        // The Chinese locale uses a dot as the decimal separator, so the text stays parseable by
        // toFloat, e.g. 1250f becomes "1250.00".
        return String.format(Locale.CHINA, "%.2f", price)
    }

    fun showToast(text: CharSequence) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * 获取当前买入量
     * status = 1 点股
     * status = 2 字金
     */
    fun getCurrentBuy(): String {
        // Returns the field text unchanged, a count or an amount depending on status, or an empty
        // string if reading it throws.
        return try {
            et_input.getTextStr()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }


}
