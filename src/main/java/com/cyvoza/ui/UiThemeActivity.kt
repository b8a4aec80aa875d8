/*
 * Screen that hosts a ThemeFragment: start packs a stock list and a position into the Intent, and
 * onCreate reads them back under the same keys and builds the fragment from them.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity
import com.cyvoza.bean.StockBean

import java.util.ArrayList

class UiThemeActivity: BaseActivity() {
    companion object {
        fun start(context: Context, datalist :ArrayList<StockBean>,position: Int) {
            val intent = Intent(context, UiThemeActivity::class.java)
            intent.putExtra("list", datalist)
            intent.putExtra("idx",position)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing idx reads as 0.
        val idx = intent.getIntExtra("idx",0)
        // The cast throws if no list was put in the Intent, and the StockBean element type is not
        // checked at runtime.
        val list = intent.getSerializableExtra("list") as ArrayList<StockBean>

        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, ThemeFragment.newInstance(list,idx)).commit()
    }
}
