/*
 * Screen that opens an EntryFragment in the shared container and takes no extras, so start only
 * needs a Context.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity

class UikitActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UikitActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uikit)
        // A new EntryFragment with no arguments is put in place on every onCreate call.
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, EntryFragment()).commit()
    }
}
