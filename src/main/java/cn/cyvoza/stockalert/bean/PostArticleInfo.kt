/*
 * Holds one page of articles with has_next and count; items defaults to null, not an empty list.
 */
package cn.cyvoza.stockalert.bean

import java.util.ArrayList

data class PostArticleInfo(val has_next:Int,val count:Int,val items:ArrayList<ItemArticleInfo>? = null)
