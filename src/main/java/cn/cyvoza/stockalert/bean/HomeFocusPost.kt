package cn.cyvoza.stockalert.bean

import java.util.ArrayList

/**
 * 说明:关注信息对象
 */
data class HomeFocusPost(val items:ArrayList<ItemArticleInfo>? = null)
