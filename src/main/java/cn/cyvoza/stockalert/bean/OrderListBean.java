/*
 * Holds one simulated-trade order row, matching the sample keys below. Side and status are int
 * codes, while prices, money, fee, amount and the three times are kept as Strings, so callers must
 * parse them. The sample gives times as epoch-millisecond text such as 1500431041969, with 0 for
 * entrustTime.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :模拟交易的订单列表小详情
 */

public class OrderListBean implements Serializable {
    /**
     * _id : 5964c2c1afceb02319c08eaa
     * name : 飞科电器
     * code : SZ002959
     * dealType : 8
     * opType : sell
     * dealPrice : 46.37
     * dealMoney : 46390
     * fee : 13.9
     * aimPrice :
     * amount : 1000
     * status : 2
     * dealTime : 1500431041969
     * entrustTime : 0
     * cancelTime : 1500431602381
     */

    private String _id;
    private String name; //股票的名称
    private String code;
    /**
     * Per the note, 1 means buy and 8 means sell; the int defaults to 0 when never set, which
     * matches neither.
     */
    private int dealType; //买卖方向 1 是买，8是卖
    private String opType; // 暂时不知道是叫啥
    private String dealPrice; //最新的成交价格
    private String dealMoney; //成交金额
    private String fee; //手续费
    /**
     * The sample shows aimPrice as an empty string, so parsing it as a number needs an empty check
     * first.
     */
    private String aimPrice; //预叫价格
    private String amount; //委托数量
    /**
     * Status codes per the note are 1 pending, 2 filled and 3 cancelled; the default 0 is none of
     * them.
     */
    private int status; //状态 1：账户状态为待成交 2：成交  3：已经撤单
    private String dealTime; //成交时间
    private String entrustTime; //委托时间
    private String cancelTime; //撤单时间
    /**
     * A Boolean object that is null until setIsCheck is called, so unboxing getIsCheck() into a
     * boolean throws NullPointerException on a fresh row.
     */
    private Boolean isCheck;



    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDealType() {
        return dealType;
    }

    public void setDealType(int dealType) {
        this.dealType = dealType;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public String getDealMoney() {
        return dealMoney;
    }

    public void setDealMoney(String dealMoney) {
        this.dealMoney = dealMoney;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getAimPrice() {
        return aimPrice;
    }

    public void setAimPrice(String aimPrice) {
        this.aimPrice = aimPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getEntrustTime() {
        return entrustTime;
    }

    public void setEntrustTime(String entrustTime) {
        this.entrustTime = entrustTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(Boolean check) {
        isCheck = check;
    }
}
