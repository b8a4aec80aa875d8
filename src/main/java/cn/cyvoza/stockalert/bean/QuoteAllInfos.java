/*
 * Groups quote data into three parts: a list of watchlist Stock objects, an OtherStock wrapper for
 * other markets, and a list of QuoteTheme entries. OtherStock carries an int version and an Obj
 * whose HK and US maps key lists of Quote.Payload.PayloadBean by string. The nested types are
 * non-static inner classes, so each needs an enclosing QuoteAllInfos to be created, and
 * serializing one also writes that enclosing object.
 */
package cn.cyvoza.stockalert.bean;

import cn.cyvoza.stockalert.webservice.modle.Quote;
import cn.cyvoza.stockalert.webservice.modle.Stock;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This class intro : 行情数据基类
 */

public class QuoteAllInfos implements Serializable {

    private List<Stock> selfStock; //自选股里的名字

    private OtherStock stock; //其他地区的股票

    private List<QuoteTheme> theme; //获取主题里的股票代码

    public List<Stock> getSelfStock() {
        return selfStock;
    }

    public void setSelfStock(List<Stock> selfStock) {
        this.selfStock = selfStock;
    }

    public OtherStock getStock() {
        return stock;
    }

    public void setStock(OtherStock stock) {
        this.stock = stock;
    }

    public List<QuoteTheme> getTheme() {
        return theme;
    }

    public void setTheme(List<QuoteTheme> theme) {
        this.theme = theme;
    }


    public class QuoteTheme implements Serializable{
        private String eCode; //股票代码

        public String geteCode() {
            return eCode;
        }

        public void seteCode(String eCode) {
            this.eCode = eCode;
        }

        public double getEffect() {
            return effect;
        }

        public void setEffect(double effect) {
            this.effect = effect;
        }

        /**
         * Declared after its accessors; it is a double that defaults to 0.0 when unset.
         */
        private double effect;  //涨跌
    }

    public class OtherStock implements Serializable{
        private Obj obj; //获取股票的各种信息

        public Obj getObj() {
            return obj;
        }

        public void setObj(Obj obj) {
            this.obj = obj;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * An int that stays 0 if never set.
         */
        private int version;
    }

    public class Obj implements Serializable{

        /**
         * Each map value is a list, so one key can hold several PayloadBean entries; either map is
         * null until set.
         */
        private Map<String,List<Quote.Payload.PayloadBean>> HK; //港股

        private Map<String,List<Quote.Payload.PayloadBean>> US;  ////美股

        public Map<String, List<Quote.Payload.PayloadBean>> getHK() {
            return HK;
        }

        public void setHK(Map<String, List<Quote.Payload.PayloadBean>> HK) {
            this.HK = HK;
        }

        public Map<String, List<Quote.Payload.PayloadBean>> getUS() {
            return US;
        }

        public void setUS(Map<String, List<Quote.Payload.PayloadBean>> US) {
            this.US = US;
        }
    }

}
