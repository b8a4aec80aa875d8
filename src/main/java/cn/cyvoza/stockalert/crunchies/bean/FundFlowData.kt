package cn.cyvoza.stockalert.crunchies.bean

//资金流向的数据
data class FundFlowData(
    var code: String?,//股票代码
    var ZiJinJingLiuRu: String,//实际是主力净流入
    var ChengJiaoE : String = "0",//成交额
    var Rate : String = "0",//净流入的占比 净流出比例
    var curPrice : String ?,
    var upDownNum : String?,
    var upDownRate : String?,
    var chineseName : String?
)
