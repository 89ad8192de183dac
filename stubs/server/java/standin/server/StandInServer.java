// Stand-in for the app's web services: the cookbook service (cookbook-service.example, api.example,
// recipe-api.example, backend.example, content-server.example, dishdata.example, data-host.example), the YouTube
// Data API, the encyclopedia API, the image search page, the video thumbnail host and the player pages. One HTTP
// server on port 80 and one HTTPS server on port 443 of the address in system property standin.address, reached
// through the hosts file; replies are computed from the request, the data set (StandInData) and the per-user
// state kept here (users, favourites, feedback, push tokens).
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final char[] KEY_PASSWORD = "standin".toCharArray();
    private static final String API = "/api/initialdownload/";

    /**
     * The running server and its state live in one map of JDK types kept in the system properties, so test
     * class loaders that each load this class (one per Robolectric sandbox) share one server and one state.
     */
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("standin.server.state", k -> new ConcurrentHashMap<String, Object>());
    private static StandInData data;

    private StandInServer() {
    }

    /** Starts both servers once per JVM. */
    public static void ensureStarted() {
        synchronized (STATE) {
            if (STATE.containsKey("started")) {
                return;
            }
            if (!STATE.containsKey("users")) {
                reset();
            }
            String address = System.getProperty("standin.address", "127.0.0.1");
            try {
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-server");
                    t.setDaemon(true);
                    return t;
                });
                InetAddress bind = InetAddress.getByName(address);
                listen(new ServerSocket(80, 50, bind), pool);
                listen(tls().getServerSocketFactory().createServerSocket(443, 50, bind), pool);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start on " + address, e);
            }
            STATE.put("started", Boolean.TRUE);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        Thread.currentThread().join();
    }

    /** Forgets all users, favourites, feedback, tokens and requests, and restores the data set's seeds. */
    public static void reset() {
        synchronized (STATE) {
            Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
            Map<String, List<Integer>> favourites = new ConcurrentHashMap<>();
            int next = 1000;
            for (JsonElement e : data().service.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                Map<String, String> profile = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                profile.put("Email", StandInData.str(u, "Email"));
                profile.put("Name", StandInData.str(u, "Name"));
                users.put(StandInData.str(u, "UserID"), profile);
                List<Integer> favs = Collections.synchronizedList(new ArrayList<Integer>());
                for (JsonElement f : u.getAsJsonArray("Favourites")) {
                    favs.add(f.getAsInt());
                }
                favourites.put(StandInData.str(u, "UserID"), favs);
                next = Math.max(next, u.get("UserID").getAsInt() + 1);
            }
            STATE.put("users", users);
            STATE.put("favourites", favourites);
            STATE.put("nextUserId", new AtomicInteger(next));
            STATE.put("apiVersion", new AtomicInteger(data().service.get("apiVersion").getAsInt()));
            STATE.put("feedbacks", Collections.synchronizedList(new ArrayList<Map<String, String>>()));
            STATE.put("gcm", new ConcurrentHashMap<String, String>());
            STATE.put("requests", Collections.synchronizedList(new ArrayList<String>()));
            STATE.put("answers", new ConcurrentHashMap<String, String>());
        }
    }

    /** How many requests whose path contains pathPart arrived since the last reset. */
    public static int requestCount(String pathPart) {
        List<String> requests = state("requests");
        synchronized (requests) {
            return (int) requests.stream().filter(r -> pathContains(r, pathPart)).count();
        }
    }

    public static void setApiVersion(int version) {
        StandInServer.<AtomicInteger>state("apiVersion").set(version);
    }

    /** Until the next reset, the cookbook service answers this call (such as "get") with this status and body. */
    public static void answer(String call, int status, String body) {
        StandInServer.<Map<String, String>>state("answers").put(call.toLowerCase(Locale.ROOT), status + " " + body);
    }

    /** The dish ids in a user's favourites, in the order they were added. */
    public static List<Integer> favourites(String userId) {
        List<Integer> favs = StandInServer.<Map<String, List<Integer>>>state("favourites").get(userId);
        return favs == null ? new ArrayList<Integer>() : new ArrayList<>(favs);
    }

    /** Every feedback received: the parameters of each request. */
    public static List<Map<String, String>> feedbacks() {
        return new ArrayList<>(StandInServer.<List<Map<String, String>>>state("feedbacks"));
    }

    public static String gcmToken(String userId) {
        return StandInServer.<Map<String, String>>state("gcm").get(userId);
    }

    /** The parameters a user signed in with (Email, Name, FacebookOrGoogle, ...), or null. */
    public static Map<String, String> user(String userId) {
        return StandInServer.<Map<String, Map<String, String>>>state("users").get(userId);
    }

    /** The last request ("host target", then the body on a new line if any) whose path contains pathPart. */
    public static String lastRequest(String pathPart) {
        List<String> requests = state("requests");
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (pathContains(requests.get(i), pathPart)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    /** Whether a recorded request's path contains pathPart, case aside. */
    private static boolean pathContains(String request, String pathPart) {
        return request.split("[ ?\n]")[1].toLowerCase(Locale.ROOT).contains(pathPart.toLowerCase(Locale.ROOT));
    }

    @SuppressWarnings("unchecked")
    private static <T> T state(String key) {
        if (!STATE.containsKey("users")) {
            reset();
        }
        return (T) STATE.get(key);
    }

    private static synchronized StandInData data() {
        if (data == null) {
            try {
                data = new StandInData(System.getProperty("standin.data", "stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in data not readable", e);
            }
        }
        return data;
    }

    private static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- transport: a plain socket server, because the app sends request targets that java.net.URI (and so
    // com.sun.net.httpserver) refuses, such as a raw "|" or a space in the query.

    private static void listen(ServerSocket server, ExecutorService pool) {
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> exchange(socket));
                } catch (IOException e) {
                    if (server.isClosed()) {
                        return;
                    }
                }
            }
        }, "standin-accept-" + server.getLocalPort());
        accept.setDaemon(true);
        accept.start();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    /** One request per connection: request line, headers, a Content-Length body; the reply closes it. */
    private static void exchange(Socket socket) {
        // Unlike the HTTP/1.1 default of persistent connections, each socket serves a single
        // request and the reply's Connection: close header makes the client open a new connection
        // for the next one.
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null || line.indexOf(' ') < 0) {
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            // Only a body announced by Content-Length is read; with no such header, as for a
            // chunked request body that HTTP/1.1 servers must accept, the array has length zero
            // and the form stays empty.
            byte[] body = new byte[StandInData.parseInt(headers.getOrDefault("Content-Length", "0"))];
            int read = 0;
            while (read < body.length && read >= 0) {
                int n = in.read(body, read, body.length - read);
                read = n < 0 ? -1 : read + n;
            }
            String method = line.substring(0, line.indexOf(' '));
            int end = line.endsWith("HTTP/1.1") || line.endsWith("HTTP/1.0") ? line.lastIndexOf(' ') : line.length();
            String target = line.substring(method.length() + 1, end).trim();
            String host = headers.getOrDefault("Host", "").replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String form = headers.getOrDefault("Content-Type", "").contains("form") ? new String(body, StandardCharsets.UTF_8) : "";
            Reply reply = handle(host, target, form);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : reply.status == 404 ? " Not Found" : " Bad Request")
                    + "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            if (!method.equals("HEAD")) {
                out.write(reply.body);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no request; the connection is closed
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply of(int status, String type, String text) {
            return new Reply(status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return of(200, "application/json", GSON.toJson(value));
        }
    }

    /** Query and form pairs by case-insensitive name; empty pairs ("?&") are skipped, the first value wins. */
    static Map<String, String> params(String query, String form) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String pair : (query + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    static Reply handle(String host, String target, String form) throws IOException {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
        String lower = path.toLowerCase(Locale.ROOT).replaceAll("(.)/$", "$1");
        Map<String, String> p = params(q < 0 ? "" : target.substring(q + 1), form);
        StandInServer.<List<String>>state("requests").add(host + " " + target + (form.isEmpty() ? "" : "\n" + form));
        StandInData d = data();
        if (lower.startsWith(API)) {
            String answer = StandInServer.<Map<String, String>>state("answers").get(lower.substring(API.length()));
            if (answer != null) {
                return Reply.of(Integer.parseInt(answer.substring(0, 3)), "application/json", answer.substring(4));
            }
            switch (lower.substring(API.length())) {
                case "getapiversion":
                    return Reply.of(200, "text/plain", String.valueOf(StandInServer.<AtomicInteger>state("apiVersion").get()));
                case "get":
                    return Reply.json(d.initialDownload());
                case "getanonymouslogin":
                    return Reply.json(login(p, false));
                case "getuserlogin":
                    return Reply.json(login(p, true));
                case "getfavourites":
                    return favourites(p);
                case "getfeedback":
                    return feedback(p);
                case "getgcm":
                    return gcm(p);
                case "getcustomdish":
                    return Reply.json(host.equals("dishdata.example") ? d.legacyCustomisations(p.getOrDefault("CustId", "").trim())
                            : d.steps(p.get("CustID")));
                case "getnewfilter":
                    return Reply.json(d.newFilter(p));
                case "geting2":
                    return Reply.json(d.ing2(p));
                case "getsearchdata2":
                    return Reply.json(d.searchData(p));
                default:
                    break;
            }
        } else if (lower.startsWith("/tb/") || lower.startsWith("/highres/") || lower.startsWith("/vi/")) {
            byte[] png = d.image(path.replace("\"", ""));
            if (png != null) {
                return new Reply(200, "image/png", png);
            }
        } else if (lower.equals("/youtube/v3/videos")) {
            return Reply.json(d.videos(p));
        } else if (lower.equals("/w/api.php")) {
            return Reply.json(d.wiki(p));
        } else if (lower.equals("/search")) {
            return Reply.of(200, "text/html", d.imageSearchPage(p.getOrDefault("q", "")));
        } else if (lower.equals("/youtube_player.html") || lower.equals("/youtubefullscreen.html")) {
            return Reply.of(200, "text/html", d.playerPage(p.getOrDefault("videoid", "")));
        }
        return Reply.of(404, "text/plain", "Not found: " + path);
    }

    /** Finds the user the request identifies (UserID for an anonymous user, Email otherwise) or creates one. */
    private static JsonArray login(Map<String, String> p, boolean withProfile) {
        Map<String, Map<String, String>> users = state("users");
        String id = null;
        synchronized (STATE) {
            for (Map.Entry<String, Map<String, String>> u : users.entrySet()) {
                boolean same = withProfile ? !p.getOrDefault("Email", "").isEmpty() && p.get("Email").equalsIgnoreCase(u.getValue().get("Email"))
                        : u.getKey().equals(p.get("UserID"));
                id = same ? u.getKey() : id;
            }
            if (id == null) {
                id = String.valueOf(StandInServer.<AtomicInteger>state("nextUserId").getAndIncrement());
                users.put(id, new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
                StandInServer.<Map<String, List<Integer>>>state("favourites").put(id, Collections.synchronizedList(new ArrayList<Integer>()));
            }
            users.get(id).putAll(p);
        }
        JsonObject row = new JsonObject();
        row.addProperty("UserID", Integer.parseInt(id));
        JsonArray reply = new JsonArray();
        reply.add(row);
        return reply;
    }

    /** Show lists the user's favourite dishes; Add and Remove change them first, then list them. */
    private static Reply favourites(Map<String, String> p) {
        String action = p.getOrDefault("action", "Show");
        String user = p.getOrDefault("UserID", "").trim();
        Map<String, List<Integer>> all = state("favourites");
        List<Integer> favs = all.get(user);
        if (!action.equalsIgnoreCase("Show")) {
            JsonObject dish = data().favouriteDish(p.getOrDefault("custID", "").trim(), p.getOrDefault("YouTubeID", "").trim());
            if (user.isEmpty() || dish == null || !(action.equalsIgnoreCase("Add") || action.equalsIgnoreCase("Remove"))) {
                return Reply.of(400, "text/plain", "UserID, dish or action unknown");
            }
            favs = all.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<Integer>()));
            Integer id = dish.get("CustomisationID").getAsInt();
            favs.remove(id);
            if (action.equalsIgnoreCase("Add")) {
                favs.add(id);
            }
        }
        JsonArray rows = new JsonArray();
        for (Integer id : favs == null ? new ArrayList<Integer>() : new ArrayList<>(favs)) {
            rows.add(data().dishRow(data().dishes.get(id)));
        }
        JsonObject reply = new JsonObject();
        reply.add("customisationList", rows);
        return Reply.json(reply);
    }

    private static Reply feedback(Map<String, String> p) {
        List<Map<String, String>> feedbacks = state("feedbacks");
        feedbacks.add(new TreeMap<>(p));
        JsonObject reply = new JsonObject();
        reply.addProperty("FeedbackID", feedbacks.size());
        return Reply.json(reply);
    }

    /** Stores a user's push token (GCMID). */
    private static Reply gcm(Map<String, String> p) {
        String token = p.get("GCMID");
        String user = p.get("UserID");
        if (token == null || token.isEmpty() || user == null || user.isEmpty()) {
            return Reply.of(400, "text/plain", "UserID and token required");
        }
        StandInServer.<Map<String, String>>state("gcm").put(user, token);
        JsonObject reply = new JsonObject();
        reply.addProperty("UserID", user);
        reply.addProperty("GCMID", token);
        return Reply.json(reply);
    }
}
