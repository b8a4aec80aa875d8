/*
 * Six public string fields for one order, each null until assigned; supports Java serialization.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

public class OrderInfo implements Serializable {
    public String prepayId;
    public String noncestr;
    public String outTradeNo;
    public String signMy;
    public String partnerid;
    public String timestamp;
}
