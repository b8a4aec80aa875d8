/*
 * Carries out the community post actions of liking and reporting a post for a fragment, each
 * starting with a login check and ending in a network call made through execute bound to the
 * fragment. Liking sends the toggled state and, on success, flips item.is_praised and updates the
 * counter view in place. Reporting goes reportUser, then getTipOffContent to fetch the reasons,
 * then tipOff to build the dialog, then sendTipOff on submit. The singleton keeps only one
 * tipDialog field, so every report flow shares it and the delayed dismiss acts on whichever dialog
 * was stored last.
 */
package cn.cyvoza.stockalert.community.util

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.activity.NewLoginActivity
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.extended.execute
import cn.cyvoza.stockalert.net.CommunityApi
import cn.cyvoza.stockalert.net.exception.ExceptionHandler
import cn.cyvoza.stockalert.setting.UserInfo
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.ResUtil
import cn.cyvoza.stockalert.util.StringUtils
import cn.cyvoza.stockalert.util.TextUtil
import cn.cyvoza.stockalert.util.ToastUtil
import cn.cyvoza.stockalert.view.FlowLayout
import cn.cyvoza.stockalert.view.LoadingDialog
import com.google.android.flexbox.FlexboxLayout
import com.cyvoza.util.ViewUtil
import com.trello.rxlifecycle2.components.support.RxFragment

class CommunityListenerUtil private constructor() {

