/*
 * Reuses the article flow with a layout holding one etContent field and a flexbox of thumbnails.
 * addEditText and wordContent are turned to etContent, so the parent's draft loading, empty check
 * and publish all use that single field.
 */
package cn.cyvoza.stockalert.community.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils

import com.cyvoza.util.ViewUtil
import com.google.android.flexbox.FlexboxLayout

/**
 * 发表状态: a text with up to nine pictures under it, sent like an article (see
 * PublishArticleFragment) with writingType 1. FLASH_IMAGE is a picture (a shared flash news
 * image) that the status starts with.
 */
class PublishDynamicFragment : PublishArticleFragment() {

    override val writingType = 1

    override fun getContainerViewId(): Int = R.layout.fragment_publish_dynamic

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        // The parent runs first; with no draft its addEditText call puts the stock text into
        // etContent before the flash image is added.
        super.initView(view, savedInstanceState)
        val flashImage = arguments?.getString(FLASH_IMAGE)
        if (StringUtils.isNotEmpty(flashImage)) {
            // Added with a path and no url, so it counts as not uploaded and goes through
            // uploadImage before publish.
            addImage(flashImage, null)
        }
    }

    override fun initDraft() {
        // Each picContent url is added as already uploaded, so it needs no new upload.
        super.initDraft()
        dynamicDetail?.picContent?.forEach { addImage(null, it) }
    }

    /**
     * index is ignored: every call replaces the whole etContent text and puts the cursor at its
     * end.
     */
    override fun addEditText(text: String?, index: Int) {
        mView?.findViewById<EditText>(R.id.etContent)?.let {
            it.setText(text)
            it.setSelection(it.text.length)
        }
    }

    override fun addImage(path: String?, url: String?): String {
        // The parent records the picture in images; its key is returned unchanged so uploads and
        // publish still find it.
        val key = super.addImage(path, url)
        // A 100dp square, center cropped, with 5dp right and bottom margins so thumbnails wrap
        // with gaps.
        val size = ViewUtil.dpToPx(context, 100)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = FlexboxLayout.LayoutParams(size, size)
        params.setMargins(0, 0, ViewUtil.dpToPx(context, 5), ViewUtil.dpToPx(context, 5))
        imageView.layoutParams = params
        ImageUtil.loadCommunityImage(context, path ?: url, imageView)
        mView?.findViewById<FlexboxLayout>(R.id.flImageList)?.addView(imageView)
        return key
    }

    /**
     * An empty string when the view is gone, which hasContent treats as no text.
     */
    override fun wordContent(): String = mView?.findViewById<EditText>(R.id.etContent)?.text?.toString() ?: ""

    companion object {
        const val FLASH_IMAGE = "FLASH_IMAGE"
    }
}
