/*
 * A read-only record with code, a long created_at and an int status. buy_num, total_price, token
 * and value are all strings, so amounts stay as text and the class does no arithmetic on them.
 * Fields stay null or 0 unless set by reflection.
 */
package cn.cyvoza.stockalert.bean;

public class CoinRecordBean {
    private String code;
    private long created_at;
    private int status;
    private String buy_num;
    private String total_price;
    private String token;
    private String value;

    public String getCode() {
        return code;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getToken() {
        return token;
    }

    public String getValue() {
        return value;
    }
}
