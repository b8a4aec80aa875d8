package cn.cyvoza.stockalert.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import cn.cyvoza.stockalert.bean.UserInfo as SimpleUserInfo
import java.util.ArrayList

/**
 * 说明:文章信息Item
 */
class ItemArticleInfo : MultiItemEntity{
    var _id:String? = null
    var writ_id:String? = null
    open var writingType:Int = 1//1 视频直播 2 股票点评 3 文字为主 需要图片展示
    open var userPic: String? = null //用户头像
    open var nickname: String? = null
    open var userName: String? = null//机构名称 如果是分组的第一条 如果是个人 机构为空
    open var createdAt: String? = null //发布时间
    open var publishUserId:String? = null
    open var summary: String? = null//文字内容描述
    open var wordContent: String? =  null
    open var picContent: ArrayList<String>? = null//最多3张
    open var title:String? = null//标题 影响视频布局
    open var matchesContent:String? = null//匹配的视频回看
    open var stock: ArrayList<SimpleStock>? = null
    open var praiseNum:Int = 0
    open var commentNum:Int = 0
    open var transmitNum:Int = 0
    open var seeNum:Int = 0
    open var userInfo:SimpleUserInfo? = null//发消息的人
    open var avatar:String? = null
    open var originUser:SimpleUserInfo? = null //原文作者
    open var originWriting: TransferBean? = null //原文
    open var is_praised:Int = 0//0 点赞 1 已点赞
    /**
     * Unlike is_praised and is_tip, which start at 0, this flag uses 1 and 2, so its default is 2.
     */
    open var is_focus:Int = 2//1 已关注 2 未关注
    open var is_tip:Int = 0//0 未提醒 1 已提醒


    /**
     * viewType 类型
     */
    override fun getItemType(): Int {
        // The adapter picks the item layout from writingType, so every value set there needs a
        // matching layout registered.
        return writingType
    }

}
