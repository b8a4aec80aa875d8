/*
 * Holds a parsed stkdata answer: Data wraps the list of rows, and each RepDataStkData row carries
 * one Obj's fields under the gateway's own spellings, with no renaming. Apart from the
 * constructor, only the name, ZhangFu and strZf can be set, so a row built in code keeps zero or
 * null in every other field.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

/**
 * A stkdata answer with the detail fields of each stock (DzhConsts.FIELD_DETAIL), the order book
 * included.
 */
public class StkDataDetail extends DzhResp {
    /**
     * The field shares the name Data with its type; the accessors spell the type as
     * StkDataDetail.Data.
     */
    Data Data;

    public StkDataDetail.Data getData() {
        return Data;
    }

    /**
     * Replaces the whole Data object; Data itself has no setters.
     */
    public void setData(StkDataDetail.Data data) {
        Data = data;
    }

    public static final class Data {
        /**
         * No accessor reads Id.
         */
        int Id;
        /**
         * Field and element type share the name RepDataStkData here too.
         */
        List<RepDataStkData> RepDataStkData;

        /**
         * Returns the list itself, not a copy, so changes by the caller show in this answer.
         */
        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        /**
         * Serializable with no transient fields, so strZf travels along with the gateway values.
         */
        public static final class RepDataStkData implements java.io.Serializable {
            /**
             * Set by the constructor; declaring that constructor removes Java's implicit
             * no-argument one.
             */
            String Obj;
            String ZhongWenJianCheng;
            float ZuiXinJia;
            float ZhangFu;
            float ZhangDie;
            int ShiFouTingPai;
            float FenZhongZhangFu5;
            float ZuiGaoJia;
            float ZuiDiJia;
            float KaiPanJia;
            float ZuoShou;
            /**
             * long, so values past Integer.MAX_VALUE fit.
             */
            long ChengJiaoLiang;
            long ChengJiaoE;
            float ZhangTing;
            float DieTing;
            float LiangBi;
            float JunJia;
            /**
             * Kept as text, like WeiBi, ZongShiZhi and ZiJinJingLiuRu, so it reaches the screens
             * without numeric parsing.
             */
            String HuanShou;
            float ZhenFu;
            String WeiBi;
            long WaiPan;
            long NeiPan;
            long LiuTongAGu;
            long LiuTongShiZhi;
            /**
             * Not in FIELD_DETAIL; it is the one field DzhConsts.dzh_margin_trade requests.
             */
            int RongZiRongQuanBiaoJi;
            /**
             * Text, while LiuTongShiZhi above is a long.
             */
            String ZongShiZhi;
            float ShiYingLv;
            float ShiJingLv;
            long ZongGuBen;
            /**
             * A double, unlike the float fields; it is in FIELD_STKDATA and FIELD_ZIJIN, not
             * FIELD_DETAIL.
             */
            double DaDanDangRiLiuRuE;
            /**
             * Requested by FIELD_ZIJIN.
             */
            String ZiJinJingLiuRu;
            /**
             * The WeiTuoMaiRu and WeiTuoMaiChu fields for levels 1 to 5 carry the names in
             * DzhConsts.FIELD_SELL; FIELD_DETAIL asks for none of them.
             */
            float WeiTuoMaiRuJia1;
            float WeiTuoMaiRuJia2;
            float WeiTuoMaiRuJia3;
            float WeiTuoMaiRuJia4;
            float WeiTuoMaiRuJia5;
            long WeiTuoMaiRuLiang1;
            long WeiTuoMaiRuLiang2;
            long WeiTuoMaiRuLiang3;
            long WeiTuoMaiRuLiang4;
            long WeiTuoMaiRuLiang5;
            float WeiTuoMaiChuJia1;
            float WeiTuoMaiChuJia2;
            float WeiTuoMaiChuJia3;
            float WeiTuoMaiChuJia4;
            float WeiTuoMaiChuJia5;
            long WeiTuoMaiChuLiang1;
            long WeiTuoMaiChuLiang2;
            long WeiTuoMaiChuLiang3;
            long WeiTuoMaiChuLiang4;
            long WeiTuoMaiChuLiang5;
            // the change as the server formats it, set by the screens that show it
            String strZf;

            public RepDataStkData(String obj) {
                Obj = obj;
            }

