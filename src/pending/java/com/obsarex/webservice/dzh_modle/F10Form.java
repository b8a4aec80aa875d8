/*
 * Main-business response model with three list levels: each RepDataF10ZygcOutput has an Obj and
 * dated InData entries, and each InData has a list of InInData lines. A line holds zysr as a
 * double but zysrzb as a String, so the two need different handling when they are compared or
 * summed.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：主营构成，就是公司的主营</p>
 */
public class F10Form extends DzhBean implements Serializable {
    public Data getData() {
        return Data;
    }

    Data Data;



    public static final class Data{
        public int Id;
        public int getId() {
            return Id;
        }

        public List<RepDataF10ZygcOutput> RepDataF10ZygcOutput;

        public List<RepDataF10ZygcOutput> getRepDataF10ZygcOutput() {
            return RepDataF10ZygcOutput;
        }

        public static final class RepDataF10ZygcOutput{
            public String Obj;
            public List<InData> Data;

            public static final class InData{
                public String date;
                public List<InInData> data;

                public static final class InInData{
                    public double zysr;//主营收入
                    public String hy;
                    public String zysrzb;
                }
            }
        }
    }
}
