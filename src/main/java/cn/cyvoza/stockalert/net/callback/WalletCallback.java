package cn.cyvoza.stockalert.net.callback;

/**
 * The wallet server's answer, whose result is in msg; status 200 is a success.
 */
public class WalletCallback<T> {
    int status;
    T msg;

    public int getStatus() {
        return status;
    }

    public T getMsg() {
        return msg;
    }
}
