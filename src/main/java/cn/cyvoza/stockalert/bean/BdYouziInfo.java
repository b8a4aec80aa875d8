/*
 * Public-field record for a stock code, where netBuy is a double while the proportions,
 * explanation and dates stay strings.
 */
package cn.cyvoza.stockalert.bean;

public class BdYouziInfo {

    public String _id;

    public String code;//股票代码
    public double netBuy;
    public String buyProportion;//买进股票总占比（%）
    public String sellProportion;//卖出股票总占比（%）
    public String explanation;//说明
    public String updateTime;//信息更新日期
    public String id;
    public String stockBrief;//股票简介
}
