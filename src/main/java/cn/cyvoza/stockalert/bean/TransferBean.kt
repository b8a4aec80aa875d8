/*
 * Holds a serializable post summary whose getters fall back to other fields: originId falls back
 * to _id when it is empty, and pictureUrl falls back to the first picContent entry when that list
 * is non-empty.
 */
package cn.cyvoza.stockalert.bean

import cn.cyvoza.stockalert.util.StringUtils

import java.io.Serializable
import java.util.ArrayList

class TransferBean : Serializable {

    /**
     * _id
     */

    var _id: String? = null
    /**
     * 作者
     */
    var author: String? = null

    var authorId: String? = null

    /**
     * Returns _id in place of the stored value whenever StringUtils.isEmpty judges that value
     * empty.
     */
    var originId: String? = null
        get() = if (StringUtils.isEmpty(field)) {
            _id
        } else field

    /**
     * 首张图片
     */

    var pictureUrl: String? = null
        get() = if (picContent != null && picContent?.size!! > 0) picContent?.get(0) ?: "" else field
    /**
     * 图片列表
     */
    var picContent: ArrayList<String>? = null

    /**
     * 标题
     */
    var title: String? = null
}
