/*
 * Response shape for stock quote data: the StockResp header plus a Data block with an id and a
 * list of RepDataStkData rows. Each row carries an Obj key, price and change figures,
 * ShiFouTingPai, ZhongWenJianCheng, FenZhongZhangFu5 and an optional nested LingZhangGu record
 * with its own Obj, price, change and name. There are no @SerializedName annotations here, so a
 * Gson-style mapper binds values by these exact capitalised field names.
 */
package com.cyvoza.bean;

import java.io.Serializable;
import java.util.List;

public class StkData extends StockResp implements Serializable {

    /**
     * The field has the same name as its type; in a type position, Data still resolves to the
     * nested class.
     */
    Data Data;

    public Data getData() {
        return Data;
    }

    /**
     * Static, so it is serialized on its own and holds no reference to an enclosing StkData.
     */
    public static final class Data implements Serializable {

        int Id;
        List<RepDataStkData> RepDataStkData;

        public int getId() {
            return Id;
        }

        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        public static final class RepDataStkData implements Serializable {

            String Obj;
            float ZuiXinJia;
            float ZhangFu;
            int ShiFouTingPai;
            float ZhangDie;
            String ZhongWenJianCheng;
            float FenZhongZhangFu5;
            LingZhangGu LingZhangGu;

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
                return ZhongWenJianCheng;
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
             * This is the only constructor; it sets Obj and leaves every other field at 0, 0.0 or
             * null.
             */
            public RepDataStkData(String obj) {
                Obj = obj;
            }

            public LingZhangGu getLingZhangGu() {
                return LingZhangGu;
            }

            public void setLingZhangGu(LingZhangGu lingZhangGu) {
                LingZhangGu = lingZhangGu;
            }

            /**
             * An inner, non-static class, so each instance holds a hidden reference to its
             * enclosing RepDataStkData, and Java serialization writes that row out with it.
             */
            public class LingZhangGu implements Serializable {
                float ZuiXinJia;
                float ZhangFu;
                String Obj;
                String ZhongWenJianCheng;

                public String getZhongWenJianCheng() {
                    return ZhongWenJianCheng;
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
        }
    }
}
