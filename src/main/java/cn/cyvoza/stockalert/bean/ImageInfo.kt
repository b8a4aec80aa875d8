/*
 * Tracks one image by local and remote URL, with an upload flag that starts false.
 */
package cn.cyvoza.stockalert.bean

class ImageInfo {
    var locUrl: String? = null
    var url: String? = null
    var isUploaded: Boolean = false
}
