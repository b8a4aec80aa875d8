/*
 * A price editor that stacks an input row and a slider row and keeps a band of 90% to 110% around
 * a base price. The text field and the 0–100 seek bar are kept in sync both ways. setCurrentPrice
 * fixes the band and fills the field. The plus and minus buttons step the price by 1% inside the
 * band, typing reformats the text and moves the bar, and dragging the bar writes a price back.
 * Every text change posts the parsed price as an ImitatePrice on the BusProvider bus. Until a band
 * is set, highPrice is zero and both buttons refuse to act.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.content.Context
import android.text.Editable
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
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.extended.setVisible

import com.framework.util.BusProvider

import kotlinx.android.synthetic.main.imitate_edit.view.*
import kotlinx.android.synthetic.main.imitate_seek.view.*

import java.util.Locale

class ImitateChangeView(val mContext: Context?, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    lateinit var editView: View//输入区域的对象
    lateinit var seekView: View//seekView 滑动区域对象

    private var currentPrice: Float = 0.toFloat()//当前价格
    private var highPrice: Float = 0.toFloat()//最高价格
    private var lowPrice: Float = 0.toFloat()//最低价格

    var priceStatus = 2

    init {
        initView()
    }

    private fun initView() {

        //组装 输入区域和滑动区域
        editView = View.inflate(mContext, R.layout.imitate_edit, null)
        // Both layouts are inflated without a parent and then added here, so the synthetic view
        // lookups below can find et_input and seekbar only after these addView calls.
        seekView = View.inflate(mContext, R.layout.imitate_seek, null)

        addView(editView)
        addView(seekView)

        // With a maximum of 100, one progress step is 1% of the band, which is 0.2% of the base
        // price; for a base of 10.00 the band is 9.00–11.00 and one step is 0.02.
        seekbar.max = 100//滑动条最大值为100

        seekbar.progress = 0
        initData()
        bindListener()

        // The theme flag defaults to true, so a missing key gives the day drawables.
        val isDay = XmlDb.open(context).get("isDay", true)
        if (isDay) {
            seekbar.thumb = mContext?.getDrawable(R.drawable.ic_imitate_thumb)
            seekbar.progressDrawable = mContext?.getDrawable(R.drawable.seekbar_imitate_style)
        } else {
            seekbar.thumb = mContext?.getDrawable(R.drawable.ic_imitate_thumb_night)
            seekbar.progressDrawable = mContext?.getDrawable(R.drawable.seekbar_imitate_style_night)
        }
        seekbar.thumbOffset = 0//thump的偏移值
        seekbar.splitTrack = false//进度轨道不在 thumb 处断开

        editView.setBackgroundResource(if (isDay) R.drawable.bg_imitate_edit else R.drawable.bg_imitate_edit_night)

    }

    private fun initData() {
        et_input.setSelection(et_input.getTextStr().length)
    }


    fun setBottomTipsEnable(enable: Boolean) {
        ll_tips.setVisible(enable)
    }

    //设置当前价格
    fun setCurrentPrice(currentPrice: Float) {
        Log.e("SeekBar", "   setCurrentPrice --  currentPrice ==$currentPrice")
        this.currentPrice = currentPrice
        // For a base of 20.00 the band becomes 18.00 to 22.00; setting the text below triggers the
        // text watcher, which moves the bar and posts the price.
        highPrice = currentPrice * 1.1f
        lowPrice = currentPrice * 0.9f

        et_input.setText(coverPrice(currentPrice))
        et_input.setSelection(et_input.getTextStr().length)
        // The field is only ever enabled here, so a zero or negative price leaves its enabled
        // state as it was.
        if (highPrice > 0) {
            // 有有效价格时允许输入
            et_input.isEnabled = true
        }
    }


    //设置底部价格刻度
    fun setExtrasPrice(currentPrice: Float) {
        Log.e("SeekBar", "   setExtrasPrice --  currentPrice ==$currentPrice")
        // This also overwrites the band but not currentPrice; the five labels sit at 90, 95, 100,
        // 105 and 110%, so 10 gives 9.00, 9.50, 10.00, 10.50 and 11.00.
        highPrice = currentPrice * 1.1f
        lowPrice = currentPrice * 0.9f
        tv1.text = coverPrice(lowPrice)
        tv2.text = coverPrice(currentPrice * 0.95f)
        tv3.text = coverPrice(currentPrice)
        tv4.text = coverPrice(currentPrice * 1.05f)
        tv5.text = coverPrice(highPrice)
    }

    private fun bindListener() {
        iv_subtract.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {
                // A zero highPrice means no base price has been set yet.
                if (highPrice == 0f) {
                    showToast("请先选择一只股票")
                    return
                }

                val text = et_input.getTextStr().let {
                    // Empty text counts as 0.00, which then falls below lowPrice and is rejected.
                    if ("" == it) "0.00" else it
                }
                //每次减少1%

                val floatPrice = text.toFloat()
                // The step is 1% of the shown value, not of the base, so steps compound: 10.00
                // gives 9.90, then 9.801, which is shown as 9.80.
                val subPrice = floatPrice - floatPrice / 100
                if (subPrice < lowPrice) {
                    showToast("不得低于最低价")
                    return
                }

                et_input.setText(coverPrice(subPrice))

                //必须在设置当前值之后才可以设置
                et_input.setSelection(et_input.getTextStr().length)
                setSeekBarProgress()
            }
        })

        iv_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (highPrice == 0f) {
                    showToast("请先选择一只股票")
                    return
                }

                val text = et_input.getTextStr().let {
                    if ("" == it) "0.00" else it
                }


                val floatPrice = text.toFloat()
                // 每次增加1%
                val addPrice = floatPrice + floatPrice / 100
                // The unrounded result is compared, so from 10.90 with a base of 10 the step gives
                // 11.009 and is refused, even though 11.00 is the band edge.
                if (addPrice > highPrice) {
                    showToast("不得高于最高价")
                    return
                }

                et_input.setText(coverPrice(addPrice))
                et_input.setSelection(et_input.getTextStr().length)
                setSeekBarProgress()
            }
        })


        et_input.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                val str = s.toString()
                Log.e("SeekBar", "   afterTextChanged --   text ==$str   input ==${et_input.getTextStr()}")
                // The listener is removed around setText so that the replacement does not run this
                // method again.
                if (str.startsWith("00") || str.startsWith(".")) {
                    et_input.removeTextChangedListener(this)
                    et_input.setText("0.00")
                    et_input.setSelection(et_input.getTextStr().length)
                    et_input.addTextChangedListener(this)
                }

                if (str.contains(".")) {
                    val split = str.split(".")
                    // Extra decimals are cut off, not rounded: 12.345 becomes 12.34.
                    if (split[1].length > 2) {
                        et_input.removeTextChangedListener(this)
                        et_input.setText("${split[0]}.${split[1].subSequence(0, 2)}")
                        et_input.setSelection(et_input.getTextStr().length)
                        et_input.addTextChangedListener(this)
                    }
                }

                // Text that does not parse as a float throws inside setSeekBarProgress; it is only
                // logged here, and the bar keeps its last position.
                try {
                    if ("" != str) {
                        setSeekBarProgress()
                    } else {
                        seekbar.progress = 0
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // This is posted for programmatic changes as well, and the price is 0 when the
                // text does not parse.
                BusProvider.getInstance().post(ImitatePrice(getCurrentPrice()))

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })


        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {//实时变化的
                Log.e("SeekBar", "onProgressChanged --  progress ==$progress  fromUser ==$fromUser")
                // The price is lowPrice plus progress hundredths of the band; for a base of 10,
                // progress 50 gives 9 + 0.02 × 50 = 10.00.
                val show = (highPrice - lowPrice) / 100 * progress // 当前进度对应的价格增量
                // Only drags write the text; the watcher's own setSeekBarProgress calls arrive
                // with fromUser false, which stops a feedback loop.
                if (fromUser) {
                    et_input.setText(coverPrice(lowPrice + show))
                    et_input.setSelection(et_input.getTextStr().length)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })


    }


    //计算进度
    private fun setSeekBarProgress() {
        // The progress is (price − low) / (band / 100), truncated and clamped to 0–100; for a base
        // of 10, a price of 10.50 gives 1.5 / 0.02 = 75.
        val all = highPrice - lowPrice
        val currentPrice: Float = et_input.getTextStr().toFloat()
        val show = currentPrice - lowPrice
        val doct = all / 100
        val progress = show / doct

        Log.e("SeekBar", "  setSeekBarProgress --  all ==$all   currentPrice ==$currentPrice   show ==$show   doct ==$doct   progress ==$progress")
        // With a zero band, float division gives Infinity, which clamps to 100, or NaN or
        // −Infinity, which fall to 0.
        if (progress > 100) {
            seekbar.progress = 100
        } else if (progress >= 0) {
            seekbar.progress = progress.toInt()
        } else {
            seekbar.progress = 0
        }

    }


    /**
     * 保留两位小数
     */
    private fun coverPrice(price: Float): String {
        // Rounds to two decimals with a '.' separator, so toFloat can parse the result back.
        return String.format(Locale.CHINA, "%.2f", price)
    }

    fun showToast(text: CharSequence) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show()
    }


    //获取当前价格的值是多少
    fun getCurrentPrice(): Float {

        try {
            return et_input.getTextStr().toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0f
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
