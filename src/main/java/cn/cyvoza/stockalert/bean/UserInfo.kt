/*
 * Holds an author profile with two nickname fields, an avatar and an integer vCheckStatus.
 */
package cn.cyvoza.stockalert.bean

data class UserInfo(var nickName: String,
                    var nickname: String,//昵称
                    var avatar: String,//头像
                    var vCheckStatus : Int)
