/*
 * Top-level record of six strings and one double, maxRate, all public and mutable.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class RecommendInfo {
    public String _id;
    public String sCode;
    public String sName;
    public String reportDate;
    public double maxRate;
    public String qmxReportId;
    public String eCode;

}
