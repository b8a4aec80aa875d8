/*
 * Serializable hot-stock entry with a target price range, the names and ids of the analysts
 * involved, a win rate and report identifiers, all as public fields.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

/**
 * 热门个股
 */

public class HotStockInfo implements Serializable{
    public String _id;
    public String sCode;
    public float fTargetPriceH;
    public float fTargetPriceL;
    public String[] names;
    public String reportDate;
    public String[] analystIds;
    public double winRate;
    public String photo;
    public int qmxReportId;
    public String reportEndDate;
}
