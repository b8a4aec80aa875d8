/*
 * Screen that hosts an EntryListFragment, passing an int type from the launch Intent on to the
 * fragment under the same Extras.TYPE key.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity
import com.cyvoza.Extras

class UiListActivity : BaseActivity() {
    companion object {
        fun start(context: Context, type :Int) {
            var intent = Intent(context, UiListActivity::class.java)
            intent.putExtra(Extras.TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing type reads as 0.
        val type = intent.getIntExtra(Extras.TYPE, 0)
        setContentView(R.layout.activity_uikit)
        // type goes into the fragment's arguments Bundle instead of a constructor parameter, so
        // the FragmentManager keeps it when it recreates the fragment.
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, EntryListFragment().apply {
            arguments = Bundle().apply {
                putInt(Extras.TYPE, type)
            }
        }).commit()
    }


}
