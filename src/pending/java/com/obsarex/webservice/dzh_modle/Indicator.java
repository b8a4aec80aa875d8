/*
 * Indicator response model: Data holds RepDataZhiBiaoShuChu entries, each an Obj with a list of
 * ShuJu points, and each point pairs a long ShiJian with a JieGuo list of Float results. Only the
 * outer Data has a setter. JieGuo elements are boxed Floats, so a null element throws when it is
 * unboxed to a float.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：指标数据响应对象</p>
 */
public class Indicator extends DzhBean {
    IndicatorData Data;

    public IndicatorData getData() {
        return Data;
    }

    public void setData(IndicatorData data) {
        Data = data;
    }

    public static class IndicatorData{
        int id;
        List<IndicatorBean> RepDataZhiBiaoShuChu;

        public List<IndicatorBean> getRepDataZhiBiaoShuChu() {
            return RepDataZhiBiaoShuChu;
        }

        public static class IndicatorBean{
            String Obj;
            List<ShuJu> ShuJu;

            public List<ShuJu> getShuJu() {
                return ShuJu;
            }

            public static class ShuJu{
                long ShiJian;
                List<Float> JieGuo;

                public long getShiJian() {
                    return ShiJian;
                }

                public List<Float> getJieGuo() {
                    return JieGuo;
                }
            }
        }
    }
}
