/*
 * Holds one post's fields, including its praise count kept as a string, its integer writing-type
 * tag and the author's UserInfo.
 */
package cn.cyvoza.stockalert.bean

data class Tiezi(
    var _id: String,
    var publishUserId: String,
    var praiseNum: String,//赞数目
    var title: String,
    var wordContent: String,
    var channel: String,
    var summary: String,
    var createdAt: String,
    var writingType: Int,//主贴标签
    var userInfo: UserInfo)
