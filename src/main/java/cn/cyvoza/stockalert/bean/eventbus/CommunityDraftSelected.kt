package cn.cyvoza.stockalert.bean.eventbus

/**
 * 选择了草稿箱中的数据
 */
class CommunityDraftSelected(var articleType: Int, var count : Int, var isAll : Boolean)
