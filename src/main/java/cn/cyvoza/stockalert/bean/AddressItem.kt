/*
 * Mutable list entry for the adapter library's multi-type lists, holding ids, three text fields
 * and two long values.
 */
package cn.cyvoza.stockalert.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class AddressItem : MultiItemEntity {
    /**
     * Reads the mutable type field on each call, so changing type changes which layout the adapter
     * picks.
     */
    override fun getItemType(): Int = type
    var type:Int = 0
    var id:Int = 0
    var user_id:Int = 0
    var coin_id:Int = 0
    var sign = ""
    var address = ""
    var remark = ""
    var updated_at:Long = 0
    var created_at:Long = 0
}
