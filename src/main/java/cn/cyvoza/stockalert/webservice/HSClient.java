/*
 * Android service that keeps one websocket open to the HS host and relays traffic through the
 * event bus. On create it registers on the bus and requests a token through SoguApi, stores it,
 * and then opens the socket with that token in the URL. Each binary frame is decoded as UTF-8 and
 * posted as a WsEvent with HS_MESSAGE, and each HSWsEvent from the bus is sent over the socket.
 * After a socket failure the handler waits 3 seconds, fetches a new token and reconnects. The
 * flags isConnecting, isConnected and isExit are shared by OkHttp callbacks, the send executor and
 * the main-thread handler.
 */
package cn.cyvoza.stockalert.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.OkHttpApi;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.webservice.modle.HSWsEvent;

import com.framework.util.BusProvider;
import com.framework.util.TaskExecutor;
import com.cyvoza.util.Trace;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HSClient extends Service {

  public static final String TAG = HSClient.class.getSimpleName();
  public static void start(Context context){
    Intent intent = new Intent();
    intent.setClass(context,HSClient.class);
    context.startService(intent);
  }

  public static void stop(Context context){
    Intent intent = new Intent();
    intent.setClass(context,HSClient.class);
    context.stopService(intent);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The flag is reset first because connect(boolean) returns at once while it is set.
    isExit = false;
    BusProvider.getInstance().register(this);
    // With false, a failed token request at startup is only printed and is not retried.
    connect(false);
    Trace.e(TAG,"onCreate");
  }

  @Override
  public void onDestroy() {
    // The flag is set before closing, so a handshake that finishes later closes its socket in
    // onOpen instead of keeping it.
    isExit = true;
    close();
    BusProvider.getInstance().unregister(this);
    Trace.e(TAG,"onDestroy");
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }


  private WebSocket webSocket;
  private OkHttpClient client;
  private Request request;
  private boolean isConnected;
  private boolean isExit;
  private boolean isConnecting;

  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onEvent(HSWsEvent event){
    send(event.getData());
  }

  /**
   * One worker thread runs every send, so the isConnected check and the socket write happen in the
   * order messages arrive.
   */
  ExecutorService service = Executors.newSingleThreadExecutor();

  /**
   * needHs is true only on the handler's CONNECT path, so a failed token request there schedules
   * another try after 3000 ms and the retry loop keeps going.
   */
  public void connect(boolean needHs){
    if (isExit)
      return;
    SoguApi.getApiService().dzhToken().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe(payload -> {
      if (payload.isOk()){
        String token = payload.getPayload().get("token");
        if(!TextUtils.isEmpty(token)){
          Store.getStore().dzhToken(getApplication(),token);
          DzhApi.getInstance().setTokenFile(token);
          // If the payload is not ok or the token is empty, no socket is opened and no retry is
          // scheduled.
          connect();
        }
      }
    },throwable -> {
      throwable.printStackTrace();
      if (needHs)
        handle.sendEmptyMessageDelayed(CONNECT, 3000);
    });
  }

  public void connect(){
    // This guard stops a second socket from opening while one is pending. onOpen, onFailure or the
    // first binary frame clears it.
    if (isConnecting){
      return ;
    }
    isConnected = false;
    isConnecting = true;
    webSocketEnqueue();
  }

  private void webSocketEnqueue(){
    // The token is read from DzhApi, so it must be set before this call, as connect(boolean) does.
    request = new Request.Builder().url(DzhConsts.HS_HOST+"ws?token="+DzhApi.getInstance().getTokenFile()).build();
    // The client is built once and reused on every reconnect. A read timeout of 0 turns it off, so
    // an idle socket stays open.
    if(client == null) {
      client = OkHttpApi.getOkHttpClient2().newBuilder()
              .connectTimeout(10, TimeUnit.SECONDS)
              .writeTimeout(10, TimeUnit.SECONDS)
              .readTimeout(0, TimeUnit.SECONDS).build();
    }
    client.newWebSocket(request, new WebSocketListener() {
      @Override
      public void onOpen(WebSocket websocket, Response response) {
        isConnecting = false;
        if (isExit) {
          websocket.close(1000, "shutdown");
          return;
        }
        isConnected = true;
        webSocket = websocket;
        handle.sendEmptyMessage(CONNECTED);
      }

      // Text frames are not forwarded. Only binary frames reach the bus.
      @Override
      public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
      }

      @Override
      public void onMessage(WebSocket websocket, ByteString bytes) {
        String text = bytes.utf8();
        isConnecting = false;

        Log.e("HSClient", "  HSClient  onMessage ==" + text);

        // The event is posted straight from the OkHttp thread and does not go through the
        // handler's HS_MESSAGE case.
        BusProvider.getInstance().post(new WsEvent(HS_MESSAGE,text));
      }

      @Override
      public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
      }

      @Override
      public void onClosed(WebSocket webSocket, int code, String reason) {
        // A normal close does not schedule a reconnect. The next send starts one.
        isConnected = false;
        Trace.d("WebSocket - onClose", "code = "+code+" reason = "+reason);
      }

      @Override
      public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        isConnected = false;
        isConnecting = false;
        // CONNECT runs connect(true), which gets a new token before it opens a socket again.
        handle.sendEmptyMessageDelayed(CONNECT, 3000);
      }
    });
  }

  void send(String json) {
    service.submit(() -> {
      if (isConnected) {
        try {
          webSocket.send(json);
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
      } else {
        // While disconnected the message is dropped and not queued. Only messages without
        // "/cancel" start a reconnect.
        if (!json.contains("/cancel"))
          connect();
      }
    });
  }

  public void close() {
    if (isConnected){
      TaskExecutor.getExecutor().async(new Runnable() {
        @Override
        public void run() {
          try {
            webSocket.close(1000, "shutdown");
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Message codes for handle. CONNECTED and HS_MESSAGE also serve as WsEvent types.
   */
  public static final int CONNECT = 100;
  public static final int CONNECTED = 1001;
  public static final int HS_MESSAGE = 1002;
  public static final int TOAST = 103;

  /**
   * A Handler built without a Looper binds to the creating thread. A service is created on the
   * main thread, so these cases run there.
   */
  public Handler handle = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case CONNECT:
          Trace.e(TAG,"CONNECT");
          connect(true);
          break;
        case HS_MESSAGE:
          BusProvider.getInstance().post(new WsEvent(HS_MESSAGE,(String) msg.obj));
          break;
        case CONNECTED:
          BusProvider.getInstance().post(new WsEvent(CONNECTED));
          break;
        case TOAST:
          Toast.makeText(HSClient.this,msg.obj.toString(),Toast.LENGTH_LONG).show();
          break;
      }
    }
  };
}
