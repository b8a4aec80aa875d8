/*
 * Keeps a WebSocket price feed open while the service runs and republishes each price on the event
 * bus. onCreate opens the socket, and onOpen sends a fixed subscription request once the handshake
 * completes. After that, each binary frame is read as JSON and its data.Prz value is posted as an
 * ETHBean. The mWebSocket field links onCreate to onDestroy, which closes the socket when stop()
 * stops the service.
 */
package cn.cyvoza.stockalert.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.bean.eventbus.ETHBean;
import cn.cyvoza.stockalert.net.OkHttpApi;

import com.framework.util.BusProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

// 接收ETH数据
public class WalletClient extends Service {

    /**
     * Set in onCreate and closed and cleared in onDestroy, so it is null before creation and after
     * destruction.
     */
    private WebSocket mWebSocket;

    /**
     * Android calls onCreate only once while the service is alive, so calling start repeatedly
     * does not open a second socket.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletClient.class);
        context.startService(intent);
    }

    /**
     * Stopping the service runs onDestroy, which is where the socket is closed.
     */
    public static void stop(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletClient.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String url = Consts.backend("wss://api-market.gmex.io/v1/market");
        // Sent from onOpen rather than here, because the socket can only accept frames after the
        // handshake succeeds.
        String message = "{\"req\":\"Sub\",\"rid\":\"20\",\"expires\":1537708219903,\"args\":[\"index_GMEX_CI_ETH\"]}";
        // newBuilder gives a separate client, so these timeouts do not change the shared client; a
        // read timeout of 0 turns read timeouts off, so a socket waiting for pushes is never
        // dropped as idle.
        mWebSocket = OkHttpApi.getOkHttpClient2().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)//读写超时
                .readTimeout(0, TimeUnit.SECONDS)
                .build()
                .newWebSocket(
                new Request.Builder().url(url).build(),
                new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        // A failure to send is only printed, and the socket stays open without a
                        // subscription.
                        try {
                            webSocket.send(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        // Text frames go to the default no-op handler; only binary frames are
                        // parsed for prices.
                        super.onMessage(webSocket, text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        // Expects a frame such as {"data":{"Prz":203.5}}, which posts
                        // ETHBean(203.5); a frame without data or Prz throws JSONException, which
                        // is printed, and the frame is dropped. OkHttp calls this on its own
                        // reader thread, so the post happens off the main thread.
                        String msg = bytes.utf8();
                        try {
                            JSONObject jsonObject = new JSONObject(msg);
                            JSONObject data = jsonObject.getJSONObject("data");
                            double price = data.getDouble("Prz");
                            ETHBean bean = new ETHBean(price);
                            BusProvider.getInstance().post(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        super.onClosing(webSocket, code, reason);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        // Closing and failure only log and never reopen the socket, so no more
                        // prices arrive until the service is created again.
                        Log.i("WebSocketCall", "onClose");
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        Log.i("WebSocketCall", "onFailure");
                    }
                });
    }

    @Override
    public void onDestroy() {
        if (mWebSocket != null) {
            // Code 1000 is the normal-closure status; clearing the field makes a second onDestroy
            // do nothing.
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started and stopped, never bound.
        return null;
    }

}
