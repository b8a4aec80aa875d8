/*
 * Screen that hosts a StockFragment: start packs a stock list, a map from string keys to stock
 * data entries and a position into the Intent, and onCreate reads all three back under the same
 * keys.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity
import com.cyvoza.bean.StkData
import com.cyvoza.bean.StockBean

import java.util.ArrayList
import java.util.HashMap

class UiStockActivity : BaseActivity() {
    companion object {
        fun start(context: Context, datalist :ArrayList<StockBean>,eventMap : HashMap<String,StkData.Data.RepDataStkData>,position: Int) {
            val intent = Intent(context, UiStockActivity::class.java)
            intent.putExtra("list", datalist)
            intent.putExtra("map", eventMap)
            intent.putExtra("idx",position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val idx = intent.getIntExtra("idx",0)
        // The element and key types of the list and map are not checked at runtime, so a wrong
        // payload under these keys only fails later, when its entries are used.
        val list = intent.getSerializableExtra("list") as ArrayList<StockBean>
        // The cast to a non-null HashMap throws if the extra is missing.
        val eventMap = intent.getSerializableExtra("map") as HashMap<String,StkData.Data.RepDataStkData>
        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, StockFragment.newInstance(list,eventMap,idx)).commit()
    }
}
