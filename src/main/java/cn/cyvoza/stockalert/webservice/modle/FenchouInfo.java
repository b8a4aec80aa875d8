/*
 * Holds a total traded amount and a list of per-price entries with sum, count, ratio and percent.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class FenchouInfo {
    public long chengJiaoE;
    public List<ChengJiaoInfo> chengJiaoInfo;


    public class ChengJiaoInfo {
        public float price;
        public long sum;
        public long num;
        /**
         * Keeps 0.167 until it is overwritten. As an inner class, each entry needs an enclosing
         * FenchouInfo.
         */
        public float ratio = 0.167f;//成交额和所有成交额的比
        public float percent;
    }
}
