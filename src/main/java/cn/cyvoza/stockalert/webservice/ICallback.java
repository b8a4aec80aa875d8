/*
 * Receives either a successful value or a failure from an asynchronous request.
 */
package cn.cyvoza.stockalert.webservice;

public interface ICallback<T> {
    void onResult(T value);
    void onError(Throwable e);
}
