/*
 * Research report response model extending DzhResp. Data lists RepDataGeGuTouZiYanBaoOutPut
 * entries, each with an Obj and a list of ForecastData rows. Each row holds six strings, from
 * baoGaoRiQi to yanBaoNeiRong. The outer levels expose only getters, while the row list and every
 * row field can be replaced after the response is read.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class DzhForecast extends DzhResp {

    /**
     * Package-private with no setter, so callers reach the response contents only through getData.
     */
    Data Data;//数据对象

    public Data getData() {
        return Data;
    }

    public static final class Data {
        /**
         * Kept but not exposed; only the entry list has a getter.
         */
        int Id;
        List<RepDataGeGuTouZiYanBaoOutPut> RepDataGeGuTouZiYanBaoOutPut;

        public List<RepDataGeGuTouZiYanBaoOutPut> getRepDataGeGuTouZiYanBaoOutPut() {
            return RepDataGeGuTouZiYanBaoOutPut;
        }

        public static final class RepDataGeGuTouZiYanBaoOutPut  {
            String Obj;//数据的类型
            List<ForecastData> Data;//数据内容

            public String getObj() {
                return Obj;
            }

            public List<ForecastData> getData() {
                return Data;
            }

            /**
             * Replaces the list reference only; the old list is neither copied nor cleared, so
             * other holders of it keep the old rows.
             */
            public void setData(List<ForecastData> data) {
                Data = data;
            }

            /**
             * Unlike the capitalized fields of the enclosing classes, these fields use lower camel
             * case, and all of them are strings, so dates and ratings stay in their raw text form
             * with no conversion.
             */
            public static final class ForecastData{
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
