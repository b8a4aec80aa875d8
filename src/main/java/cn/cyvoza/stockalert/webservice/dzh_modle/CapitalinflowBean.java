/*
 * Plain model for a capital inflow and outflow response. It holds Qid, Err and Counter, plus a
 * Data object with a list of RepDataCapitalInflowOutPut entries, each keyed by Obj and holding
 * Bean rows. Bean stores most figures as strings and converts them when read. The BiLi getters
 * return floats, and the DanShu getters parse a float and truncate it to an int. A null or empty
 * string reads as 0. No parsing happens here, and the field names follow the response keys.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;

public class CapitalinflowBean {

    private String Qid;
    /**
     * Stored as received and not checked anywhere in this class.
     */
    private int Err;
    private int Counter;
    /**
     * Data is an inner class, so a Data instance must be created through an existing
     * CapitalinflowBean.
     */
    private Data Data;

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

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    /**
     * Data, RepDataCapitalInflowOutPut and Bean are inner, not static, classes, so each instance
     * needs an enclosing CapitalinflowBean.
     */
    public class Data {

        private int Id;
        /**
         * The field shares its name with its element type, so inside Data the bare name
         * RepDataCapitalInflowOutPut refers to this field in expressions.
         */
        private List<RepDataCapitalInflowOutPut> RepDataCapitalInflowOutPut;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public List<RepDataCapitalInflowOutPut> getRepDataCapitalInflowOutPut() {
            return RepDataCapitalInflowOutPut;
        }

        public void setRepDataCapitalInflowOutPut(List<RepDataCapitalInflowOutPut> RepDataCapitalInflowOutPut) {
            this.RepDataCapitalInflowOutPut = RepDataCapitalInflowOutPut;
        }
    }

    /**
     * One entry per Obj, with its rows in Data; like Data and Bean, it needs an enclosing
     * CapitalinflowBean.
     */
    public class RepDataCapitalInflowOutPut {

        private String Obj;
        private List<Bean> Data;

        public String getObj() {
            return Obj;
        }

        public void setObj(String Obj) {
            this.Obj = Obj;
        }

        public List<Bean> getData() {
            return Data;
        }

        public void setData(List<Bean> Data) {
            this.Data = Data;
        }
    }

    /**
     * ShiJian is a long, and the ratios and counts are strings that the getters below convert on
     * every call; MaiRuMeiDanShouShu and MaiChuMeiDanShouShu are already doubles.
     */
    public class Bean {

        private String MaiChuXiaoDanDanShu;
        private long ShiJian;
        private String MaiRuZhongDanBiLi;
        private String MaiChuDaDanDanShu;
        private String MaiChuTeDaDanDanShu;
        private String MaiRuZhongDanDanShu;
        private String MaiChuXiaoDanBiLi;
        private String MaiRuTeDaDanDanShu;
        private String DaDanJingLiuRuJinE;
        private String DaDanLiuRuJinE;
        private String DaDanLiuChuJinE;
        private String MaiRuTeDaDanBiLi;
        private String MaiChuTeDaDanBiLi;

        public void setShiJian(long ShiJian) {
            this.ShiJian = ShiJian;
        }

        public long getShiJian() {
            return ShiJian;
        }

        private String MaiRuXiaoDanDanShu;
        private String MaiRuDaDanDanShu;
        private String MaiRuXiaoDanBiLi;
        private String MaiRuDaDanBiLi;
        private String MaiChuZhongDanBiLi;
        private String MaiChuDaDanBiLi;
        private String MaiChuZhongDanDanShu;

        private String WeiTuoMaiRu;
        private String WeiTuoMaiChu;
        private double MaiRuMeiDanShouShu;
        private double MaiChuMeiDanShouShu;

        /**
         * A null or empty string gives 0; otherwise Float.valueOf parses the text, for example
         * "12.5" gives 12.5f; non-numeric text such as "--" throws NumberFormatException to the
         * caller.
         */
        public float getMaiRuXiaoDanBiLi() {
            if (MaiRuXiaoDanBiLi != null && !"".equals(MaiRuXiaoDanBiLi)) {
                return Float.valueOf(MaiRuXiaoDanBiLi);
            }
            return 0;
        }

        /**
         * Follows the same null-or-empty-to-0 rule and the same NumberFormatException on
         * non-numeric text.
         */
        public float getMaiRuZhongDanBiLi() {
            if (MaiRuZhongDanBiLi != null && !"".equals(MaiRuZhongDanBiLi)) {
                return Float.valueOf(MaiRuZhongDanBiLi);

            }
            return 0;

        }

        public float getMaiRuDaDanBiLi() {
            if (MaiRuDaDanBiLi != null && !"".equals(MaiRuDaDanBiLi)) {
                return Float.valueOf(MaiRuDaDanBiLi);

            }
            return 0;
        }

        public float getMaiRuTeDaDanBiLi() {
            if (MaiRuTeDaDanBiLi != null && !"".equals(MaiRuTeDaDanBiLi)) {
                return Float.valueOf(MaiRuTeDaDanBiLi);
            }
            return 0;
        }

        /**
         * The MaiChu ratios use the same conversion as the MaiRu ratios above.
         */
        public float getMaiChuXiaoDanBiLi() {
            if (MaiChuXiaoDanBiLi != null && !"".equals(MaiChuXiaoDanBiLi)) {
                return Float.valueOf(MaiChuXiaoDanBiLi);

            }
            return 0;
        }

        public float getMaiChuZhongDanBiLi() {
            if (MaiChuZhongDanBiLi != null && !"".equals(MaiChuZhongDanBiLi)) {
                return Float.valueOf(MaiChuZhongDanBiLi);

            }
            return 0;
        }

        public float getMaiChuDaDanBiLi() {
            if (MaiChuDaDanBiLi != null && !"".equals(MaiChuDaDanBiLi)) {
                return Float.valueOf(MaiChuDaDanBiLi);

            }
            return 0;
        }

        public float getMaiChuTeDaDanBiLi() {
            if (MaiChuTeDaDanBiLi != null && !"".equals(MaiChuTeDaDanBiLi)) {
                return Float.valueOf(MaiChuTeDaDanBiLi);

            }
            return 0;
        }

        //手数
        public int getMaiRuXiaoDanDanShu() {
            // The text is parsed as a float and then truncated, so "1234.7" gives 1234; float
            // holds integers exactly only up to 16777216, so "16777217" comes back as 16777216,
            // and values beyond the int range clamp to Integer.MAX_VALUE.
            if (MaiRuXiaoDanDanShu != null && !"".equals(MaiRuXiaoDanDanShu)) {
                return Float.valueOf(MaiRuXiaoDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiRuZhongDanDanShu() {
            if (MaiRuZhongDanDanShu != null && !"".equals(MaiRuZhongDanDanShu)) {
                return Float.valueOf(MaiRuZhongDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiRuDaDanDanShu() {
            if (MaiRuDaDanDanShu != null && !"".equals(MaiRuDaDanDanShu)) {
                return Float.valueOf(MaiRuDaDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiRuTeDaDanDanShu() {
            if (MaiRuTeDaDanDanShu != null && !"".equals(MaiRuTeDaDanDanShu)) {
                return Float.valueOf(MaiRuTeDaDanDanShu).intValue();

            }
            return 0;
        }

        /**
         * The MaiChu counts use the same float parse and truncation as the MaiRu counts.
         */
        public int getMaiChuXiaoDanDanShu() {
            if (MaiChuXiaoDanDanShu != null && !"".equals(MaiChuXiaoDanDanShu)) {
                return Float.valueOf(MaiChuXiaoDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiChuZhongDanDanShu() {
            if (MaiChuZhongDanDanShu != null && !"".equals(MaiChuZhongDanDanShu)) {
                return Float.valueOf(MaiChuZhongDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiChuDaDanDanShu() {
            if (MaiChuDaDanDanShu != null && !"".equals(MaiChuDaDanDanShu)) {
                return Float.valueOf(MaiChuDaDanDanShu).intValue();

            }
            return 0;
        }

        public int getMaiChuTeDaDanDanShu() {
            if (MaiChuTeDaDanDanShu != null && !"".equals(MaiChuTeDaDanDanShu)) {
                return Float.valueOf(MaiChuTeDaDanDanShu).intValue();

            }
            return 0;
        }


    }
}
