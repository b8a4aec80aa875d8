package cn.cyvoza.stockalert.bean

/**
 * desp：概念title的类
 */
data class Stocktheme(var _id: String,
                      var eCode: String,
                      var code: String,  var name: String,  //股票名称
                      var category: String,
                      var ZuiXinJia: String?,  //最新价
                      var ZhangFu: String?,  //涨幅
                      var effect: String?, var is_favor: Int
)
