/*
 * Screen that hosts a ThemeStocksFragment: start puts a name and an obj string into the launch
 * Intent, and onCreate reads them back under the same keys and hands them to the fragment.
 */
package com.cyvoza.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity

class UiChenfActivity : BaseActivity() {
    companion object {
        fun start(context: Context,name: String,obj: String) {
            val intent = Intent(context, UiChenfActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("obj", obj)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra gives null when the key is absent, for example when the activity is
        // launched without start, and that null is passed on to newInstance unchanged.
        val name = intent.getStringExtra("name")
        val obj = intent.getStringExtra("obj")
        setContentView(R.layout.activity_uikit)
        supportFragmentManager.beginTransaction().replace(com.cyvoza.comm.R.id.sogu_container, ThemeStocksFragment.newInstance(name,obj)).commit()
    }
}
