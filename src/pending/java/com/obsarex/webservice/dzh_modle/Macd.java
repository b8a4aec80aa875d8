/*
 * Plain holder for a list of MacdData points plus an Id. Each point pairs a ShiJian long with
 * three floats, dif, dea and m, which MacdBean reads in that order from one JieGuo array.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class Macd {
    List<MacdData> Data;
    long Id;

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

    /**
     * MacdBean never sets Id, so it stays 0 unless setId is called.
     */
    public static class MacdData{
        long ShiJian;

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public float getDif() {
            return dif;
        }

        public void setDif(float dif) {
            this.dif = dif;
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

        float dif,dea,m;
    }

}
