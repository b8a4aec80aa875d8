/*
 * Holds one Macd series under an Id. Each MacdData has a ShiJian and the dif, dea and m values
 * that MacdBean reads, in that order, from a JieGuo array.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;

public class Macd {
    long Id;
    /**
     * Null until set; MacdBean assigns a list in its constructor.
     */
    List<MacdData> Data;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public List<MacdData> getData() {
        return Data;
    }

    public void setData(List<MacdData> data) {
        Data = data;
    }

    public static class MacdData {
        long ShiJian;
        float dif;
        float dea;
        float m;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public float getDif() {
            return dif;
        }

        public void setDif(float diff) {
            this.dif = diff;
        }

        public float getDea() {
            return dea;
        }

        public void setDea(float dea) {
            this.dea = dea;
        }

        public float getM() {
            return m;
        }

        public void setM(float m) {
            this.m = m;
        }
    }
}
