package cn.cyvoza.stockalert.crunchies.bean

// 高换手率
data class HslBean(
    var curPruce:String?,//价格
    var upDownRate:String?,//涨跌幅
    var unDownNum:String?,//涨跌额
    var chineseName:String?,//中文名称
    var eCode:String?,//股票代码
    var turnoverRate:String?,//换手率
    var code:String?//code代码
)
