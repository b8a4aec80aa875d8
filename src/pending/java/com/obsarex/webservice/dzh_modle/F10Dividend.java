/*
 * Dividend response model in which both the Data field and its getter are public. Each
 * RepDataF10GbfhFhkgOutput pairs an Obj with InData entries whose dates and per-share amounts are
 * all Strings, so any arithmetic on Mgfh or Mgsg needs parsing first.
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：F10分红扩股</p>
 */
public class F10Dividend extends DzhBean implements Serializable {
    public Data Data;

    public Data getData() {
        return Data;
    }

    public static final class Data{
        public int Id;
        public List<RepDataF10GbfhFhkgOutput> RepDataF10GbfhFhkgOutput;

        public static final class RepDataF10GbfhFhkgOutput{
            public String Obj;
            public List<InData> Data;

            public static class InData{
                public String Date;
                public String Cqcxr;//除权除息日
                public String Gqdjr;//股权登记日
                public String Mgzz;//每股转增
                public String Mgsg;//每股送股
                public String Mgp;//每股配股
                public String Mgfh;//每股分红
            }
        }
    }
}
