/*
 * Holds one new-share record as public String fields and can produce a copy of itself. copy wraps
 * clone, which relies on Object.clone; since every field is a String, the copy shares only
 * immutable values with the original.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;

/**
 * <p>描述：接口最新股票信息</p>
 */
public class DzhNewStockInfo implements Serializable,Cloneable{
    private static final long serialVersionUID = 3128429532536707917L;
    public String FirstClose;
    public String BuyLimit;
    public String SeriesNum;//ID
    public String BuyCode;//申请代码
    public String IndustryPE;//行业市盈率
    public String TradeDate;
    public String SuccessRate;//中签率
    public String PubDate;
    public String IssuePrice;//发行价格
    public String IssueTotal;//发行总数
    public String IssuePE;//发行市盈率
    public String PayDate;//缴款日期
    public String BuyDate;
    public String IncreaseTotal;
    public String StockCode;//股票代码
    public String StockName;//股票名称
    public String OnlineTotal;//网上发行数量
    public String OfferTotal;//网下发行总数
    public String OfferTimes;
    public String StockSummary;//股本简况

    /**
     * Falls back to returning this if clone throws, so the result is never null but may be the
     * same object as the receiver.
     */
    public DzhNewStockInfo copy(){
        DzhNewStockInfo stockInfo = this;
        try {
            stockInfo = (DzhNewStockInfo) clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stockInfo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
