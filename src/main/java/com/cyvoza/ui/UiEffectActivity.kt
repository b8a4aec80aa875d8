/*
 * Screen that hosts an EffectFragment: start puts an EffectBean, one stock data entry and a
 * position into the Intent, and onCreate reads them back under the same keys to build the
 * fragment.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity
import com.cyvoza.bean.EffectBean
import com.cyvoza.bean.StkData

class UiEffectActivity: BaseActivity() {
    companion object {
        fun start(context: Context, bean: EffectBean,stkdata: StkData.Data.RepDataStkData,position: Int) {
            val intent = Intent(context, UiEffectActivity::class.java)
            intent.putExtra("bean", bean)
            intent.putExtra("stkdata", stkdata)
            intent.putExtra("idx",position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // idx falls back to 0 when absent.
        val idx = intent.getIntExtra("idx",0)
        // The cast to a non-null type throws when the extra is missing, so this activity should
        // only be launched through start, which sets both objects.
        val bean = intent.getSerializableExtra("bean") as EffectBean
        val stkdata = intent.getSerializableExtra("stkdata") as StkData.Data.RepDataStkData
        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, com.cyvoza.ui.EffectFragment.newInstance(bean,stkdata,idx)).commit()
    }
}
