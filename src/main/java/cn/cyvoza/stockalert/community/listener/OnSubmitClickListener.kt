/*
 * Callback for submitting a comment or reply, with its text and target ids.
 */
package cn.cyvoza.stockalert.community.listener

/**
 * 评论、回复输入框 点击提交时回调
 */

interface OnSubmitClickListener {
    fun onClick(content: String,commentId:String,replyId:String?,commentedUserId:String)
}
