/*
 * Shows a form for adding an address for a chosen coin and submits it through WalletApi. The
 * current wallet user comes from Store when data initialises, and tapping the coin row opens
 * CoinListActivity. Its result fills coin_id and the coin text. The add button checks that the
 * coin text and the address are non-empty, then addAddress builds the request map from the stored
 * user and the three fields. A successful reply finishes the host activity, a rejected one shows
 * its message, and errors go to exceptionHandler.
 */
package cn.cyvoza.stockalert.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.WalletUserBean
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.clickWithTrigger
import cn.cyvoza.stockalert.extended.getTextStr
import cn.cyvoza.stockalert.net.WalletApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.util.ToastUtil

import com.framework.base.BaseFragment

class AddressAddedFragment : BaseFragment() {
    protected var exceptionHandler: ExceptionHandler? = null
    private var walletUserBean: WalletUserBean? = null
    /**
     * Stays -1 until a coin result arrives, and is set back to -1 when a result carries no coin_id
     * extra.
     */
    private var coin_id = -1
    override fun initData(savedInstanceState: Bundle?) {
        val store = Store.getStore()
        walletUserBean = store.walletUserBean
    }

    override fun getContainerViewId(): Int {
        return R.layout.fragment_address_added
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val tvTittle = getView()!!.findViewById<View>(R.id.tvTittle) as TextView

        tvTittle.text = "添加地址"
        // Created here and used by addAddress's onError, so the view must be set up before a
        // request is sent.
        exceptionHandler = ExceptionHandler(context)
        val ivBack = getView()!!.findViewById<View>(R.id.ivBack) as ImageView

        ivBack.setOnClickListener { activity!!.finish() }
        val tvRight = getView()!!.findViewById<View>(R.id.tvRight) as TextView

        tvRight.visibility = View.GONE
        val ll_bit = getView()!!.findViewById<View>(R.id.ll_bit) as LinearLayout

        // Pick the coin from the list; the choice comes back in onActivityResult
        ll_bit.clickWithTrigger { view ->
            val intent = Intent(activity, CoinListActivity::class.java)
            intent.putExtra("type", "add_address")
            startActivityForResult(intent, REQUEST_ADD_ADDRESS)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val btnAdd = getView()!!.findViewById<View>(R.id.btnAdd) as Button

        // The coin is checked before the address. The remark is never checked, so an empty remark
        // is sent as is.
        btnAdd.clickWithTrigger { v ->
            val tv_bit = getView()!!.findViewById<View>(R.id.tv_bit) as TextView

            val bit = tv_bit.getTextStr()
            if (bit.length == 0) {
                ToastUtil.show("币种不能为空")
                return@clickWithTrigger
            }
            val et_address = getView()!!.findViewById<View>(R.id.et_address) as EditText

            val address = et_address.getTextStr()
            if (address.length == 0) {
                ToastUtil.show("提币地址不能为空")
                return@clickWithTrigger
            }
            addAddress()
        }
    }

    private fun addAddress() {
        val map = HashMap<String, Any>()
        // With no wallet user in Store, the map simply has no user_id key.
        if (walletUserBean != null) map["user_id"] = walletUserBean!!.getId()
        map["coin_id"] = coin_id
        val tv_bit = getView()!!.findViewById<View>(R.id.tv_bit) as TextView

        // The coin text shown in tv_bit is sent as sign, alongside the numeric coin_id.
        map["sign"] = tv_bit.getTextStr()
        val et_address = getView()!!.findViewById<View>(R.id.et_address) as EditText

        map["address"] = et_address.getTextStr()
        val et_remark = getView()!!.findViewById<View>(R.id.et_remark) as EditText

        map["remark"] = et_remark.getTextStr()
        // Finishing baseActivity on success closes this form. A rejected reply leaves the form
        // open with its inputs for another try.
        execute(WalletApi.getService(baseActivity!!).addAddress(map)) {
            onNext {
                if (it.isOk) {
                    Toast("添加成功")
                    baseActivity!!.finish()
                } else {
                    ToastUtil.show(it.message)
                }
            }
            onError {
                exceptionHandler!!.handlerException(it)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent leaves the earlier coin_id and coin text untouched.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            val name = data.getStringExtra("name.exe")
            coin_id = data.getIntExtra("coin_id", -1)
            val tv_bit = getView()!!.findViewById<View>(R.id.tv_bit) as TextView

            tv_bit.text = name
        }
    }

    companion object {
        /**
         * The same code is passed to startActivityForResult and matched in onActivityResult, which
         * pairs the request with its result.
         */
        val REQUEST_ADD_ADDRESS = 10011
    }
}
