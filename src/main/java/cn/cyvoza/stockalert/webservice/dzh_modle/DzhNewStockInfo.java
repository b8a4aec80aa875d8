/*
 * Serializable, cloneable record of one new share issue, with every figure kept as a public
 * String. copy() returns a shallow clone. Every field is an immutable String, so setting a field
 * on the copy never changes the original.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;

/**
 * 大智慧新股模型
 */

public class DzhNewStockInfo implements Serializable, Cloneable {
    /**
     * A fixed value keeps previously serialized instances readable after changes to the class, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 3128429532536707917L;

    /**
     * The class implements Cloneable, so Object.clone never throws here; the fallback of returning
     * this would hand back the same instance rather than a copy.
     */
    public DzhNewStockInfo copy() {
        try {
            return (DzhNewStockInfo) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //股票代码
    public String StockCode;
    //申购代码
    public String BuyCode;

    //股票名称
    public String StockName;

    //发行价
    public String IssuePrice;
    //行业市盈率
    public String IndustryPE;
    //发行市盈率
    public String IssuePE;
    //发行总量
    public String OfferTotal;
    //网上发行总量
    public String OnlineTotal;
    //超额认购倍数
    public String OfferTimes;
    //申购上限
    public String BuyLimit;
    //申购日
    public String TradeDate;

    //上市首日收盘价
    public String FirstClose;
    //上市首日涨幅
    public String IncreaseTotal;
    //中签率
    public String SuccessRate;
    //股票简介
    public String StockSummary;

    //公告日
    public String PubDate;
    //连续一字板个数（连板）
    public String SeriesNum;
    //配号日
    public String BuyDate;
    //缴款日
    public String PayDate;


    /**
     * Only five fields have accessors; the others are read and written directly as public fields.
     */
    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public String getIssuePrice() {
        return IssuePrice;
    }

    public void setIssuePrice(String issuePrice) {
        IssuePrice = issuePrice;
    }

    public String getIssuePE() {
        return IssuePE;
    }

    public void setIssuePE(String issuePE) {
        IssuePE = issuePE;
    }

    public String getIndustryPE() {
        return IndustryPE;
    }

    public void setIndustryPE(String industryPE) {
        IndustryPE = industryPE;
    }

    public String getStockName() {
        return StockName;
    }

    public void setStockName(String stockName) {
        StockName = stockName;
    }


}
