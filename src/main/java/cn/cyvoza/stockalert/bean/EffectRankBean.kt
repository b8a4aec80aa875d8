package cn.cyvoza.stockalert.bean

/**
 *- 异动资金效应指标排行
 */
data class EffectRankBean(
        var eCodeAll:String,    //板块代码
        var eCode:String,       //板块代码
        var fund:String,        //资金净流入
        var curPrice:String,
        var eCodeName:String,   //板块名称
        var upDownRate:String,  //板块涨跌幅
        var effect:String,      //效应
        var ShiFouTingPai:Int=0  //是否停牌
)
