/*
 * Data shape for a response with an Id and a list of per-Obj records. Each record holds five
 * levels each of WeiTuoMaiRuJia and WeiTuoMaiChuJia prices, five each of WeiTuoMaiRuLiang and
 * WeiTuoMaiChuLiang quantities, and ZuoShou. Data can be replaced through setData, but inside a
 * record only Obj has a setter.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class StkDataSell extends DzhBean{

    Data Data;

    public StkDataSell.Data getData() {
        return Data;
    }

    public void setData(StkDataSell.Data data) {
        Data = data;
    }

    public static final class Data{
        int Id;
        /**
         * getRepDataStkData returns this list by reference, so callers that change it change this
         * Data.
         */
        List<RepDataStkData> RepDataStkData;

        public int getId() {
            return Id;
        }

        public List<RepDataStkData> getRepDataStkData() {
            return RepDataStkData;
        }

        /**
         * The numeric fields have no setters; they start at 0 and change only through direct field
         * access within the package or through reflection.
         */
        public static final class RepDataStkData{
            String Obj;
            /**
             * Levels 1 to 5 are separate fields rather than an array, so a loop over levels has to
             * call each getter by name.
             */
            float WeiTuoMaiRuJia1;
            float WeiTuoMaiRuJia2;
            float WeiTuoMaiRuJia3;
            float WeiTuoMaiRuJia4;
            float WeiTuoMaiRuJia5;

            float WeiTuoMaiChuJia1;
            float WeiTuoMaiChuJia2;
            float WeiTuoMaiChuJia3;
            float WeiTuoMaiChuJia4;
            float WeiTuoMaiChuJia5;

            float ZuoShou;

            long WeiTuoMaiRuLiang1;
            long WeiTuoMaiRuLiang2;
            long WeiTuoMaiRuLiang3;
            long WeiTuoMaiRuLiang4;
            long WeiTuoMaiRuLiang5;

            long WeiTuoMaiChuLiang1;
            long WeiTuoMaiChuLiang2;
            long WeiTuoMaiChuLiang3;
            long WeiTuoMaiChuLiang4;
            long WeiTuoMaiChuLiang5;

            /**
             * This is the only constructor, so every record must be created with its Obj.
             */
            public RepDataStkData(String obj){
                this.Obj = obj;
            }

            public String getObj() {
                return Obj;
            }

            public void setObj(String obj) {
                Obj = obj;
            }

            /**
             * The getters return the stored values unchanged; a record built only by the
             * constructor reports 0 for every price, quantity and ZuoShou.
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

            public long getWeiTuoMaiChuLiang5() {
                return WeiTuoMaiChuLiang5;
            }

            public float getZuoShou() {
                return ZuoShou;
            }
        }
    }
}
