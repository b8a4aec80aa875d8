/*
 * Market-wide aggregate of prediction count, average and total predicted rise, and total traded
 * amount.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class MarketInfo {
    public int count;                    //预测量
    public double avgEffect;             //平均预测涨幅
    public double totalEffect;           //预测总涨幅
    public double totalChengJiaoE;       //成交总额
}
