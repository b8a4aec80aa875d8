/*
 * Shows the "errMsg" text from a failed HTTP response's JSON body as a toast, and returns quietly
 * when there is no response, no error body, or an unreadable body.
 */
package cn.cyvoza.stockalert.net.exception;

import android.text.TextUtils;

import cn.cyvoza.stockalert.util.ToastUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public class OkHttpExceptionHandler {
    public static void hand(HttpException e) {
        Response response = e.response();
        if (response == null) {
            return;
        }
        ResponseBody responseBody = response.errorBody();
        if (responseBody == null) {
            return;
        }
        try {
            // An OkHttp response body can be read only once, so the error body is consumed here.
            String responseString = responseBody.string();

            JSONObject json = new JSONObject(responseString);
            // getString throws JSONException when the key is absent, which the catch below prints.
            String hint = json.getString("errMsg");
            if (!TextUtils.isEmpty(hint)) {
                ToastUtil.show(hint);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
