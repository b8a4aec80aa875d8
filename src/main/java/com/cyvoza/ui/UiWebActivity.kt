/*
 * Screen that shows a WebDataFragment for one of three bean types. Each start overload stores its
 * bean under a key named after that type. onCreate checks the keys in the order EffectDetailBean,
 * TopNews, StockNewsBean and builds the fragment from the first bean it finds. Only the TopNews
 * and StockNewsBean routes also carry name and obj. If no bean is present, the activity finishes.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity
import com.cyvoza.bean.EffectDetailBean
import com.cyvoza.bean.StockNewsBean
import com.cyvoza.bean.TopNews

class UiWebActivity : BaseActivity() {

    companion object {
        /**
         * This overload sets no name or obj, since the EffectDetailBean branch of onCreate does
         * not read them.
         */
        fun start(context: Context, bean: EffectDetailBean) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("EffectDetailBean", bean)
            context.startActivity(intent)
        }

        /**
         * name and obj travel with the bean and are read back only once onCreate has matched the
         * TopNews key.
         */
        fun start(context: Context, bean: TopNews,name: String,obj: String) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("TopNews", bean)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            context.startActivity(intent)
        }


        /**
         * This works like the TopNews overload, but under the StockNewsBean key.
         */
        fun start(context: Context, bean: StockNewsBean,name: String,obj: String) {
            val intent = Intent(context, UiWebActivity::class.java)
            intent.putExtra("StockNewsBean", bean)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uikit)
        // The nullable casts turn a missing key into null instead of throwing, which lets the
        // checks below choose the branch.
        val effectDetailBean = intent.getSerializableExtra("EffectDetailBean") as EffectDetailBean?
        val topNews = intent.getSerializableExtra("TopNews") as TopNews?
        val stockNewsBean = intent.getSerializableExtra("StockNewsBean") as StockNewsBean?
        if (effectDetailBean != null){
            supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, WebDataFragment.newInstance(effectDetailBean)).commit()
        }else if (topNews != null){
            // These values can be null if the Intent lacks them, and they are passed to the
            // fragment as is.
            val name = intent.getStringExtra("name")
            val obj = intent.getStringExtra("obj")
            supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, WebDataFragment.newInstance(topNews,name,obj)).commit()
        }else if (stockNewsBean != null){
            val name = intent.getStringExtra("name")
            val obj = intent.getStringExtra("obj")
            supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, WebDataFragment.newInstance(stockNewsBean,name,obj)).commit()
        }else{
            // With none of the three beans present there is nothing to show, so the activity
            // closes instead of leaving an empty container.
            finish()
        }

    }
}
