/*
 * Sticky background service that keeps up to two WebSocket quote connections and relays their
 * traffic over the event bus. On creation it registers on the bus and calls getToken. The fetched
 * token opens the first socket, or the second when the stored quote type is 1. send and send2
 * forward DzhEvent and DzhEvent2 data on single-thread executors and start a connection when the
 * socket is down. Incoming frames are reposted as WsEvent. Failures retry after one second, and
 * isExit ends retries once the service is destroyed.
 */
package cn.cyvoza.stockalert.webservice;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvoza.stockalert.App;
import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhEvent;
import cn.cyvoza.stockalert.webservice.dzh_modle.DzhEvent2;

import com.framework.util.BusProvider;
import com.framework.util.TaskExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.ByteString;

import org.greenrobot.eventbus.Subscribe;

public class DzhClient extends Service {
    public static final String ACTION = "cn.cyvoza.stockalert.webservice.DzhClient";
    public static final String TAG = DzhClient.class.getSimpleName();
    public static final int NOTIFICATION_ID = 1314;
    /**
     * Created on the main thread along with the service, so retries posted from OkHttp callback
     * threads run on the main thread.
     */
    public Handler handle = new Handler();
    /**
     * isConnected is true from onOpen until onClosed or onFailure. isConnecting is true from
     * connect until onOpen, onFailure or a received frame.
     */
    private boolean isConnected, isConnected2;
    private boolean isConnecting, isConnecting2;
    /**
     * Set first in onDestroy. It is checked by getToken, by onOpen to shut sockets that open too
     * late, and by the second socket's retry.
     */
    private boolean isExit;
    /**
     * Codes carried by WsEvent: CONNECTED and MESSAGE belong to the first socket, CONNECTED2 and
     * MESSAGE2 to the second.
     */
    public static final int CONNECTED = 101;
    public static final int MESSAGE = 102;
    public static final int CONNECTED2 = 103;
    public static final int MESSAGE2 = 104;
    private Request request, request2;
    private OkHttpClient client, client2;
    /**
     * Each executor serialises the sends for one socket, so a socket's data goes out in submission
     * order.
     */
    ExecutorService service = Executors.newSingleThreadExecutor();
    ExecutorService service2 = Executors.newSingleThreadExecutor();
    private WebSocket webSocket, webSocket2;

