package cn.cyvoza.stockalert.imitatepositions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.cyvoza.stockalert.R
import com.framework.base.BaseActivity

/**
 * Picks a stock: for a paper trade (type 0), for the double K-line comparison of the stock screen
 * (type 1) or to replace one of the two compared stocks (type 2). Its tabs list the user's stocks,
 * the search history and the followed trades; the list hands the pick back as the result.
 */
class ImitateStockSearchActivity : BaseActivity() {

    var type = 0
    var currentCode: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imitate_stock_search)
        type = intent.getIntExtra("type", 0)
        currentCode = intent.getStringExtra("currentCode") ?: ""
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        val tabs = findViewById<RadioGroup>(R.id.rg_tab)
        tabs.setOnCheckedChangeListener { _, checkedId ->
            val page = when (checkedId) {
                R.id.rb_history -> 1
                R.id.rb_imitate -> 2
                else -> 0
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_content, ImitateSearchFragment.newInstance(page)).commit()
        }
        findViewById<RadioButton>(R.id.rb_user).isChecked = true
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }
}
