/*
 * Holds a nested response in three levels: a top object with Qid, Err, Counter and Data; a
 * DataBeanX with Id and a list of RepDataCapitalInflowOutPutBean entries; and in each entry an Obj
 * string with a list of DataBean rows. Accessors store and return values unchanged, with no
 * checks, copies or conversion. A reader walks getData(), then getRepDataCapitalInflowOutPut(),
 * then each entry's getData() to reach the rows. It must test for null at each step, since no
 * field is initialized.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With a field-based mapper such as Gson, which is used elsewhere in this package, JSON keys match
 * these field names exactly, capital letters included. Renaming a field therefore changes which
 * key fills it.
 */
public class DzhInOutZiJiBean implements Serializable{

    private String Qid;
    /**
     * Err is a primitive int, so it reads 0 both when it was set to 0 and when it was never set;
     * the bean cannot tell the two cases apart.
     */
    private int Err;
    /**
     * Counter is an int here, while FinanceChartBean declares its Counter as a String, so code
     * that handles both must not assume one type.
     */
    private int Counter;
    /**
     * Null until setData is called; getData returns whatever reference was stored.
     */
    private DataBeanX Data;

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

    public int getCounter() {
        return Counter;
    }

    public void setCounter(int Counter) {
        this.Counter = Counter;
    }

    public DataBeanX getData() {
        return Data;
    }

    public void setData(DataBeanX Data) {
        this.Data = Data;
    }

    /**
     * This class cannot be named DataBean, because Java forbids a nested class from sharing the
     * simple name of any class that encloses it, and the innermost row class nested inside this
     * one already uses DataBean.
     */
    public static class DataBeanX {

        private int Id;
        /**
         * Null until set, so callers must check for null before iterating; an empty list simply
         * yields no entries.
         */
        private List<RepDataCapitalInflowOutPutBean> RepDataCapitalInflowOutPut;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public List<RepDataCapitalInflowOutPutBean> getRepDataCapitalInflowOutPut() {
            return RepDataCapitalInflowOutPut;
        }

        /**
         * Stores the given list itself rather than a copy, so later edits by the caller show
         * through the getter.
         */
        public void setRepDataCapitalInflowOutPut(List<RepDataCapitalInflowOutPutBean> RepDataCapitalInflowOutPut) {
            this.RepDataCapitalInflowOutPut = RepDataCapitalInflowOutPut;
        }

        /**
         * Each list element pairs one Obj string with its own list of rows; Obj is stored as given
         * and never checked here.
         */
        public static class RepDataCapitalInflowOutPutBean {

            private String Obj;
            /**
             * This field has the same name, Data, as the outer field but a different type: here it
             * is a list of rows, not a DataBeanX.
             */
            private List<DataBean> Data;

            public String getObj() {
                return Obj;
            }

            public void setObj(String Obj) {
                this.Obj = Obj;
            }

            public List<DataBean> getData() {
                return Data;
            }

            public void setData(List<DataBean> Data) {
                this.Data = Data;
            }

            /**
             * One row of 24 String fields. Besides ShiJian and the two WeiTuo fields, eight names
             * end in BiLi and eight end in DanShu, each combining MaiRu or MaiChu with XiaoDan,
             * ZhongDan, DaDan or TeDaDan. Three DaDan fields end in JinE and two end in
             * MeiDanShouShu. Each value is stored as given, and no field is computed from another.
             */
            public static class DataBean {

