package cn.cyvoza.stockalert.crunchies.bean

/**
 * @ClassName ZjlxBean
 * @Description 资金流向
 */
data class ZjlxBean(
    var Id: Int?,
    var RepDataPaiXu: ArrayList<LxPaiXu>?,
    var fundFlowData: List<FundFlowData>?
)
