/*
 * Keeps one WebSocket open to the market-data gateway as an Android Service and bridges it to the
 * Otto event bus. DzhEvent posts from the app go out as text frames. Open events and incoming
 * messages pass through a main-thread Handler and are reposted as DzhMsgEvent. The socket URL
 * carries the token that DzhService stores. A failed connect or token fetch schedules another
 * attempt through the Handler three seconds later.
 */
package com.obsarex.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obsarex.webservice.dzh_modle.DzhEvent;
import com.obsarex.webservice.dzh_modle.DzhMsgEvent;
import com.framework.otto.BusProvider;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

import rx.functions.Action1;

public class DzhClient extends Service {

    /**
     * isExit is set only in onDestroy and stops further reconnects. isConnecting keeps two
     * handshakes from running at once, and isConnected gates send and close.
     */
    private boolean isExit;
    private boolean isConnecting;
    private boolean isConnected;
    private WebSocket webSocket;
    /**
     * Handler message codes; CONNECTED and MESSAGE are also the codes carried by DzhMsgEvent.
     */
    public static final int CONNECT = 100;
    public static final int CONNECTED = 101;
    public static final int MESSAGE = 102;
    public static final int TOAST = 103;

    public static final String TAG = DzhClient.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DzhClient.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DzhClient.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isExit = false;
        BusProvider.getInstance().register(this);
        // Uses a stored token if one is present; otherwise it fetches one first.
        connect(false);
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        // Set before close so that a pending timeoutRunnable or CONNECT message no longer
        // reconnects.
        isExit = true;
        close();
        BusProvider.getInstance().unregister(this);
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DzhEvent event) {
        send(event.getData());
    }

    /**
     * Created on the main thread together with the service. Socket callbacks arrive on OkHttp's
     * threads and reach the bus and Toast on the main thread through this Handler. CONNECT forces
     * a fresh token before reconnecting.
     */
    public Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CONNECT:
                    Log.e(TAG, "CONNECT");
                    connect(true);
                    break;
                case CONNECTED:
                    BusProvider.getInstance().post(new DzhMsgEvent(CONNECTED));
                    break;
                case MESSAGE:
                    Log.d(TAG, "onMessage");
                    BusProvider.getInstance().post(new DzhMsgEvent(MESSAGE, (String) msg.obj));
                    break;
                case TOAST:
                    Toast.makeText(DzhClient.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 初始化
     */
    private WebSocketCall newWebSocket() {
        final Request request = new Request.Builder().url("https://gw.yundzh.com/ws?token=" + DzhService.getInstance().getTokenFile()).build();
        // A read timeout of 0 disables it, so an idle socket stays open. The token is read when
        // the call is created, so a reconnect picks up a refreshed token.
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();

        return WebSocketCall.create(client, request);
    }

    public void connect(boolean isForce) {
        if (isExit)
            return;
        // Forced calls, and calls with no stored token, fetch a token first and connect whatever
        // Boolean comes back. A failed fetch retries through CONNECT after 3 s.
        if (!DzhService.getInstance().getTokenFile().isEmpty() && !isForce)
            connect();
        else {
            DzhService.getInstance().getToken().subscribe(new Action1<Boolean>() {
                                                              @Override
                                                              public void call(Boolean aBoolean) {
                                                                  connect();
                                                              }
                                                          },
                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable aBoolean) {
                            handle.sendEmptyMessageDelayed(CONNECT,3000);
                        }}
                     );
        }
    }

    public void connect() {
        if (!isConnecting) {
            isConnected = false;
            isConnecting = true;
            // onFailure clears both flags and schedules CONNECT in 3 s, which refreshes the token.
            // onClose only clears isConnected and schedules nothing.
            newWebSocket().enqueue(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    isConnected = true;
                    isConnecting = false;
                    DzhClient.this.webSocket = webSocket;
                    handle.sendEmptyMessage(CONNECTED);
                    Log.e(TAG, "onOpen =  response = " + response.code());
                }

                @Override
                public void onFailure(IOException e, Response response) {
                    isConnected = false;
                    isConnecting = false;
                    handle.sendEmptyMessageDelayed(CONNECT, 3000);
                    Log.e(TAG, "onFailure = " + e.toString() + " response = " + response);
                }

                @Override
                public void onMessage(ResponseBody message) throws IOException {
                    isConnecting = false;
                    // removeCallbacks drops every pending copy of timeoutRunnable, including the
                    // one send posted, so any message arriving within 5 s of a send cancels that
                    // reconnect.
                    handle.postDelayed(timeoutRunnable, 3000);
                    if (message.contentType() == WebSocket.TEXT) {
                        handle.sendMessage(handle.obtainMessage(MESSAGE, message.string()));
                    } else {
                        handle.sendMessage(handle.obtainMessage(MESSAGE, message.string()));
                        message.close();
                    }
                    handle.removeCallbacks(timeoutRunnable);
                }

                @Override
                public void onPong(Buffer payload) {
                }

                @Override
                public void onClose(int code, String reason) {
                    isConnected = false;
                    Log.e(TAG, "onClose code = " + code + " reason = " + reason);
                }
            });
        }
    }

    /**
     * Reconnects with the current token when no reply came in time. connect() ignores the call if
     * a handshake is already running.
     */
    public Runnable timeoutRunnable=new Runnable() {
        @Override
        public void run() {
            if (!isExit)
                connect();
        }
    };

    /**
     * Frames are dropped, not queued, while disconnected. The timeout is still armed, so an
     * unanswered send triggers a reconnect 5 s later. Data containing "/cancel" does not arm it.
     */
    public void send(String data) {
        if (isConnected) {
            Log.e(TAG, "send = " + data);
            try {
                webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, data));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        if (data.indexOf("/cancel") == -1)
            handle.postDelayed(timeoutRunnable, 5000);
    }

    public void close() {
        if (isConnected)
            try {
                // 1000 is the WebSocket normal-closure code.
                webSocket.close(1000, "shutdown");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }
}
