/*
 * Holds an Obj string and a list of TickData rows filled by TickBean. Each row carries ShiJian,
 * ChengJiaoJia, ChengJiaoLiang, ChengJiaoE, ChengJiaoDanBiShu and MaiMaiFangXiang from the input,
 * plus ChengJiaoLiangE computed afterwards.
 */
package com.obsarex.webservice.dzh_modle;

import java.util.List;

public class Tick {

    String Obj;
    /**
     * TickBean's constructor sets this to an ArrayList; a Tick made directly has null Data until
     * setData is called.
     */
    List<TickData> Data;

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public List<TickData> getData() {
        return Data;
    }

    public void setData(List<TickData> data) {
        Data = data;
    }

    public static class TickData{

        /**
         * ChengJiaoLiangE is not read from input. TickBean sets it to this row's ChengJiaoLiang
         * minus the previous row's, so the first row in a list keeps 0 or whatever value it held
         * before.
         */
        long ShiJian,ChengJiaoLiang,ChengJiaoE,ChengJiaoDanBiShu,ChengJiaoLiangE;
        float ChengJiaoJia;
        int MaiMaiFangXiang;

        public long getShiJian() {
            return ShiJian;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public long getChengJiaoE() {
            return ChengJiaoE;
        }

        public long getChengJiaoDanBiShu() {
            return ChengJiaoDanBiShu;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
        }

        public void setChengJiaoLiang(long chengJiaoLiang) {
            ChengJiaoLiang = chengJiaoLiang;
        }

        public void setChengJiaoE(long chengJiaoE) {
            ChengJiaoE = chengJiaoE;
        }

        public void setChengJiaoDanBiShu(long chengJiaoDanBiShu) {
            ChengJiaoDanBiShu = chengJiaoDanBiShu;
        }

        public long getChengJiaoLiangE() {
            return ChengJiaoLiangE;
        }

        public void setChengJiaoLiangE(long chengJiaoLiangE) {
            ChengJiaoLiangE = chengJiaoLiangE;
        }

        public int getMaiMaiFangXiang() {
            return MaiMaiFangXiang;
        }

        public void setMaiMaiFangXiang(int maiMaiFangXiang) {
            MaiMaiFangXiang = maiMaiFangXiang;
        }
    }

}
