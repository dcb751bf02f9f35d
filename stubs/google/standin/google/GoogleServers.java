/*
 * Stand-in for Google's servers (accounts.google.com, www.googleapis.com, ajax.googleapis.com),
 * which no machine here reaches: an HTTPS server on 127.0.0.1:443 that the build maps those host
 * names to. It holds a small mailbox, a Drive folder and news items and computes each answer
 * from the request. Sign-in is a plain stand-in: the authorization page redirects at once with
 * a code, and the token endpoint issues tokens for a code or a refresh token.
 */
package standin.google;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GoogleServers {

    private static final String API = "https://www.googleapis.com";

    /** id, From, Subject, Date, text; newest first. */
    private static final String[][] MAILBOX = {
            {"m3", "Cy <cy@example.com>", "Torch widget", "Wed, 16 Dec 2026 08:15:00 +0000", "The widget lights the torch."},
            {"m2", "Ben <ben@example.com>", "Lunch", "Tue, 15 Dec 2026 12:30:00 +0000", "Lunch at noon?"},
            {"m1", "Ana <ana@example.com>", "Torch batteries", "Mon, 14 Dec 2026 09:00:00 +0000", "Buy new batteries for the torch."},
    };
    /** folder id, file id, title, text (null for a photo, which has no plain-text export). */
    private static final String[][] DRIVE = {
            {"notes", "d1", "Shopping", "Batteries, bulbs"},
            {"notes", "d2", "Calls", "Call Ana about the torch"},
            {"archive", "d3", "Old", "Nothing here"},
            {"archive", "d4", "Torch photo", null},
    };
    /** topic, title, content, both HTML-escaped as the news search sends them. */
    private static final String[][] NEWS = {
            {"h", "Storm warning &amp; power cuts", "Keep a <b>torch</b> at hand &#39;just in case&#39;"},
            {"h", "Council meets", "Budget talks go on"},
            {"t", "Phones get brighter flashes", "New LEDs &quot;double&quot; the light"},
            {"t", "Watches talk to phones", "Accessories <b>control</b> apps"},
    };

    private final HttpsServer server;
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> accessTokens = new HashSet<String>();
    private final Set<String> refreshTokens = new HashSet<String>();
    private final AtomicInteger issued = new AtomicInteger();
    /** Requests to the APIs that need a token, answered or refused. */
    public final AtomicInteger apiRequests = new AtomicInteger();
    /** Paths that answer 500, as a server that fails them would. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    private GoogleServers(HttpsServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1:443 with the key in the trust store that the JVM is given. */
    public static GoogleServers start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        final GoogleServers google = new GoogleServers(https);
        https.createContext("/", exchange -> {
            try {
                google.handle(exchange);
            } catch (Exception e) {
                google.sendText(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
        https.start();
        return google;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every access token issued so far goes stale; refresh tokens stay good. */
    public synchronized void expireTokens() {
        accessTokens.clear();
    }

    private void handle(HttpExchange exchange) throws Exception {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parse(uri.getRawQuery());
        if (path.equals("/o/oauth2/auth")) {
            authorize(exchange, query);
        } else if (path.equals("/oauth2/v3/token") && exchange.getRequestMethod().equals("POST")) {
            token(exchange, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (path.equals("/ajax/services/search/news")) {
            send(exchange, 200, news(query));
        } else if (failing.contains(path)) {
            send(exchange, 500, new JSONObject().put("error", "backend error"));
        } else if (!authorized(exchange)) {
            send(exchange, 401, new JSONObject().put("error", new JSONObject().put("code", 401).put("message", "Invalid Credentials")));
        } else if (path.equals("/gmail/v1/users/me/messages")) {
            send(exchange, 200, messages(query));
        } else if (path.startsWith("/gmail/v1/users/me/messages/") && mail(path.substring(28)) != null) {
            send(exchange, 200, message(mail(path.substring(28))));
        } else if (path.matches("/drive/v2/files/[^/]+/children")) {
            send(exchange, 200, children(path.split("/")[4]));
        } else if (path.matches("/drive/v2/files/[^/]+") && file(path.split("/")[4]) != null) {
            send(exchange, 200, metadata(file(path.split("/")[4])));
        } else if (path.matches("/drive/v2/files/[^/]+/export") && file(path.split("/")[4]) != null && file(path.split("/")[4])[3] != null
                && "text/plain".equals(query.get("mimeType"))) {
            sendText(exchange, 200, file(path.split("/")[4])[3]);
        } else if (path.startsWith("/badrequest")) {
            send(exchange, 400, new JSONObject().put("error", "bad request"));
        } else {
            send(exchange, 404, new JSONObject().put("error", "not found"));
        }
    }

    /** The sign-in page signs in at once: back to redirect_uri with a code and the state. */
    private synchronized void authorize(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String clientId = query.get("client_id");
        if (!"code".equals(query.get("response_type")) || clientId == null || clientId.isEmpty() || query.get("redirect_uri") == null) {
            send(exchange, 400, new JSONObject().put("error", "invalid_request"));
            return;
        }
        String code = "code-" + issued.incrementAndGet();
        codes.put(code, clientId);
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + "&state=" + query.get("state"));
        // When the request has no state, the redirect still carries state=null, whereas Google
        // leaves the state parameter out in that case.
        exchange.sendResponseHeaders(302, -1);
    }

    /**
     * A code is good once, for the client it was issued to; a refresh token as long as it lives.
     * A parameter given twice is refused, as OAuth 2.0 (RFC 6749, 3.1) has it.
     */
    private synchronized void token(HttpExchange exchange, String body) throws IOException, JSONException {
        Map<String, String> form;
        try {
            form = parse(body);
        } catch (IllegalArgumentException repeated) {
            send(exchange, 400, new JSONObject().put("error", "invalid_request").put("error_description", repeated.getMessage()));
            return;
        }
        String grant = form.get("grant_type");
        String refreshToken;
        // Only client_id is checked against the code; client_secret and redirect_uri are never
        // read, though Google's token endpoint requires both for this grant.
        if ("authorization_code".equals(grant) && form.get("client_id") != null && form.get("client_id").equals(codes.get(form.get("code")))) {
            codes.remove(form.get("code"));
            refreshToken = "refresh-" + issued.incrementAndGet();
            refreshTokens.add(refreshToken);
        } else if ("refresh_token".equals(grant) && refreshTokens.contains(form.get("refresh_token"))) {
            refreshToken = form.get("refresh_token");
        } else {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String accessToken = "access-" + issued.incrementAndGet();
        accessTokens.add(accessToken);
        // expires_in is always 3600, yet no token ever expires with time here; only expireTokens
        // makes access tokens stale, unlike Google's, which lapse after that many seconds.
        send(exchange, 200, new JSONObject().put("access_token", accessToken).put("refresh_token", refreshToken)
                .put("token_type", "Bearer").put("expires_in", 3600));
    }

    private synchronized boolean authorized(HttpExchange exchange) {
        apiRequests.incrementAndGet();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && accessTokens.contains(header.substring(7));
    }

    /**
     * The newest messages first, maxResults at most; q keeps those with every word of it. With
     * none found the answer has no messages array, as Gmail's has none.
     */
    private JSONObject messages(Map<String, String> query) throws JSONException {
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 100;
        JSONArray found = new JSONArray();
        for (String[] mail : MAILBOX) {
            String words = (mail[1] + " " + mail[2] + " " + mail[4]).toLowerCase();
            boolean matches = true;
            // Every word of q is matched as a plain substring of From, Subject and text, so Gmail
            // search operators such as from: are treated as literal text rather than as filters.
            for (String word : query.getOrDefault("q", "").toLowerCase().split("\\s+")) {
                matches &= words.contains(word);
            }
            if (matches && found.length() < max) {
                found.put(new JSONObject().put("id", mail[0]).put("threadId", mail[0]));
            }
        }
        JSONObject answer = new JSONObject().put("resultSizeEstimate", found.length());
        return found.length() == 0 ? answer : answer.put("messages", found);
    }

    private String[] mail(String id) {
        for (String[] mail : MAILBOX) {
            if (mail[0].equals(id)) {
                return mail;
            }
        }
        return null;
    }

    private JSONObject message(String[] mail) throws JSONException {
        JSONArray headers = new JSONArray()
                .put(new JSONObject().put("name", "From").put("value", mail[1]))
                .put(new JSONObject().put("name", "Subject").put("value", mail[2]))
                .put(new JSONObject().put("name", "Date").put("value", mail[3]));
        JSONArray parts = new JSONArray()
                .put(part("text/plain", mail[4]))
                .put(part("text/html", "<p>" + mail[4] + "</p>"));
        return new JSONObject().put("id", mail[0]).put("snippet", mail[4])
                .put("payload", new JSONObject().put("mimeType", "multipart/alternative").put("headers", headers).put("parts", parts));
    }

    private JSONObject part(String mimeType, String text) throws JSONException {
        String data = Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("mimeType", mimeType).put("body", new JSONObject().put("size", text.length()).put("data", data));
    }

    /**
     * Lists every child of the folder at once and reads no query parameters, so there is no
     * paging, unlike Drive's children list, which takes maxResults and pageToken.
     */
    private JSONObject children(String folderId) throws JSONException {
        JSONArray items = new JSONArray();
        for (String[] file : DRIVE) {
            if (file[0].equals(folderId)) {
                items.put(new JSONObject().put("id", file[1]).put("childLink", API + "/drive/v2/files/" + file[1]));
            }
        }
        return new JSONObject().put("kind", "drive#childList").put("items", items);
    }

    private String[] file(String id) {
        for (String[] file : DRIVE) {
            if (file[1].equals(id)) {
                return file;
            }
        }
        return null;
    }

    private JSONObject metadata(String[] file) throws JSONException {
        JSONObject metadata = new JSONObject().put("id", file[1]).put("title", file[2]);
        if (file[3] == null) {
            return metadata.put("mimeType", "image/jpeg");
        }
        return metadata.put("mimeType", "application/vnd.google-apps.document")
                .put("exportLinks", new JSONObject().put("text/plain", API + "/drive/v2/files/" + file[1] + "/export?mimeType=text/plain"));
    }

    /** topic keeps that topic's items, q those whose title or content has it; rsz items at most. */
    private JSONObject news(Map<String, String> query) throws JSONException {
        int max = query.containsKey("rsz") ? Integer.parseInt(query.get("rsz")) : 4;
        JSONArray results = new JSONArray();
        for (String[] item : NEWS) {
            boolean topic = !query.containsKey("topic") || query.get("topic").equals(item[0]);
            boolean search = !query.containsKey("q") || (item[1] + " " + item[2]).toLowerCase().contains(query.get("q").toLowerCase());
            if (topic && search && results.length() < max) {
                results.put(new JSONObject().put("titleNoFormatting", item[1]).put("title", item[1]).put("content", item[2]));
            }
        }
        return new JSONObject().put("responseData", new JSONObject().put("results", results)).put("responseStatus", 200);
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (values.containsKey(URLDecoder.decode(keyValue[0], "UTF-8"))) {
                    throw new IllegalArgumentException("Parameter given twice: " + keyValue[0]);
                }
                values.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        write(exchange, status, body.toString());
    }

    private void sendText(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        write(exchange, status, body);
    }

    private void write(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
