package cn.cyvoza.stockalert.bean

/**
 *- 香港大盘资金流向
 */
data class FundTitleBean(
        var name: String? = null,
        var code: String? = null
)
