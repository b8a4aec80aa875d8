/*
 * Mutable comment record whose fields all start as null; replies nest as further instances of this
 * same class.
 */
package cn.cyvoza.stockalert.bean

import java.util.ArrayList

class DynamicComment {
    var commentId:String? = null
    var praiseComNum:String? = null
    var commentContent:String? = null
    var userId:String? = null
    var nickName:String? = null
    var profileImg:String? = null
    var replyNum:Int? = null
    var vStatus:Int? = null
    var is_praise:Int? = null
    var createdAt:String? = null
    var parentUserName:String? = null
    /**
     * Nesting allows reply trees of any depth, and a null list is distinct from an empty one.
     */
    var replyComment:ArrayList<DynamicComment>? = null
}
