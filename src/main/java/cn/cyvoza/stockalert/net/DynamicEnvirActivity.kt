/*
 * Shows the API, H5 and VIP H5 hosts now in use and lets the user switch to one of the other two
 * of three known environments: production, test and pre-release. onCreate reads the hosts from
 * Consts once. It labels the current environment and both buttons by matching the API host
 * exactly. Each button handler matches that same captured host to pick its target. A switch writes
 * the three DYNAMIC_* fields of Consts and sets three Extras flags, then calls exit() and starts
 * FlashActivity.
 */
package cn.cyvoza.stockalert.net

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import cn.cyvoza.stockalert.Consts
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.AbsActivity
import cn.cyvoza.stockalert.activity.FlashActivity
import cn.cyvoza.stockalert.extended.clickWithTrigger

import com.cyvoza.Extras

class DynamicEnvirActivity : AbsActivity() {
    override fun getDisplayHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun getTitleId(): Int {
        return R.string.change_dynamic
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_envir)
        // This value is captured once. Both click handlers compare against it rather than
        // re-reading Consts.
        val host = Consts.HOST()
        val mH5Host = Consts.getMh5Host()
        val vipHost = Consts.getVIPHost()
        val tvH5Host = findViewById(R.id.tv_h5_host) as TextView
        tvH5Host.setText(mH5Host)
        val tv_api_host = findViewById(R.id.tv_api_host) as TextView
        tv_api_host.setText(host)
        val tv_vip_h5_host = findViewById(R.id.tv_viph5_host) as TextView
        tv_vip_h5_host.setText(vipHost)
        // Only exact string matches count. Any other host, such as one with a trailing slash,
        // leaves the environment text and button labels as the layout defines them.
        if (host != null) {
            when (host) {
                "https://api.stockapp.example:3020" -> {
                    val tv_current_envir = findViewById(R.id.tv_current_envir) as TextView
                    tv_current_envir.setText("线上环境")
                    val btn_change1 = findViewById(R.id.btn_change1) as Button
                    btn_change1.setText("切换到测试环境")
                    val btn_change2 = findViewById(R.id.btn_change2) as Button
                    btn_change2.setText("切换到预发布环境")
                }
                "https://devapi.stockapp.example" -> {
                    val tv_current_envir = findViewById(R.id.tv_current_envir) as TextView
                    tv_current_envir.setText("测试环境")
                    val btn_change1 = findViewById(R.id.btn_change1) as Button
                    btn_change1.setText("切换到预发布环境")
                    val btn_change2 = findViewById(R.id.btn_change2) as Button
                    btn_change2.setText("切换到线上环境")
                }
                "http://203.0.113.10" -> {
                    val tv_current_envir = findViewById(R.id.tv_current_envir) as TextView
                    tv_current_envir.setText("预发布环境")
                    val btn_change1 = findViewById(R.id.btn_change1) as Button
                    btn_change1.setText("切换到测试环境")
                    val btn_change2 = findViewById(R.id.btn_change2) as Button
                    btn_change2.setText("切换到线上环境")
                }
            }
        }
        // Each button switches the dynamic hosts and restarts the app from the splash screen
        (findViewById(R.id.btn_change1) as Button).clickWithTrigger {
            // Button 1 goes from production to test, from test to pre-release, and from
            // pre-release to test. The labels set above for btn_change1 name these same targets,
            // so both when blocks must change together.
            when (host) {
                "https://devapi.stockapp.example" -> {
                    Consts.DYNAMIC_HOST = "http://203.0.113.10"
                    Consts.DYNAMIC_MH5 = "https://mh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://vip.stockapp.example/index.html#/"
                }
                "https://api.stockapp.example:3020" -> {
                    Consts.DYNAMIC_HOST = "https://devapi.stockapp.example"
                    Consts.DYNAMIC_MH5 = "http://devmh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://devvip.stockapp.example/index.html#/"
                }
                "http://203.0.113.10" -> {
                    Consts.DYNAMIC_HOST = "https://devapi.stockapp.example"
                    Consts.DYNAMIC_MH5 = "http://devmh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://devvip.stockapp.example/index.html#/"
                }
            }
            // These flags are set even when the host matched no case and no Consts field was
            // written. In that case the restart still happens, with the hosts unchanged.
            Extras.IS_SELECT_ENVIRONMENT = true
            Extras.IS_SELECT_ENVIRONMENT1 = true
            Extras.IS_SELECT_ENVIRONMENT2 = true

            exit()
            FlashActivity.invoke(this@DynamicEnvirActivity)
        }
        (findViewById(R.id.btn_change2) as Button).clickWithTrigger {
            // Button 2 goes from production to pre-release, and from test or pre-release to
            // production. Production and pre-release share the same H5 and VIP H5 hosts, so only
            // the API host differs between them.
            when (host) {
                "https://api.stockapp.example:3020" -> {
                    Consts.DYNAMIC_HOST = "http://203.0.113.10"
                    Consts.DYNAMIC_MH5 = "https://mh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://vip.stockapp.example/index.html#/"
                }
                "https://devapi.stockapp.example" -> {
                    Consts.DYNAMIC_HOST = "https://api.stockapp.example:3020"
                    Consts.DYNAMIC_MH5 = "https://mh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://vip.stockapp.example/index.html#/"
                }
                "http://203.0.113.10" -> {
                    Consts.DYNAMIC_HOST = "https://api.stockapp.example:3020"
                    Consts.DYNAMIC_MH5 = "https://mh5.stockapp.example/"
                    Consts.DYNAMIC_VIP_H5 = "http://vip.stockapp.example/index.html#/"
                }
            }
            Extras.IS_SELECT_ENVIRONMENT = true
            Extras.IS_SELECT_ENVIRONMENT1 = true
            Extras.IS_SELECT_ENVIRONMENT2 = true

            exit()
            FlashActivity.invoke(this@DynamicEnvirActivity)
        }
    }

    companion object {
        /**
         * As an operator on the companion, this lets callers write DynamicEnvirActivity(context)
         * to open the screen. The intent carries no extras.
         */
        operator fun invoke(context: Context) {
            context.startActivity(Intent(context, DynamicEnvirActivity::class.java))
        }
    }
}
