package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Stand-in for the app's backends, which can't be had: the API server (SoguApi, CommunityApi,
 * WalletApi, ...), the quote gateway (CusApi, DzhService, DzhClient, HSClient) and the other
 * hosts. Consts.backend sends every host here when the app runs with
 * -Dstockalert.backend=http://127.0.0.1:PORT.
 *
 * Data folder (written by a test or a try, read on every request):
 *   GET  /a/b?x=1         answers data/a/b.json; without it, what was posted to /a/b as
 *                         {"code":0,"message":"ok","payload":[...]}, else 404
 *                         {"code":404,"message":"notFound"}.
 *   POST/PUT/DELETE /a/b  appends the body (JSON as sent, a form as an object of its fields) to
 *                         data/posted/a/b.json, a JSON array, and answers data/a/b.json, else
 *                         {"code":0,"message":"ok","payload":<the body>}.
 *   data/a/b.status       if present, its number is the HTTP status of the answers for /a/b.
 *   data/a/b/<value>.json answers instead of data/a/b.json a request that names one item by a
 *                         parameter: the stock-code ones first (CODE_PARAMS: obj, code, stockCode,
 *                         stock_code, scode, eCode, iCode), then any other in the order sent (form
 *                         fields count as parameters). The value is as the app sends it, with each
 *                         of / \ : * ? " < > | written as _, and without a comma; e.g.
 *                         data/quote/kline/SH600000.json for /quote/kline?obj=SH600000,
 *                         data/stkdata/block=股票_大智慧自定义_指数板块_海上风电.json for
 *                         /stkdata?gql=block=股票/大智慧自定义/指数板块/海上风电.
 *   data/a/b/<name>=<value>.json  tried before the above, the same way, for a value that only its
 *                         parameter's name tells apart (e.g. /a/b?pageNo=1&orderSort=0 reads
 *                         data/a/b/orderSort=0.json, not data/a/b/1.json).
 *   obj=A,B,...           the answer's first array of rows that carry "Obj" (e.g. stkdata.json's
 *                         Data.RepDataStkData, the rows of all stocks) keeps the rows of the named
 *                         stocks only, in the order named; a named stock with no row gets none. A
 *                         row whose "Obj" is a list matches each code in it.
 *   keyword=K             the answer's first array of objects keeps the rows whose JSON text holds K.
 *   orderby=F             the answer's first array of rows that carry F is sorted by F (numbers as
 *                         numbers), descending with desc=true; then start=S skips S rows and count=N
 *                         keeps N (count=0: all). Without orderby, start and count are left alone (the
 *                         K-line's start=-161 means its last 161 bars).
 *   page=N                (or pageNo, pageNum, page_no; its size perPage, pageSize, page_size or
 *                         size, else 10) the answer's first array, level by level (a payload list,
 *                         or the list inside the payload), keeps page N's slice, counted from 1;
 *                         past its end it is empty. So a file holds a whole list.
 *
 * Push socket (any path upgraded to a websocket; the clients read binary frames):
 *   a text frame "/path?k=v&...&qid=Q" (DzhConsts' requests) is answered with data/path.json,
 *   chosen and narrowed by its parameters as above, its "Qid" set to Q, "Counter" counted up
 *   and "Err" 0 unless the file gives one; no file answers {"Qid":Q,"Err":404}. With sub=1 the
 *   answer is sent again each time its file changes, until "/cancel?qid=Q". Any other text
 *   frame (e.g. a JSON subscribe) subscribes to the socket's own path: data/<socket path>.json,
 *   sent now and on each change.
 *
 * Start it alone with: java backend.BackendStub PORT DATA_FOLDER (see README).
 */
public class BackendStub {
    /** The parameters that name one stock (looked at first), a page and its size, as the app's requests send them. */
    static final String[] CODE_PARAMS = {"obj", "code", "stockCode", "stock_code", "scode", "eCode", "iCode"};
    static final String[] PAGE_PARAMS = {"page", "pageNo", "pageNum", "page_no"};
    static final String[] SIZE_PARAMS = {"perPage", "pageSize", "page_size", "size"};
    /** The page size of the app's lists (MoreAdapter) when a request names none. */
    static final int PAGE_SIZE = 10;
    private final File data;
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private final ScheduledExecutorService watcher = Executors.newSingleThreadScheduledExecutor();
    private final AtomicInteger counter = new AtomicInteger();

    public BackendStub(File data) {
        this.data = data;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public BackendStub start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        watcher.scheduleWithFixedDelay(this::pushChanges, 100, 100, TimeUnit.MILLISECONDS);
        return this;
    }

    /** The port of the stockalert.backend property (set for the tests by pom.xml), else 0. */
    public static int propertyPort() {
        String url = System.getProperty("stockalert.backend");
        return url == null ? 0 : Integer.parseInt(url.substring(url.lastIndexOf(':') + 1).replace("/", ""));
    }

    /** The base URL, e.g. http://127.0.0.1:41234, for the stockalert.backend property. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void close() throws IOException {
        watcher.shutdownNow();
        server.shutdown();
    }

    /** Writes data/path.json (path without its leading "/"), as a test or a try does. */
    public void put(String path, String json) throws IOException {
        File file = file(path, ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** What was posted to path, as a JSON array (empty when nothing was). */
    public synchronized JsonArray posted(String path) {
        String text = read(new File(data, "posted/" + trim(path) + ".json"));
        return text == null ? new JsonArray() : new JsonParser().parse(text).getAsJsonArray();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        int q = path.indexOf('?');
        String query = q < 0 ? "" : path.substring(q + 1);
        path = q < 0 ? path : path.substring(0, q);
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new Socket(path));
        }
        JsonElement body = "GET".equals(request.getMethod()) ? null : body(request, query);
        Map<String, String> params = params(query);
        if (body != null && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    params.putIfAbsent(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        String file = select(read(source(path, params)), params);
        String status = read(file(path, ".status"));
        int code = status == null ? 200 : Integer.parseInt(status.trim());
        if (body != null) {
            synchronized (this) {
                JsonArray posted = posted(path);
                posted.add(body);
                try {
                    File out = new File(data, "posted/" + trim(path) + ".json");
                    out.getParentFile().mkdirs();
                    Files.write(out.toPath(), posted.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return json(500, "{\"code\":500,\"message\":\"systemError\"}");
                }
            }
            if (file == null) {
                JsonObject ok = ok();
                ok.add("payload", body);
                return json(code, ok.toString());
            }
        } else if (file == null) {
            JsonArray posted = posted(path);
            if (posted.size() == 0) {
                return json(status == null ? 404 : code, "{\"code\":404,\"message\":\"notFound\"}");
            }
            JsonObject ok = ok();
            ok.add("payload", posted);
            return json(code, select(ok.toString(), params));
        }
        return json(code, file);
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 0);
        ok.addProperty("message", "ok");
        return ok;
    }

    private static JsonElement body(RecordedRequest request, String query) {
        String text = request.getBody().readUtf8();
        String type = request.getHeader("Content-Type");
        if (type != null && type.contains("json") && !text.isEmpty()) {
            return new JsonParser().parse(text);
        }
        if (type != null && type.contains("multipart")) {
            return new JsonPrimitive(text);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : params(text.isEmpty() ? query : text).entrySet()) {
            fields.addProperty(e.getKey(), e.getValue());
        }
        return fields;
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                params.put(pair, "");
            }
        }
        return params;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static String trim(String path) {
        path = path.startsWith("/") ? path.substring(1) : path;
        return path.isEmpty() ? "index" : path;
    }

    private File file(String path, String ext) {
        return new File(data, trim(path) + ext);
    }

    private static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file that answers path: data/path/<name>=<value>.json for the first parameter (the
     * stock-code ones first, then the others in the order sent) whose single value names such a
     * file, else data/path/<value>.json the same way, else data/path.json.
     */
    private File source(String path, Map<String, String> params) {
        Map<String, String> ordered = new LinkedHashMap<>();
        for (String name : CODE_PARAMS) {
            if (params.containsKey(name)) ordered.put(name, params.get(name));
        }
        params.forEach(ordered::putIfAbsent);
        for (boolean named : new boolean[] {true, false}) {
            for (Map.Entry<String, String> e : ordered.entrySet()) {
                String value = e.getValue(), name = (named ? e.getKey() + "=" : "") + value;
                File own = file(path + "/" + name.replaceAll("[/\\\\:*?\"<>|]", "_"), ".json");
                if (!value.isEmpty() && !value.contains(",") && own.isFile()) {
                    return own;
                }
            }
        }
        return file(path, ".json");
    }

    /**
     * The answer text narrowed to what params ask for: with obj, the first array of rows that carry
     * "Obj" keeps the rows of the named stocks, in the order named; with keyword, the first array of
     * objects keeps the rows that hold it; with orderby, the first array of rows that carry that field
     * is sorted by it (desc=true: descending), then start skips and count (when above 0) cuts; with a
     * page, the first array of the answer keeps that page's slice.
     */
    private static String select(String text, Map<String, String> params) {
        String page = first(params, PAGE_PARAMS);
        String keyword = params.get("keyword");
        String orderby = params.get("orderby");
        if (text == null || (!params.containsKey("obj") && page == null && orderby == null
                && (keyword == null || keyword.isEmpty()))) {
            return text;
        }
        JsonElement answer;
        try {
            answer = new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return text;
        }
        JsonArray rows = params.containsKey("obj") ? firstArray(answer, "Obj") : null;
        if (rows != null) {
            JsonArray named = new JsonArray();
            for (String obj : params.get("obj").split(",")) {
                for (JsonElement row : rows) {
                    if (row.isJsonObject() && names(row.getAsJsonObject().get("Obj"), obj)) {
                        named.add(row);
                        break;
                    }
                }
            }
            replace(rows, named);
        }
        rows = keyword != null && !keyword.isEmpty() ? firstArray(answer, "") : null;
        if (rows != null) {
            JsonArray holding = new JsonArray();
            rows.forEach(row -> {
                if (row.toString().contains(keyword)) holding.add(row);
            });
            replace(rows, holding);
        }
        rows = orderby != null ? firstArray(answer, orderby) : null;
        if (rows != null) {
            List<JsonElement> sorted = new ArrayList<>();
            rows.forEach(sorted::add);
            sorted.sort((a, b) -> compare(a.getAsJsonObject().get(orderby), b.getAsJsonObject().get(orderby)));
            if ("true".equals(params.get("desc")) || "1".equals(params.get("desc"))) {
                Collections.reverse(sorted);
            }
            String start = params.get("start");
            String count = params.get("count");
            int from = start != null && start.matches("\\d+") ? Integer.parseInt(start) : 0;
            int to = count != null && count.matches("[1-9]\\d*") ? from + Integer.parseInt(count) : sorted.size();
            JsonArray cut = new JsonArray();
            sorted.subList(Math.min(from, sorted.size()), Math.min(to, sorted.size())).forEach(cut::add);
            replace(rows, cut);
        }
        JsonArray list = page == null ? null : firstArray(answer, null);
        if (list != null) {
            String size = first(params, SIZE_PARAMS);
            int count = size == null ? PAGE_SIZE : Integer.parseInt(size);
            int from = Math.max(0, (Integer.parseInt(page) - 1) * count);
            JsonArray slice = new JsonArray();
            for (int i = from; i < Math.min(from + count, list.size()); i++) {
                slice.add(list.get(i));
            }
            replace(list, slice);
        }
        return answer.toString();
    }

    /** Whether a row's "Obj" (one code, or a list of codes) names obj. */
    private static boolean names(JsonElement codes, String obj) {
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement code : codes.getAsJsonArray()) {
                if (names(code, obj)) return true;
            }
            return false;
        }
        return codes != null && codes.isJsonPrimitive() && obj.equals(codes.getAsString());
    }

    /** Numbers compare as numbers, anything else as text; a missing value comes first. */
    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull() || b == null || b.isJsonNull()) {
            return Boolean.compare(a != null && !a.isJsonNull(), b != null && !b.isJsonNull());
        }
        try {
            return Double.compare(Double.parseDouble(a.getAsString()), Double.parseDouble(b.getAsString()));
        } catch (RuntimeException e) {
            return a.toString().compareTo(b.toString());
        }
    }

    private static String first(Map<String, String> params, String[] names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && value.matches("-?\\d+")) {
                return value;
            }
        }
        return null;
    }

    /**
     * The first array in answer, level by level; with a field, the first of objects that carry it
     * ("" for any objects).
     */
    private static JsonArray firstArray(JsonElement answer, String field) {
        ArrayDeque<JsonElement> queue = new ArrayDeque<>();
        queue.add(answer);
        while (!queue.isEmpty()) {
            JsonElement e = queue.poll();
            if (e.isJsonArray()) {
                JsonArray array = e.getAsJsonArray();
                JsonElement item = array.size() > 0 ? array.get(0) : null;
                if (field == null || (item != null && item.isJsonObject()
                        && (field.isEmpty() || item.getAsJsonObject().has(field)))) {
                    return array;
                }
                array.forEach(queue::add);
            } else if (e.isJsonObject()) {
                e.getAsJsonObject().entrySet().forEach(entry -> queue.add(entry.getValue()));
            }
        }
        return null;
    }

    private static void replace(JsonArray array, JsonArray items) {
        while (array.size() > 0) {
            array.remove(0);
        }
        array.addAll(items);
    }

    /** The frame that answers request (a path with its query) from the data folder, or null. */
    private String frame(String path, Map<String, String> params) {
        String text = select(read(source(path, params)), params);
        if (!params.containsKey("qid")) {
            return text;
        }
        JsonObject answer = text == null ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        answer.addProperty("Qid", params.get("qid"));
        answer.addProperty("Counter", counter.incrementAndGet());
        if (!answer.has("Err")) {
            answer.addProperty("Err", text == null ? 404 : 0);
        }
        return new Gson().toJson(answer);
    }

    private void pushChanges() {
        for (Subscription s : subscriptions.values()) {
            String text = read(source(s.path, s.params));
            if (text != null && !text.equals(s.last)) {
                s.last = text;
                String frame = frame(s.path, s.params);
                if (frame != null) {
                    s.socket.send(ByteString.encodeUtf8(frame));
                }
            }
        }
    }

    private static class Subscription {
        final WebSocket socket;
        final String path;
        final Map<String, String> params;
        volatile String last;

        Subscription(WebSocket socket, String path, Map<String, String> params, String last) {
            this.socket = socket;
            this.path = path;
            this.params = params;
            this.last = last;
        }
    }

    private class Socket extends WebSocketListener {
        final String path;

        Socket(String path) {
            this.path = path;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String path = this.path;
            Map<String, String> params = new LinkedHashMap<>();
            if (text.startsWith("/")) {
                int q = text.indexOf('?');
                path = q < 0 ? text : text.substring(0, q);
                params = params(q < 0 ? "" : text.substring(q + 1));
                if ("/cancel".equals(path)) {
                    subscriptions.remove(webSocket.hashCode() + params.get("qid"));
                    return;
                }
            }
            String frame = frame(path, params);
            if (frame != null) {
                webSocket.send(ByteString.encodeUtf8(frame));
            }
            if (!text.startsWith("/") || "1".equals(params.get("sub"))) {
                subscriptions.put(webSocket.hashCode() + params.get("qid"),
                        new Subscription(webSocket, path, params, read(source(path, params))));
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            subscriptions.values().removeIf(s -> s.socket == webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            subscriptions.values().removeIf(s -> s.socket == webSocket);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = new File(args.length > 1 ? args[1] : "target/backend-data");
        data.mkdirs();
        BackendStub stub = new BackendStub(data).start(port);
        System.out.println("backend stand-in at " + stub.url() + " serving " + data.getAbsolutePath());
        Thread.currentThread().join();
    }
}