                private String ShiJian;
                private String WeiTuoMaiRu;
                private String WeiTuoMaiChu;
                /**
                 * Every field in this row is a String, so arithmetic needs parsing first.
                 * Float.parseFloat throws NumberFormatException on empty or non-numeric text and
                 * NullPointerException on null, so callers should guard against both.
                 */
                private String MaiRuXiaoDanBiLi;
                private String MaiRuZhongDanBiLi;
                private String MaiRuDaDanBiLi;
                private String MaiRuTeDaDanBiLi;
                private String MaiChuXiaoDanBiLi;
                private String MaiChuZhongDanBiLi;
                private String MaiChuDaDanBiLi;
                private String MaiChuTeDaDanBiLi;
                /**
                 * Comparing two of these String fields as text gives the wrong numeric order:
                 * "9".compareTo("10") is positive because '9' is greater than '1'. Parse the
                 * values before comparing or sorting them.
                 */
                private String MaiRuXiaoDanDanShu;
                private String MaiRuZhongDanDanShu;
                private String MaiRuDaDanDanShu;
                private String MaiRuTeDaDanDanShu;
                private String MaiChuXiaoDanDanShu;
                private String MaiChuZhongDanDanShu;
                private String MaiChuDaDanDanShu;
                private String MaiChuTeDaDanDanShu;
                /**
                 * The three JinE fields are stored independently; nothing here computes one from
                 * the others or checks them against each other.
                 */
                private String DaDanLiuRuJinE;
                private String DaDanLiuChuJinE;
                private String DaDanJingLiuRuJinE;
                /**
                 * The two MeiDanShouShu fields close the row; like the rest, they stay null until
                 * set.
                 */
                private String MaiRuMeiDanShouShu;
                private String MaiChuMeiDanShouShu;

                public String getShiJian() {
                    return ShiJian;
                }

                public void setShiJian(String ShiJian) {
                    this.ShiJian = ShiJian;
                }

                public String getWeiTuoMaiRu() {
                    return WeiTuoMaiRu;
                }

                public void setWeiTuoMaiRu(String WeiTuoMaiRu) {
                    this.WeiTuoMaiRu = WeiTuoMaiRu;
                }

                public String getWeiTuoMaiChu() {
                    return WeiTuoMaiChu;
                }

                public void setWeiTuoMaiChu(String WeiTuoMaiChu) {
                    this.WeiTuoMaiChu = WeiTuoMaiChu;
                }

                public String getMaiRuXiaoDanBiLi() {
                    return MaiRuXiaoDanBiLi;
                }

                public void setMaiRuXiaoDanBiLi(String MaiRuXiaoDanBiLi) {
                    this.MaiRuXiaoDanBiLi = MaiRuXiaoDanBiLi;
                }

                public String getMaiRuZhongDanBiLi() {
                    return MaiRuZhongDanBiLi;
                }

                public void setMaiRuZhongDanBiLi(String MaiRuZhongDanBiLi) {
                    this.MaiRuZhongDanBiLi = MaiRuZhongDanBiLi;
                }

                public String getMaiRuDaDanBiLi() {
                    return MaiRuDaDanBiLi;
                }

                public void setMaiRuDaDanBiLi(String MaiRuDaDanBiLi) {
                    this.MaiRuDaDanBiLi = MaiRuDaDanBiLi;
                }

                public String getMaiRuTeDaDanBiLi() {
                    return MaiRuTeDaDanBiLi;
                }

                public void setMaiRuTeDaDanBiLi(String MaiRuTeDaDanBiLi) {
                    this.MaiRuTeDaDanBiLi = MaiRuTeDaDanBiLi;
                }

                public String getMaiChuXiaoDanBiLi() {
                    return MaiChuXiaoDanBiLi;
                }

                public void setMaiChuXiaoDanBiLi(String MaiChuXiaoDanBiLi) {
                    this.MaiChuXiaoDanBiLi = MaiChuXiaoDanBiLi;
                }

                public String getMaiChuZhongDanBiLi() {
                    return MaiChuZhongDanBiLi;
                }

                public void setMaiChuZhongDanBiLi(String MaiChuZhongDanBiLi) {
                    this.MaiChuZhongDanBiLi = MaiChuZhongDanBiLi;
                }

                public String getMaiChuDaDanBiLi() {
                    return MaiChuDaDanBiLi;
                }

                public void setMaiChuDaDanBiLi(String MaiChuDaDanBiLi) {
                    this.MaiChuDaDanBiLi = MaiChuDaDanBiLi;
                }

                public String getMaiChuTeDaDanBiLi() {
                    return MaiChuTeDaDanBiLi;
                }

                public void setMaiChuTeDaDanBiLi(String MaiChuTeDaDanBiLi) {
                    this.MaiChuTeDaDanBiLi = MaiChuTeDaDanBiLi;
                }

