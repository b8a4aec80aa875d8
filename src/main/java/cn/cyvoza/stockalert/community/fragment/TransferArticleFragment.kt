/*
 * Composes a repost of an existing article. The fragment reads a JSON TransferBean from its
 * arguments and shows a preview of the original: picture, author and title. When the user taps the
 * right toolbar text, it builds a JSON body that combines the typed text with a reference to the
 * original. That body is posted through CommunityApi. The screen closes only when the response is
 * ok; the left toolbar text closes it without sending.
 */
package cn.cyvoza.stockalert.community.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.TransferBean
import cn.cyvoza.stockalert.community.util.ReponseHandler
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.JsonUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.view.Toolbar

import com.framework.base.BaseFragment
import com.google.android.flexbox.FlexboxLayout

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

class TransferArticleFragment : BaseFragment() {

    private var toolbar: Toolbar? = null
    private var userInfo: UserInfo? = null

    private var etContent: EditText? = null
    private var flImageList: com.google.android.flexbox.FlexboxLayout? = null
    private var llTransfer: LinearLayout? = null
    private var ivPicture: ImageView? = null
    private var tvAuthorName: TextView? = null
    private var tvArticleTitle: TextView? = null

    private var transferData: TransferBean? = null

    var exceptionHandler: ExceptionHandler? = null

    override fun getContainerViewId(): Int {
        return R.layout.fragment_publish_dynamic
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {

        toolbar = view?.findViewById<View>(com.skateboard.zxinglib.R.id.toolbar) as Toolbar

        flImageList = view?.findViewById(R.id.flImageList) as FlexboxLayout
        llTransfer = view?.findViewById(R.id.llTransfer) as LinearLayout
        ivPicture = view?.findViewById(R.id.ivPicture) as ImageView
        tvAuthorName = view?.findViewById(R.id.tvAuthorName) as TextView
        tvArticleTitle = view?.findViewById(R.id.tvArticleTitle) as TextView
        etContent = view?.findViewById(R.id.etContent) as EditText

        // ivImage in the shared publish layout is hidden, so this screen shows no image control of
        // its own.
        view?.findViewById<View>(R.id.ivImage)?.visibility = View.GONE

        toolbar?.initLeftText("取消") {
            activity?.finish()
        }
        toolbar?.initTitle("")
        toolbar?.initRightText("发表")
        toolbar?.setOnRightTextListener {
            transmit()
        }

        userInfo = Store.getStore().getUserInfo(context)

        val arguments = arguments
        // The argument under TRANSFER_DATA is a JSON string decoded into TransferBean. If it is
        // missing or empty, transferData stays null and no preview is set up.
        val data = arguments?.getString(TRANSFER_DATA)
        if (StringUtils.isNotEmpty(data)) {
            transferData = JsonUtil.getObject(data!!, TransferBean::class.java)
        }

        // The preview block is shown, and the image list hidden, only when the bean has a
        // non-empty _id. Otherwise both keep their layout defaults.
        if (transferData != null && StringUtils.isNotEmpty(transferData!!._id)) {
            llTransfer?.visibility = View.VISIBLE
            flImageList?.visibility = View.GONE

            initTransferData()
        }
    }

    private fun initTransferData() {
        if (transferData != null) {
            // The picture loads only when pictureUrl is non-empty; author and title are set even
            // when they are empty.
            if (StringUtils.isNotEmpty(transferData!!.pictureUrl)) {
                ImageUtil.loadCommunityImage(context, transferData!!.pictureUrl, ivPicture)
            }
            tvAuthorName?.text = transferData!!.author
            tvArticleTitle?.text = transferData!!.title
        }
    }

    /**
     * When transferData is null, originWriting is sent as an empty object. picContent always holds
     * just the single pictureUrl. For example, _id "a1", title "T", authorId "u9" and pictureUrl
     * "p.jpg" give originWriting
     * {"_id":"a1","title":"T","originUserId":"u9","picContent":["p.jpg"]}.
     */
    private fun getTransmit(): JSONObject {
        val jsonArray = JSONArray()
        val originWriting = JSONObject()
        if (transferData != null) {
            jsonArray.put(transferData!!.pictureUrl)
            try {
                originWriting.put("_id", transferData!!._id)
                originWriting.put("title", transferData!!.title)
                originWriting.put("originUserId", transferData!!.authorId)
                originWriting.put("picContent", jsonArray)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val `object` = JSONObject()
        // If put throws, the exception is only printed, and the object is returned with whatever
        // fields were already added.
        try {
            `object`.put("publishUserId", userInfo?._id)
            `object`.put("wordContent", etContent?.text.toString())
            // publishStatus is always sent as 1 from this screen.
            `object`.put("publishStatus", 1)
            `object`.put("originWriting", originWriting)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return `object`
    }


    private fun transmit() {
        // The body is built fresh on each tap from the current edit text, so a second tap re-sends
        // the post.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), getTransmit().toString())
        execute(CommunityApi.getService(context).transmitArticle(body)) {
            onNext {
                // A response that is not ok does nothing: the screen stays open and no message is
                // passed to ReponseHandler.
                if (it.isOk) {
                    ReponseHandler.getInstance().handlerStarAndFC(context, it.payload, "发表成功")
                    activity?.finish()
                }
            }
            onError {
                it.printStackTrace()
                // exceptionHandler is a public var set from outside; while it is null, errors are
                // only printed.
                exceptionHandler?.handlerException(it)
            }
        }
    }

    companion object {
        /**
         * This is the argument key the caller must use for the JSON-encoded TransferBean.
         */
        const val TRANSFER_DATA = "TRANSFER_DATA"
    }

}
