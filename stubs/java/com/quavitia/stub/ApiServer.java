/*
 * Stand-in for the travel API server that the app talks to (not the real server): a small
 * JDK HttpServer on 127.0.0.1:80, and the same over TLS on 127.0.0.1:443 with the certificate in
 * stubs/tls/server.p12 (which the test JVM trusts by -Djavax.net.ssl.trustStore), reached through
 * the host names in stubs/hosts (-Djdk.net.hosts.file). Each area registers its endpoints (AppApi, HotelApi, PlaneApi,
 * TrainApi, LibApi) and answers from its own small data set under stubs/data.
 */
package com.quavitia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    /** One endpoint: answers a request with a JSON value (put under "data"), a String or byte[]. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** What an endpoint is asked: the path, the query and form parameters, the raw body. */
    public static class Request {
        public String method;
        public String path;
        public String host;
        /** Whether it came over TLS. */
        public boolean secure;
        public final Map<String, String> params = new HashMap<String, String>();
        public byte[] body = new byte[0];

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.length() == 0 ? fallback : v;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer that is sent as it is, not wrapped in the envelope. */
    public static class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** An error envelope: {"apicode":code,"data":{"msg":msg}}. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private static HttpServer server;
    private static int port = Integer.getInteger("stub.port", 80);
    private static int tlsPort = Integer.getInteger("stub.tlsPort", 443);

    public static void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Starts the server once per class loader; a server already on the port is taken as ours. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        AppApi.register();
        HotelApi.register();
        PlaneApi.register();
        TrainApi.register();
        LibApi.register();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            Executor pool = Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-api");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer s : new HttpServer[] { server, tls }) {
                s.setExecutor(pool);
                s.createContext("/", ApiServer::handle);
                s.start();
            }
        } catch (BindException e) {
            server = null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The TLS server's key and certificate, from stubs/tls/server.p12. */
    private static SSLContext tlsContext() throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/tls/server.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        r.host = ex.getRequestHeaders().getFirst("Host");
        r.secure = ex instanceof HttpsExchange;
        parse(ex.getRequestURI().getRawQuery(), r.params);
        r.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(r.body, StandardCharsets.UTF_8), r.params);
        }
        String name = r.path.replaceFirst("^/+", "");
        int slash = name.indexOf('/');
        Endpoint e = endpoints.get(slash < 0 ? name : name.substring(0, slash));
        if (e == null) {
            e = endpoints.get(r.path);
        }
        int status = 200;
        byte[] out;
        String outType = "application/json; charset=utf-8";
        try {
            if (e == null) {
                status = 404;
                out = ("no endpoint " + r.path).getBytes(StandardCharsets.UTF_8);
                outType = "text/plain";
            } else {
                Object answer = e.answer(r);
                if (answer instanceof Raw) {
                    out = ((Raw) answer).bytes;
                    outType = ((Raw) answer).type;
                } else if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    outType = "application/octet-stream";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = ok(answer).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError err) {
            out = error(err.code, err.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception err) {
            status = 500;
            out = String.valueOf(err).getBytes(StandardCharsets.UTF_8);
            outType = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", outType);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The success envelope. */
    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("apicode", "10000");
            o.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The error envelope, with the message at data.msg. */
    public static JSONObject error(String code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("apicode", code);
            o.put("data", new JSONObject().put("msg", msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** A picture of one colour, as an image file of the given format ("png", "jpg"). */
    public static Raw image(int width, int height, int rgb, String format) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Raw(out.toByteArray(), "image/" + (format.equals("jpg") ? "jpeg" : format));
    }

    /** Reads a data file under stubs/data as text. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.length() == 0) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