            /**
             * Together with setZhangFu, the only setters for gateway fields.
             */
            public void setZhongWenJianCheng(String zhongWenJianCheng) {
                ZhongWenJianCheng = zhongWenJianCheng;
            }

            public void setZhangFu(float zhangFu) {
                ZhangFu = zhangFu;
            }

            /**
             * Null until a screen sets it; nothing here derives it from ZhangFu.
             */
            public String getStrZf() {
                return strZf;
            }

            public void setStrZf(String strZf) {
                this.strZf = strZf;
            }

            /**
             * The code passed to the constructor or received from the gateway.
             */
            public String getObj() {
                return Obj;
            }

            public String getZhongWenJianCheng() {
                return ZhongWenJianCheng;
            }

            public float getZuiXinJia() {
                return ZuiXinJia;
            }

            public float getZhangFu() {
                return ZhangFu;
            }

            public float getZhangDie() {
                return ZhangDie;
            }

            public int getShiFouTingPai() {
                return ShiFouTingPai;
            }

            public float getFenZhongZhangFu5() {
                return FenZhongZhangFu5;
            }

            public float getZuiGaoJia() {
                return ZuiGaoJia;
            }

            public float getZuiDiJia() {
                return ZuiDiJia;
            }

            public float getKaiPanJia() {
                return KaiPanJia;
            }

            public float getZuoShou() {
                return ZuoShou;
            }

            public long getChengJiaoLiang() {
                return ChengJiaoLiang;
            }

            public long getChengJiaoE() {
                return ChengJiaoE;
            }

            public float getZhangTing() {
                return ZhangTing;
            }

            public float getDieTing() {
                return DieTing;
            }

            public float getLiangBi() {
                return LiangBi;
            }

            public float getJunJia() {
                return JunJia;
            }

            /**
             * Returns the string as received.
             */
            public String getHuanShou() {
                return HuanShou;
            }

            public float getZhenFu() {
                return ZhenFu;
            }

            public String getWeiBi() {
                return WeiBi;
            }

            public long getWaiPan() {
                return WaiPan;
            }

            public long getNeiPan() {
                return NeiPan;
            }

            public long getLiuTongAGu() {
                return LiuTongAGu;
            }

            public long getLiuTongShiZhi() {
                return LiuTongShiZhi;
            }

            /** 1 when the stock is open to margin trading. */
            public int getRongZiRongQuanBiaoJi() {
                return RongZiRongQuanBiaoJi;
            }

            public String getZongShiZhi() {
                return ZongShiZhi;
            }

            public float getShiYingLv() {
                return ShiYingLv;
            }

            public float getShiJingLv() {
                return ShiJingLv;
            }

            public long getZongGuBen() {
                return ZongGuBen;
            }

            public double getDaDanDangRiLiuRuE() {
                return DaDanDangRiLiuRuE;
            }

            public String getZiJinJingLiuRu() {
                return ZiJinJingLiuRu;
            }

            /**
             * Getters for levels 1 to 5 follow the field order of FIELD_SELL.
             */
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

            /**
             * Amounts for levels 1 to 5 are long, prices float.
             */
            public long getWeiTuoMaiRuLiang1() {
                return WeiTuoMaiRuLiang1;
            }

            public long getWeiTuoMaiRuLiang2() {
                return WeiTuoMaiRuLiang2;
            }

            public long getWeiTuoMaiRuLiang3() {
                return WeiTuoMaiRuLiang3;
            }

            public long getWeiTuoMaiRuLiang4() {
                return WeiTuoMaiRuLiang4;
            }

            public long getWeiTuoMaiRuLiang5() {
                return WeiTuoMaiRuLiang5;
            }

            /**
             * The WeiTuoMaiChu getters mirror the WeiTuoMaiRu ones, level 1 to 5.
             */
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

            public long getWeiTuoMaiChuLiang1() {
                return WeiTuoMaiChuLiang1;
            }

            public long getWeiTuoMaiChuLiang2() {
                return WeiTuoMaiChuLiang2;
            }

            public long getWeiTuoMaiChuLiang3() {
                return WeiTuoMaiChuLiang3;
            }

            public long getWeiTuoMaiChuLiang4() {
                return WeiTuoMaiChuLiang4;
            }

            /**
             * Last of the 20 WeiTuoMai getters, in FIELD_SELL's order.
             */
            public long getWeiTuoMaiChuLiang5() {
                return WeiTuoMaiChuLiang5;
            }
        }
    }
}
