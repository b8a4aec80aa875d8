/*
 * Update check result; versionDesc and newVersion default to empty strings but also accept null.
 */
package cn.cyvoza.stockalert.bean

data class NewUpdateBean(
        val downloadUrl: String,
        val isForceUpgrade: Int,
        val isNewVersion: Int,
        val versionDesc: String? = "",
        val newVersion: String? = ""
)
