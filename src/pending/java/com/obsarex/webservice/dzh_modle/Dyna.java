/*
 * Response model that adds a Data block to DzhBean's status fields. Data holds an Id and a list of
 * RepDataQuoteDynaSingle entries, each pairing an Obj string with a ChildData that carries Id and
 * JunJia. The fields are package-private and read through getters; JunJia alone has a setter, so
 * it can be overwritten after the object is filled.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

/**
 * <p>描述：盘转</p>
 * 1. 盘转<br/>
 * 2. 最新盘口<br/>
 */
public class Dyna extends DzhBean{
    Data Data;

    public Dyna.Data getData() {
        return Data;
    }

    public static final class Data {
        int Id;
        List<RepDataQuoteDynaSingle> RepDataQuoteDynaSingle;

        public int getId() {
            return Id;
        }

        public List<RepDataQuoteDynaSingle> getRepDataQuoteDynaSingle() {
            return RepDataQuoteDynaSingle;
        }

        public static final class RepDataQuoteDynaSingle {
            String Obj;//分时代码
            ChildData Data;

            public String getObj() {
                return Obj;
            }

            public ChildData getData() {
                return Data;
            }

            public static final class ChildData {
                long Id;
                float JunJia;

                public long getId() {
                    return Id;
                }

                public float getJunJia() {
                    return JunJia;
                }

                public void setJunJia(float junJia) {
                    JunJia = junJia;
                }
            }
        }
    }
}
