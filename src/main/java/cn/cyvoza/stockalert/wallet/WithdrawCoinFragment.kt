/*
 * Runs the withdrawal screen for one coin passed in the arguments. initView reads the coin and
 * kt_id, wires the buttons and calls loadInfo, whose reply fills the balance, fee and minimum hint
 * and is kept in info. Picking an address opens AddressManagerFragment in FragmentActivity for a
 * result, which onActivityResult stores in addressId and address. submit checks the address, then
 * the amount against info's limits, then the code, and posts them as JSON, closing the activity on
 * success.
 */
package cn.cyvoza.stockalert.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.bean.CoinBean
import cn.cyvoza.stockalert.bean.CoinInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.WalletApi
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil

import com.framework.base.BaseFragment

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * 提币: the coin's balance and limits (mentioncoininfo), an address chosen from the user's
 * withdrawal addresses, the amount and the SMS code; the request goes to creatementionorder.
 * The fee is paid in KT (kt_id).
 */
class WithdrawCoinFragment : BaseFragment() {

    /**
     * Null when the arguments lack data.exe; loadInfo then asks for coin id 0, and the request
     * leaves coin_id out, since JSONObject.put with null removes the key.
     */
    private var coin: CoinBean? = null
    /**
     * Stays -1 without a kt_id argument and is sent as is.
     */
    private var ktId = -1
    private var info: CoinInfo? = null
    /**
     * Stays -1 until an address is picked; submit checks address, not this id.
     */
    private var addressId = -1
    private var address: String? = null

    override fun getContainerViewId(): Int = R.layout.fragment_withdraw_coin

    override fun initView(view: View, savedInstanceState: Bundle?) {
        coin = arguments?.getParcelable("data.exe")
        // getInt's default covers a missing key, and the elvis covers missing arguments.
        ktId = arguments?.getInt("kt_id", -1) ?: -1
        view.findViewById<TextView>(R.id.tvTittle).text = "提币"
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.finish() }
        view.findViewById<TextView>(R.id.tvCoinName).text = coin?.name
        view.findViewById<View>(R.id.tvAddress).setOnClickListener {
            val intent = Intent(activity, FragmentActivity::class.java)
            intent.putExtra(FragmentActivity.FRAGMENT_NAME, AddressManagerFragment::class.java.name)
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_ADDRESS)
        }
        view.findViewById<View>(R.id.tvGetCode).setOnClickListener { sendCode() }
        view.findViewById<View>(R.id.btnSubmit).setOnClickListener { submit() }
        loadInfo()
    }

    private fun loadInfo() {
        // Without a wallet user nothing loads and info stays null, which leaves submit with a
        // minimum of 0 and no maximum.
        val user = Store.getStore().walletUserBean ?: return
        execute(WalletApi.getService(activity).getWithDrawCoinInfo(user.id, coin?.coin_id ?: 0)) {
            onNext {
                // Only a successful reply that carries a message body replaces info; otherwise any
                // earlier info stays.
                if (it.isOk && it.payload?.msg != null) {
                    info = it.payload.msg
                    // Each field shows 0 where the reply leaves it null.
                    mView.findViewById<TextView>(R.id.tvBalance).text = "可用 ${info?.coinNum ?: "0"}"
                    mView.findViewById<TextView>(R.id.tvFee).text = "手续费 ${info?.kt ?: "0"} KT"
                    mView.findViewById<EditText>(R.id.etNum).hint = "最少 ${info?.mention_min_num ?: "0"}"
                }
            }
            // Errors are only printed, so the screen keeps its earlier values.
            onError { it.printStackTrace() }
        }
    }

    private fun sendCode() {
        val user = Store.getStore().walletUserBean ?: return
        // When getCode returns null, nothing is sent and no toast is shown.
        WalletApi.getService(activity).getCode(user.id)?.let {
            execute(it) {
                // A failure shows the server's message instead of the sent notice.
                onNext { payload -> ToastUtil.show(if (payload.isOk) "验证码已发送" else payload.message) }
                onError { e -> e.printStackTrace() }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a missing intent leaves the earlier address in place.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            // A missing ADDRESS_ID extra gives -1.
            addressId = data.getIntExtra("ADDRESS_ID", -1)
            address = data.getStringExtra("ADDRESS")
            mView.findViewById<TextView>(R.id.tvAddress).text = address
        }
    }

    /** Checks the address, the amount against the coin's limits and the code, then sends. */
    private fun submit() {
        val user = Store.getStore().walletUserBean ?: return
        val num = mView.findViewById<EditText>(R.id.etNum).text.toString()
        val code = mView.findViewById<EditText>(R.id.etCode).text.toString()
        val amount = num.toDoubleOrNull()
        // A missing or unparsable minimum counts as 0, and a missing or unparsable maximum as no
        // upper limit.
        val min = info?.mention_min_num?.toDoubleOrNull() ?: 0.0
        val max = info?.mention_max_num?.toDoubleOrNull()
        // Checks run top to bottom and only the first failure is shown; e.g. with min 10 and max
        // 500, input 5 fails the minimum, 600 fails the maximum and 20 goes on to the code check.
        when {
            StringUtils.isEmpty(address) -> ToastUtil.show("请选择提币地址")
            amount == null || amount <= 0 -> ToastUtil.show("请输入提币数量")
            amount < min -> ToastUtil.show("提币数量不能少于$min")
            max != null && amount > max -> ToastUtil.show("提币数量不能多于$max")
            StringUtils.isEmpty(code) -> ToastUtil.show("请输入验证码")
            else -> {
                val obj = JSONObject()
                obj.put("user_id", user.id)
                obj.put("coin_id", coin?.coin_id)
                obj.put("kt_id", ktId)
                obj.put("address_id", addressId)
                obj.put("address", address)
                // The amount is sent as typed, as a string, not as the parsed number.
                obj.put("num", num)
                obj.put("code", code)
                // Sends the JSON text as the request body under this content type.
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
                execute(WalletApi.getService(activity).submitWithdraw(body)) {
                    onNext {
                        if (it.isOk) {
                            ToastUtil.show("提币申请已提交")
                            // Success closes the whole hosting activity, not just this fragment.
                            activity?.finish()
                        } else {
                            ToastUtil.show(it.message)
                        }
                    }
                    onError { it.printStackTrace() }
                }
            }
        }
    }

    companion object {
        /**
         * Ties the address picker's result back to this fragment in onActivityResult.
         */
        const val REQUEST_ADDRESS = 1002
    }
}
