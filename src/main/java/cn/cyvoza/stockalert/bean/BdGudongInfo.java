/*
 * Pairs an eCode and an _id with a StockHolder of Gdzhs and Hbbh. StockHolder is an inner class,
 * so each instance needs an enclosing BdGudongInfo.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class BdGudongInfo implements Serializable{

    /**
     * stockHolder : {"Gdzhs":297356,"Hbbh":0.07}
     * eCode : 000588
     */

    public StockHolder stockHolder;  // 股东信息
    public String eCode;
    public String _id;

    public class StockHolder{
        public int Gdzhs;   // 股东总数
        public double Hbbh;  // 环比变化
    }
}
