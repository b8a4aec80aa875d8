/*
 * Fills community feed rows held in a BaseViewHolder, and turns stock tokens of the form
 * $name(code)$ in post text into styled spans. Most bind functions go through bindCommon, which
 * sets the author, date, summary, counters, tags and follow icon, and registers child click ids
 * for the adapter. The article, dynamic and transmit variants add their own picture or quoted-post
 * views around it. Summary text passes through getStockLinkText for tappable stock links, or
 * through showKeyword for red keyword highlights. getFullTextSpan records token positions in a
 * LinkStock list through linkStockIndex, then replaces each token with a bitmap drawn by
 * getBitmapFromText.
 */
package cn.cyvoza.stockalert.community.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import cn.cyvoza.stockalert.R
import cn.cyvoza.stockalert.bean.DynamicComment
import cn.cyvoza.stockalert.bean.ItemArticleInfo
import cn.cyvoza.stockalert.bean.LinkStock
import cn.cyvoza.stockalert.bean.SimpleStock
import cn.cyvoza.stockalert.bean.UserInfo as SimpleUserInfo
import cn.cyvoza.stockalert.bean.TransferBean
import cn.cyvoza.stockalert.community.activity.ImageViewerActivity
import cn.cyvoza.stockalert.community.listener.OnSubmitClickListener
import cn.cyvoza.stockalert.db.CommunityCaches
import cn.cyvoza.stockalert.db.Store
import cn.cyvoza.stockalert.db.XmlDb
import cn.cyvoza.stockalert.stock_detail.StockActivity
import cn.cyvoza.stockalert.util.ImageUtil
import cn.cyvoza.stockalert.util.StringUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.cyvoza.util.ViewUtil

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Holds no state: every function lives in the companion object and works only on its arguments
 * plus reads from Store, CommunityCaches and XmlDb.
 */
class CommunityListUtil {
    companion object {

        /**
         * Fills a debate row without bindCommon, so only the title, avatar, nickname, relative
         * date and summary are set here, and no child click ids are registered.
         */
        fun bindDebatePostListItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo) {
            // 标题
            holder.setText(R.id.tvTitle, item?.title)
            //显示头像
            val userInfo = item?.userInfo
            // 用户头像
            ImageUtil.loadCircleImage(context, userInfo?.avatar, holder.getView(R.id.ivAvatar))
            // 用户昵称
            holder.setText(R.id.tvAuthorName, userInfo?.nickname)
            //发布日期
            holder.setText(R.id.tvPublishDate, DateUtil.timeAgo(item?.createdAt ?: ""))
            // setGone(id, true) makes the view visible. The summary shows when the title is empty
            // or differs from the summary, and hides only when a non-empty title equals it, so the
            // same text is not printed twice.
            holder.setGone(R.id.tvSummary, !StringUtils.isNotEmpty(item?.title) || !(item?.title).equals(item?.summary))
            //文章内容

            val getSummary = if (StringUtils.isEmpty(item?.summary ?: "")) {
                item?.wordContent
            } else {
                item?.summary ?: ""
            }
            holder.setText(R.id.tvSummary, getStockLinkText(context, getSummary, item?.stock))
            // Tapping a ClickableSpan only works once LinkMovementMethod is set on the TextView,
            // so rows with linked stocks enable it here.
            if (item?.stock != null && item?.stock!!.size > 0) {
                // 超链接变色
                holder.getView<TextView>(R.id.tvSummary).setClickable(true)
                holder.getView<TextView>(R.id.tvSummary).setMovementMethod(LinkMovementMethod.getInstance())
            }
        }

