package cn.cyvoza.stockalert.community.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.ArticleItemViewBean
import cn.cyvoza.stockalert.bean.DynamicDetail
import cn.cyvoza.stockalert.bean.SimpleStock
import cn.cyvoza.stockalert.bean.StarFcReponese
import cn.cyvoza.stockalert.community.util.ReponseHandler
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.GlideEngine
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.JsonUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.util.UploadToOss
import cn.cyvoza.stockalert.view.Toolbar

import com.framework.base.BaseFragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.io.FileOutputStream

/**
 * 发表文章: a title and a body of text and pictures in order. A draft (DRAFT_ID) is loaded for
 * editing; STOCK names a stock that the body starts with. The pictures go to OSS before the
 * article is sent; publishStatus 1 publishes it, 2 keeps it as a draft.
 */
open class PublishArticleFragment : BaseFragment() {

    /** One picture of the body: where it is on the phone, and its address once uploaded. */
    class ImageItem(val path: String?) {
        var url: String? = null
        var uploaded = false
    }

    var exceptionHandler: ExceptionHandler? = null
    var pd: ProgressDialog? = null
    var dynamicDetail: DynamicDetail? = null
    var profileImgFile: File? = null
    var images: LinkedHashMap<String, ImageItem>? = LinkedHashMap()

    protected var toolbar: Toolbar? = null
    protected var userInfo: UserInfo? = null
    protected var draftId: String? = null
    protected var stocks = ArrayList<SimpleStock>()
    private var etTitle: EditText? = null
    private var llContent: LinearLayout? = null
    private var imageCount = 0

    /** 2 for an article, 1 for a status. */
    open val writingType = 2

    override fun getContainerViewId(): Int = R.layout.fragment_publish_article

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        exceptionHandler = ExceptionHandler(context)
        userInfo = Store.getStore().getUserInfo(context)
        toolbar = view!!.findViewById<View>(R.id.toolbar) as Toolbar
        etTitle = view.findViewById(R.id.etTitle)
        llContent = view.findViewById(R.id.llContent)
        val back = InitViewBackClickListener(this)
        toolbar?.initLeftText("取消", back)
        toolbar?.initTitle(if (writingType == 2) "发表文章" else "发表状态")
        toolbar?.initRightText("发表")
        toolbar?.setOnRightTextListener {
            if (!hasContent()) {
                ToastUtil.show("内容不能为空")
            } else if (hasUploadAllImage()) {
                publish(1)
            } else {
                uploadImage(1)
            }
        }
        view.findViewById<View>(R.id.ivImage)?.setOnClickListener {
            Matisse.from(this).choose(MimeType.ofImage()).countable(true).maxSelectable(9)
                    .imageEngine(GlideEngine()).forResult(REQUEST_IMAGE)
        }

