/*
 * Quote response model extending DzhResp. Data holds an Id and a list of RepDataQuoteDynaSingle
 * entries, and each entry pairs an Obj with a ChildData holding a stock id and JunJia. Everything
 * is read-only except JunJia, which callers can overwrite after the response is read.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.util.List;

public class Dyna extends DzhResp {

    /**
     * Package-private with no setter, so code outside this package only reads it through getData.
     */
    Data Data;//数据对象

    public Data getData() {
        return Data;
    }

    public static final class Data {
        int Id; //编号
        List<RepDataQuoteDynaSingle> RepDataQuoteDynaSingle;
        public int getId() {
            return Id;
        }

        public List<RepDataQuoteDynaSingle> getRepDataQuoteDynaSingle() {
            return RepDataQuoteDynaSingle;
        }

        /**
         * Static nested, so entries can be created without an enclosing Data.
         */
        public static final class RepDataQuoteDynaSingle  {
            String Obj;//数据内容的类型
            ChildData Data;//数据内容

            public String getObj() {
                return Obj;
            }

            public ChildData getData() {
                return Data;
            }

            public static final class ChildData  {
                long Id; //股票Id
                float JunJia;//均价

                public long getId() {
                    return Id;
                }

                public float getJunJia() {
                    return JunJia;
                }

                /**
                 * Changes the value in place on the response object; other holders of the same
                 * ChildData see the change.
                 */
                public void setJunJia(float junJia) {
                    JunJia = junJia;
                }
            }
        }

    }
}
