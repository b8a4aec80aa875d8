/*
 * Bean-style response model: unlike the other F10 models, every level (Data, its
 * RepDataF10DstxRzrqOutput entries and their InData rows) implements Serializable and keeps its
 * fields private behind getters and setters. Values enter through the setters and leave through
 * the getters, and nothing is computed along the way.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import cn.cyvoza.stockalert.webservice.DzhResp;

import java.io.Serializable;
import java.util.List;

public class F10Margin extends DzhResp implements Serializable {

    /**
     * Private, so getData and setData are the only way other classes reach it.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public static class Data implements Serializable {
        private int Id;
        /**
         * May be null until setRepDataF10DstxRzrqOutput is called.
         */
        private List<RepDataF10DstxRzrqOutput> RepDataF10DstxRzrqOutput;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public List<RepDataF10DstxRzrqOutput> getRepDataF10DstxRzrqOutput() {
            return RepDataF10DstxRzrqOutput;
        }

        public void setRepDataF10DstxRzrqOutput(List<RepDataF10DstxRzrqOutput> repDataF10DstxRzrqOutput) {
            RepDataF10DstxRzrqOutput = repDataF10DstxRzrqOutput;
        }

        public static class RepDataF10DstxRzrqOutput implements Serializable {
            /**
             * Unlike the other F10 entry classes, this one has no Obj field.
             */
            private List<InData> Data;

            public List<InData> getData() {
                return Data;
            }

            public void setData(List<InData> data) {
                Data = data;
            }

            public static class InData implements Serializable {
                private String date;
                /**
                 * A float keeps about seven significant digits, so large amounts are rounded when
                 * stored; 123456789 is held as 123456792.
                 */
                private float rzje;//融资金额
                private float rzmre;//融资买入额
                private float rqyl;//融券余量
                private float rqye;//融券余额
                /**
                 * Each float reads 0.0f until its setter runs, so an unset value looks like zero.
                 */
                private float rqmcl;//融券卖出量

                public String getDate() {
                    return date;
                }

                public void setDate(String date) {
                    this.date = date;
                }

                public float getRzje() {
                    return rzje;
                }

                public void setRzje(float rzje) {
                    this.rzje = rzje;
                }

                public float getRzmre() {
                    return rzmre;
                }

                public void setRzmre(float rzmre) {
                    this.rzmre = rzmre;
                }

                public float getRqyl() {
                    return rqyl;
                }

                public void setRqyl(float rqyl) {
                    this.rqyl = rqyl;
                }

                public float getRqye() {
                    return rqye;
                }

                public void setRqye(float rqye) {
                    this.rqye = rqye;
                }

                public float getRqmcl() {
                    return rqmcl;
                }

                public void setRqmcl(float rqmcl) {
                    this.rqmcl = rqmcl;
                }
            }
        }
    }
}
