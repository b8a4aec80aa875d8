/*
 * Response model that nests DzhBean status fields, then Data with a list of
 * RepDataGeGuTouZiYanBaoOutPut entries, each an Obj string with its own list of ForecastData
 * records. Unlike the outer levels, the entry and record types have setters, so their contents can
 * be replaced after loading. Every ForecastData field is held as a String.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：预测</p>
 * 1.个股预测报告<br/>
 */
public class DzhForecast extends DzhBean{
    Data Data;

    public DzhForecast.Data getData() {
        return Data;
    }

    public static final class Data {
        int Id;
        List<RepDataGeGuTouZiYanBaoOutPut> RepDataGeGuTouZiYanBaoOutPut;

        public List<RepDataGeGuTouZiYanBaoOutPut> getRepDataGeGuTouZiYanBaoOutPut() {
            return RepDataGeGuTouZiYanBaoOutPut;
        }

        /**
         * getData returns null for an entry whose list was never set, because an unset field
         * defaults to null, so callers should check before iterating.
         */
        public static final class RepDataGeGuTouZiYanBaoOutPut {
            String Obj;
            List<ForecastData> Data;

            public String getObj() {
                return Obj;
            }

            public List<ForecastData> getData() {
                return Data;
            }

            /**
             * Replaces the whole list reference; getData then returns that same list object.
             */
            public void setData(List<ForecastData> data) {
                Data = data;
            }

            public static final class ForecastData {
                /**
                 * Kept as text rather than a date type, so any ordering or parsing of report dates
                 * is left to the caller.
                 */
                String baoGaoRiQi;
                String yanJiuJiGou;
                String pinJiLeiBie;
                String pinJiBianDong;
                String yanBaoBiaoTi;
                String yanBaoNeiRong;

                public String getBaoGaoRiQi() {
                    return baoGaoRiQi;
                }

                public void setBaoGaoRiQi(String baoGaoRiQi) {
                    this.baoGaoRiQi = baoGaoRiQi;
                }

                public String getYanJiuJiGou() {
                    return yanJiuJiGou;
                }

                public void setYanJiuJiGou(String yanJiuJiGou) {
                    this.yanJiuJiGou = yanJiuJiGou;
                }

                public String getPinJiLeiBie() {
                    return pinJiLeiBie;
                }

                public void setPinJiLeiBie(String pinJiLeiBie) {
                    this.pinJiLeiBie = pinJiLeiBie;
                }

                public String getPinJiBianDong() {
                    return pinJiBianDong;
                }

                public void setPinJiBianDong(String pinJiBianDong) {
                    this.pinJiBianDong = pinJiBianDong;
                }

                public String getYanBaoBiaoTi() {
                    return yanBaoBiaoTi;
                }

                public void setYanBaoBiaoTi(String yanBaoBiaoTi) {
                    this.yanBaoBiaoTi = yanBaoBiaoTi;
                }

                public String getYanBaoNeiRong() {
                    return yanBaoNeiRong;
                }

                public void setYanBaoNeiRong(String yanBaoNeiRong) {
                    this.yanBaoNeiRong = yanBaoNeiRong;
                }

            }
        }
    }
}
