package cn.cyvoza.stockalert.bean

/**
 * stockName is the only nullable field and defaults to "", so it may be omitted when constructing;
 * the other fields are required.
 */
data class ThemeData(
        var industryGroup: String,//题材名
        var effect: String,//题材利好/利空名称
        var stockName: String?="",//利好代表个股
        var upDownRate: String,//涨跌幅
        var curPrice: String,//最新价
        var upDownNum: String,//涨跌额
        var eCode: String
)
