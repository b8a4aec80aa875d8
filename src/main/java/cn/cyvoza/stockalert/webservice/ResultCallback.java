/*
 * Adapts both Retrofit's Callback and an Rx Subscriber to ICallback: each response is converted
 * with Result.of and passed to onResult, and each failure reaches onError, which shows a long
 * toast with the exception message.
 */
package cn.cyvoza.stockalert.webservice;

import android.content.Context;
import android.widget.Toast;

import com.framework.util.Result;
import com.framework.util.ResultWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

public abstract class ResultCallback<T> extends Subscriber<ResultWrapper<T>> implements Callback<ResultWrapper<T>>, ICallback<Result<T>> {
    Result<T> result;
    public ResultCallback(Context context) {
        this.mCtx = context;
    }

    public Context mCtx;

    public Context getCtx() {
        return mCtx;
    }

    @Override
    public void onResponse(Call<ResultWrapper<T>> call, Response<ResultWrapper<T>> resp) {
        // This path does not store the converted result, so isOk only reflects responses delivered
        // through onNext.
        onResult(new Result<T>().of(resp));
    }

    public boolean isOk() {
        return result != null && result.isOk();
    }

    @Override
    public void onFailure(Call<ResultWrapper<T>> call, Throwable t) {
        onError(t);
    }

    @Override
    public void onNext(ResultWrapper<T> tResultWrapper) {
        this.result = new Result<T>().of(tResultWrapper);
        onResult(result);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(mCtx, "error:" + e.getMessage(), Toast.LENGTH_LONG).show();
    }
}
