/*
 * Lets the user edit a list of moving-average settings, each an enabled flag and an integer period
 * held between 1 and 610. Rows are built from the list returned by Store's ma, and each row is
 * paired by position with a label and a background drawable from two parallel arrays. The
 * adapter's row beans are the shared state. The check, minus and plus buttons and each row's text
 * watcher write into them, and save reads them back into MAConfig objects. Save then persists
 * those objects through Store, posts them on the bus and finishes. Revert clears the stored entry
 * and reloads the rows from Store.
 */
package cn.cyvoza.stockalert.quote

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.KlineMABean
import cn.cyvoza.stockalert.bean.MAConfig
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.util.DisplayUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.framework.base.BaseActivity
import com.framework.util.BusProvider

class KlineMaSettingActivity : BaseActivity() {

    lateinit var maAdapter: KlineMaAdapter

    /**
     * Labels and drawables are matched to rows by index, so both arrays must be at least as long
     * as the list that Store returns.
     */
    val names = arrayOf("MA1", "MA2", "MA3", "MA4", "MA5", "MA6")
    val resIds = intArrayOf(R.drawable.shape_bg_ma, R.drawable.shape_bg_ma2,
            R.drawable.shape_bg_ma3, R.drawable.shape_bg_ma4, R.drawable.shape_bg_ma5, R.drawable.shape_bg_ma6)

    var isDay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContentView so the status bar color is chosen before the layout is shown;
        // when no value is stored it defaults to true.
        isDay = XmlDb.open(context).get("isDay", true)
        //设置沉浸式状态栏
        if (isDay) {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        } else {
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        }
        setContentView(R.layout.activity_ma_setting)

        // initData must run before bindListener because the listeners use maAdapter, which is
        // lateinit and only assigned in initData.
        initData()
        bindListener()
    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = "界面设置"

        maAdapter = KlineMaAdapter()
        with(findViewById<RecyclerView>(R.id.recycler_content)) {
            layoutManager = LinearLayoutManager(this@KlineMaSettingActivity)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            adapter = maAdapter
        }

