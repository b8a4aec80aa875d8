/*
 * Shows the current wallet user's withdrawal addresses as a list fetched from WalletApi, with
 * pull-to-refresh and load-more turned off. The header's right button opens AddressAddedFragment
 * inside FragmentActivity. The list is reloaded in onResume, so an address added there appears on
 * return. A row's delete button goes through a confirmation dialog, then the API call, and only
 * then removes the row. A row's select button returns that address to the calling activity.
 */
package cn.cyvoza.stockalert.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.base.FragmentActivity
import cn.cyvoza.stockalert.base.BriefListFragment
import cn.cyvoza.stockalert.bean.AddressItem
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.WalletApi
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil

import com.chad.library.adapter.base.BaseViewHolder
import com.cyvoza.stock.dialog.IOSDialog

class AddressManagerFragment : BriefListFragment<AddressItem>() {

    override fun getContainerViewId(): Int {
        return R.layout.fragment_address_manager
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        enableRefresh = false
        enableLoadMore = false
    }

    /**
     * Holds the last fetched list. A failed response or a missing payload replaces it with an
     * empty list, so it is non-null after any completed load.
     */
    var addresses: ArrayList<AddressItem>? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTittle).text = "提币地址"
        requireView().findViewById<TextView>(R.id.tvRight).text = "添加地址"
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { activity!!.finish() }
        requireView().findViewById<TextView>(R.id.tvRight).setOnClickListener {
            val ima = Intent(activity, FragmentActivity::class.java)
            ima.putExtra("FragmentActivity.fragment_name", AddressAddedFragment::class.java.name)
            startActivity(ima)

        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first display and the return from the add-address
        // screen.
        loadData()


    }

    private fun loadData() {
        var service = WalletApi.getService(activity)
        val walletUserBean = Store.getStore().walletUserBean
        // Requires a wallet user in Store; its id selects whose addresses are fetched.
        execute(service.getAddresses(walletUserBean!!.id)) {
            onNext {
                // A failed or payload-less response shows as an empty list rather than an error.
                // Only a thrown error reaches onError.
                addresses = if (it.isOk && null != it.payload) {
                    it.payload
                } else {
                    ArrayList()
                }

                endLoading(addresses!=null, false, addresses!!)
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        }
    }

    override fun onItemChildClick(view: View, position: Int) {
        when (view.id) {
            R.id.tvDelete -> {
                //删除地址
                confirmDeleteAddress(position)
            }
            R.id.tvSelected -> {
               val intent = Intent()
                // The caller receives the chosen item's id and address as extras alongside
                // RESULT_OK.
                intent.putExtra("ADDRESS_ID",getItem(position).id)
                intent.putExtra("ADDRESS",getItem(position).address)
                activity!!.setResult(Activity.RESULT_OK,intent)
                activity!!.finish()
            }

        }
    }

    private fun deleteAddress(it: AddressItem, position: Int) {
        val service = WalletApi.getService(baseActivity!!)
        execute(service.deteleAddress(it.id)) {
            onNext {
                if (it.isOk) {
                    // The row is removed only after the server reports success, using the position
                    // captured when the dialog was opened.
                    adapter?.remove(position)
                    adapter?.notifyDataSetChanged()
                } else ToastUtil.show(it.message)
            }
            onError {
                exceptionHandler?.handlerException(it)
            }
        }
    }


    override fun getItemLayoutRes(): Int {
        return R.layout.item_address
    }

    override fun onBindItemViewHolder(holder: BaseViewHolder, item: AddressItem, position: Int) {
        holder.setText(R.id.tvSign, item.sign)
        holder.setText(R.id.tvAddress, item.address)
        // An empty remark shows the fallback text after the same prefix.
        holder.setText(R.id.tvRemark, "备注：" + if (StringUtils.isEmpty(item.remark)) "暂无" else item.remark)
        holder.addOnClickListener(R.id.tvSelected)
        holder.addOnClickListener(R.id.tvDelete)
    }

    private fun confirmDeleteAddress(position: Int) {
        val builder = IOSDialog(baseActivity!!).builder()
        builder.setMsg("您确定要删除该地址吗?")
        builder.setRightButton("确认") {
            // The item is looked up at confirm time by position, then passed with that position to
            // deleteAddress.
            adapter!!.data?.get(position)?.let {
                deleteAddress(it, position)
            }
        }
        // The cancel button has no action of its own.
        builder.setLeftButton("取消") {

        }.show()

    }

}
