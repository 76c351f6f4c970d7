package replacementserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement of the app's backend (the real one can't be had): a small HTTPS server on
 * 127.0.0.1:443 that answers the app's calls for real, keeping its data in memory (seeded from
 * stubs/server/data/). The app reaches it by its own host names through a hosts file
 * (stubs/hosts) and trusts its self-signed certificate through stubs/truststore.p12.
 *
 * <ul>
 * <li>old scheme: POST /hmyl/servlet/ACSClientHttp, the call named by the body's beanName and
 * methodName (key "bean.method");</li>
 * <li>new scheme: POST /api/&lt;module&gt;/&lt;method&gt; (key "module/method");</li>
 * <li>bodies are forms, or multipart/form-data when files are sent; uploaded files are served back
 * under /hmyl/upload/;</li>
 * <li>every reply is the envelope the app's BaseModel reads:
 * {"success":"t"|"f","result":...,"error":"","error_msg":"","msg":""}.</li>
 * </ul>
 * Start: {@code main} (the build runs it beside the tests and the start; {@code main --await}
 * waits until it answers). Settings (system
 * properties): server.port (443), server.dir (target/server: uploads and the SMS outbox),
 * server.keystore (stubs/server/server.p12).
 */
public class ReplacementServer {

    /** One server call: the request's fields in, the reply's result out (or a Fail). */
    public interface Call {
        Object handle(Request request) throws Fail;
    }

    /** A failed call: the reply carries success "f" and this message as error_msg. */
    public static class Fail extends Exception {
        final String error;

        public Fail(String message) {
            this(message, message);
        }

        public Fail(String error, String message) {
            super(message);
            this.error = error;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Map<String, Call> CALLS = new HashMap<>();

    public static void on(String key, Call call) {
        CALLS.put(key, call);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("server.port", 443);
        if (args.length > 0 && "--await".equals(args[0])) {
            await(port);
            return;
        }
        Store store = new Store(new File(System.getProperty("server.dir", "target/server")),
                new File(System.getProperty("server.data", "stubs/server/data")));
        UserCalls.register(store);
        CommonCalls.register(store);
        ChatCalls.register(store);
        HomeCalls.register(store);
        BloodCalls.register(store);
        HealthCalls.register(store);
        DietCalls.register(store);
        SportCalls.register(store);
        DrugCalls.register(store);
        DeviceCalls.register(store);
        DoctorCalls.register(store);
        ServiceCalls.register(store);
        KnowledgeCalls.register(store);
        SocialCalls.register(store);
        AccountCalls.register(store);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(
                System.getProperty("server.keystore", "stubs/server/server.p12"))));
        server.createContext("/", exchange -> serve(store, exchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("replacement server listening on https://127.0.0.1:" + port);
    }

    /** Waits (up to a minute) until a server answers on the port. */
    private static void await(int port) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the replacement server did not start on port " + port);
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void serve(Store store, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/hmyl/upload/")) {
                File file = store.upload(path.substring("/hmyl/upload/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Request request = Request.read(exchange, store);
            String key;
            if (path.startsWith("/api/")) {
                key = path.substring("/api/".length());
            } else if (path.equals("/hmyl/servlet/ACSClientHttp")) {
                key = request.param("beanName") + "." + request.param("methodName");
            } else if (path.startsWith("/im/")) {
                key = path.substring(1);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            Call call = CALLS.get(key);
            try {
                if (call == null) {
                    throw new Fail("没有这个接口：" + key);
                }
                store.checkSession(key, request);
                reply.put("success", "t");
                reply.put("result", call.handle(request));
                reply.put("error", "");
                reply.put("error_msg", request.message);
                reply.put("msg", request.message);
            } catch (Fail fail) {
                reply.put("success", "f");
                reply.put("result", null);
                reply.put("error", fail.error);
                reply.put("error_msg", fail.getMessage());
                reply.put("msg", fail.getMessage());
            }
            if (request.command != null) {
                reply.put("command", request.command);
            }
            System.out.println("replacement server: " + key + " -> " + reply.get("success"));
            send(exchange, 200, "application/json;charset=utf-8",
                    GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The fields of one call (form or multipart), and what the call adds to its reply. */
    public static class Request {
        final Map<String, String> params = new HashMap<>();
        /** field name -> the stored upload's path, as the app shows it after IMAGE_URL */
        final Map<String, String> files = new HashMap<>();
        /** the reply's error_msg / msg on success (some screens show it) */
        String message = "";
        /** the reply's "command" */
        String command;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String file(String name) {
            return files.get(name);
        }

        public void say(String message) {
            this.message = message;
        }

        public void command(String command) {
            this.command = command;
        }

        static Request read(HttpExchange exchange, Store store) throws IOException {
            Request request = new Request();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                request.form(query);
            }
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                request.multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), store);
            } else {
                request.form(new String(body, StandardCharsets.UTF_8));
            }
            return request;
        }

        private void form(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary, Store store) throws IOException {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0 || headersStart > body.length) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    files.put(name, store.saveUpload(filename, content));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attribute(String headers, String name) {
            String marker = " " + name + "=\"";
            int i = headers.indexOf(marker);
            if (i < 0) {
                marker = ";" + name + "=\"";
                i = headers.indexOf(marker);
            }
            if (i < 0) {
                return null;
            }
            int from = i + marker.length();
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
