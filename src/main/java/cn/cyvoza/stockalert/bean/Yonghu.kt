/*
 * Holds one user profile; the counts are Strings, while is_v and is_focus are Ints.
 */
package cn.cyvoza.stockalert.bean

data class Yonghu(var userId: String, var nickName: String, var profileImg: String, var is_v: Int, var is_focus: Int, var focus_num: String, var fans_num: String, var tiezi_num: String, var zhuangtai_num: String, var apprentice_num: String)
