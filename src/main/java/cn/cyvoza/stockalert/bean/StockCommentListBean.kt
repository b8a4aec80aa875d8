package cn.cyvoza.stockalert.bean

import java.util.ArrayList

/**
 * desp：评论列表的类
 */
data class StockCommentListBean(
        var items: ArrayList<ItemArticleInfo>?
)