        val stock = arguments?.getString(STOCK)
        if (StringUtils.isNotEmpty(stock)) {
            stocks.add(JsonUtil.getObject(stock!!, SimpleStock::class.java))
        }
        draftId = arguments?.getString(DRAFT_ID)
        if (StringUtils.isNotEmpty(draftId)) {
            execute(CommunityApi.getService(context).getDynamicDetail(draftId!!, userInfo?._id
                    ?: "null"), LoadDraftSubscriber(this))
        } else {
            addEditText(stockText(), 0)
        }
    }

    /** "$name(code)$ " for each stock the screen was opened with, as the lists link them. */
    protected fun stockText(): String? =
            if (stocks.isEmpty()) null else stocks.joinToString("") { "\$${it.name}(${it.code})\$ " }

    /** Fills the editor from the draft in dynamicDetail. */
    open fun initDraft() {
        etTitle?.setText(dynamicDetail?.title)
        dynamicDetail?.stock?.let { stocks.addAll(it) }
        val content = dynamicDetail?.allContent
        if (content == null || content.isEmpty()) {
            addEditText(dynamicDetail?.wordContent, 0)
            return
        }
        for (item in content) {
            if (item.type == ArticleItemViewBean.TYPE_IMAGE) {
                addImage(null, item.content)
            } else {
                addEditText(item.content, llContent?.childCount ?: 0)
            }
        }
    }

    /** Puts a text block with text at index of the body. */
    open fun addEditText(text: String?, index: Int) {
        val editText = EditText(context)
        editText.setText(text)
        editText.hint = if (index == 0) "正文" else ""
        editText.background = null
        llContent?.addView(editText, index, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Adds a picture, from the phone (path) or already uploaded (url), and returns its key. */
    open fun addImage(path: String?, url: String?): String {
        val key = (imageCount++).toString()
        val item = ImageItem(path)
        if (url != null) {
            item.url = url
            item.uploaded = true
        }
        images?.put(key, item)
        val imageView = ImageView(context)
        imageView.id = key.toInt()
        imageView.adjustViewBounds = true
        ImageUtil.loadCommunityImage(context, path ?: url, imageView)
        llContent?.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
        return key
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            for (path in Matisse.obtainPathResult(data)) {
                addImage(path, null)
                addEditText(null, llContent?.childCount ?: 0)
            }
        }
    }

    open fun hasContent(): Boolean {
        if (images?.isNotEmpty() == true || StringUtils.isNotEmpty(etTitle?.text?.toString())) {
            return true
        }
        return StringUtils.isNotEmpty(wordContent())
    }

    fun hasUploadAllImage(): Boolean = images?.values?.all { it.uploaded } ?: true

    /** The text of the body, its blocks joined by new lines. */
    open fun wordContent(): String {
        val texts = ArrayList<String>()
        for (i in 0 until (llContent?.childCount ?: 0)) {
            val child = llContent?.getChildAt(i)
            if (child is EditText && StringUtils.isNotEmpty(child.text.toString())) {
                texts.add(child.text.toString())
            }
        }
        return texts.joinToString("\n")
    }

    /** The blocks of the body in order: text, or a picture's address. */
    open fun allContent(): JSONArray {
        val array = JSONArray()
        for (i in 0 until (llContent?.childCount ?: 0)) {
            val child = llContent?.getChildAt(i)
            val block = JSONObject()
            if (child is EditText) {
                if (StringUtils.isEmpty(child.text.toString())) continue
                block.put("type", ArticleItemViewBean.TYPE_TEXT)
                block.put("content", child.text.toString())
            } else if (child is ImageView) {
                block.put("type", ArticleItemViewBean.TYPE_IMAGE)
                block.put("content", images?.get(child.id.toString())?.url)
            } else continue
            array.put(block)
        }
        return array
    }

    /**
     * Compresses each picture not yet uploaded into profileImgFile and sends it to OSS; the last
     * upload to finish publishes with status (see UploadTask).
     */
    fun uploadImage(status: Int) {
        pd = ProgressDialog.show(context, null, "正在上传图片")
        images?.forEach { (key, item) ->
            if (!item.uploaded) {
                val file = File(context!!.cacheDir, "publish_${System.currentTimeMillis()}_$key.jpg")
                FileOutputStream(file).use {
                    BitmapFactory.decodeFile(item.path)?.compress(Bitmap.CompressFormat.JPEG, 80, it)
                }
                profileImgFile = file
                val objectKey = "community/${userInfo?._id}/${file.name}"
                UploadToOss.put(context!!, OSS_BUCKET, objectKey, file.path,
                        UploadTask(this, UploadToOss.address(OSS_BUCKET, objectKey), key, status))
            }
        }
    }

    /** Sends the article: a new one, or the draft it was opened with. */
    fun publish(status: Int) {
        val obj = JSONObject()
        obj.put("publishUserId", userInfo?._id)
        obj.put("writingType", writingType)
        obj.put("publishStatus", status)
        obj.put("title", etTitle?.text?.toString())
        obj.put("wordContent", wordContent())
        obj.put("allContent", allContent())
        val pictures = JSONArray()
        images?.values?.forEach { if (it.url != null) pictures.put(it.url) }
        obj.put("picContent", pictures)
        obj.put("stock", JSONArray(JsonUtil.toJson(stocks)))
        if (StringUtils.isNotEmpty(draftId)) {
            obj.put("_id", draftId)
        }
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString())
        if (StringUtils.isNotEmpty(draftId)) {
            // The edit's handlers close no dialog, so the upload's is closed here.
            pd?.dismiss()
            execute(CommunityApi.getService(context).editArticle(body), EditArticleSubscriber(this, status))
        } else {
            execute(CommunityApi.getService(context).publishArticle(body), PublishArticleSubscriber(this, status))
        }
    }

    /** Published: the coins and stars it earned, or a plain confirmation, then the screen closes. */
    fun confirmResult(payload: StarFcReponese?) {
        if (payload != null) {
            ReponseHandler.getInstance().handlerStarAndFC(context, payload, "发表成功")
        } else {
            ToastUtil.show("发表成功")
        }
        activity?.finish()
    }

    companion object {
        const val DRAFT_ID = "PublishDynamicFragment.DRAFT_ID"
        const val STOCK = "STOCK"
        const val REQUEST_IMAGE = 1001
        const val OSS_BUCKET = "community"
    }
}