        fun bindArticleListItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
            // Delegates with an empty keyword, which makes the keyword overload set the title
            // plainly and skip all highlighting.
            bindArticleListItem(context, holder, item, position, "")
        }

        /**
         * Binds a forwarded post: bindCommon fills the forwarder's part of the row, then the
         * quoted original's picture, author and title are added.
         */
        fun bindTransmitItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
            bindCommon(context, holder, item, position)
            var originWriting: TransferBean? = null
            var originUser: SimpleUserInfo? = null
            originWriting = item?.originWriting
            originUser = item?.originUser
            if (originWriting != null) {
                // 文章配图
                if (StringUtils.isNotEmpty(originWriting?.pictureUrl)) {
                    ImageUtil.loadCommunityImage(context, originWriting?.pictureUrl, holder.getView(R.id.ivPicture))
                }
                // 原文 用户昵称
                if (originUser != null) {
                    holder.setText(R.id.tvTransmitAuthorName, "@" + originUser?.nickname)
                }
                // 原文 标题
                holder.setText(R.id.tvArticleTitle, originWriting?.title)
            }
        }

        fun bindArticleListItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int, keyword: String) {
            // 标题
            if (StringUtils.isEmpty(keyword)) {
                holder.setText(R.id.tvTitle, item?.title)
            } else {
                showKeyword(holder.getView<TextView>(R.id.tvTitle), item?.title ?: "", keyword)
            }
            //转发量
            holder.setText(R.id.tvShareCount, StringUtils.handNumberWithout0(item.transmitNum))
            // 文章配图
            if (item?.picContent != null) {
                if (item?.picContent!!.size > 0) {
                    holder.setGone(R.id.ivPicture, true)
                    ImageUtil.loadZhangbaImage(context, item?.picContent?.get(0), holder.getView(R.id.ivPicture))
                } else {
                    holder.setGone(R.id.ivPicture, false)

                }
            } else {
                holder.setGone(R.id.ivPicture, false)

            }
            // bindCommon runs last with the same keyword, so the summary is highlighted the same
            // way as the title.
            bindCommon(context, holder, item, position, keyword)
        }

        fun bindDynamicListItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
            bindDynamicListItem(context, holder, item, position, "")
        }

        fun bindDynamicListItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int, keyword: String) {
            bindCommon(context, holder, item, position, keyword)

            // 多图
            val flowLayout = holder.getView<FlexboxLayout>(R.id.flImageContent)
            // 单图
            holder.setGone(R.id.ivPicture, false)
            holder.getView<ImageView>(R.id.ivPicture).setTag(R.id.ivPicture, null)
            // Exactly four images are passed to multiImageView, and addEmptyImage is then called
            // with 2; each tile opens the viewer at its own index.
            if (item?.picContent != null && item?.picContent?.size == 4) {
                flowLayout.visibility = View.VISIBLE
                flowLayout.removeAllViews()
                ImageUtil.multiImageView(context, flowLayout, item?.picContent!!, object : ImageUtil.MultiImageOnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        viewImages(context, item?.picContent!!, position)
                    }
                })
                ImageUtil.addEmptyImage(context, flowLayout, 2)
            } else if (item?.picContent != null && item?.picContent?.size != 1) {
                flowLayout.visibility = View.VISIBLE
                flowLayout.removeAllViews()
                ImageUtil.multiImageView(context!!, flowLayout, item?.picContent!!, object : ImageUtil.MultiImageOnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        viewImages(context, item?.picContent!!, position)
                    }
                })
            } else if (item?.picContent != null && item?.picContent!!.size > 0) {
                flowLayout.visibility = View.GONE
                holder.setGone(R.id.ivPicture, true)
                // The URL stored as a tag lets onResourceReady tell whether the holder still shows
                // this item.
                holder.getView<ImageView>(R.id.ivPicture).setTag(R.id.ivPicture, item?.picContent?.get(0))
                val options = RequestOptions().placeholder(R.mipmap.image_loading_error).error(R.mipmap.image_loading_error)
                Glide.with(context!!)
                        .asBitmap()
                        .load(item?.picContent?.get(0))
                        .apply(options)
                        .into(object : SimpleTarget<Bitmap>() {

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                val img = holder.getView<ImageView>(R.id.ivPicture)
                                // Drops the bitmap if the holder was rebound to another URL or
                                // cleared while the load was running.
                                if (img.getTag(R.id.ivPicture) != item?.picContent?.get(0)) return
                                // The bitmap's pixel size is passed through dpToPx before being
                                // compared with the box size below.
                                var imgWidth = ViewUtil.dpToPx(context, resource.width)
                                var imgHeight = ViewUtil.dpToPx(context, resource.height)
                                // The cast means context must be an Activity. The box width is the
                                // screen width less 30dp, and its height starts equal to that
                                // width.
                                var width = ViewUtil.getScreenWidth(context as Activity) - ViewUtil.dpToPx(context, 30)
                                var height = width.toFloat()
                                // A landscape bitmap keeps the full box width and gets a shorter
                                // height; portrait or square keeps the height and gets a narrower
                                // width. Example: imgWidth 1800, imgHeight 900 and width 990 give
                                // height 495. For 900x1800, the width becomes 900*990/1800 = 495.
                                if (imgHeight < imgWidth) {
                                    height = height * imgHeight / imgWidth
                                } else {
                                    width = (imgWidth * height / imgHeight).toInt()
                                }
                                var lp = holder.getView<ImageView>(R.id.ivPicture).layoutParams
                                // The fitted box is used only when it is narrower than the
                                // converted image. So 1800x900 becomes 990x495, but 150x150 keeps
                                // 150x150, because its width works out to 990, which is not below
                                // 150.
                                if (width < imgWidth) {
                                    imgHeight = height.toInt()
                                    imgWidth = width
                                }
                                // A view with no layout params gets fresh ones; otherwise the
                                // existing params are changed and assigned back, so the view lays
                                // out again at the new size.
                                if (lp == null) {
                                    lp = ViewGroup.LayoutParams(imgWidth, imgHeight)
                                } else {
                                    lp.width = imgWidth
                                    lp.height = imgHeight
                                }
                                img.layoutParams = lp
                                img.setImageBitmap(resource)
                            }
                        })

                // 查看多图
                holder.getView<ImageView>(R.id.ivPicture).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        viewImages(context, item?.picContent!!, 0)
                    }

                })
            } else {
                flowLayout.visibility = View.GONE
            }
        }

        /**
         * Sends the list as a JSON string plus the start index as intent extras; the receiving
         * activity has to read these exact key strings.
         */
        fun viewImages(context: Context?, images: ArrayList<String>, position: Int) {
            val intent = Intent(context, ImageViewerActivity::class.java)
            intent.putExtra("ImageViewerActivity.IAMGES", Gson().toJson(images))
            intent.putExtra("ImageViewerActivity.position", position)
            context?.startActivity(intent)
        }


        fun bindSearchHistoryItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
            // A search history row only shows the item's matchesContent as the keyword.
            holder.setText(R.id.tvKeyword, item?.matchesContent)
        }

        fun bindSearchUserItem(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {

            ImageUtil.loadCircleImage(context, item?.avatar, holder.getView(R.id.img_head))
            holder.setText(R.id.tv_user_name, item?.nickname)
            holder.setText(R.id.tv_summary, item?.summary)
            //前提是不为自己
            val userInfo = Store.getStore().getUserInfo(context)
            // The follow icon is hidden on the signed-in user's own entry and shown for everyone
            // else.
            if (item?.publishUserId != userInfo?._id) {
                holder.setGone(R.id.img_jia_guan_zhu, true)
                //标记是否已经关注过
                val followingUserId = CommunityCaches.getInstance().getFollowingUserId(context)
                if (followingUserId != null) {
                    val getUserId = followingUserId.get(item?.publishUserId)
                    if (StringUtils.isNotEmpty(getUserId) && getUserId == item?.publishUserId) {
                        holder.setImageResource(R.id.img_jia_guan_zhu, R.mipmap.community_like)
                    } else {
                        holder.setImageResource(R.id.img_jia_guan_zhu, R.mipmap.community_unlike)
                    }
                } else {
                    holder.setImageResource(R.id.img_jia_guan_zhu, R.mipmap.community_unlike)
                }

            } else {
                holder.setGone(R.id.img_jia_guan_zhu, false)
            }

            // The child click id is registered even when the icon is hidden.
            holder.addOnClickListener(R.id.img_jia_guan_zhu)
        }

        private fun bindCommon(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int) {
            // Delegates with an empty keyword, so the summary path with stock links is taken.
            bindCommon(context, holder, item, position, "")
        }

        /**
         * Shared part of every feed row: avatar, nickname, date, summary, hot and member tags,
         * type icon, counters, the praise state and the follow icon. It ends by registering the
         * child click ids that the adapter reports.
         */
        private fun bindCommon(context: Context?, holder: BaseViewHolder, item: ItemArticleInfo, position: Int, keyword: String) {
            //显示头像
            val userInfo = item?.userInfo
            // Without userInfo, the avatar falls back to the default_photo drawable instead of
            // loading an image.
            if (userInfo == null) {
                holder.setImageDrawable(R.id.ivAvatar, context?.getResources()
                        ?.getDrawable(R.drawable.default_photo));

            } else {
                // 用户头像
                ImageUtil.loadCircleImage(context, userInfo.avatar, holder.getView(R.id.ivAvatar))
            }
            // 用户昵称
            holder.setText(R.id.tvAuthorName, userInfo?.nickname)
            //发布日期
            holder.setText(R.id.tvPublishDate, DateUtil.timeAgo(item?.createdAt ?: ""))
            holder.setGone(R.id.tvSummary, !StringUtils.isNotEmpty(item?.title) || !(item?.title).equals(item?.summary))
            //文章内容
            if (StringUtils.isEmpty(keyword)) {
                val getSummary = if (StringUtils.isEmpty(item?.summary ?: "")) {
                    item?.wordContent
                } else {
                    item?.summary ?: ""
                }
                holder.setText(R.id.tvSummary, getStockLinkText(context, getSummary, item?.stock))
                if (item?.stock != null && item?.stock!!.size > 0) {
                    // 超链接变色
                    holder.getView<TextView>(R.id.tvSummary).setClickable(true)
                    holder.getView<TextView>(R.id.tvSummary).setMovementMethod(LinkMovementMethod.getInstance())
                }
            } else {
                // With a keyword, the summary shows matchesContent with red matches, and it gets
                // no stock links or movement method.
                showKeyword(holder.getView<TextView>(R.id.tvSummary), item?.matchesContent ?: "", keyword)
            }
            // 热门标识
            if (item.commentNum >= 20) {
                holder.setGone(R.id.tv_hot_tag, true)
            } else {
                holder.setGone(R.id.tv_hot_tag, false)
            }
            // 会员标识
            holder.setImageResource(R.id.ivIsMember, if (item?.userInfo?.vCheckStatus != null && item?.userInfo?.vCheckStatus == 1) R.mipmap.community_tag_member else R.mipmap.community_tag_member_normal)
            // 文章状态
            holder.setImageResource(R.id.ivStatus, if (item?.writingType != 2) R.mipmap.community_tag_dynamic else R.mipmap.community_tag_article)

            //浏览量
            holder.setText(R.id.tvViewerCount, if (StringUtils.handNumberWithout0(item.seeNum) == "") "0" else StringUtils.handNumberWithout0(item.seeNum))
            //评论量
            holder.setText(R.id.tvCommentCount, StringUtils.handNumberWithout0(item.commentNum))
            //赞数
            holder.setText(R.id.tvPraiseCount, StringUtils.handNumberWithout0(item.praiseNum))
            //如果赞了修改颜色
            ImageUtil.setDrawableLeft(context as Activity, holder.getView<TextView>(R.id.tvPraiseCount), if (item?.is_praised == 1) R.mipmap.community_praised else R.mipmap.community_praise)

            //前提是不为自己
            val signedInUser = Store.getStore().getUserInfo(context)
            // is_focus 0 falls back to checking for the user's own post and then the local
            // following cache. Values 1, 2 and 3 only set the unfollowed, followed or mutual
            // image, 4 only makes the icon visible, and any other value leaves the icon as it was.
            if (item?.is_focus == 0) {
                if (item?.publishUserId != signedInUser?._id) {
                    holder.setGone(R.id.ivFollowing, true)
                    //标记是否已经关注过
                    val followingUserId = CommunityCaches.getInstance().getFollowingUserId(context)
                    if (followingUserId != null) {
                        val getUserId = followingUserId.get(item?.publishUserId)
                        if (StringUtils.isNotEmpty(getUserId) && getUserId == item?.publishUserId) {
                            holder.setImageResource(R.id.ivFollowing, R.mipmap.community_like)
                        } else {
                            holder.setImageResource(R.id.ivFollowing, R.mipmap.community_unlike)
                        }
                    } else {
                        holder.setImageResource(R.id.ivFollowing, R.mipmap.community_unlike)
                    }
                } else {
                    holder.setGone(R.id.ivFollowing, false)
                }
            } else if (item?.is_focus == 1) {
                holder.setImageResource(R.id.ivFollowing, R.mipmap.community_unlike)
            } else if (item?.is_focus == 2) {
                holder.setImageResource(R.id.ivFollowing, R.mipmap.community_like)
            } else if (item?.is_focus == 3) {
                holder.setImageResource(R.id.ivFollowing, R.drawable.community_each_other)
            } else if (item?.is_focus == 4) {
                holder.setGone(R.id.ivFollowing, true)
            }

            // 关注点击事件
            holder.addOnClickListener(R.id.ivFollowing)
            // 下拉事件
            holder.addOnClickListener(R.id.pulldown)
            // 点赞点击事件
            holder.addOnClickListener(R.id.tvPraiseCount)
            // 主体内容点击事件
            holder.addOnClickListener(R.id.tvSummary)
        }


        /**
         * Returns the text with each $name(code)$ token of every given stock marked by a span that
         * opens StockActivity and a link-colored foreground span. A null stocks list returns the
         * text unchanged.
         */
        fun getStockLinkText(context: Context?, text: String?, stocks: ArrayList<SimpleStock>?): SpannableStringBuilder {

            var spannableStringBuilder = SpannableStringBuilder(text)
            if (stocks != null) {
                stocks.forEach({ stock ->

                    var strAll = text
                    //$昊华科技(600378)$
                    val match = "${'$'}${stock?.name}(${stock?.code})${'$'}"

                    // 循环添加
                    // startOffset: 已处理部分在原文中的长度
                    var startOffset = 0

                    // Each pass searches only the text after the previous hit, and startOffset
                    // maps the local index back to the full text. For "看$A(1)$和$A(1)$", the spans
                    // are [1,7) and then [1+7, 14).
                    while (true) {
                        //如果找到指定字符串，则返回与指定字符串相同的第一个子字符串的从零开始的索引位置；否则返回 -1
                        val matchIndex = strAll!!.indexOf(match)
                        if (matchIndex < 0) {
                            break
                        }
                        val count = match.length
                        // 该字段在原文中的结束位置
                        val spanLength = matchIndex + count + startOffset

                        val clickableSpan = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                StockActivity.start(context, stock?.name, stock?.code)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.linkColor = R.color.common_link
                                ds.isUnderlineText = false
                            }
                        }

                        // The ForegroundColorSpan supplies the visible color; the ClickableSpan
                        // only turns off the underline and handles the tap.
                        spannableStringBuilder!!.setSpan(clickableSpan, matchIndex + startOffset, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        val color = context!!.getResources()
                                .getColor(R.color.common_link);
                        spannableStringBuilder!!.setSpan(ForegroundColorSpan(color), matchIndex + startOffset, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // startOffset becomes the absolute end of this hit, which is the point
                        // where the remaining text begins.
                        startOffset = spanLength
                        /**
                         * 计算每次切割的位置
                         */
                        val offset = matchIndex + count
                        //              每次截取都是从上一次出现该字段的位置到最后一个字符串
                        strAll = strAll.substring(offset)
                    }
                });
            }
            return spannableStringBuilder
        }

        // 富文本
        fun getFullTextSpan(context: Context?, text: String, stocks: ArrayList<SimpleStock>?): SpannableString {
            var line: LinkStock? = null
            if (stocks != null) {
                stocks.forEach({ stock ->
                    var strAll = text
                    //$昊华科技(600378)$
                    val match = "${'$'}${stock?.name}(${stock?.code})${'$'}"

                    // 循环添加
                    var startOffset = 0

                    while (true) {
                        val matchIndex = strAll.indexOf(match)
                        if (matchIndex < 0) {
                            break
                        }

                        var index = matchIndex + startOffset
                        line = linkStockIndex(index, stock, line)

                        /**
                         * 计算每次切割的位置
                         */
                        val offset = matchIndex + match.length
                        //              每次截取都是从上一次出现该字段的位置到最后一个字符串
                        strAll = strAll.substring(offset)

                        // The cut lengths add up, so index stays absolute: in "x$A(1)$y$A(1)$" the
                        // hits are at 1 and then at 1 + 7 = 8.
                        startOffset += offset
                    }
                });
            }

            var spanStr = SpannableString(text)

            var currentLine: LinkStock? = line
            // Walks the list from the head. Each node's token string is rebuilt from its stock, so
            // the span covers exactly index to index + token length.
            while (currentLine != null) {
                val code = "${'$'}${currentLine?.stock?.name}(${currentLine?.stock?.code})${'$'}"
                val bitmap = getBitmapFromText(context, code)
                val drawable = BitmapDrawable(context!!.getResources(), bitmap)

                // ImageSpan measures the drawable by its bounds, so they are set to the bitmap's
                // intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                // 灵活图像的对齐方式
                val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                spanStr!!.setSpan(imageSpan, currentLine.index, currentLine.index + code.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                currentLine = currentLine.next
            }
            return spanStr
        }


        /**
         * Returns 0 when no token is found. Otherwise it returns matchIndex + length of the last hit,
         * counted within the cut remainder rather than the full text. For "a$X(1)$b$X(1)$" that
         * gives 7.
         */
        fun getFullTextSpan2(context: Context?, text: String, stocks: ArrayList<SimpleStock>?): Int {
            // Runs the same search as getFullTextSpan, but returns only a position figure.
            var line: LinkStock? = null
            var currentIndex = 0
            if (stocks != null) {
                stocks.forEach({ stock ->
                    var strAll = text
                    //$昊华科技(600378)$
                    val match = "${'$'}${stock?.name}(${stock?.code})${'$'}"

                    // 循环添加
                    var startOffset = 0
                    val length = match.length

                    while (true) {
                        val matchIndex = strAll.indexOf(match)
                        if (matchIndex < 0) {
                            break
                        }

                        var index = matchIndex + startOffset
                        line = linkStockIndex(index, stock, line)
                        // This is overwritten on every hit across all stocks, so the result comes
                        // from the last hit of the last stock in list order that has any.
                        currentIndex = matchIndex + length

                        //计算每次切割的位置
                        val offset = matchIndex + length
                        //每次截取都是从上一次出现该字段的位置到最后一个字符串
                        strAll = strAll.substring(offset)

                        startOffset += offset
                    }
                });
            }
            return currentIndex
        }

        /**
         * Adds a node for index to the doubly linked LinkStock list headed by line. If the list is
         * empty, the new node becomes the head and is returned.
         */
        private fun linkStockIndex(index: Int, stock: SimpleStock, line: LinkStock?): LinkStock? {

            if (line == null) {
                val linkStock = LinkStock();
                linkStock.index = index;
                linkStock.stock = stock;

                return linkStock;
            } else {
                var currentLine: LinkStock? = line
                while (currentLine != null) {
                    val next1 = currentLine.next
                    // Splices the node between next1 and its successor when their indices bracket
                    // index: with the list 0→10→20, inserting 15 puts it between 10 and 20.
                    if (next1 != null && next1.index < index && next1.next != null && next1.next?.index!! > index) {
                        val linkStock = LinkStock()
                        linkStock.index = index
                        linkStock.stock = stock
                        linkStock.previous = next1
                        linkStock.next = next1.next
                        next1.next?.previous = linkStock
                        next1.next = linkStock

                        break
                    } else if (currentLine.next != null) {
                        currentLine = currentLine.next
                    } else {
                        val linkStock = LinkStock()
                        linkStock.index = index
                        linkStock.stock = stock
                        currentLine.next = linkStock
                        linkStock.previous = currentLine

                        break
                    }
                }
            }
            // The head passed in is returned unchanged, so callers keep the same first node.
            return line
        }

        /**
         * Draws text in the link color at 16dp onto a new ARGB_8888 bitmap sized to a StaticLayout
         * of the text.
         */
        public fun getBitmapFromText(context: Context?, text: String): Bitmap {

            // 获得字符串的长宽
            val boundText = Rect()
            // 字体画笔
            val textPaint = TextPaint()
            textPaint.setColor(context!!.getResources().getColor(R.color.common_link))
            // 字体大小
            textPaint.setTextSize(ViewUtil.dpToPx(context, 16).toFloat())
            textPaint.getTextBounds(text, 0, text.length, boundText)
            val w = boundText.width()
            val h = boundText.height()
            // 利用StaticLayout处理文本绘制
            val staticLayout = StaticLayout(text, textPaint, w + 10, Layout.Alignment.ALIGN_NORMAL, 1.3f, 0f, true)
            // 生成一个锁定指定宽高的Bitmap
            val bmp = Bitmap.createBitmap(
                    staticLayout.getWidth(),
                    staticLayout.getHeight(),
                    Bitmap.Config.ARGB_8888
            )
            // 生成画布
            val c = Canvas(bmp)
            // 背景色
            if (XmlDb.open(context).get("isDay", true)) {
                c.drawColor(Color.WHITE)
            } else {
                c.drawColor(context.getResources().getColor(R.color.black_));
            }
            staticLayout.draw(c)
            return bmp
        }


        // 底部输入框
        fun showInputView(context: Context?, parent: View, comment: DynamicComment?, reply: DynamicComment?, listener: OnSubmitClickListener) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.view_community_dialog_input, null)
            val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            val text = view.findViewById<View>(R.id.etContent) as EditText
            val replyId = reply?.commentId
            val nickName = reply?.nickName
            // A background drawable is set together with outside touch, so taps outside the popup
            // can dismiss it.
            window.setBackgroundDrawable(ColorDrawable(0))
            window.setFocusable(true)
            window.setOutsideTouchable(true)
            window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            window.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    ViewUtil.hidSoftKeyboard(context as Activity)
                }
            })
            // The reply hint appears only when the reply has both a commentId and a nickName.
            if (replyId != null && nickName != null) {
                text.setHint("回复@" + nickName)
            }
            view.findViewById<View>(R.id.tvSend).setOnClickListener {
                val c = text.text.toString()
                // Arguments in order: the raw text (which may be empty), the parent comment id or
                // "", the reply comment id (which may be null), and the reply user id or "".
                listener.onClick(c, comment?.commentId ?: "", replyId, reply?.userId ?: "")
                window.dismiss()
            }

            val send = view.findViewById<View>(R.id.etContent)
            // The keyboard is requested for the field after the popup is shown, with context cast
            // to Activity.
            ViewUtil.showSoftKeyboard(send, context as Activity);
        }


        /**
         * Sets content on tv, with every non-overlapping, case-sensitive literal match of keyword
         * in red. For "aXbX" and "X", the spans are [1,2) and [3,4).
         */
        fun showKeyword(tv: TextView, content: String, keyword: String) {
            val string = SpannableString(content)
            // 关键字按原文匹配
            val p: Pattern = Pattern.compile(Pattern.quote(keyword))
            val m: Matcher = p.matcher(string)
            while (m.find()) {
                val start: Int = m.start()
                val end: Int = m.end()
                string.setSpan(ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv.text = string
        }

    }
}