    /*
        * 启动服务
        * @param context 上下文
        * */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DzhClient.class);
        context.startService(intent);
        Log.e("DzhClient1", "DzhClient  start");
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
        // Registration is skipped when this instance is already on the bus.
        if (!BusProvider.getInstance().isRegistered(this)) {
            BusProvider.getInstance().register(this);
        }
        getToken();
        Log.e("DzhClient1", "onCreate");
    }

    @Override
    public void onDestroy() {
        // isExit is set before anything else so that callbacks arriving during or after shutdown
        // do not reconnect.
        isExit = true;
        close();
        BusProvider.getInstance().unregister(this);
        // Removes retry callbacks that are still pending.
        handle.removeCallbacksAndMessages(null);
        Log.e("DzhClient1", "onDestroy");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(DzhEvent2 event) {
        // DzhEvent2 data goes to the second socket only when the quote type is 1; otherwise it
        // shares the first socket with DzhEvent.
        if (Store.getStore().getQuoteType() == 1) {
            send2(event.getData());
        } else {
            send(event.getData());
        }
        Log.e("DzhClient2", "    onEvent2  data ==" + event.getData());
    }

    // DzhConsts' first-socket requests
    @Subscribe
    public void onEvent(DzhEvent event) {
        send(event.getData());
    }

    public void getToken() {
        if (isExit) {
            return;
        }
        // Results are observed on the main thread, so connect or connect2 runs there. A response
        // that is not ok, an empty token or an error ends the chain here, and this method
        // schedules no retry of its own.
        SoguApi.getApiService()
                .dzhToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(res -> {
                    if (res.isOk()) {
                        String token = res.getPayload().get("token");
                        if (!TextUtils.isEmpty(token)) {
                            // The token is stored before connecting because both enqueue methods
                            // read it back from the store to build their URLs.
                            Store.getStore().dzhToken(getApplication(), token);
                            DzhApi.getInstance().setTokenFile(token);
                            if (Store.getStore().getQuoteType() == 1) {
                                connect2();
                            } else {
                                connect();
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * A call made while an attempt is still pending returns at once, so repeated sends while
     * disconnected start only one attempt.
     */
    private void connect() {
        Log.e("DzhClient1", "  connect1 --");
        if (isConnecting) {
            return;
        }
        // isConnected is cleared first so send stops using the old socket until the new one opens.
        isConnected = false;
        isConnecting = true;
        webSocketEnqueue();
    }

    private void connect2() {
        Log.e("DzhClient2", "  connect2 --");
        if (isConnecting2) {
            return;
        }
        isConnected2 = false;
        isConnecting2 = true;
        webSocketEnqueue2();
    }

    private void webSocketEnqueue() {
        Log.e("DzhClient1", "  webSocketEnqueue --");
        // Rebuilds the request whenever the stored token differs from the one in its URL, so a
        // reconnect after getToken uses the fresh token.
        // DZH_HOST may come from the app's configuration, so it goes through Consts.backend too.
        String url = Consts.backend(DzhConsts.DZH_HOST + "ws?token=" + Store.getStore().dzhToken(App.getInstance()));
        if (request == null || !(url.equals(request.url().toString()))) {
            request = new Request.Builder().url(url).build();
        }
        // Built once and reused. A readTimeout of 0 turns the read timeout off, so an idle socket
        // is not dropped for silence.
        if (client == null)
            client = new OkHttpClient().newBuilder().addInterceptor(initLogInterceptor()).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Cleared before the isExit check so a later connect is not blocked, even when
                // this socket is shut at once.
                isConnecting = false;
                if (isExit) {
                    webSocket.close(1000, "shutdown");
                    return;
                }
                isConnected = true;
                // The socket is stored for send and close, and CONNECTED is posted afterwards.
                DzhClient.this.webSocket = webSocket;
                BusProvider.getInstance().post(new WsEvent(CONNECTED));
                Log.e("DzhClient1", " onOpen --- response = " + response.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // The listener's default text handler does nothing, so text frames on this socket
                // never reach the bus; only binary frames do.
                super.onMessage(webSocket, text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and always posted as MESSAGE. They are also
                // posted as MESSAGE2 when the quote type is not 1, so MESSAGE2 subscribers still
                // get data when the second socket is not in use.
                String msg = bytes.utf8();
                isConnecting = false;
                BusProvider.getInstance().post(new WsEvent(MESSAGE, msg));//发送消息
                if (Store.getStore().getQuoteType() != 1) {
                    BusProvider.getInstance().post(new WsEvent(MESSAGE2, msg));//发送消息
                }
                Log.e("DzhClient1", " onMessage --- msg = " + msg);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                isConnected = false;
                Log.e("DzhClient1", "  onClose --- code = " + code + " reason = " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, Response response) {//当连接报错时,尽快会开启重连
                isConnected = false;
                isConnecting = false;
                // Retries through getToken after one second. The reconnect therefore uses a
                // freshly fetched token and, depending on the quote type, may open the second
                // socket instead. getToken does nothing once isExit is set.
                handle.postDelayed(() -> getToken(), 1000);
                Log.e("DzhClient1", "onFailure  ---  message  ==" + t.getMessage());
            }
        });
    }

    private void webSocketEnqueue2() {
        Log.e("DzhClient2", "  webSocketEnqueue2 --");
        // Built only once, so every reconnect of the second socket keeps the token read at that
        // first build.
        if (request2 == null) {
            request2 = new Request.Builder().url(DzhConsts.DHQ_HOST + "?token=" + Store.getStore().dzhToken(App.getInstance())).build();
        }
        // Unlike the first client, this one has no logging interceptor.
        if (client2 == null)
            client2 = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(0, TimeUnit.SECONDS).build();
        client2.newWebSocket(request2, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                isConnecting2 = false;
                if (isExit) {
                    webSocket.close(1000, "shutdown");
                    return;
                }
                isConnected2 = true;
                DzhClient.this.webSocket2 = webSocket;
                BusProvider.getInstance().post(new WsEvent(CONNECTED2));
                Log.e("DzhClient2", "onOpen  response = " + response.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                isConnecting2 = false;
                // Empty text and frames starting with the connection-established message are
                // dropped; any other text is posted as MESSAGE2.
                if (text != null && !"".equals(text) && !text.startsWith("成功建立连接")) {
                    BusProvider.getInstance().post(new WsEvent(MESSAGE2, text));
                }
                Log.e("DzhClient2", "onMessage text = " + text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                String msg = bytes.utf8();
                isConnecting2 = false;
                BusProvider.getInstance().post(new WsEvent(MESSAGE2, msg));
                Log.e("DzhClient2", "onMessage utf8 = " + msg);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                Log.e("DzhClient2", "onClosing  --  code ==" + code + "   reason ==" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                isConnected2 = false;
                Log.e("DzhClient2 - onClose", "code = " + code + " reason = " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {//当连接报错时,尽快会开启重连
                isConnected2 = false;
                isConnecting2 = false;
                if (!isExit) {
                    // Retries connect2 directly after one second, reusing request2 and its token,
                    // unless the service is exiting.
                    handle.postDelayed(() -> connect2(), 1000);
                }
                Log.e("DzhClient2", "onFailure  ---  message  ==" + t.getMessage());
            }
        });
    }

    private Interceptor initLogInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // The socket's URL carries the token, so it is logged only in debuggable builds.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        httpLoggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    /**
     * Runs on service2. When connected it sends the data. Otherwise it starts connect2, unless the
     * data contains "/cancel". In both disconnected cases the data itself is neither sent nor
     * kept.
     */
    void send2(final String data) {
        service2.submit(() -> {
            if (isConnected2) {
                try {
                    webSocket2.send(data);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                if (!data.contains("/cancel")) {
                    connect2();
                }
            }
        });
    }

    /**
     * Same behaviour as send2, but for the first socket on service.
     */
    void send(final String data) {
        service.submit(() -> {
            if (isConnected) {
                try {
                    webSocket.send(data);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } else {
                if (!data.contains("/cancel")) {
                    connect();
                }
            }
        });
    }

    /**
     * Closes each socket marked as connected with normal closure code 1000 on a TaskExecutor
     * thread. Sockets still connecting are shut by the isExit check in their onOpen.
     */
    public void close() {
        if (isConnected) {
            TaskExecutor.getExecutor().async(() -> {
                try {
                    webSocket.close(1000, "shutdown");//关闭客户端到服务器的连接并取消接受传入消息
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            });
        }
        if (isConnected2) {
            TaskExecutor.getExecutor().async(() -> {
                try {
                    webSocket2.close(1000, "shutdown");//关闭客户端到服务器的连接并取消接受传入消息
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Below API 26 the service enters the foreground with an empty Notification under
     * NOTIFICATION_ID. On every version it then starts CustomService, which uses the same id.
     */
    public void startForeground() {
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(NOTIFICATION_ID, new Notification());
        }
        startService(new Intent(this, CustomService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }
}
