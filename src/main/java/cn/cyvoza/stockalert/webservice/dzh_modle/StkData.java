/*
 * Models a response that extends DzhResp with one Data payload, which carries an int Id and a list
 * of RepDataStkData rows. Each row holds numeric quote fields, a few strings, an optional nested
 * LingZhangGu record and extra fields such as defaultName, isSelect, effect, type and name. Data
 * and LingZhangGu offer only getters, so their values can be set only from this package or by
 * field-level reflection, while rows also have setters. Callers read through getData(), then
 * getRepDataStkData(), then the row getters.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class StkData extends DzhResp{

    /**
     * Null until something assigns it; getData() returns it as is, so callers must check for null
     * before reading Id or the list.
     */
    Data Data;

    public StkData.Data getData() {
        return Data;
    }

    public static final class Data{
        int Id;

        /**
         * Not initialised here, so an absent list stays null rather than becoming an empty list.
         */
        List<RepDataStkData> RepDataStkData;

        public int getId() {
            return Id;
        }

        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        /**
         * There is no no-arg constructor, so any code that creates a row must pass Obj, optionally
         * with defaultName.
         */
        public static final class RepDataStkData {
            String Obj;
            /**
             * The numeric fields are primitives, so a value never assigned reads as 0 rather than
             * as missing, and isSelect likewise starts false.
             */
            float ZuiXinJia;
            float ZhangFu;
            float ZhangDie;
            float HuanShou;
            /**
             * Starts as an empty string, and its getter also turns a stored null into an empty
             * string, so getZhongWenJianCheng() never returns null.
             */
            String ZhongWenJianCheng = "";
            LingZhangGu LingZhangGu;
            int ShiFouTingPai;
            float FenZhongZhangFu5;
            double ChengJiaoE;
            float LiangBi;     // 量比
            double DaDanDangRiLiuRuE;
            /**
             * ZongMaiRu, effect and type are public and also have accessors, so they can be
             * changed either way; type starts at 0.
             */
            public double ZongMaiRu;

            String defaultName = "";
            boolean isSelect;//是否被选中
            public double effect;
            public int type = 0;

            /**
             * ZiJinJingLiuRu starts empty while strZf starts null, and both getters return the
             * stored value unchanged.
             */
            String ZiJinJingLiuRu = "";
            String strZf;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * name has no default, so getName() returns null until setName() is called.
             */
            String name;


            public double getChengJiaoE() {
                return ChengJiaoE;
            }

            public void setChengJiaoE(double chengJiaoE) {
                ChengJiaoE = chengJiaoE;
            }

            public double getDaDanDangRiLiuRuE() {
                return DaDanDangRiLiuRuE;
            }

            public void setDaDanDangRiLiuRuE(double daDanDangRiLiuRuE) {
                DaDanDangRiLiuRuE = daDanDangRiLiuRuE;
            }

            public RepDataStkData(String obj) {
                Obj = obj;
            }
            /**
             * A null defaultName passed here replaces the empty default and is then returned as
             * null by getDefaultName().
             */
            public RepDataStkData(String obj ,String defaultName) {
                Obj = obj;
                this.defaultName = defaultName;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                Obj = obj;
            }

            public float getZuiXinJia() {
                return ZuiXinJia;
            }

            public void setZuiXinJia(float zuiXinJia) {
                ZuiXinJia = zuiXinJia;
            }

            public float getZhangFu() {
                return ZhangFu;
            }

            public void setZhangFu(float zhangFu) {
                ZhangFu = zhangFu;
            }

            public int getShiFouTingPai() {
                return ShiFouTingPai;
            }

            public void setShiFouTingPai(int shiFouTingPai) {
                ShiFouTingPai = shiFouTingPai;
            }

            public float getZhangDie() {
                return ZhangDie;
            }

            public void setZhangDie(float zhangDie) {
                ZhangDie = zhangDie;
            }

            public String getZhongWenJianCheng() {
                return ZhongWenJianCheng == null ? "" : ZhongWenJianCheng;
            }

            public void setZhongWenJianCheng(String zhongWenJianCheng) {
                ZhongWenJianCheng = zhongWenJianCheng;
            }

            public float getFenZhongZhangFu5() {
                return FenZhongZhangFu5;
            }

            public void setFenZhongZhangFu5(float fenZhongZhangFu5) {
                FenZhongZhangFu5 = fenZhongZhangFu5;
            }

            /**
             * Can return null, because nothing in this class ever creates a LingZhangGu.
             */
            public LingZhangGu getLingZhangGu() {
                return LingZhangGu;
            }

            public void setLingZhangGu(LingZhangGu lingZhangGu) {
                LingZhangGu = lingZhangGu;
            }

            public float getHuanShou() {
                return HuanShou;
            }

            public void setHuanShou(float huanShou) {
                HuanShou = huanShou;
            }

            public float getLiangBi() {
                return LiangBi;
            }

            public void setLiangBi(float liangBi) {
                LiangBi = liangBi;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getDefaultName() {
                return defaultName;
            }

            public void setDefaultName(String defaultName) {
                this.defaultName = defaultName;
            }

            public double getEffect() {
                return effect;
            }

            public void setEffect(double effect) {
                this.effect = effect;
            }

            public double getZongMaiRu() {
                return ZongMaiRu;
            }

            public void setZongMaiRu(double zongMaiRu) {
                ZongMaiRu = zongMaiRu;
            }

            /**
             * This is an inner, not static, class, so each instance belongs to an enclosing row
             * and must be built as outerRow.new LingZhangGu(); it has no setters.
             */
            public class LingZhangGu {
                String Obj;
                float ZhangFu;
                String ZhongWenJianCheng;
                float ZuiXinJia;

                public String getZhongWenJianCheng() {
                    // Follows the same null-to-empty rule as the row's getZhongWenJianCheng(); the
                    // other getters here return fields as stored, with 0 for unset floats.
                    return ZhongWenJianCheng == null ? "" : ZhongWenJianCheng;
                }


                public float getZhangFu() {
                    return ZhangFu;
                }

                public String getObj() {
                    return Obj;
                }

                public float getZuiXinJia() {
                    return ZuiXinJia;
                }
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getZiJinJingLiuRu() {
                return ZiJinJingLiuRu;
            }

            public void setZiJinJingLiuRu(String ziJinJingLiuRu) {
                ZiJinJingLiuRu = ziJinJingLiuRu;
            }

            public String getStrZf() {
                return strZf;
            }

            public void setStrZf(String strZf) {
                this.strZf = strZf;
            }
        }
    }
}
