/*
 * Holds one entry's name, code, signed net inflow and change rate, and toString formats all four
 * for logging.
 */
package com.cyvoza.stock

/**
 * 资金流向模块
 */
public class ZijinBean {
    public var name: String? = null
    public var code: String? = null
    public var value: Long = 0//资金净流入
    public var chg: Float = 0.0f//涨跌幅

    override fun toString(): String {
        return "(name:%s,code:%s,value:%s,chg:%s)".format(name, code, value, chg)
    }
}
