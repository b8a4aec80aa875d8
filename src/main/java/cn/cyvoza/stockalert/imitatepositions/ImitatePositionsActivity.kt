/*
 * Shows a simulated trade screen for one stock code. It reads the code, name and type from the
 * launching Intent and hosts an ImitatePositionsFragment in rl_frame. Each time the screen resumes
 * it reloads the available money and stock and passes them to that fragment. onCreate sets the
 * status bar from the stored isDay flag, then initView creates the fragment before bindListener
 * and onResume reach it through !!. The action button's label and selected state follow the type:
 * first from the Intent, later through setImitateStatus.
 */
package cn.cyvoza.stockalert.imitatepositions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.net.SoguApi
import cn.cyvoza.stockalert.util.DisplayUtils
import com.framework.base.BaseActivity
import kotlinx.android.synthetic.main.activity_imitate_positions.*

class ImitatePositionsActivity : BaseActivity() {

    // Stock code from the "obj" extra. The two-argument launcher sets it to an empty string, and
    // onResume sends it to the availability request.
    var obj = ""
    var name = ""
    // 1 means buy mode; any other value shows the sell label.
    var type = 1

    // Read from XmlDb under "isDay", defaulting to true when nothing is stored; here it only
    // chooses the status bar colour.
    var isDay: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_imitate_positions)
        isDay = XmlDb.open(this).get("isDay", true)
        if (isDay)
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color.white_ff), true)
        else
            DisplayUtils.setStatusBarColor(this, resources.getColor(R.color._141822), false)
        initView()
        initData()
        bindListener()
    }

    // Set once in initView and null before that. Every later !! relies on onCreate having run
    // first, which the activity lifecycle guarantees before onResume and clicks.
    var imitatePositionsFragment: ImitatePositionsFragment? = null
    private fun initView() {
        // Every companion launcher puts both string extras, so these !! hold for launches made
        // through them; an Intent without the extras would throw here.
        obj = intent.getStringExtra("obj")!!
        name = intent.getStringExtra("name")!!
        type = intent.getIntExtra("type", 1)
        imitatePositionsFragment = ImitatePositionsFragment.newInstance(type)
        tv_title.setText(R.string.imitate_positions)

        // For example, type 2 leaves the button unselected with the sell text, and type 1 selects
        // it with the buy text.
        bt_imitate_status.isSelected = type == 1
        bt_imitate_status.text = if (type == 1) "模拟买入" else "模拟卖出"
        setFrragment()
    }

    private fun setFrragment() {
        val childFragmentManager = supportFragmentManager
        val beginTransaction = childFragmentManager.beginTransaction()
        // replace drops any fragment already in rl_frame, so only this instance sits there under
        // TAG.
        beginTransaction.replace(R.id.rl_frame, imitatePositionsFragment!!, ImitatePositionsFragment.TAG)
        beginTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the balance reloads after returning from AssetsActivity or any
        // other screen.
        getImitateAvailable(obj)
    }

    // Calls findViewById on each access instead of caching the view.
    val tvAmount: TextView
        get() = findViewById(R.id.tv_amount)

    private fun initData() {
    }

    fun getImitateAvailable(code: String) {
        SoguApi.getApiService().getImitateAvailable(code).execute {
            onNext {
                if (it.isOk()) {
                    val payload = it.payload
                    // A successful response without a payload leaves the screen and fragment
                    // unchanged.
                    payload ?: return@onNext

                    tv_coin.text = "¥" + payload.availableMoney
                    imitatePositionsFragment!!.setAvailableMoney(payload.availableMoney)
                    imitatePositionsFragment!!.setSellAllCount(payload.availableStock)
                }
            }
            onError {
                // Failures are only printed, so the previously shown values stay.
                it.printStackTrace()
            }
        }
    }

    private fun bindListener() {
        bt_imitate_status.clickWithTrigger {
            // The button itself holds no trade logic; the fragment does the buy or sell for the
            // current mode.
            imitatePositionsFragment!!.imitateBuyOrSell()
        }

        img_back.clickWithTrigger {
            this@ImitatePositionsActivity.onBackPressed()
        }
        tv_assets.clickWithTrigger {
            AssetsActivity.start(this)
        }
    }

    // Uses the same mapping as initView, so the mode can be switched after launch without
    // recreating the fragment.
    fun setImitateStatus(status: Int) {
        bt_imitate_status.isSelected = status == 1
        bt_imitate_status.text = if (status == 1) "模拟买入" else "模拟卖出"
    }

    companion object {
        /**
         * As an operator invoke, this lets callers write ImitatePositionsActivity(context).
         * Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so that flag is added
         * only in that case.
         */
        operator fun invoke(context: Context, type: Int = 1) {
            val intent = Intent(context, ImitatePositionsActivity::class.java)
            intent.putExtra("obj", "")
            intent.putExtra("name", "")
            intent.putExtra("type", type)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Same as above, but with a stock code and an empty name.
         */
        operator fun invoke(context: Context, obj: String, type: Int) {
            val intent = Intent(context, ImitatePositionsActivity::class.java)
            intent.putExtra("obj", obj)
            intent.putExtra("name", "")
            intent.putExtra("type", type)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The full form: the code, display name and type are all passed through.
         */
        operator fun invoke(context: Context, obj: String, name: String, type: Int) {
            val intent = Intent(context, ImitatePositionsActivity::class.java)
            intent.putExtra("obj", obj)
            intent.putExtra("name", name)
            intent.putExtra("type", type)
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
