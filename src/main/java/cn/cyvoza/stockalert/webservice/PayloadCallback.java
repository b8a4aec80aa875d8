/*
 * Rx subscriber for Payload responses: onNext stores the response, lets handleError clear the
 * stored user info on an unauthorized error, then hands the response to the subclass's onResult.
 * Transport failures arrive at onError, where an HTTP 401 blanks both the token and the user info
 * before the message is logged. getError separately pulls the server's error text out of an HTTP
 * error body.
 */
package cn.cyvoza.stockalert.webservice;

import android.content.Context;
import android.util.Log;

import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.setting.TokenInfo;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class PayloadCallback<T> extends Subscriber<Payload<T>> implements ICallback<Payload<T>> {

    private final static String TAG = PayloadCallback.class.getSimpleName();
    Payload<T> result;

    public PayloadCallback(Context context) {
        this.mCtx = context;
    }

    public Context mCtx;

    public Context getCtx() {
        return mCtx;
    }

    public boolean isOk() {
        return result != null && result.isOk();
    }

    @Override
    public void onNext(Payload<T> tResultWrapper) {
        this.result = tResultWrapper;
        // Runs before onResult, so the subclass already sees the user info cleared when it handles
        // an unauthorized response.
        handleError();
        onResult(tResultWrapper);
    }

    public void handleError() {
        PayloadError error = result.getError();
        if (!isOk() && error != null) {
            switch (result.getError()) {
                case unauthorized:
                    Store.getStore().setUserInfo(getCtx(), null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * Returns the errtext field of the JSON error body, or an empty string for non-HTTP errors, a
     * body that does not parse or a missing field.
     */
    public String getError(Throwable e) {
        try {
            if (e instanceof HttpException) {     //  HTTP错误
                HttpException exp = (HttpException) e;
                String err = exp.response().errorBody().string();
                JSONObject object = new JSONObject(err);
                return object.getString("errtext");
            }
        } catch (Exception e1) {

        }

        return "";

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {     //  HTTP错误
            HttpException exp = (HttpException) e;
            // A 401 means the saved token was rejected, so the token is blanked and the user info
            // is cleared together.
            if(exp.code() == 401){
                TokenInfo.getInstance().put("");
                Store.getStore().setUserInfo(getCtx(), null);
            }
        }
        Log.e(TAG, "" + e.getMessage());
    }
}
