/*
 * Holds a list of per-stock quote snapshots and a long timestamp, matching the JSON sample below.
 * Every price, amount and volume in StockMessage is a String, such as "49.8300000" or
 * "1.203791E+08", so callers must parse them, and the rows sort by their today date.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelJinXuan implements Serializable{

    /**
     * {"stocks":[
     * {"ShouPanJia":"49.8300000","ZuiDiJia":"49.7400000","DaDanJingLiuRuJinE":"-61033300.00","last":"49.7900000","ShiJian":"2017-08-17","DaDanLiuChuJinE":"1.203791E+08","ChengJiaoE":"1.568672E+08","Obj":"SH600590","ChengJiaoLiang":"3205100","priZuiXinJiace":"49.9200000","KaiPanJia":"49.7900000","ZhongWenJianCheng":"泰豪科技","ZuiGaoJia":"50.1000000","DaDanLiuRuJinE":"6.019120E+07","LiuTongAGu":"1.732049E+09","ZhangDie":"0.0400000","today":"2017-08-17"},
     *
     * ],
     * "timestamp":1502954630474}
     */

    public ArrayList<StockMessage> stocks;

    public long timestamp;

    public class StockMessage implements Serializable,Comparable<StockMessage> {
        public String ShouPanJia;
        public String ZuiDiJia;
        public String DaDanJingLiuRuJinE;
        public String last;
        public String ShiJian; //时间
        public String DaDanLiuChuJinE; //大单流出资金
        public String ChengJiaoE;
        public String Obj;
        public String ChengJiaoLiang;
        public String priZuiXinJiace; //最新价格
        public String KaiPanJia;
        public String ZhongWenJianCheng; //股票的名称
        public String ZhangFu;  ////涨跌幅度
        public long timestamp;

        public String getZhangFu() {
            return ZhangFu;
        }

        public void setZhangFu(String zhangFu) {
            ZhangFu = zhangFu;
        }

        public String ZuiGaoJia;
        public String DaDanLiuRuJinE;
        public String LiuTongAGu;
        public String ZhangDie;
        public String today;

        @Override
        public int compareTo(StockMessage stockMessage) {
            // Orders rows by comparing today as text; for yyyy-MM-dd strings this matches date
            // order, e.g. "2017-08-17" sorts after "2017-08-09" because '1' is greater than '0' at
            // the ninth character. A null today on either row throws NullPointerException.
            return this.today.compareTo(stockMessage.today);
        }
    }

}
