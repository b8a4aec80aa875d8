/*
 * Holds one response of current stock data: Data wraps an Id and a list of RepDataStkData rows,
 * one per Obj. Each row keeps five MaiRu and five MaiChu levels, with prices as floats and
 * quantities as strings that the getters turn into longs, plus ZuoShou.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

/**
 * 当前股票基础数据
 */
public class StkDataSell extends DzhResp {

    Data Data;

    public StkDataSell.Data getData() {
        return Data;
    }

    public void setData(StkDataSell.Data data) {
        Data = data;
    }

    /**
     * Id has a getter but no setter.
     */
    public static final class Data {
        int Id;
        List<RepDataStkData> RepDataStkData;

        public int getId() {
            return Id;
        }

        /**
         * Returns the live list, or null if it was never filled.
         */
        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        public static final class RepDataStkData {
            /**
             * The price levels have only getters, so they stay at 0 unless the fields are written
             * directly. A default 0 looks the same as a real zero price.
             */
            float WeiTuoMaiRuJia1;
            float WeiTuoMaiChuJia1;
            float WeiTuoMaiRuJia2;
            float WeiTuoMaiChuJia2;
            float WeiTuoMaiRuJia3;
            float WeiTuoMaiChuJia3;
            float WeiTuoMaiRuJia4;
            float WeiTuoMaiChuJia4;
            float WeiTuoMaiRuJia5;
            float WeiTuoMaiChuJia5;

            /**
             * Quantities are kept as text and converted only when read, so a missing value is
             * stored as null rather than 0.
             */
            private String WeiTuoMaiRuLiang1;

            /**
             * Parses the text as a Float and truncates toward zero, so 1234.7 gives 1234 and 1e3
             * gives 1000. A Float keeps about seven significant digits, so 16777217 reads as
             * 16777216. Null or empty text gives 0; any other non-numeric text throws
             * NumberFormatException.
             */
            public long getWeiTuoMaiRuLiang1() {
                if (WeiTuoMaiRuLiang1 != null && !"".equals(WeiTuoMaiRuLiang1)) {
                    return Float.valueOf(WeiTuoMaiRuLiang1).longValue();
                } else {
                    return 0;
                }
            }

            /**
             * Same conversion as level 1.
             */
            public long getWeiTuoMaiRuLiang2() {
                if (WeiTuoMaiRuLiang2 != null && !"".equals(WeiTuoMaiRuLiang2)) {
                    return Float.valueOf(WeiTuoMaiRuLiang2).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiRuLiang3() {
                if (WeiTuoMaiRuLiang3 != null && !"".equals(WeiTuoMaiRuLiang3)) {
                    return Float.valueOf(WeiTuoMaiRuLiang3).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiRuLiang4() {
                if (WeiTuoMaiRuLiang4 != null && !"".equals(WeiTuoMaiRuLiang4)) {
                    return Float.valueOf(WeiTuoMaiRuLiang4).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiRuLiang5() {
                if (WeiTuoMaiRuLiang5 != null && !"".equals(WeiTuoMaiRuLiang5)) {
                    return Float.valueOf(WeiTuoMaiRuLiang5).longValue();
                } else {
                    return 0;
                }
            }

            /**
             * MaiChu quantities use the same conversion as the MaiRu ones.
             */
            public long getWeiTuoMaiChuLiang1() {
                if (WeiTuoMaiChuLiang1 != null && !"".equals(WeiTuoMaiChuLiang1)) {
                    return Float.valueOf(WeiTuoMaiChuLiang1).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiChuLiang2() {
                if (WeiTuoMaiChuLiang2 != null && !"".equals(WeiTuoMaiChuLiang2)) {
                    return Float.valueOf(WeiTuoMaiChuLiang2).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiChuLiang3() {
                if (WeiTuoMaiChuLiang3 != null && !"".equals(WeiTuoMaiChuLiang3)) {
                    return Float.valueOf(WeiTuoMaiChuLiang3).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiChuLiang4() {
                if (WeiTuoMaiChuLiang4 != null && !"".equals(WeiTuoMaiChuLiang4)) {
                    return Float.valueOf(WeiTuoMaiChuLiang4).longValue();
                } else {
                    return 0;
                }
            }

            public long getWeiTuoMaiChuLiang5() {
                if (WeiTuoMaiChuLiang5 != null && !"".equals(WeiTuoMaiChuLiang5)) {
                    return Float.valueOf(WeiTuoMaiChuLiang5).longValue();
                } else {
                    return 0;
                }
            }

            private String WeiTuoMaiRuLiang2;
            private String WeiTuoMaiRuLiang3;
            private String WeiTuoMaiRuLiang4;
            private String WeiTuoMaiRuLiang5;

            private String WeiTuoMaiChuLiang1;
            private String WeiTuoMaiChuLiang2;
            private String WeiTuoMaiChuLiang3;
            private String WeiTuoMaiChuLiang4;
            private String WeiTuoMaiChuLiang5;

            String Obj;

            /**
             * Has no setter, so it stays 0 unless written directly; 0 therefore also means the
             * value was never set.
             */
            float ZuoShou;

            /**
             * Sets only Obj. Every price and ZuoShou start at 0, and every quantity starts at
             * null, which its getter reads as 0.
             */
            public RepDataStkData(String Obj) {
                this.Obj = Obj;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                Obj = obj;
            }

            public float getWeiTuoMaiRuJia1() {
                return WeiTuoMaiRuJia1;
            }

            public float getWeiTuoMaiRuJia2() {
                return WeiTuoMaiRuJia2;
            }

            public float getWeiTuoMaiRuJia3() {
                return WeiTuoMaiRuJia3;
            }

            public float getWeiTuoMaiRuJia4() {
                return WeiTuoMaiRuJia4;
            }

            public float getWeiTuoMaiRuJia5() {
                return WeiTuoMaiRuJia5;
            }

            public float getWeiTuoMaiChuJia1() {
                return WeiTuoMaiChuJia1;
            }

            public float getWeiTuoMaiChuJia2() {
                return WeiTuoMaiChuJia2;
            }

            public float getWeiTuoMaiChuJia3() {
                return WeiTuoMaiChuJia3;
            }

            public float getWeiTuoMaiChuJia4() {
                return WeiTuoMaiChuJia4;
            }

            public float getWeiTuoMaiChuJia5() {
                return WeiTuoMaiChuJia5;
            }

            public float getZuoShou() {
                return ZuoShou;
            }
        }

    }
}
