/*
 * Holds one article's details as a mutable data class: counters, text fields, Int flags, the
 * author's UserInfo, and lists of picture strings and SimpleStock entries.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.bean.UserInfo
import cn.cyvoza.stockalert.bean.UserInfo as SimpleUserInfo
import java.util.ArrayList

/**
 * SimpleUserInfo is only an import alias of UserInfo, so rewardUsers holds the same type as
 * userInfo; only rewardUsers and originWriting may be null.
 */
data class ArticleDetailBean(
        var _id: String,
        var writingType: Int,
        var publishStatus: Int,
        var publishUserId: String,
        var praiseNum: Int,
        var commentNum: Int,
        var seeNum: Int,
        var transmitNum: String,
        var title: String,
        var wordContent: String,
        var summary: String,
        var createdAt: String,
        var updatedAt: String,
        var tmpseenum: String,
        var is_praised: Int,
        var userInfo: UserInfo,
        var is_focus: Int,
        var isAdmin: Int,
        var is_collect: Int,
        var is_tip: Int,
        var rewardNum: Int,
        var isRewarded: Int,
        var HTML_URL: String,
        var share_url: String,
        var picContent: ArrayList<String>,
        var stock: ArrayList<SimpleStock>,
        var rewardUsers: ArrayList<SimpleUserInfo>?,
        var originWriting:TransferBean?
)
