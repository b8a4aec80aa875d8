/*
 * Observes a stream of Payload responses and clears stored login state when the server reports the
 * user unauthorized. onNext stores the payload, runs handleError on it, then passes it to the
 * subclass's onResult. onError clears the token and user info on HTTP 401 and logs the message.
 * One onError method serves both ICallback and Observer.
 */
package cn.cyvoza.stockalert.net.callback;

import android.content.Context;

import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.exception.PayloadError;
import cn.cyvoza.stockalert.setting.TokenInfo;

import com.cyvoza.util.Trace;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 登录失效时清除用户信息
 */

public abstract class PayloadCallback<T> implements ICallback<Payload<T>>, Observer<Payload<T>> {

    private static final String TAG = PayloadCallback.class.getSimpleName();
    public Context mCtx;
    public PayloadCallback(Context mCtx) {
        this.mCtx = mCtx;
    }
    Payload<T> result;

    public Context getCtx() {
        return mCtx;
    }

    /**
     * False until onNext has stored a payload, and false for any payload whose own isOk fails.
     */
    public boolean isOk(){
        return result != null && result.isOk();
    }
    @Override
    public void onNext(Payload<T> tPayload) {
        // Stored first because handleError and isOk read this field.
        this.result = tPayload;
        handleError();
        onResult(tPayload);
    }

    public void handleError(){
        PayloadError e = result.getError();
        if(!isOk() && e!=null){
            switch (result.getError()) {
                case unauthorized:
                    Store.getStore().setUserInfo(getCtx(), null);
                    break;
            }
        }
    }
    /**
     * Reads the "errtext" field of an HTTP error body; any other throwable, a missing body or a
     * missing field yields an empty string.
     */
    public String getError(Throwable e){
        try{
            if(e instanceof HttpException){
                String json = ((HttpException) e).response().errorBody().string();
                JSONObject j = new JSONObject(json);
                return j.getString("errtext");
            }
        }catch (Exception e1){}
        return "";
    }
    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException){
            int code = ((HttpException) e).code();
            switch (code){
                case 401:
                    TokenInfo.getInstance().put("");
                    Store.getStore().setUserInfo(getCtx(),null);
                    break;
            }
        }

        Trace.e(TAG, e.getMessage() + "");

    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
