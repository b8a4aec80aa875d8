/*
 * Plain holder of thirteen public String fields describing an Alipay order, with no logic. Each
 * value is whatever the code that fills it sets.
 */
package cn.cyvoza.stockalert.webservice.modle;

public class AlipayOrderInfo {
    public String body;
    public String out_trade_no;
    public String notify_url;
    public String subject;
    public String payment_type;
    public String _input_charset;
    public String service;
    public String total_fee;
    public String seller_id;
    public String partner;
    public String preSignStr;
    public String sign;
    public String sign_type;
}
