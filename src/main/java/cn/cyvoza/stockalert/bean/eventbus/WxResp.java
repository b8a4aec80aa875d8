package cn.cyvoza.stockalert.bean.eventbus;

/**
 * 微信支付结果: type 1 is a payment, code 0 paid, -1 error, -2 cancelled.
 */
public class WxResp {
    private int type;
    private int code;

    public WxResp(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
