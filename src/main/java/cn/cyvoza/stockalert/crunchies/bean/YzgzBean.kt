package cn.cyvoza.stockalert.crunchies.bean

/**
 * @ClassName YzgzBean
 * @Description 游资跟踪
 */
data class YzgzBean(
    var idleFundAttentionData: List<IdleFundAttentionData>?
)
