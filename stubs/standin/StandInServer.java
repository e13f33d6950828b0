// Stand-in for the servers the SDK talks to, on this machine's port 8080; it prints each request.
//   /bi        the BI server (BiUrl): takes the event
//   /pay       the game's pay-verify server (GOOGLEG_PAY_URL): SUCCESS only for a purchase it can read
//   /auth      the game's account server (U8_AUTH_URL): {"userID":n} for a login, the same n for the
//              same account, numbered as accounts are first seen; {"error":...} without a login
//   /push/...  the push server (URLCons): {"rc":0} when the form names the game and device, else rc 1
//   /rk.js     the analytics tracking server (sdk.tracking.example:8080): takes the line
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    public static final int PORT = 8080;
    private static HttpServer server;
    private static final List<String> requests = new ArrayList<String>();
    private static final Map<String, Integer> users = new HashMap<String, Integer>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on port " + PORT);
    }

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Every request so far, as "METHOD path?query body". */
    public static synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String line = exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body);
        synchronized (StandInServer.class) {
            requests.add(line);
        }
        System.out.println("[stand-in server] " + line);

        int status = 200;
        String answer;
        if (path.equals("/bi") || path.equals("/rk.js")) {
            answer = "ok";
        } else if (path.equals("/pay")) {
            answer = readablePurchase(form(query).get("purchaseData")) ? "SUCCESS" : "FAIL";
        } else if (path.equals("/auth")) {
            answer = userFor(form(query).get("login"));
        } else if (path.startsWith("/push/")) {
            Map<String, String> form = form(body);
            boolean known = !isEmpty(form.get("gid")) && !isEmpty(form.get("device_unique_key"));
            answer = known ? "{\"rc\":0,\"msg\":\"ok\"}" : "{\"rc\":1,\"msg\":\"gid and device_unique_key are needed\"}";
        } else {
            status = 404;
            answer = "not found";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean readablePurchase(String purchaseData) {
        try {
            JSONObject json = new JSONObject(purchaseData);
            return !json.optString("productId").isEmpty() && !json.optString("purchaseToken").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    // a Google login is known by its userId; a Naver login only by its accessToken (a real server
    // would ask Naver whose token it is)
    private static synchronized String userFor(String login) {
        String account = null;
        try {
            JSONObject json = new JSONObject(login);
            String id = "2".equals(json.optString("loginType")) ? json.optString("userId") : json.optString("accessToken");
            if (!id.isEmpty()) account = json.optString("loginType") + " " + id;
        } catch (Exception e) {
            // no login
        }
        if (account == null) return "{\"error\":\"a login is needed\"}";
        Integer userID = users.get(account);
        if (userID == null) {
            userID = users.size() + 1;
            users.put(account, userID);
        }
        return "{\"userID\":" + userID + "}";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
