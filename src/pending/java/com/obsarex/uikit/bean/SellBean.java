/*
 * Holds one trade record for display: a price, a quantity, the previous close and a direction,
 * keyed either by a numeric ShiJian or by a text sell label. The constructor chosen records which
 * key is filled in type, 1 for ShiJian and 0 for sell. The other key is left at its default of 0
 * or null. Every instance starts with valid false until a caller flips it through setValid. The
 * getters and setters otherwise read and write fields with no checks.
 */
package com.obsarex.uikit.bean;

public  class SellBean {
        long ShiJian; //时间
        float ChengJiaoJia; //成交价
        long ChengJiaoLiang; //成交量
        float ZuoShou; //昨收
        String sell;
        /**
         * Set by the constructors and setType. setShiJian and setSell do not update it, so it can
         * disagree with which key actually holds data.
         */
        int type;
        boolean valid;

        public SellBean(long shiJian, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
            type=1;
            ShiJian = shiJian;
            ChengJiaoJia = chengJiaoJia;
            ChengJiaoLiang = chengJiaoLiang;
            ZuoShou = zuoShou;
            valid=false;
        }

        public SellBean(String sell, float chengJiaoJia, long chengJiaoLiang, float zuoShou) {
            type=0;
            this.sell = sell;
            ChengJiaoJia = chengJiaoJia;
            ChengJiaoLiang = chengJiaoLiang;
            ZuoShou = zuoShou;
            valid=false;
        }

        public long getShiJian() {
            return ShiJian;
        }

        public void setShiJian(long shiJian) {
            ShiJian = shiJian;
        }

        public float getChengJiaoJia() {
            return ChengJiaoJia;
        }

        public void setChengJiaoJia(float chengJiaoJia) {
            ChengJiaoJia = chengJiaoJia;
        }

        public long getChengJiaoLiang() {
            return ChengJiaoLiang;
        }

        public void setChengJiaoLiang(long chengJiaoLiang) {
            ChengJiaoLiang = chengJiaoLiang;
        }

        public float getZuoShou() {
            return ZuoShou;
        }

        public void setZuoShou(float zuoShou) {
            ZuoShou = zuoShou;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSell() {
            return sell;
        }

        public void setSell(String sell) {
            this.sell = sell;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

    /**
     * 买卖方向
     */
    int MaiMaiFangXiang;

    public int getMaiMaiFangXiang() {
        return MaiMaiFangXiang;
    }

    public void setMaiMaiFangXiang(int maiMaiFangXiang) {
        MaiMaiFangXiang = maiMaiFangXiang;
    }
}
