/*
 * Models an indicator reply as nested serializable holders: Indicator carries IndicatorData, which
 * holds an id and RepDataZhiBiaoShuChu, a list of IndicatorBean entries that each pair an Obj with
 * ShuJu rows of a ShiJian and a JieGuo list of floats. Field names match the JSON keys in the
 * sample comments, and the nested lists have getters but no setters.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class Indicator extends DzhResp {
    IndicatorData Data;

    public IndicatorData getData() {
        return Data;
    }

    public void setData(IndicatorData data) {
        Data = data;
    }

    public static class IndicatorData implements Serializable {
        /**
         * RepDataZhiBiaoShuChu : [{"Obj":"104994","ShuJu":[{"JieGuo":[0,2,0,0],"ShiJian":20161104}]}]
         * id : 1
         */
        List<IndicatorBean> RepDataZhiBiaoShuChu;
        /**
         * id accompanies the result list; no getter exposes it here.
         */
        int id;

        public List<IndicatorBean> getRepDataZhiBiaoShuChu() {
            return RepDataZhiBiaoShuChu;
        }

        public static class IndicatorBean implements Serializable {
            /**
             * Obj : 104994
             * ShuJu : [{"JieGuo":[0,2,0,0],"ShiJian":20161104}]
             */


            String Obj;
            List<ShuJu> ShuJu;

            public List<ShuJu> getShuJu() {
                return ShuJu;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                Obj = obj;
            }


            public static class ShuJu implements Serializable {
                /**
                 * JieGuo : [0,2,0,0]
                 * ShiJian : 20161118.00
                 */

                long ShiJian;
                List<Float> JieGuo;
                /**
                 * status and sellType do not appear in the sample JSON; they are per-row values
                 * that callers set through their setters after the rows are built.
                 */
                int status;
                String sellType;

                public long getShiJian() {
                    return ShiJian;
                }

                public void setShiJian(long shiJian) {
                    ShiJian = shiJian;
                }

                public List<Float> getJieGuo() {
                    return JieGuo;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getSellType() {
                    return sellType;
                }

                public void setSellType(String sellType) {
                    this.sellType = sellType;
                }
            }
        }
    }
}
