/*
 * Holds a nested response: a top object with Qid, Err, Counter and Data; a DataBean with Id and a
 * list of RepDataBasicFinanceDataBean records; and in each record an obj string plus 41 report
 * fields. Accessors store and return values unchanged, with no parsing, copying or checks. Readers
 * go through getData(), then getRepDataBasicFinanceData(), then each record, checking for null at
 * each level because no field is initialized. Seven record fields are boxed Float values and the
 * rest are Strings.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With a field-based mapper such as Gson, keys match these field names exactly, case included.
 */
public class FinanceChartBean implements Serializable{

    private String Qid;
    /**
     * A primitive int: it reads 0 both when set to 0 and when never set.
     */
    private int Err;
    /**
     * A String here, whereas DzhInOutZiJiBean holds its Counter as an int, so the same key name
     * carries different types in the two beans.
     */
    private String Counter;
    private DataBean Data;

    public String getQid() {
        return Qid;
    }

    public void setQid(String Qid) {
        this.Qid = Qid;
    }

    public int getErr() {
        return Err;
    }

    public void setErr(int Err) {
        this.Err = Err;
    }

    public String getCounter() {
        return Counter;
    }

    public void setCounter(String Counter) {
        this.Counter = Counter;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Shares the simple name DataBean with the innermost row class of DzhInOutZiJiBean, but the
     * two are distinct nested types. Qualify each by its outer class wherever both are in use.
     */
    public static class DataBean {

        /**
         * Id is a String here but an int in DzhInOutZiJiBean.DataBeanX.
         */
        private String Id;
        /**
         * Null until set. The setter keeps the caller's list reference, so later changes to that
         * list show through the getter, and an empty list means zero records.
         */
        private List<RepDataBasicFinanceDataBean> RepDataBasicFinanceData;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public List<RepDataBasicFinanceDataBean> getRepDataBasicFinanceData() {
            return RepDataBasicFinanceData;
        }

        public void setRepDataBasicFinanceData(List<RepDataBasicFinanceDataBean> RepDataBasicFinanceData) {
            this.RepDataBasicFinanceData = RepDataBasicFinanceData;
        }

        /**
         * Each list element is one record mixing String and boxed Float fields; the accessors do
         * no conversion between the two types.
         */
        public static class RepDataBasicFinanceDataBean {

            /**
             * Lowercase obj, unlike the capitalized Obj in DzhInOutZiJiBean, so name-based field
             * mapping treats the two spellings as different keys.
             */
            private String obj;

            public String getObj() {
                return obj;
            }

            public void setObj(String obj) {
                this.obj = obj;
            }

            /**
             * repdate and floatdate stay Strings and nothing here parses them. Comparing them as
             * text orders them correctly only if both use the same fixed-width digit format.
             */
            private String repdate;
            private String floatdate;
            /**
             * The fields from earnps to grossprofit are Strings, so parse them before any
             * arithmetic. Guard against null, which raises NullPointerException, and against empty
             * or non-numeric text, which raises NumberFormatException.
             */
            private String earnps;
            private String assetps;
            private String rona;
            private String cashps;
            private String accufundps;
            private String unapproprofitps;
            private String rateonequity;
            private String grossprofit;
            /**
             * Boxed Float, not float: it is null when unset, and unboxing null, as in float a =
             * getAsset(), throws NullPointerException, so test for null first.
             */
            private Float asset;
            private String fixedasset;
            /**
             * The same null rule as for asset applies here. A float keeps about seven significant
             * digits, so large values round: 123456789 is stored as 123456792, because floats in
             * that range are spaced 8 apart.
             */
            private Float alldebet;
            private String hoderequity;
            private String capitalfund;
            /**
             * cashfloat, investfloat and raisefloat are three consecutive Float fields. Summing
             * them needs a null check on each, and float addition can drop low digits at large
             * magnitudes.
             */
            private Float cashfloat;
            private Float investfloat;
            private Float raisefloat;
            /**
             * cashinc is a String sitting between Float fields, so check each field's declared
             * type rather than assuming neighbours share it.
             */
            private String cashinc;
            /**
             * mainincome and netprofit are the last two of the seven Float fields. Comparing two
             * boxed Floats with == tests identity, not value, so use equals or compare the unboxed
             * floats.
             */
            private Float mainincome;
            private String tradeprofit;
            private String investprofit;
            private String otherbalance;
            private String allprofit;
            private Float netprofit;
            private String unapproprofit;
            /**
             * The fields from totalshare to preforothershare are all Strings; nothing in this
             * class sums them or relates one to another.
             */
            private String totalshare;
            private String norestrictshare;
            private String ashare;
            private String bshare;
            private String foreignshare;
            private String otherfloatshare;
            private String restrictshare;
            private String nationshare;
            private String natcorpshare;
            private String domestcorpshare;
            private String domestindshare;
            private String raisecorpshare;
            private String foreigncorpshare;
            private String foreingIndshare;
            private String preforothershare;

            public String getRepdate() {
                return repdate;
            }

            public void setRepdate(String repdate) {
                this.repdate = repdate;
            }

            public String getFloatdate() {
                return floatdate;
            }

            public void setFloatdate(String floatdate) {
                this.floatdate = floatdate;
            }

            public String getEarnps() {
                return earnps;
            }

            public void setEarnps(String earnps) {
                this.earnps = earnps;
            }

            public String getAssetps() {
                return assetps;
            }

            public void setAssetps(String assetps) {
                this.assetps = assetps;
            }

            public String getRona() {
                return rona;
            }

            public void setRona(String rona) {
                this.rona = rona;
            }

            public String getCashps() {
                return cashps;
            }

            public void setCashps(String cashps) {
                this.cashps = cashps;
            }

            public String getAccufundps() {
                return accufundps;
            }

            public void setAccufundps(String accufundps) {
                this.accufundps = accufundps;
            }

            public String getUnapproprofitps() {
                return unapproprofitps;
            }

            public void setUnapproprofitps(String unapproprofitps) {
                this.unapproprofitps = unapproprofitps;
            }

            public String getRateonequity() {
                return rateonequity;
            }

            public void setRateonequity(String rateonequity) {
                this.rateonequity = rateonequity;
            }

            public String getGrossprofit() {
                return grossprofit;
            }

            public void setGrossprofit(String grossprofit) {
                this.grossprofit = grossprofit;
            }

            /**
             * Returns the stored Float as is, null included; no default is substituted.
             */
            public Float getAsset() {
                return asset;
            }

            public void setAsset(Float asset) {
                this.asset = asset;
            }

            public String getFixedasset() {
                return fixedasset;
            }

            public void setFixedasset(String fixedasset) {
                this.fixedasset = fixedasset;
            }

            public Float getAlldebet() {
                return alldebet;
            }

            public void setAlldebet(Float alldebet) {
                this.alldebet = alldebet;
            }

            public String getHoderequity() {
                return hoderequity;
            }

            public void setHoderequity(String hoderequity) {
                this.hoderequity = hoderequity;
            }

            public String getCapitalfund() {
                return capitalfund;
            }

            public void setCapitalfund(String capitalfund) {
                this.capitalfund = capitalfund;
            }

            public Float getCashfloat() {
                return cashfloat;
            }

            public void setCashfloat(Float cashfloat) {
                this.cashfloat = cashfloat;
            }

            public Float getInvestfloat() {
                return investfloat;
            }

            public void setInvestfloat(Float investfloat) {
                this.investfloat = investfloat;
            }

            public Float getRaisefloat() {
                return raisefloat;
            }

            public void setRaisefloat(Float raisefloat) {
                this.raisefloat = raisefloat;
            }

            public String getCashinc() {
                return cashinc;
            }

            public void setCashinc(String cashinc) {
                this.cashinc = cashinc;
            }

            public Float getMainincome() {
                return mainincome;
            }

            public void setMainincome(Float mainincome) {
                this.mainincome = mainincome;
            }

            public String getTradeprofit() {
                return tradeprofit;
            }

            public void setTradeprofit(String tradeprofit) {
                this.tradeprofit = tradeprofit;
            }

            public String getInvestprofit() {
                return investprofit;
            }

            public void setInvestprofit(String investprofit) {
                this.investprofit = investprofit;
            }

            public String getOtherbalance() {
                return otherbalance;
            }

            public void setOtherbalance(String otherbalance) {
                this.otherbalance = otherbalance;
            }

            public String getAllprofit() {
                return allprofit;
            }

            public void setAllprofit(String allprofit) {
                this.allprofit = allprofit;
            }

            public Float getNetprofit() {
                return netprofit;
            }

            public void setNetprofit(Float netprofit) {
                this.netprofit = netprofit;
            }

            public String getUnapproprofit() {
                return unapproprofit;
            }

            public void setUnapproprofit(String unapproprofit) {
                this.unapproprofit = unapproprofit;
            }

            public String getTotalshare() {
                return totalshare;
            }

            public void setTotalshare(String totalshare) {
                this.totalshare = totalshare;
            }

            public String getNorestrictshare() {
                return norestrictshare;
            }

            public void setNorestrictshare(String norestrictshare) {
                this.norestrictshare = norestrictshare;
            }

            public String getAshare() {
                return ashare;
            }

            public void setAshare(String ashare) {
                this.ashare = ashare;
            }

            public String getBshare() {
                return bshare;
            }

            public void setBshare(String bshare) {
                this.bshare = bshare;
            }

            public String getForeignshare() {
                return foreignshare;
            }

            public void setForeignshare(String foreignshare) {
                this.foreignshare = foreignshare;
            }

            public String getOtherfloatshare() {
                return otherfloatshare;
            }

            public void setOtherfloatshare(String otherfloatshare) {
                this.otherfloatshare = otherfloatshare;
            }

            public String getRestrictshare() {
                return restrictshare;
            }

            public void setRestrictshare(String restrictshare) {
                this.restrictshare = restrictshare;
            }

            public String getNationshare() {
                return nationshare;
            }

            public void setNationshare(String nationshare) {
                this.nationshare = nationshare;
            }

            public String getNatcorpshare() {
                return natcorpshare;
            }

            public void setNatcorpshare(String natcorpshare) {
                this.natcorpshare = natcorpshare;
            }

            public String getDomestcorpshare() {
                return domestcorpshare;
            }

            public void setDomestcorpshare(String domestcorpshare) {
                this.domestcorpshare = domestcorpshare;
            }

            public String getDomestindshare() {
                return domestindshare;
            }

            public void setDomestindshare(String domestindshare) {
                this.domestindshare = domestindshare;
            }

            public String getRaisecorpshare() {
                return raisecorpshare;
            }

            public void setRaisecorpshare(String raisecorpshare) {
                this.raisecorpshare = raisecorpshare;
            }

            public String getForeigncorpshare() {
                return foreigncorpshare;
            }

            public void setForeigncorpshare(String foreigncorpshare) {
                this.foreigncorpshare = foreigncorpshare;
            }

            public String getForeingIndshare() {
                return foreingIndshare;
            }

            public void setForeingIndshare(String foreingIndshare) {
                this.foreingIndshare = foreingIndshare;
            }

            public String getPreforothershare() {
                return preforothershare;
            }

            /**
             * Like every setter here, it stores the argument without trimming, parsing or null
             * checks.
             */
            public void setPreforothershare(String preforothershare) {
                this.preforothershare = preforothershare;
            }
        }
    }
}