                public String getMaiRuXiaoDanDanShu() {
                    return MaiRuXiaoDanDanShu;
                }

                public void setMaiRuXiaoDanDanShu(String MaiRuXiaoDanDanShu) {
                    this.MaiRuXiaoDanDanShu = MaiRuXiaoDanDanShu;
                }

                public String getMaiRuZhongDanDanShu() {
                    return MaiRuZhongDanDanShu;
                }

                public void setMaiRuZhongDanDanShu(String MaiRuZhongDanDanShu) {
                    this.MaiRuZhongDanDanShu = MaiRuZhongDanDanShu;
                }

                public String getMaiRuDaDanDanShu() {
                    return MaiRuDaDanDanShu;
                }

                public void setMaiRuDaDanDanShu(String MaiRuDaDanDanShu) {
                    this.MaiRuDaDanDanShu = MaiRuDaDanDanShu;
                }

                public String getMaiRuTeDaDanDanShu() {
                    return MaiRuTeDaDanDanShu;
                }

                public void setMaiRuTeDaDanDanShu(String MaiRuTeDaDanDanShu) {
                    this.MaiRuTeDaDanDanShu = MaiRuTeDaDanDanShu;
                }

                public String getMaiChuXiaoDanDanShu() {
                    return MaiChuXiaoDanDanShu;
                }

                public void setMaiChuXiaoDanDanShu(String MaiChuXiaoDanDanShu) {
                    this.MaiChuXiaoDanDanShu = MaiChuXiaoDanDanShu;
                }

                public String getMaiChuZhongDanDanShu() {
                    return MaiChuZhongDanDanShu;
                }

                public void setMaiChuZhongDanDanShu(String MaiChuZhongDanDanShu) {
                    this.MaiChuZhongDanDanShu = MaiChuZhongDanDanShu;
                }

                public String getMaiChuDaDanDanShu() {
                    return MaiChuDaDanDanShu;
                }

                public void setMaiChuDaDanDanShu(String MaiChuDaDanDanShu) {
                    this.MaiChuDaDanDanShu = MaiChuDaDanDanShu;
                }

                public String getMaiChuTeDaDanDanShu() {
                    return MaiChuTeDaDanDanShu;
                }

                public void setMaiChuTeDaDanDanShu(String MaiChuTeDaDanDanShu) {
                    this.MaiChuTeDaDanDanShu = MaiChuTeDaDanDanShu;
                }

                public String getDaDanLiuRuJinE() {
                    return DaDanLiuRuJinE;
                }

                public void setDaDanLiuRuJinE(String DaDanLiuRuJinE) {
                    this.DaDanLiuRuJinE = DaDanLiuRuJinE;
                }

                public String getDaDanLiuChuJinE() {
                    return DaDanLiuChuJinE;
                }

                /**
                 * Unlike the other setters in this class, this one returns String: it stores the
                 * argument and hands the same value back, so a call can sit inside an expression.
                 */
                public String setDaDanLiuChuJinE(String daDanLiuChuJinE) {
                    this.DaDanLiuChuJinE = daDanLiuChuJinE;
                    return daDanLiuChuJinE;
                }

                public String getDaDanJingLiuRuJinE() {
                    return DaDanJingLiuRuJinE;
                }

                public void setDaDanJingLiuRuJinE(String DaDanJingLiuRuJinE) {
                    this.DaDanJingLiuRuJinE = DaDanJingLiuRuJinE;
                }

                public String getMaiRuMeiDanShouShu() {
                    return MaiRuMeiDanShouShu;
                }

                public void setMaiRuMeiDanShouShu(String MaiRuMeiDanShouShu) {
                    this.MaiRuMeiDanShouShu = MaiRuMeiDanShouShu;
                }

                public String getMaiChuMeiDanShouShu() {
                    return MaiChuMeiDanShouShu;
                }

                public void setMaiChuMeiDanShouShu(String MaiChuMeiDanShouShu) {
                    this.MaiChuMeiDanShouShu = MaiChuMeiDanShouShu;
                }
            }
        }
    }
}
