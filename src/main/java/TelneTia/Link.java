/*
 * Keeps one TCP link, plain or SSL and optionally through an HTTP proxy, to a rotating list of
 * servers, sending queued requests and matching framed replies back to them by request number.
 * Callers queue Request objects with addAction. This thread drains the queue in order, framing
 * each body and optionally compressing and encrypting it, then keeps the request in the sent list
 * until a reply with the same number arrives, its receive timeout passes, or the connection fails.
 * A ReadThread created in init runs alongside, and readResponse parses one frame from the shared
 * input stream; replies that match no request go to the listener as push data. Connection state,
 * both request lists and the timing fields are shared between the two threads, and each list is
 * guarded by locking on itself.
 */
package TelneTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tztEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import unnamed.ConnectionInfo;
import unnamed.NetworkChangeReceiver;
import unnamed.ReadThread;

/**
 * Both constructors start this thread and the reader from inside the constructor, so both are
 * running before SetLinkEvens can set a listener.
 */
public final class Link extends Thread {

    //socket连接超时时间
    private static int oneConnectOutTime = 3000;
    //等待应答超时时间
    private static int recOutTime = 20000;

    /**
     * Host and port of the server currently in use; set by changeAddress or by a forced selection,
     * and reported by getCurrAddressPort.
     */
    private String currAddress;
    private int port;
    private boolean sslEnabled;
    /**
     * When true, connect goes to proxyHost on port 80 (443 with SSL), each packet is preceded by
     * an HTTP POST header, and each reply is preceded by an HTTP header that readPacket skips.
     */
    private boolean proxyMode;
    /**
     * Proxy host chosen by isWap from the mobile network's extra info.
     */
    private String proxyHost;
    /**
     * True once a full packet has been read on the current connection; while it is true a
     * reconnect stays on the same server, otherwise connect first advances to the next address.
     */
    private boolean addrSelected;
    /**
     * Set by SetAddrList while a socket is open, so run resets the rotation and drops the
     * connection at its next idle pass instead of in the middle of an exchange.
     */
    private boolean addrChanged;
    /**
     * True between a successful connect and the next socket close, but only updated while a
     * listener is set.
     */
    private boolean pushConnected;
    private Socket socket;
    private InputStream inStream;
    private OutputStream outStream;

    /**
     * lastRecvTime stays 0 until the first packet arrives; sendData uses that 0 to tell that no
     * server has answered yet, and proxy-mode connect uses the timestamp to detect an idle link.
     */
    private long lastRecvTime;
    private long lastSendTime;
    /**
     * Loop condition for both run and sendData; cleared by stopThread.
     */
    private boolean running;

    /**
     * Index of the next entry changeAddress will use, not the one in use; it reaches
     * serverAddrs.length after the last entry has been tried.
     */
    private int addrIndex;
    private int defaultPort;
    /**
     * Server name written into every outgoing packet; replaced whenever a reply carries a
     * non-empty one.
     */
    private String serverName;
    /**
     * Requests already written to the socket and awaiting a reply; the reading side removes
     * entries from it by request number.
     */
    private ArrayList<Request> sendedReqs;
    private ReadThread monitorThread;

    /**
     * Outgoing queue, filled by addAction on caller threads and drained from index 0 by run.
     */
    private ArrayList<Request> reqs;
    private ConnectionInfo[] serverAddrs;
    /**
     * Static, so the first Context passed to any Link supplies the service for every instance.
     */
    private static ConnectivityManager connectivityManager;

    //消息接收者
    private LinkEventsInterface eventListener;

    //日志标识
    private String addTag;
    /**
     * Registered in initNetwork and unregistered in QuitLink; it is a NetworkChangeReceiver
     * holding this Link.
     */
    private BroadcastReceiver netReceiver;

    //版本编译日期
    private static String Version = "1.01.015 2016.12.14";

    /**
     * Uses the field default 7778 as the port for address entries that carry none.
     */
    public Link(Context c, String addr, int ssl) {
        addTag = "";
        sendedReqs = new ArrayList<Request>();
        reqs = new ArrayList<Request>();
        currAddress = "";
        addrIndex = 0;
        port = 7778;
        defaultPort = 7778;
        sslEnabled = false;
        proxyMode = false;
        proxyHost = "10.0.0.172";
        addrSelected = false;
        addrChanged = false;
        pushConnected = false;
        socket = null;
        inStream = null;
        outStream = null;
        lastRecvTime = 0;
        lastSendTime = 0;
        running = true;
        serverName = "";
        monitorThread = null;
        eventListener = null;
        init(c, addr, defaultPort, ssl);
    }

    /**
     * Same setup as the other constructor, except that the defaultPort argument is the port for
     * address entries without one; the 7778 assigned here is replaced in init.
     */
    public Link(Context c, String addr, int defaultPort, int ssl) {
        addTag = "";
        sendedReqs = new ArrayList<Request>();
        reqs = new ArrayList<Request>();
        currAddress = "";
        addrIndex = 0;
        port = 7778;
        this.defaultPort = 7778;
        sslEnabled = false;
        proxyMode = false;
        proxyHost = "10.0.0.172";
        addrSelected = false;
        addrChanged = false;
        pushConnected = false;
        socket = null;
        inStream = null;
        outStream = null;
        lastRecvTime = 0;
        lastSendTime = 0;
        running = true;
        serverName = "";
        monitorThread = null;
        eventListener = null;
        init(c, addr, defaultPort, ssl);
    }

