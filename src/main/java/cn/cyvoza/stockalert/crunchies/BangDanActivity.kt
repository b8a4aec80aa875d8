/*
 * Shows one BangdanFragment and forwards the integer "flag_index" from the launching Intent to it
 * as an argument. The companion invoke builds that Intent, so callers can write
 * BangDanActivity(context, index).
 */
package cn.cyvoza.stockalert.crunchies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.cyvoza.stockalert.R

import com.framework.base.BaseActivity

class BangDanActivity : BaseActivity() {
    private var flag_index:Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bang_dan)
        if(intent != null) {
            // A missing extra leaves the index at 0.
            flag_index = intent.getIntExtra("flag_index", 0)
        }
        var fragment = BangdanFragment()
        var bundle = Bundle()
        bundle.putInt("flag_index",flag_index)
        fragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        // replace also runs after recreation and swaps out any restored fragment in fl_bangdan.
        transaction.replace(R.id.fl_bangdan,fragment).commit()
    }

    companion object {
        @JvmStatic
        operator fun invoke(context: Context?, flag_index:Int) {
            val intent = Intent(context, BangDanActivity::class.java)
            intent.putExtra("flag_index",flag_index)
            // Starting an activity from a non-Activity context requires NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // With a null context nothing is launched.
            context?.startActivity(intent)
        }
    }
}
