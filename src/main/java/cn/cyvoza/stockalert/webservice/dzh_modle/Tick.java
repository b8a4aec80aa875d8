/*
 * Holds tick rows for one Obj. Each TickData carries a time, price, volume, amount,
 * ChengJiaoDanBiShu and MaiMaiFangXiang read from the response, plus ChengJiaoLiangE, which
 * TickBean computes instead of reading. TickBean creates the list and adds rows to it.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.util.List;

/**
 * 分笔
 */
public class Tick {
    String Obj;
    /**
     * Null until set; TickBean assigns a new list in its constructor.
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

    public static class TickData {
        long ShiJian;
        float ChengJiaoJia;
        long ChengJiaoLiang;
        long ChengJiaoE;
        long ChengJiaoDanBiShu;

        /**
         * Not part of the response row. TickBean sets it to this row's ChengJiaoLiang minus the
         * previous row's. The first row keeps its earlier value, which is 0 for a new row.
         */
        long ChengJiaoLiangE;
        /**
         * Read from the sixth column as an int; no mapping of its values is applied here.
         */
        int  MaiMaiFangXiang;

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