    //设置接收等待应答超时时间
    public void setRecOutTime(int value) {
        // Accepted only from the current connect timeout up to 60000 ms; for example, with a 3000
        // ms connect timeout, 15000 is kept and 1000 is ignored. Because the field is static, the
        // new value applies to later addAction calls on every Link.
        if (value >= oneConnectOutTime && value <= 60 * 1000 * 1) {
            recOutTime = value;
        }
    }

    //设置一次连接超时时间
    public void setOneConnectOutTime(int value) {
        // Values outside 2000 to 10000 ms are ignored.
        if (value >= 2000 && value <= 10 * 1000) {
            oneConnectOutTime = value;
        }
    }

    //设置日志标识
    public void setAddTag(String value) {
        addTag = value;
    }

    //退出并释放资源
    public void QuitLink(Context c) {
        // Unregisters first, then closes the socket so the listener gets one disconnect, stops
        // both threads, and fails every queued and sent request through LinkOnError before
        // dropping the lists. Afterwards the null lists make getReqCount and getSendedCount report
        // 0.
        if (netReceiver != null) {
            c.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
        closeConnection("关闭连接");
        stopThread();
        clearReqList();
        reqs = null;
        clearSendedReqList();
        sendedReqs = null;
        log("LinkNewOrQuit->LinkQuit!");
    }

    /**
     * Network access is set up before anything can connect, and addresses are parsed before the
     * threads start, so the first connect has a list to rotate through. The reader thread is
     * started before this one.
     */
    private void init(Context c, String currserver, int defaultPort, int ssl) {
        initNetwork(c);
        sslEnabled = (ssl == 1);
        this.defaultPort = defaultPort;
        dealAddressPort(currserver, defaultPort);
        //启动接收线程
        monitorThread = new ReadThread(this, null);
        monitorThread.start();
        //启动自身线程
        start();
        log("LinkNewOrQuit->LinkStart! Ver=" + Version);
    }

    /**
     * Returns 0 while no socket exists, otherwise the socket's hashCode.
     */
    public int GetSocketID() {
        if (socket == null) {
            return 0;
        }
        return socket.hashCode();
    }

    //是否和服务器PUSH连接正常
    public boolean isPushConnected() {
        return pushConnected;
    }

    private void initNetwork(Context c) {
        // The manager is shared through a static field and fetched only once; the receiver belongs
        // to this instance and is registered for connectivity-change broadcasts.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) c.getSystemService(c.CONNECTIVITY_SERVICE);
        }
        if (netReceiver == null) {
            netReceiver = new NetworkChangeReceiver(this);
            IntentFilter _intentFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            c.registerReceiver(netReceiver, _intentFilter);
        }
    }

    /**
     * A null input leaves the previous list untouched. Each element is either "host" or
     * "host:port", and an unparsable port falls back to defaultPort: element "a:81" gives host a
     * on port 81, and element "b" gives host b on defaultPort. An element beginning with ':' has
     * its colon at index 0 and is taken whole as the host.
     */
    public void dealAddressPort(String currserver, int defaultPort) {
        if (currserver == null) {
            return;
        }
        // The trailing '&' makes every entry, the last one included, end with the separator passed
        // to TStream.getGyArray.
        if (!currserver.endsWith("&")) {
            currserver = currserver + "&";
        }
        String[] arr = TStream.getGyArray(currserver, '&');
        if (arr.length <= 0) {
            return;
        }
        // Replaces the whole list; addrIndex is not reset here, because SetAddrList and run handle
        // that.
        serverAddrs = new ConnectionInfo[arr.length];
        for (int i = 0; i < arr.length; ++i) {

            int polid = arr[i].indexOf(":");
            serverAddrs[i] = new ConnectionInfo(this);
            if (polid > 0) {
                serverAddrs[i].address = arr[i].substring(0, polid);
                serverAddrs[i].port = parseInt(arr[i].substring(polid + 1, arr[i].length()), defaultPort);
            } else {
                serverAddrs[i].address = arr[i];
                serverAddrs[i].port = defaultPort;
            }
        }
    }

