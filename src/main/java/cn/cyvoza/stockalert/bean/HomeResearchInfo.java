/*
 * Holds a researcher's profile for the top of the research-report page together with that
 * researcher's latest report on one stock. The outer fields are private behind getters and
 * setters. The nested static LatestReport carries the stock name, code, low and high target prices
 * and a date, and it can be built without an outer instance.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :研究员在研报页面顶部分享的内容
 */

public class HomeResearchInfo implements Serializable {

    private String _id;
    private String name;
    private String certificateNum; //研究员的编号
    private String instituteShort; //所属的机构
    private double winRate; //胜率
    private String photo2; //头像
    private boolean zhangordie; //涨跌
    private LatestReport latestReport; //最新研究的股票

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCertificateNum() {
        return certificateNum;
    }

    public void setCertificateNum(String certificateNum) {
        this.certificateNum = certificateNum;
    }

    /**
     * The institute accessors read and write the instituteShort field, so code using getInstitute
     * gets the short form stored there.
     */
    public String getInstitute() {
        return instituteShort;
    }

    public void setInstitute(String institute) {
        this.instituteShort = institute;
    }

    public double getWinRate() {
        return winRate;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }

    public String getPhoto2() {
        return photo2;
    }

    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }

    /**
     * Returns the primitive boolean boxed as a Boolean, so the result is never null and defaults
     * to false.
     */
    public Boolean getZhangorDie() {
        return zhangordie;
    }

    public void setZhangordie(boolean zhangordie) {
        this.zhangordie = zhangordie;
    }

    public LatestReport getLatestReport() {
        return latestReport;
    }

    public void setLatestReport(LatestReport latestReport) {
        this.latestReport = latestReport;
    }

    public static class LatestReport implements Serializable {
        /**
         * sName : 城建发展
         * sCode : SH600266
         * fTargetPriceL : 10.2
         * fTargetPriceH : 11
         * reportDate : 2017-02-10
         */

        private String sName;
        private String sCode;
        /**
         * Low and high target prices are independent doubles, and nothing here requires the low
         * one to be at most the high one; the sample has 10.2 and 11.
         */
        private double fTargetPriceL; //最低价
        private double fTargetPriceH; //最高价
        /**
         * Unlike the other report fields, reportDate is public with no accessors; the sample above
         * stores it as a yyyy-MM-dd string.
         */
        public String reportDate; //日期

        public String getsName() {
            return sName;
        }

        public void setsName(String sName) {
            this.sName = sName;
        }

        public String getsCode() {
            return sCode;
        }

        public void setsCode(String sCode) {
            this.sCode = sCode;
        }

        public double getfTargetPriceL() {
            return fTargetPriceL;
        }

        public void setfTargetPriceL(double fTargetPriceL) {
            this.fTargetPriceL = fTargetPriceL;
        }

        public double getfTargetPriceH() {
            return fTargetPriceH;
        }

        public void setfTargetPriceH(double fTargetPriceH) {
            this.fTargetPriceH = fTargetPriceH;
        }
    }
}