    companion object {
        /**
         * Lazy with SYNCHRONIZED builds exactly one instance on first access, so all callers share
         * the tipDialog state below.
         */
        val instance: CommunityListenerUtil by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CommunityListenerUtil()
        }
    }

    /**
     * 赞
     */
    @Suppress("DEPRECATION")
    fun praise(view: View, item: ItemArticleInfo,
               fragment: RxFragment, exceptionHandler: ExceptionHandler?, userInfo: UserInfo?) {

        // A user who is not logged in is only sent to the login screen and no request is made.
        if (!Store.getStore().checkLogin(fragment.activity)) {
            NewLoginActivity.start(fragment.activity)
        } else {
            LoadingDialog.show(fragment.activity, "请稍后...", false)
            // The requested state is the opposite of the current one: is_praised 1 gives 1 % 2 + 1
            // = 2, and 2 gives 0 + 1 = 1. item._id!! throws if the post has no id.
            execute(CommunityApi.getService(fragment.activity)
                    .praiseOrCancel(item._id!!, item.is_praised % 2 + 1,
                            userInfo?._id ?: ""),
                    null, fragment) {
                onNext {
                                                // The pre-request is_praised value is passed as
                                                // type, so setPraise flips both the flag and the
                                                // counter from the old state. A non-ok reply leaves
                                                // the view unchanged.
                                                if (it.isOk) setPraise(item.is_praised, item, view, fragment.activity)
                }
                onError {
                    it.printStackTrace()
                    // The loading dialog is closed on error here and on completion below, so it
                    // does not stay on screen when the call fails.
                    LoadingDialog.dismiss()
                    exceptionHandler?.handlerException(it)
                }
                onComplete { LoadingDialog.dismiss() }
            }
        }
    }

    /**
     * 赞人数处理
     */
    fun setPraise(type: Int, item: ItemArticleInfo, view: View, activity: Activity?) {
        // The view must be a TextView whose text is the like count, because the new count is
        // derived from that text.
        val v = view as TextView
        // Type 1 means the post was liked and the like has now been cancelled. For example, text
        // "12" becomes "11" and is_praised becomes 2.
        if (type == 1) {
            item.is_praised = 2
            v.text = (StringUtils.string2Int(v.text.toString()) - 1).toString()
            ImageUtil.setDrawableLeft(activity, v, R.mipmap.community_praise)
            ToastUtil.show("取消成功")
        } else {
            item.is_praised = 1
            v.text = (StringUtils.string2Int(v.text.toString()) + 1).toString()
            ImageUtil.setDrawableLeft(activity, v, R.mipmap.community_praised)
            ToastUtil.show("点赞成功")
        }
    }

    //举报
    private var tipDialog: Dialog? = null

    fun reportUser(item: ItemArticleInfo, fragment: RxFragment, exceptionHandler: ExceptionHandler?, isDay: Boolean, userInfo: UserInfo?) {
        if (!Store.getStore().checkLogin(fragment.activity)) {
            NewLoginActivity.start(fragment.activity)
        } else {
            // An is_tip of 0 means not yet reported and starts the reason request. sendTipOff sets
            // it to 1, after which this shows a toast instead.
            if (item.is_tip == 0) {
                //未被举报
                getTipOffContent(item, fragment, exceptionHandler, isDay, userInfo)
            } else {
                ToastUtil.show("")
            }
        }
    }

    //获取举报内容
    private fun getTipOffContent(item: ItemArticleInfo,
                                 fragment: RxFragment, exceptionHandler: ExceptionHandler?, isDay: Boolean, userInfo: UserInfo?) {
        execute(CommunityApi.getService(fragment.activity).getTipContent(), null, fragment) {
            onNext {
                if (it.isOk) {
                    val data: ArrayList<String> = ArrayList()
                    // The dialog opens only when at least one reason came back. A null or empty
                    // payload ends the flow with nothing shown, and a null reason text becomes an
                    // empty option.
                    if (it.payload != null && it.payload?.size!! > 0) {
                        it.payload!!.forEach { item ->
                            data.add(item.content ?: "")
                        }
                        tipOff(data, item, fragment, exceptionHandler, isDay, userInfo)
                    }
                }
            }
            onError {
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        }
    }

    // 举报提示框
    @Suppress("DEPRECATION")
    internal fun tipOff(data: ArrayList<String>, item: ItemArticleInfo, fragment: RxFragment, exceptionHandler: ExceptionHandler?, isDay: Boolean, userInfo: UserInfo?) {
        // A writingType of 2 is treated as a question post and drives the title wording, the
        // question line and the image handling below.
        val isQuestion = if (item.writingType == 2) 1 else 0
        var tipOffContent = ""
        val tipOffView = LayoutInflater.from(fragment.activity).inflate(R.layout.community_tip_off, null)
        val tvTitle = tipOffView.findViewById<View>(R.id.tvAuthor) as TextView
        val ivClose = tipOffView.findViewById<View>(R.id.ivClosed) as ImageView
        val ivPicture = tipOffView.findViewById<View>(R.id.ivPicture) as ImageView
        val tvQuestion = tipOffView.findViewById<View>(R.id.tvTitle) as TextView
        val tvContent = tipOffView.findViewById<View>(R.id.tvContent) as TextView
        val llContent = tipOffView.findViewById<View>(R.id.llContent) as LinearLayout
        val flOptionTips = tipOffView.findViewById<View>(R.id.flOptionTips) as FlexboxLayout
        val btnTipOff = tipOffView.findViewById<View>(R.id.btnTipOff) as Button

        // 举报标题，高亮被举报人昵称
        val title = if (isQuestion != 0) "举报@${item.userInfo?.nickname}的帖子" else "举报@${item.userInfo?.nickname}的状态"
        // The part of the title matching "@nickname" is colored with colorPrimaryRed through
        // TextUtil.
        tvTitle.text = TextUtil.matcherSearchTitle(fragment.activity!!.resources.getColor(R.color.colorPrimaryRed), title,
                TextUtil.StringFilter("@${item.userInfo?.nickname}"))
        tvQuestion.text = item.title
        tvContent.text = item.wordContent

        // 获取帖子内容中图片
        val path = if ((item.picContent?.size ?: 0) > 0) item.picContent?.get(0) ?: "" else ""
        if (isQuestion != 0 && StringUtils.isNotEmpty(path)) {
            ivPicture.visibility = View.VISIBLE
            ImageUtil.loadCommunityImage(fragment.activity, path, ivPicture)
        } else {
            ivPicture.visibility = View.GONE
        }
        // Question posts show the question line with two lines of text. Other posts hide it and
        // allow three lines, showing the text block if there is text, or else replacing it with
        // the first image. With neither, the text block keeps its layout visibility.
        if (isQuestion != 0) {
            tvQuestion.visibility = View.VISIBLE
            tvContent.maxLines = 2
        } else {
            tvQuestion.visibility = View.GONE
            tvContent.maxLines = 3
            if (StringUtils.isNotEmpty(item.wordContent)) {
                llContent.visibility = View.VISIBLE
            } else if (StringUtils.isNotEmpty(path)) {
                llContent.visibility = View.GONE
                ivPicture.visibility = View.VISIBLE
                ImageUtil.loadCommunityImage(fragment.activity, path, ivPicture)
            }
        }
        flOptionTips.removeAllViews()
        // One fixed 80dp option is built per reason, in day or night colors.
        for (i in 0 until data.size) {
            val optionView = TextView(fragment.activity)
            optionView.text = data[i]
            optionView.textSize = 16f
            optionView.maxLines = 1
            optionView.ellipsize = TextUtils.TruncateAt.END
            optionView.gravity = Gravity.CENTER
            if (isDay) {
                optionView.setTextColor(fragment.activity!!.resources.getColor(R.color._a2a2a2))
            } else {
                optionView.setTextColor(fragment.activity!!.resources.getColor(R.color.white_))
            }
            optionView.setBackgroundDrawable(fragment.activity!!.resources.getDrawable(R.drawable.bg_gray_stroke))
            optionView.setPadding(ViewUtil.dpToPx(fragment.activity!!, 5),
                    ViewUtil.dpToPx(fragment.activity!!, 3),
                    ViewUtil.dpToPx(fragment.activity!!, 5),
                    ViewUtil.dpToPx(fragment.activity!!, 3))
            val params = FlowLayout.LayoutParams(ViewUtil.dpToPx(fragment.activity!!, 80), ViewGroup.LayoutParams.WRAP_CONTENT)
            // The margins depend on the position within each group of three. Index 0 gets a right
            // margin of 10dp, index 2 gets a left margin, and the middle one, for example i = 4,
            // gets both. Every option gets a 5dp top margin.
            when (i % 3) {
                0 -> {
                    params.setMargins(0, ViewUtil.dpToPx(fragment.activity!!, 5),
                            ViewUtil.dpToPx(fragment.activity!!, 10), 0)
                }
                2 -> {
                    params.setMargins(ViewUtil.dpToPx(fragment.activity!!, 10),
                            ViewUtil.dpToPx(fragment.activity!!, 5), 0, 0)
                }
                else -> {
                    params.setMargins(ViewUtil.dpToPx(fragment.activity!!, 10),
                            ViewUtil.dpToPx(fragment.activity!!, 5),
                            ViewUtil.dpToPx(fragment.activity!!, 10), 0)
                }
            }
            optionView.layoutParams = params
            flOptionTips.addView(optionView)
            // 点击选项
            optionView.setOnClickListener {
                resetTipOffOption(flOptionTips, isDay, fragment.activity)
                optionView.setBackgroundDrawable(fragment.activity!!.resources.getDrawable(R.drawable.bg_red_stroke))
                optionView.setTextColor(ResUtil.getColor(R.color._f45d51))
                tipOffContent = data[i]
            }
        }
        // The new dialog overwrites the singleton field, and the previous dialog is no longer
        // referenced there.
        tipDialog = Dialog(fragment.activity!!)
        ivClose.setOnClickListener { tipDialog?.dismiss() }
        btnTipOff.setOnClickListener {
            // 举报处理
            if (StringUtils.isEmpty(tipOffContent)) {
                ToastUtil.show("请选择举报内容")
            } else {
                sendTipOff(btnTipOff, item, tipOffContent, userInfo, fragment, exceptionHandler)
            }
        }
        // 设置布局参数
        val params = LinearLayout.LayoutParams(ViewUtil.dpToPx(fragment.activity!!, 300), LinearLayout.LayoutParams.MATCH_PARENT)
        tipDialog?.setContentView(tipOffView, params)
        tipDialog?.show()
    }

    // 重置举报项
    @Suppress("DEPRECATION")
    private fun resetTipOffOption(flOptionTips: FlexboxLayout?, isDay: Boolean, activity: FragmentActivity?) {
        // A null container is ignored. Every child gets the gray background, but only TextView
        // children get the day or night text color.
        if (flOptionTips != null) {
            for (i in 0 until flOptionTips.childCount) {
                val view = flOptionTips.getChildAt(i)
                view?.setBackgroundDrawable(activity!!.resources.getDrawable(R.drawable.bg_gray_stroke))
                if (view is TextView) {
                    if (isDay) {
                        view.setTextColor(ResUtil.getColor(R.color._a2a2a2))
                    } else {
                        view.setTextColor(ResUtil.getColor(R.color.white_))
                    }
                }
            }
        }
    }

    private fun sendTipOff(btnTipOff: Button, item: ItemArticleInfo, tipOffContent: String?, userInfo: UserInfo?, fragment: RxFragment, exceptionHandler: ExceptionHandler?) {
        // A null user, publisher or post id is sent as an empty string.
        execute(CommunityApi.getService(fragment.activity).tipOff(
                userInfo?._id ?: "",
                item.publishUserId ?: "",
                item._id ?: "",
                tipOffContent ?: ""), null, fragment) {
            onNext {
                // On success the button shows the accepted state and is_tip becomes 1, so a later
                // reportUser call for this item does not open the dialog again.
                if (it.isOk) {
                    btnTipOff.text = "已举报，受理中"
                    item.is_tip = 1
                }
                // The 3000 ms dismiss is scheduled after any reply, ok or not, on the looper of
                // the thread running onNext. It closes the dialog stored in tipDialog at that
                // moment, and only while the fragment still has an activity.
                Handler().postDelayed({
                    if (fragment.activity != null) {
                        tipDialog?.dismiss()
                    }
                }, 3000)
            }
            onError {
                // On failure the dialog stays open and the error goes to the optional handler.
                it.printStackTrace()
                exceptionHandler?.handlerException(it)
            }
        }
    }
}