    /**
     * Returns basic for null, empty or non-numeric text; for example, parseInt("x", 7778) gives
     * 7778.
     */
    public int parseInt(String snum, int basic) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(snum);
        } catch (Exception e) {
            intValue = basic;
        }
        return intValue;
    }

    //获取当前连接的服务地址
    public String getCurrAddressPort() {
        return currAddress + ":" + port;
    }

    /**
     * With isforce set, moves the link to the listed server equal to selectServer given as
     * "host:port"; otherwise it only returns the current address.
     */
    public String getCurrAddressPort(boolean isforce, String selectServer) {
        if (serverAddrs == null) {
            return "";
        }
        if (isforce && serverAddrs != null) {
            if (selectServer == null) {
                return this.getCurrAddressPort();
            }
            String _selectAddress = "";
            String _selectPort = "";
            // Without ':' both parts stay empty, and since an entry's port text is never empty, no
            // entry then matches and the current address is returned.
            if (selectServer.contains(":")) {
                _selectAddress = selectServer.substring(0, selectServer.indexOf(":"));
                _selectPort = selectServer.substring(selectServer.indexOf(":") + 1, selectServer.length());
            }
            for (int i = 0; i < serverAddrs.length; i++) {
                String _initAddress = "";
                String _initPort = "";
                if (serverAddrs[i] == null || serverAddrs[i].address == null) {
                    continue;
                } else {
                    _initAddress = serverAddrs[i].address;
                    _initPort = serverAddrs[i].port + "";
                }
                if (_initAddress.equals(_selectAddress) && _initPort.equals(_selectPort)) {
                    // Switches only when the match differs from the current index or from the
                    // current host and port; a match equal to both falls through to break.
                    if (i != addrIndex || (!_selectAddress.equals(currAddress) || !_selectPort.equals(port + ""))) {
                        closeConnection("设置强制服务器");
                        // addrIndex is set to one before the matched entry, or to
                        // serverAddrs.length for entry 0, which changeAddress reduces modulo the
                        // list length back to 0. For example, a match at index 2 leaves addrIndex
                        // at 1.
                        addrIndex = --i;
                        if (addrIndex < 0) {
                            addrIndex = serverAddrs.length;
                        }
                        currAddress = _selectAddress;
                        port = parseInt(_selectPort, defaultPort);
                        // An empty host or a non-positive port makes changeAddress pick the entry
                        // at addrIndex instead.
                        if (currAddress == null || currAddress.isEmpty() || port <= 0) {
                            changeAddress();
                            return this.getCurrAddressPort();
                        } else {
                            return this.getCurrAddressPort();
                        }
                    }
                    break;
                }
            }
        }
        return this.getCurrAddressPort();
    }

    //获取当前的服务器地址
    public String getCurrAddress() {
        return currAddress;
    }

    //获取当前的服务器端口
    public int getPort() {
        return port;
    }

    //切换服务地址
    private void changeAddress() {
        if (serverAddrs != null && serverAddrs.length > 0) {
            addrIndex = addrIndex % serverAddrs.length;
            currAddress = serverAddrs[addrIndex].address;
            port = serverAddrs[addrIndex].port;
            ++addrIndex;
        }
        log("ChangeAddress: " + currAddress + ":" + port);
    }

    //设置服务地址列表
    public void SetAddrList(String addrList) {
        // When connected, run applies the new list at its next idle pass so the open exchange is
        // not cut. When not connected, rotation restarts from entry 0 and the next connect picks a
        // new address.
        dealAddressPort(addrList, defaultPort);
        if (socket != null) {
            addrChanged = true;
        } else {
            addrIndex = 0;
            addrSelected = false;
        }
        log("SetAddrList: " + addrList);
    }

    //添加请求行为
    public void addAction(Request r) {
        // A zero timeout means the class-wide default is used.
        if (r.RecOutTime == 0) {
            r.RecOutTime = recOutTime;
        }
        // More than 20 waiting requests, that is 21 or more, makes every queued and sent request
        // fail and drops the connection before the new request is queued.
        if (this.getReqCount() > 20) { //防止请求累积过多
            clearReqList();
            clearSendedReqList();
            closeConnection("请求累积");
        }
        synchronized (reqs) {
            reqs.add(r);
            log("addAction:Action=" + r.Action);
        }
        // Ends run's waitMillis early so the new request is sent without waiting out the idle
        // period.
        wakeUp();
    }

    //请求行为个数
    private int getReqCount() {
        if (reqs == null) {
            return 0;
        }
        synchronized (reqs) {
            return reqs.size();
        }
    }

    //移除请求行为
    private void removeReqAt(int idx) {
        if (reqs == null) {
            return;
        }
        synchronized (reqs) {
            // An out-of-range index is ignored.
            if (idx < reqs.size()) {
                reqs.remove(idx);
            }
        }
    }

    //清除请求列表
    public void clearReqList() {
        // Walks from the end so that removing by index never shifts entries still to be visited;
        // each removed request is failed with the receive-timeout message while the lock on reqs
        // is held.
        try {
            if (reqs == null) {
                return;
            }
            synchronized (reqs) {
                for (int i = reqs.size() - 1; i >= 0; --i) {
                    Request r = reqs.get(i);
                    reqs.remove(i);
                    r.LinkOnError("等待应答超时，请检查网络通讯状态是否良好！");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //获取请求行为
    private Request getReqAt(int idx) {
        if (reqs == null) {
            return null;
        }
        synchronized (reqs) {
            if (idx < reqs.size()) {
                return reqs.get(idx);
            }
        }
        return null;
    }

    //已发送请求个数
    private int getSendedCount() {
        if (sendedReqs == null) {
            return 0;
        }
        synchronized (sendedReqs) {
            return sendedReqs.size();
        }
    }

    //移除已发送的请求
    private boolean removeSended(Request r) {
        // Reports true when QuitLink has dropped the list, so checkReSendTimeout still handles the
        // request.
        if (sendedReqs == null) {
            return true;
        }
        synchronized (sendedReqs) {
            // Returns false if the reading side already removed r; checkReSendTimeout relies on
            // this so a request is not both answered and timed out.
            return sendedReqs.remove(r);
        }
    }

    //清除已发送的请求列表
    public void clearSendedReqList() {
        try {
            if (sendedReqs == null) {
                return;
            }
            synchronized (sendedReqs) {
                for (int i = sendedReqs.size() - 1; i >= 0; --i) {
                    Request r = sendedReqs.get(i);
                    sendedReqs.remove(i);
                    log("clearSendedReqList: 通讯错误！ Action=" + r.Action);
                    r.LinkOnError("发送数据失败，请检查网络通讯状态是否良好！");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //获取已发送的请求
    private Request getSendedAt(int idx) {
        if (sendedReqs == null) {
            return null;
        }
        synchronized (sendedReqs) {
            if (idx < sendedReqs.size()) {
                return sendedReqs.get(idx);
            }
        }
        return null;
    }

    //移除已发送的请求
    private Request removeSendedByNo(int reqno) {
        // Searches from the newest entry and removes only the first match; returns null when no
        // sent request carries reqno, for example because it already timed out.
        if (sendedReqs == null) {
            return null;
        }
        synchronized (sendedReqs) {
            for (int i = sendedReqs.size() - 1; i >= 0; --i) {
                Request r = sendedReqs.get(i);
                if (r.reqno == reqno) {
                    sendedReqs.remove(i);
                    return r;
                }
            }
        }
        return null;
    }

    //增加已发送的请求
    private void addSended(Request r) {
        if (sendedReqs == null) {
            return;
        }
        synchronized (sendedReqs) {
            sendedReqs.add(r);
        }
    }

    /**
     * CRC-32 of the whole buffer as an unsigned value held in a long, from 0 to 4294967295.
     */
    public long calculateCrc32(byte[] buf) {
        CRC32 crc = new CRC32();
        crc.update(buf);
        return crc.getValue();
    }

    //发送请求
    private void sendRequestAt(int idx) {
        // A request whose packet cannot be built is not sent and gets no callback; run still
        // removes it from the queue.
        Request r = getReqAt(idx);
        if (r != null) {
            byte[] buf;
            try {
                buf = buildPacket(r);
            } catch (Exception ex) {
                return;
            }
            sendData(r, buf);
        }
    }

    //发送数据
    private void sendData(Request r, byte[] buf) {
        // Keeps retrying until 10 seconds have passed since r.nSendTime. Each failure closes the
        // socket and clears addrSelected, so the next connect moves on to the next server.
        while (this.running) {
            if (System.currentTimeMillis() - r.nSendTime < 10 * 1000) {
                try {
                    if (connect()) {
                        // Through the proxy, the binary packet becomes the body of an HTTP POST
                        // whose Content-Length is the packet size.
                        if (proxyMode) {
                            String proxyHeader = buildHttpHeader(buf.length, currAddress, java.lang.Integer.toString(port));
                            outStream.write(proxyHeader.getBytes());
                        }
                        outStream.write(buf);
                        outStream.flush();
                        log("flush:Action=" + r.Action);
                        // The request joins the sent list only after a successful flush, so a
                        // failed write never waits for a reply.
                        addSended(r);
                        lastSendTime = System.currentTimeMillis();
                        break;
                    } else {
                        throw new Exception("连接服务器失败，请检查网络通讯状态是否良好！");
                    }
                } catch (Exception ex) {
                    closeConnection(ex.getMessage());
                    if (isNetworkAvailable()) {
                        if (isWap()) {  //建立WAP连接
                            // addrIndex at or past the list length means every server has been
                            // tried in this round, and lastRecvTime 0 means none has ever
                            // answered. On a WAP network the next round then goes through the
                            // proxy, and if proxy mode was already on, the listener gets event 1.
                            if (addrIndex >= serverAddrs.length && lastRecvTime == 0) {
                                if (proxyMode) {
                                    eventListener.OnOtherEvent(this, 1);
                                }
                                proxyMode = true;
                                log("SendTcpData: 尝试使用WAP方式连接！");
                            }
                        } else {
                            proxyMode = false;
                            // Off WAP, proxy mode is cleared, and the listener gets event 1 once
                            // every server has been tried without any reply.
                            if (addrIndex >= serverAddrs.length && lastRecvTime == 0) {
                                eventListener.OnOtherEvent(this, 1);
                            }
                        }
                        addrSelected = false;
                        try {
                            // Short pause before the next attempt on the next address.
                            sleep(10);
                        } catch (Exception e) {
                        }
                    } else {
                        // With no active network, the request fails at once instead of retrying
                        // for 10 seconds.
                        r.LinkOnError("网络似乎是不通的！");
                        break;
                    }
                }
            } else {
                // Once past the 10-second window, the connection is closed and the request fails
                // with the connect-failure message.
                if (r != null) {
                    closeConnection("连接超时");
                    r.LinkOnError("连接服务器失败，请检查网络通讯状态是否良好！");
                }
                break;
            }
        }
    }

    /**
     * Interrupting this thread ends a waitMillis early, so run re-checks running and exits.
     */
    public void stopThread() {
        running = false;
        interrupt();
        monitorThread.interrupt();
    }

    @Override
    public void run() {
        // Each pass sends all queued requests, then deals with outstanding replies, or otherwise
        // idles and keeps the link alive. Exceptions are logged and the loop goes on.
        while (running) {
            try {
                // Always sends the head of the queue and removes it only afterwards, so requests
                // go out in the order they were added; each sendRequestAt can block for up to
                // about 10 seconds.
                while (getReqCount() > 0) {
                    sendRequestAt(0);
                    removeReqAt(0);
                }
                if (getSendedCount() > 0) {
                    // A null input stream means the connection was closed while requests were
                    // still waiting, so each is either requeued once or failed.
                    if (inStream == null) {
                        resendErrorRequests();
                    } else {
                        // Polls every 3 seconds for expired replies. When a retryable request has
                        // expired, the connection is dropped so the requeued copy goes out on a
                        // new socket.
                        if (!checkReSendTimeout()) {
                            this.waitMillis(3 * 1000);
                        } else {
                            closeConnection("等待应答超时");
                        }
                    }
                } else {
                    // Sleeps up to 59 seconds unless addAction wakes it earlier.
                    waitMillis(59 * 1000);
                    if (addrChanged) {
                        addrIndex = 0;
                        addrSelected = false;
                        addrChanged = false;
                        closeConnection("地址列表已经改变");
                    } else if (!proxyMode && getReqCount() <= 0) {
                        // A 6-byte empty frame keeps the connection alive while idle; it is never
                        // sent in proxy mode or while work is queued.
                        sendHeartBeat();
                    }
                }
            } catch (Exception ex) {
                log("Link.Run: " + ex.getMessage());
            }
        }
    }

    //错误重发
    public static boolean resendErrorRequests(Link link)
    {
        // Static entry that runs the same requeue-or-fail pass for the given Link.
        return link.resendErrorRequests();
    }

    //错误重发
    private boolean resendErrorRequests() {
        Request r;
        boolean resend = false;
        synchronized (sendedReqs) {
            for (int i = sendedReqs.size() - 1; i >= 0; --i) {
                r = getSendedAt(i);
                sendedReqs.remove(i);
                if (r.IsRetry) {
                    r.IsRetry = false;
                    r.nSendTime = System.currentTimeMillis();
                    addAction(r);
                    resend = true;
                    log("checkErrorReSend: 错误重发！ Action=" + r.Action);
                } else {
                    log("checkErrorReSend: 通讯错误！ Action=" + r.Action);
                    r.LinkOnError("发送数据失败，请检查网络通讯状态是否良好！");
                }
            }
        }
        return resend;
    }

    /**
     * Fails or requeues each sent request whose wait exceeds its RecOutTime; for example, with
     * RecOutTime 20000, a request sent 21000 ms ago has nDelta 21000 and expires. Returns true if
     * any request was requeued. The list lock is taken per call, not across the whole loop.
     */
    private boolean checkReSendTimeout() {
        boolean resend = false;
        Request r;
        long nLastTime = System.currentTimeMillis();
        long nDelta = 0;
        for (int i = getSendedCount() - 1; i >= 0; --i) {
            r = getSendedAt(i);
            if (r != null) {
                nDelta = nLastTime - r.nSendTime;
                if (nDelta > r.RecOutTime && removeSended(r)) {
                    if (r.IsRetry) {
                        log("CheckReSend: 超时重发！ Action=" + r.Action + ",nDelta=" + nDelta);
                        resend = true;
                        r.IsRetry = false;
                        r.nSendTime = nLastTime;
                        addAction(r);
                    } else {
                        log("CheckReSend: 通讯超时！ Action=" + r.Action + ",nDelta=" + nDelta);
                        r.LinkOnError("等待应答超时，请检查网络通讯状态是否良好！");
                    }
                }
            }
        }
        return resend;
    }

    /**
     * Returns true at once when the socket is still usable; otherwise it opens a new socket and
     * reports the connect to the listener. Returns false on any failure, which sendData turns into
     * a retry.
     */
    private boolean connect() {
        try {
            if (socket == null || !socket.isConnected() || socket.isOutputShutdown() || socket.isInputShutdown()
                    || (proxyMode && (System.currentTimeMillis() - lastRecvTime > 9 * 1000))) {
                int i = 1;
                // Gives the reader thread up to six 50 ms waits to leave the RUNNABLE state before
                // the streams are replaced.
                while (monitorThread.getState() == Thread.State.RUNNABLE && i <= 6) {
                    waitMillis(50);
                    ++i;
                }
                // addrSelected stays true only after a packet has been read, so a server that
                // answered is reconnected as is; otherwise the rotation advances.
                if (!addrSelected) {
                    changeAddress();
                }
                log("Connect: " + currAddress + ":" + port + ", IsProxy=" + proxyMode + ", "
                        + "IsSSL=" + sslEnabled);
                if (!sslEnabled) {
                    socket = new Socket();
                } else {
                    socket = new EasySSLSocketFactory().createSocket();
                }
                if (!proxyMode) {
                    socket.connect(new InetSocketAddress(currAddress, port), oneConnectOutTime);
                } else {
                    socket.connect(new InetSocketAddress(proxyHost, (sslEnabled ? 443 : 80)), oneConnectOutTime);
                }
                inStream = socket.getInputStream();
                outStream = socket.getOutputStream();
                // The reader is woken only after both streams are set.
                monitorThread.wakeUp();
                if (eventListener != null) {
                    pushConnected = true;
                    eventListener.OnConnected(this);
                }
                // Cleared so that this socket's server counts as chosen only after its first
                // complete packet.
                addrSelected = false;
                return true;
            } else {
                return true;
            }
        } catch (Exception ex) {
            log("Connect: " + ex.getMessage());
            return false;
        }
    }

    //--读取应答
    public static void readResponse(Link link) throws Exception {
        // Propagates whatever readPacket throws, such as end of stream or a bad header.
        link.readPacket();
    }

    /**
     * Reads exactly one frame: a 6-byte header, made of the 2-byte magic 2013 and a 4-byte length
     * of the rest, then the rest, looping over short reads. End of stream or a wrong magic throws,
     * and the caller handles the broken connection.
     */
    private void readPacket() throws Exception {
        if (proxyMode) {
            skipHttpHeader();
        }
        //*********接收2013包头*************************************
        byte[] head = new byte[6];

        int cnt = 0;
        do {
            int rcnt;
            try {
                // read may return fewer bytes than asked for, so cnt accumulates until all 6
                // header bytes are in.
                rcnt = inStream.read(head, cnt, 6 - cnt);
                if (rcnt < 0) {
                    throw new Exception("Read End(-1)!");
                }
            } catch (Exception ex) {
                // Rethrown with only the message kept, so the caller gets a plain Exception
                // whatever the cause.
                throw new Exception(ex.getMessage());
            }
            cnt += rcnt;
        } while (cnt < 6);
        //********2013包头校验*******************************************
        if (Link.getInt(head, 0, 2) != 2013) {
            throw new Exception("数据包头校验错误！");
        }
        // The length field excludes the header; a field of 100 gives a 106-byte buffer holding
        // both header and body.
        int nLen = Link.getInt(head, 2, 4) + 6;
        byte[] rbuf = new byte[nLen];
        System.arraycopy(head, 0, rbuf, 0, 6);
        //*********接收包体*************************************
        cnt = 6;
        while (cnt < nLen) {
            try {
                int rcnt = inStream.read(rbuf, cnt, nLen - cnt);
                if (rcnt <= 0) {
                    throw new Exception("Read End(-1)!");
                }
                cnt += rcnt;
            } catch (Exception ex) {
                throw new Exception(ex.getMessage());
            }
        }
        // A complete frame marks the current server as good and stamps lastRecvTime before
        // parsing.
        addrSelected = true;
        lastRecvTime = System.currentTimeMillis();
        dealReceiveData(rbuf);
    }

    //处理接收数据
    private void dealReceiveData(byte[] rbuf)
    {
        // Replies whose number is missing, non-positive or unmatched, for example after a timeout,
        // go to the listener as push data; matched replies go back to their request.
        StringBuffer outReqno = new StringBuffer();
        byte[] buf = parseRecData(rbuf, outReqno);
        // A null result means a malformed frame, which is logged and dropped without touching the
        // connection.
        if (buf == null) {
            log("DealReceiveData: 数据包解析错误！");
            return;
        }
        //---处理是请求返回还是PUSH
        final int reqno = parseInt(outReqno.toString(), -1);
        if (reqno <= 0) {
            pushData(buf);
        } else {
            Request r = removeSendedByNo(reqno);
            if (r != null) {
                r.LinkOnAns(buf);
            } else {
                pushData(buf);
            }
        }
    }

    //处理PUSH数据
    private final void pushData(byte[] buf) {
        // Push data is wrapped in an HS2013 buffer; with no listener it is discarded.
        if (eventListener != null) {
            final HS2013 hs = new HS2013();
            hs.SetBuffer(buf);
            eventListener.OnPush(this, hs);
        }
    }

    //设置事件监听者
    public final void SetLinkEvens(LinkEventsInterface l) {
        eventListener = l;
    }

    /**
     * Little-endian unsigned read of nLen bytes. Each byte is added as its two nibbles, which
     * equals (b & 0xFF) << (8*i); bytes {221, 7} give 221 + 7*256 = 2013. A 4-byte value whose top
     * byte is 0x80 or more comes out negative.
     */
    public static int getInt(byte[] buf, int nPos, int nLen) {
        int res = 0;
        byte b;
        for (int i = 0; i < nLen; ++i) {
            b = buf[i + nPos];
            res += (((b >> 4) & 0xF) << (i * 8 + 4)) + ((b & 0xF) << (i * 8));
        }
        return res;
    }

    /**
     * Same as getInt, but returns -1 instead of throwing, for example when the read runs past the
     * end of the buffer.
     */
    public static int GetLen(byte[] bytes, int index, int nLen) {
        int _length = -1;
        try {
            _length = getInt(bytes, index, nLen);
        } catch (Exception e) {
            _length = -1;
        }
        return _length;

    }

    public static String getString(byte[] buf, int nPos, int nLen) {
        StringBuffer sb = new StringBuffer();
        char n;
        for (int i = 0; i < nLen; ++i) {
            n = (char) buf[i + nPos];
            if (n == 0) {
                break;
            } else {
                sb.append(n);
            }
        }
        return sb.toString();
    }

    //--解包
    private byte[] parseRecData(byte[] rbuf, StringBuffer outReqno) {
        try {
            if (getInt(rbuf, 0, 2) != 2013) {
                return null;
            }
            int nLen = getInt(rbuf, 2, 4);
            if (nLen == 0 || nLen + 6 != rbuf.length) {
                return null;
            }
            int nPos = 6;
            int res = getInt(rbuf, nPos, 2);
            if (res < 0 || res > 0xFFFF) {
                return null;
            }
            nPos += 2;
            res = getInt(rbuf, nPos, 2);
            // Only data type 2 is accepted, the same value buildPacket writes.
            if (res != 2) {
                return null;
            }
            nPos += 2;
            nLen = GetLen(rbuf, nPos, 2);
            if (nLen < 0) {
                return null;
            }
            // nPos is advanced past the 2-byte length before the number text is read, and that
            // text goes into outReqno for dealReceiveData.
            outReqno.append(getString(rbuf, nPos += 2, nLen));
            nPos += nLen;
            nLen = GetLen(rbuf, nPos, 2);
            if (nLen < 0) {
                return null;
            }
            String _serverName = getString(rbuf, nPos += 2, nLen);
            // An empty name keeps the previous serverName.
            if (_serverName != null && _serverName.length() > 0) {
                serverName = _serverName;
            }
            nPos += nLen;
            int nSize = getInt(rbuf, nPos, 4);
            nPos += 4;
            byte[] outb = new byte[rbuf.length - nPos];
            System.arraycopy(rbuf, nPos, outb, 0, outb.length);
            // Everything after the size field is passed to tztEncrypt.deEncrypt.
            byte[] decb = tztEncrypt.deEncrypt(outb);
            // A positive size is the length before compression, so the inflated array has exactly
            // that many bytes.
            if (nSize > 0) //已压缩
            {
                return decompress(decb, 0, nSize);
            } else {
                return decb;
            }

        } catch (Exception e) {
            log("CheckRecData2013: " + e.getMessage());
            return null;
        }
    }

    // compress/decompress  ZIP
    //--压缩数据
    //数据量过小(<512字节)不不宜压缩
    public static byte[] compress(byte[] data) {
        // If an exception occurs, the input is returned unchanged, so callers get either the
        // deflated bytes or the original ones.
        byte[] output = data;

        Deflater compresser = new Deflater();
        compresser.setInput(data);
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        try {
            byte[] buf = new byte[512];
            // Deflates in 512-byte chunks until the deflater reports that all input is consumed
            // and all output written.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }

            compresser.end();
            output = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    //--解压缩
    public static byte[] decompress(byte[] data, int off, int len) throws
            DataFormatException {
        // The result always has len bytes. Inflation stops when inflate returns 0, and any bytes
        // not filled stay zero. The Inflater is ended in finally, even when the data is corrupt.
        byte[] output = new byte[len];

        Inflater decompresser = new Inflater();
        decompresser.setInput(data, off, data.length - off);
        int resultLength = 0;
        try {
            boolean end = false;
            while (resultLength < output.length && !end) {
                int n = decompresser.inflate(output, resultLength,
                        output.length - resultLength);
                if (n > 0) {
                    resultLength += n;
                } else {
                    end = true;
                }
            }
        } finally {
            decompresser.end();
        }
        return output;
    }

    //--发送心跳包
    private void sendHeartBeat() {
        if (outStream != null) {
            try {
                // Bytes 221 and 7 are the magic 2013 as read by getInt, followed by a zero length,
                // so the frame is a header with no body.
                byte[] buf = new byte[]{(byte) 221, (byte) 7, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
                outStream.write(buf);
                log("SendHeartBeat: OK!");
            } catch (Exception ex) {
                log("SendHeartBeat: " + ex.getMessage());
                // A failed write closes the link, and the next send reconnects.
                closeConnection("心跳发送失败");
            }
        }
    }

    //--打包
    private final byte[] buildPacket(Request r) throws IOException {
        // A null body builds nothing and returns null.
        byte[] buffer = r.GetBuffer();
        if (buffer == null) {
            return null;
        }
        int nSize = buffer.length;
        // Bodies over 512 bytes are compressed and nSize keeps their original length; smaller ones
        // go uncompressed with nSize 0. For example, a 1000-byte body is sent compressed with
        // nSize 1000, and a 300-byte body is sent as is with 0. Compression happens before
        // encryption.
        if (nSize > 512) {//数据量过小不不宜压缩
            buffer = compress(buffer);
        } else {
            nSize = 0;
        }
        buffer = tztEncrypt.enEncrypt(buffer);
        // The length field counts everything after the 6-byte header: action 2, type 2, two 2-byte
        // string lengths, both strings, size 4 and the encrypted body. For reqno 15, an empty
        // server name and a 40-byte body, that is 2+2+2+2+2+0+4+40 = 54.
        int len = 2 + 2 + 2 + Integer.toString(r.reqno).getBytes().length + 2 + serverName.getBytes().length + 4 + buffer.length;
        TStream out = new TStream();
        TStream.WriteInt(out, 2013, 2); //系统内码
        TStream.WriteInt(out, len, 4); //数据包总长度
        TStream.WriteInt(out, r.Action, 2); //请求包标识
        TStream.WriteInt(out, 2, 2); //数据类型标识
        TStream.WriteUTF2(out, Integer.toString(r.reqno));
        TStream.WriteUTF2(out, serverName); //服务器名称
        TStream.WriteInt(out, nSize, 4);
        byte[] header = out.toByteArray();
        byte[] result = new byte[header.length + buffer.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(buffer, 0, result, header.length, buffer.length);
        return result;
    }

    /**
     * wakeUp and waitMillis are both synchronized on this Link; waitMillis returns on timeout,
     * notify or interrupt, and swallows the interrupt so callers re-check their own conditions.
     */
    private synchronized void wakeUp() {
        notify();
    }

    private synchronized void waitMillis(int time) {
        try {
            wait(time);
        } catch (Exception ex) {
        }
    }

    //--关闭连接
    public final void closeConnection(String errMsg) {
        // Closes input, output and socket, ignores close errors, and nulls each field. The
        // listener hears OnDisConnected only when a socket existed, so repeated calls report a
        // single disconnect. Both threads and outside callers use this method.
        if (inStream != null) {
            try {
                inStream.close();
            } catch (Exception ex) {
            }
            inStream = null;
        }
        if (outStream != null) {
            try {
                outStream.close();
            } catch (Exception ex) {
            }
            outStream = null;
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
            }
            socket = null;
            if (eventListener != null) {
                pushConnected = false;
                eventListener.OnDisConnected(this, errMsg);
            }
            log("CloseConnection: " + currAddress + ":" + port + " OK!(" + errMsg + ")");
        } else {
            log("CloseConnection: " + currAddress + ":" + port + " Closed!(" + errMsg + ")");
        }
    }

    public static boolean isWap(Link link) {
        return link.isWap();
    }

    //刷新连接方式
    private boolean isWap() {
        NetworkInfo currentinfo = connectivityManager.getActiveNetworkInfo();
        if (currentinfo == null) {
            return false;
        }
        if (currentinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extrainfo = currentinfo.getExtraInfo();
            if (extrainfo == null) {
                return false;
            } else {
                extrainfo = extrainfo.toLowerCase(Locale.CHINA);
                if (extrainfo.substring(extrainfo.length() - 3).equals("wap")) {  //手机已启用cmwap cmnet
                    if (extrainfo.equals("ctwap")) {
                        proxyHost = "10.0.0.200";
                    } else {
                        proxyHost = "10.0.0.172";
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts a network that is available or still connecting as usable.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo currentinfo = connectivityManager.getActiveNetworkInfo();
        if (currentinfo != null) {
            return (currentinfo.isAvailable() || currentinfo.isConnectedOrConnecting());
        }
        return false;
    }

    /**
     * The header names the real server as both Host and X-Online-Host so the proxy can forward the
     * POST; len is the length of the binary packet that follows.
     */
    private final String buildHttpHeader(int len, String ip, String port) {
        String headers = "POST / HTTP/1.1\r\n"
                + "Connection: Keep-Alive\r\n"
                + "Accept: application/octet-stream, */*\r\n"
                + "Content-Type: application/octet-stream\r\n"
                + "User-Agent: Nokia6610/1.0 (5.52) Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n"
                + "X-Online-Host: " + ip + ":" + port + "\r\n"
                + "Host: " + ip + ":" + port + "\r\n"
                + "Content-Length: " + len + "\r\n"
                + "\r\n";
        return headers;
    }

    //跳过HTTP应答头, 直到读到\r\n\r\n
    private final void skipHttpHeader() throws Exception {
        // Consumes bytes until CR LF CR LF, leaving the stream at the start of the frame; end of
        // stream throws.
        int r;
        do {
            r = inStream.read();
            if (r < 0) {
                throw new Exception();
            }
        } while (r != '\r' || inStream.read() != '\n' || inStream.read() != '\r' || inStream.read() != '\n');
    }

    /**
     * Prefixes addTag and this object's hash code so lines from several Links can be told apart.
     */
    private void log(String message) {
        Log.i("Link", addTag + ";" + hashCode() + "-" + message);
    }

    public static void log(Link link, String msg) {
        link.log(msg);
    }

    /**
     * Milliseconds between the last send and the last receive, or -1 before any packet has
     * arrived; negative when a send came after the latest receive.
     */
    public long getReqTime() {
        if (lastRecvTime <= 0) {
            return -1;
        }
        return lastRecvTime - lastSendTime;
    }

    /**
     * Static accessors that let other code read and set this Link's private state by passing the
     * Link explicitly.
     */
    public static void setAddrIndex(Link link, int value) {
        link.addrIndex = value;
    }

    public static int getAddrIndex(Link link) {
        return link.addrIndex;
    }

    public static void setProxy(Link link, boolean value) {
        link.proxyMode = value;
    }

    public static boolean isProxy(Link link) {
        return link.proxyMode;
    }

    public static void setAddrSelected(Link link, boolean value) {
        link.addrSelected = value;
    }

    public static Socket getSocket(Link link) {
        return link.socket;
    }

    public static InputStream getInStream(Link link) {
        return link.inStream;
    }

    public static void setLastRecvTime(Link link, long l) {
        link.lastRecvTime = l;
    }

    public static boolean isRunning(Link link) {
        return link.running;
    }

    public static LinkEventsInterface getEventListener(Link link) {
        return link.eventListener;

    }

    public static String CLOSETRADECONNETACTION = "com.zalravel.closetradeconnectreceiver";
    public static String CLOSEHQCONNETACTION = "com.zalravel.closehqconnectreceiver";
    public static String CLOSEINFOCONNETACTION = "com.zalravel.closeinfoconnectreceiver";

    //网络连接出错信息
    public static final String NetworkError = "网络似乎是不通的！";//网络连接错误
    /**
     * The messages this class passes to LinkOnError match NetworkError, ConnectError, OutTimeError
     * and WriteError, so callers can compare against these constants.
     */
    public static final String ConnectError = "连接服务器失败，请检查网络通讯状态是否良好！";
    public static final String OutTimeError = "等待应答超时，请检查网络通讯状态是否良好！";
    public static final String WriteError = "发送数据失败，请检查网络通讯状态是否良好！";
    public static final String ReadError = "接收数据失败，请检查网络通讯状态是否良好！";
    public static final String CommErrorMessage = "请检查网络通讯状态是否良好！";
}
