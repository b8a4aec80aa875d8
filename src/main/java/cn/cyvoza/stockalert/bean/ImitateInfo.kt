/*
 * Immutable code and name pair; both are nullable but default to empty strings.
 */
package cn.cyvoza.stockalert.bean

data class ImitateInfo(
        val code: String? = "",
        val name: String? = ""
)
