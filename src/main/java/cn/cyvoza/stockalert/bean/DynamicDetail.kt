/*
 * Mutable record for one detailed post: counters, timestamps, content as structured items and
 * plain text, author and linked stocks. Most fields start as null; is_praised, is_collect and
 * is_tip are non-null and start at 0.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.bean.UserInfo as SimpleUserInfo
import java.util.ArrayList

/**
 *- 动态详情
 */

class DynamicDetail {
    var _id:String? = null
    var publishUserId:String? = null
    var title:String? = null
    var allContent:ArrayList<ArticleItemViewBean>? = null
    var wordContent:String? = null
    var writingType:Int? = null
    var praiseNum:Int? = null
    var commentNum:Int? = null
    var seeNum:Int? = null
    var transmitNum:Int? = null
    var rewardNum:Int? = null
    var isRewarded:Int? = null
    var updatedAt:String? = null
    var createdAt:String? = null
    var is_praised:Int = 0
    var picContent: ArrayList<String>? = null
    /**
     * SimpleUserInfo is an import alias for UserInfo in this package, shared by rewardUsers,
     * userInfo and originUser.
     */
    var rewardUsers: ArrayList<SimpleUserInfo>? = null

    var HTML_URL:String? = null
    var share_url:String? = null
    var profileImg:String? = null

    var userInfo:SimpleUserInfo? = null
    var is_collect:Int = 0

    var is_tip:Int = 0
    var originWriting: TransferBean? = null
    var originUser: SimpleUserInfo? = null
    var stock:ArrayList<SimpleStock>? = null

}
