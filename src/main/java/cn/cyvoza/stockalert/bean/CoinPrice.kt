package cn.cyvoza.stockalert.bean

/**
 * A plain class, so equality is by reference; numeric fields start at zero until assigned.
 */
class CoinPrice {
    var Sym: String = ""      //产品名称
    var Prz: Double = 0.toDouble()         //最新价
    var Sz: Double = 0.toDouble()         //数量
    var Prz24: Double = 0.toDouble()   //24小时
    var At: Long = 0    //时间戳
    var High24: Double = 0.toDouble()     //24小时最高
    var Low24: Double = 0.toDouble()       //24小时最低
    var Volume24: Long = 0    //24小时交易量
    var Turnover24: Long = 0   //24小时交易额
}
