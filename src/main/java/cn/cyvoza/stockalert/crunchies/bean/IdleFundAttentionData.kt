package cn.cyvoza.stockalert.crunchies.bean

//游资关注返回数据
data class IdleFundAttentionData(
    var _id: String?,
    var code: String,//代码
    var updateTime:String?,//更新时间
    var buyProportion:String?,//买入金额
    var stockBrief:String?,//简介
    var sellProportion:String?,//卖出金额
    var explanation:String?,//谈论会 简介
    var id:String?,//id
    var netBuy:Double,//净买入金额
    var chineseName:String?,//中文名称
    var curPrice:String?,//价格
    var upDownNum:String?,//涨跌额
    var upDownRate:String?//涨跌幅
)
