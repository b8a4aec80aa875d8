/*
 * Full-screen image pager. onCreate reads a JSON array of image URLs and a start index from the
 * launching intent, decodes the list with Gson, and hands it to ImageAdapter through initImage. A
 * page listener keeps the "n/total" counter text updated while the pager scrolls. If the JSON
 * extra is empty, initImage is never called and the pager gets no adapter.
 */
package cn.cyvoza.stockalert.community.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.community.common.ImageAdapter
import cn.cyvoza.stockalert.util.StringUtils

import com.framework.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 图片查看器
 */
class ImageViewerActivity : BaseActivity() {
    companion object {
        const val IAMGES = "ImageViewerActivity.IAMGES"
        const val POSITION = "ImageViewerActivity.position"
    }

    private var ivBack: ImageView? = null
    private var vpImagePaper: ViewPager? = null
    private var tvCount: TextView? = null
    private var images: ArrayList<String>? = null
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_viewer)
        ivBack = findViewById(R.id.ivBack) as ImageView
        tvCount = findViewById(R.id.tvCount) as TextView
        vpImagePaper = findViewById(R.id.vpImagePaper) as ViewPager
        ivBack?.setOnClickListener { finish() }
        // A missing POSITION extra falls back to 0, the first image.
        position = intent.getIntExtra(POSITION, 0)
        val json = intent.getStringExtra(IAMGES)
        if (StringUtils.isNotEmpty(json)) {
            // The TypeToken keeps the generic ArrayList<String> type, so Gson builds a list of
            // strings rather than a raw list.
            images = Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
            initImage()
        }
    }

    private fun initImage() {
        if (images == null) return
        vpImagePaper?.adapter = ImageAdapter(context!!, images ?: arrayListOf())
        vpImagePaper?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Shows a 1-based index; for example, position 2 with 5 images displays "3/5".
                tvCount?.text = "" + (position + 1) + "/" + images?.size
            }

            override fun onPageSelected(position: Int) {
            }

        })
        // This is set after the adapter is attached, so the pager has pages to jump to at the
        // requested start index.
        vpImagePaper?.currentItem = position
        vpImagePaper?.adapter?.notifyDataSetChanged()
    }
}
