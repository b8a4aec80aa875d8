package cn.cyvoza.stockalert.net.callback;

/**
 * The wallet server's answer, whose result is in msg.
 */
public class WalletCallback<T> {
    T msg;

    public T getMsg() {
        return msg;
    }
}
