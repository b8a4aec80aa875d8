/*
 * Stand-in for the embedded HTTP server that the trading SDK carries under PrineVo (a NanoHTTPD
 * variant): the members the SDK calls, handing the serving on to NanoHTTPD 2.3.1
 * (org.nanohttpd:nanohttpd, package fi.iki.elonen). It listens on the given host and port.
 */
package PrineVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class NanoHTTPD {
    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(String hostname, int port) {
        server = new fi.iki.elonen.NanoHTTPD(hostname, port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession s) {
                return toServed(NanoHTTPD.this.serve(new Session(s)));
            }
        };
    }

    /** Answers one request. */
    public abstract Response serve(IHTTPSession session);

    public void start() throws IOException {
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void stop() {
        server.stop();
    }

    public final int getListeningPort() {
        return server.getListeningPort();
    }

    private static fi.iki.elonen.NanoHTTPD.Response toServed(Response r) {
        fi.iki.elonen.NanoHTTPD.Response.Status status = fi.iki.elonen.NanoHTTPD.Response.Status.valueOf(r.status.name());
        fi.iki.elonen.NanoHTTPD.Response out = r.data != null
                ? fi.iki.elonen.NanoHTTPD.newChunkedResponse(status, r.mimeType, r.data)
                : fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status, r.mimeType, r.text);
        for (Map.Entry<String, String> h : r.headers.entrySet())
            out.addHeader(h.getKey(), h.getValue());
        return out;
    }

    /** One request: its path, headers and its query and form parameters. */
    public interface IHTTPSession {
        String getUri();

        String getMethod();

        Map<String, String> getHeaders();

        Parms getParms();

        /** Upload fields, each naming the temporary file that holds its content. */
        Parms getFiles();
    }

    private static final class Session implements IHTTPSession {
        private final fi.iki.elonen.NanoHTTPD.IHTTPSession s;
        private final Parms parms = new Parms();
        private final Parms files = new Parms();

        Session(fi.iki.elonen.NanoHTTPD.IHTTPSession s) {
            this.s = s;
            Map<String, String> uploaded = new HashMap<String, String>();
            try {
                if (s.getMethod() == fi.iki.elonen.NanoHTTPD.Method.POST || s.getMethod() == fi.iki.elonen.NanoHTTPD.Method.PUT)
                    s.parseBody(uploaded);
            } catch (Exception e) {
                // a body that can't be read leaves only the query parameters
            }
            for (Map.Entry<String, List<String>> p : s.getParameters().entrySet())
                if (!p.getValue().isEmpty())
                    parms.put(p.getKey(), p.getValue().get(0));
            for (Map.Entry<String, String> f : uploaded.entrySet())
                files.put(f.getKey(), f.getValue());
        }

        public String getUri() {
            return s.getUri();
        }

        public String getMethod() {
            return s.getMethod() == null ? "" : s.getMethod().name();
        }

        public Map<String, String> getHeaders() {
            return s.getHeaders();
        }

        public Parms getParms() {
            return parms;
        }

        public Parms getFiles() {
            return files;
        }
    }

    /**
     * Request parameters. Keys are matched without regard to case (keySet gives them lower-cased)
     * and getName gives a key as it was first written.
     */
    public static class Parms {
        private final Map<String, String> values = new LinkedHashMap<String, String>();
        private final Map<String, String> names = new HashMap<String, String>();

        private static String key(String name) {
            return name.toLowerCase(Locale.CHINA);
        }

        public void put(String name, String value) {
            String k = key(name);
            if (!names.containsKey(k))
                names.put(k, name);
            values.put(k, value);
        }

        public String get(String name) {
            return name == null ? null : values.get(key(name));
        }

        public String getName(String name) {
            String n = names.get(key(name));
            return n == null ? name : n;
        }

        public Set<String> keySet() {
            return values.keySet();
        }
    }

    /** A reply: status, MIME type, a text or a stream body, and headers. */
    public static class Response {
        public enum Status {
            OK, BAD_REQUEST, NOT_FOUND, INTERNAL_ERROR
        }

        private final Status status;
        private final String mimeType;
        private final String text;
        private final InputStream data;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Response(Status status, String mimeType, String text) {
            this.status = status;
            this.mimeType = mimeType;
            this.text = text;
            this.data = null;
        }

        public Response(Status status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.text = null;
            this.data = data;
        }

        public void addHeader(String name, String value) {
            headers.put(name, value);
        }
    }
}