        maAdapter.data.clear()
        var index = 0
        Store.getStore().ma(this)?.forEach {
            // resIds[index] is read before names[index++] increments the counter, so the first
            // config gets resIds[0] and names[0], and the next gets index 1.
            maAdapter.data.add(KlineMABean(resIds[index], names[index++], it.isEnable, it.value))
        }
        maAdapter.notifyDataSetChanged()
    }

    private fun bindListener() {
        findViewById<ImageView>(R.id.img_back).clickWithTrigger {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_save).clickWithTrigger {
            val cons = ArrayList<MAConfig>()
            // Rows are read in order. A value of -1 means the watcher saw the field emptied, and
            // the click returns with a toast before Store is written.
            maAdapter.data.forEach {
                cons.add(MAConfig(it.isSelect, it.value))
                if (it.value == -1) {
                    Toast.makeText(this@KlineMaSettingActivity, "请输入正确的值", Toast.LENGTH_SHORT).show()
                    return@clickWithTrigger
                }
            }
            Store.getStore().ma(this@KlineMaSettingActivity, *cons.toTypedArray())
            // Subscribers on the bus receive the same list that was just stored.
            BusProvider.getInstance().post(cons)
            Toast.makeText(this@KlineMaSettingActivity, "保存成功", Toast.LENGTH_SHORT).show()
            finish()
        }
        findViewById<TextView>(R.id.tv_revert).clickWithTrigger {
            // Stores an empty string under KEY_MAPM, then reads the list back through ma and
            // copies it onto the existing rows by position.
            XmlDb.open(this).save(Store.KEY_MAPM, "")

            val defMa = Store.getStore().ma(this)
            maAdapter.data.forEachIndexed { index, kLineMABean ->
                kLineMABean.isSelect = defMa[index].isEnable
                kLineMABean.value = defMa[index].value
            }
            maAdapter.notifyDataSetChanged()
        }

        maAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = maAdapter.data[position]
            item?.let {
                // The clicked button and et_ma share this ConstraintLayout parent, so the field is
                // found there rather than through the adapter.
                val layout = view.parent as ConstraintLayout
                when (view.id) {
                    // 选中
                    R.id.iv_check -> {
                        (view as? ImageView)?.setImageResource(if (item.isSelect) R.drawable.ic_ma_normal else R.drawable.ic_ma_select)
                        // The icon is set from the old state before the flip, so a selected row
                        // shows the normal icon.
                        item.isSelect = !item.isSelect
                    }
                    // 减1
                    R.id.iv_subtract -> {
                        val etMA = layout.findViewById<EditText>(R.id.et_ma)
                        if (etMA.getTextStr().isEmpty()) return@setOnItemChildClickListener

                        // With text "2" the result is 1, which is clamped to 1 and shows the
                        // disabled minus icon. With "5" the result is 4 and the normal icon stays.
                        val etVal = etMA.getTextStr().toInt() - 1
                        val index = if (etVal <= 1) {
                            (view as? ImageView)?.setImageResource(R.drawable.ic_ma_subtract_not)
                            1
                        } else {
                            (view as? ImageView)?.setImageResource(R.drawable.ic_ma_subtract)
                            etVal
                        }
                        etMA.setText("$index")
                        // setText also fires the row's watcher, which clamps the number and writes
                        // the value again.
                        item.value = index
                    }
                    // 加一
                    R.id.iv_add -> {
                        val etMA = layout.findViewById<EditText>(R.id.et_ma)
                        if (etMA.getTextStr().isEmpty()) return@setOnItemChildClickListener

                        val etVal = etMA.getTextStr().toInt() + 1
                        // With text "609" the result is 610, which is clamped to 610 and shows the
                        // disabled plus icon.
                        val index = if (etVal >= 610) {
                            (view as? ImageView)?.setImageResource(R.drawable.ic_ma_add_not)
                            610
                        } else {
                            (view as? ImageView)?.setImageResource(R.drawable.ic_ma_add)
                            etVal
                        }
                        etMA.setText("$index")
                        item.value = index
                    }
                }
            }
        }
    }

    /**
     * Binds each KlineMABean to an item_ma_setting row and registers the three child ids, so
     * clicks on them reach setOnItemChildClickListener.
     */
    inner class KlineMaAdapter : BaseQuickAdapter<KlineMABean, BaseViewHolder>(R.layout.item_ma_setting) {
        override fun convert(helper: BaseViewHolder, item: KlineMABean) {
            with(helper) {
                setImageResource(R.id.iv_check, if (item.isSelect) R.drawable.ic_ma_select else R.drawable.ic_ma_normal)
                setText(R.id.tv_ma, item.name)
                setBackgroundRes(R.id.tv_circle_ma, item.circleResId)
                setText(R.id.et_ma, "${item.value}")

                addOnClickListener(R.id.iv_check)
                addOnClickListener(R.id.iv_subtract)
                addOnClickListener(R.id.iv_add)

                // EditText
                val view = getView<EditText>(R.id.et_ma)
                // Puts the cursor after the bound text.
                view.setSelection(view.getTextStr().length)
                // Keeps the row bean's value in step with what is typed, and clamps the text to
                // the 1 to 610 range.
                view.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        try {
                            if (view.getTextStr().isEmpty()) {
                                view.hint = "1 ~ 610"
                                setImageResource(R.id.iv_subtract, R.drawable.ic_ma_subtract_not)
                                setImageResource(R.id.iv_add, R.drawable.ic_ma_add_not)
                                // layoutPosition finds the bean for this row, and -1 marks the
                                // empty field so that save refuses it.
                                this@KlineMaAdapter.data[layoutPosition].value = -1
                            } else {
                                // Typing "0" replaces the text with "1", typing "999" replaces it
                                // with "610", and typing "50" is kept with both buttons enabled.
                                val index = view.getTextStr().toInt()
                                if (index <= 1) {
                                    // The watcher is removed around setText so the replacement
                                    // text does not re-enter afterTextChanged, and it is added
                                    // back afterwards.
                                    view.removeTextChangedListener(this)
                                    view.setText("1")
                                    view.setSelection(view.getTextStr().length)
                                    setImageResource(R.id.iv_subtract, R.drawable.ic_ma_subtract_not)
                                    setImageResource(R.id.iv_add, R.drawable.ic_ma_add)
                                    view.addTextChangedListener(this)
                                } else if (index >= 610) {
                                    view.removeTextChangedListener(this)
                                    view.setText("610")
                                    view.setSelection(view.getTextStr().length)
                                    setImageResource(R.id.iv_add, R.drawable.ic_ma_add_not)
                                    setImageResource(R.id.iv_subtract, R.drawable.ic_ma_subtract)
                                    view.addTextChangedListener(this)
                                } else {
                                    setImageResource(R.id.iv_subtract, R.drawable.ic_ma_subtract)
                                    setImageResource(R.id.iv_add, R.drawable.ic_ma_add)
                                }
                                // The text is read again after any clamping, so the stored value
                                // always matches what is displayed.
                                this@KlineMaAdapter.data[layoutPosition].value = view.getTextStr().toInt()
                            }
                        } catch (e: Exception) {
                            // toInt throws on text that does not fit an Int. The exception is
                            // printed and the bean keeps its previous value.
                            e.printStackTrace()
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
        }
    }
}
