package cn.cyvoza.stockalert.crunchies.bean

//机构推荐返回数据
data class InstitutionRecommendData(
    var _id: String?,
    var sCode: String,//股票代码
    var sName: String?,//股票名称
    var count: String,//推荐数目
    var minFTargetPriceL: String?,//目标价下限
    var maxFTargetPriceH: String?,//目标价上限
    var curPrice: String?,//价格
    var upDownNum: String?,//涨跌额
    var upDownRate: String?,//涨跌幅
    var ShiFouTingPai:String?//是否停牌
)
