/*
 * Gson-mapped result of a strategy pick: a time string read from the JSON key timeString, a list
 * of EffectRank rows and a list of eCode strings. Each EffectRank carries a stock's codes, zwName,
 * price and change figures, a shiFouTingPai int and a double effect value. The outer bean only
 * stores the lists, with no sorting or filtering.
 */
package cn.cyvoza.stockalert.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StrategyChoiceDetailsBean {
    /**
     * EffectRank is a non-static inner class, so each instance is bound to an enclosing
     * StrategyChoiceDetailsBean, and building one by hand needs outer.new EffectRank().
     */
    public class EffectRank {
        private String code;

        public String getRid() {
            return rid;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public int getShiFouTingPai() {
            return shiFouTingPai;
        }

        public void setShiFouTingPai(int shiFouTingPai) {
            this.shiFouTingPai = shiFouTingPai;
        }

        /**
         * Unlike the other fields, rid and shiFouTingPai are public, so they can be changed
         * directly as well as through their accessors.
         */
        public String rid;
        public int shiFouTingPai;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        private String preCode;

        private String zwName;

        public String getPreCode() {
            return preCode;
        }

        public void setPreCode(String preCode) {
            this.preCode = preCode;
        }

        public String getZwName() {
            return zwName;
        }

        public void setZwName(String zwName) {
            this.zwName = zwName;
        }

        public float getZuixinjia() {
            return zuixinjia;
        }

        public void setZuixinjia(float zuixinjia) {
            this.zuixinjia = zuixinjia;
        }

        public float getZhangfu() {
            return zhangfu;
        }

        public void setZhangfu(float zhangfu) {
            this.zhangfu = zhangfu;
        }

        public float getZhangdie() {
            return zhangdie;
        }

        public void setZhangdie(float zhangdie) {
            this.zhangdie = zhangdie;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        private float zuixinjia;
        private float zhangfu;
        private float zhangdie;
        /**
         * Held as a double while the price fields are float, so effect keeps more precision than
         * they do.
         */
        private double effect;
    }

    /**
     * Gson reads and writes this field under the key timeString instead of time.
     */
    @SerializedName("timeString")
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    private List<EffectRank> list;
    /**
     * The accessors are geteCode and seteCode, with a lowercase e after get and set.
     */
    private List<String> eCode;

    public List<String> geteCode() {
        return eCode;
    }

    public void seteCode(List<String> eCode) {
        this.eCode = eCode;
    }

    public List<EffectRank> getList() {
        return list;
    }

    public void setList(List<EffectRank> list) {
        this.list = list;
    }
}
