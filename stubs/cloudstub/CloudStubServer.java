// A stand-in for the vendor's cloud API, for runs and tests: it answers the requests the app's
// cloud code sends (sign-in and tokens, user info, the file store, the fixture-profile libraries
// and the device cards) from its own in-memory store and the sample profiles in
// stubs/cloudstub/profiles, on 127.0.0.1 only. Point the app at it with the system property
// cloud.baseUrl=http://127.0.0.1:<port>.
//
// Start: java -cp <gson jar> stubs/cloudstub/CloudStubServer.java [port] [--profiles DIR]
//        [--token-seconds N] [--token-uses N]
// (or cloudstub.CloudStubServer from target/test-classes). Tests: new CloudStubServer(dir),
// start(0) returns the port, expireAccessTokens() makes the next request answer 401, stop().
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Every request goes through handle, which reads the whole body and then calls route while holding
 * this object's lock, so the token, code, file and card maps change for one request at a time.
 * route picks a handler by method and path; a Reply thrown anywhere in it, or any other failure
 * (sent as 500), becomes an error envelope carrying that status. Handlers that need a user call
 * caller, which looks up the Bearer token, spends one of its uses and answers 401 when the token
 * is unknown, used up or past its time; when keyAllowed is set, a header of "Key " plus a value
 * passes instead and yields null. A refresh removes the old refresh and access tokens before
 * issuing new ones, so each refresh token works only once. Answers are JSON envelopes unless a
 * handler returns bytes, sent as octet-stream, or a string, sent as HTML when it starts with
 * "<html>" and as plain text otherwise.
 */
public final class CloudStubServer {
    private static final String USER_UID = "stub-user";
    private final Gson gson = new Gson();
    private final Path profilesDir;
    private HttpServer server;
    private long tokenSeconds = 3600;
    private int tokenUses = 0;                                           // 0: no limit
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();   // refresh -> access
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    private final Map<String, String> fileContents = new HashMap<>();
    private final Map<String, String> cards = new HashMap<>();           // serial number -> owner

    private static final class Token {
        final String user; final long expiresAt; int usesLeft;
        Token(String user, long expiresAt, int usesLeft) { this.user = user; this.expiresAt = expiresAt; this.usesLeft = usesLeft; }
    }

    private static final class Reply extends RuntimeException {
        final int status;
        Reply(int status, String message) { super(message); this.status = status; }
    }

    public CloudStubServer(Path profilesDir) {
        this.profilesDir = profilesDir;
    }

    /** Access tokens last this many seconds and answer at most this many requests (0: any number). */
    public synchronized void setTokenLimits(long seconds, int uses) {
        tokenSeconds = seconds;
        tokenUses = uses;
    }

    /** Test hook: every access token given out so far is expired; refresh tokens stay valid. */
    public synchronized void expireAccessTokens() {
        for (Token token : accessTokens.values()) token.usesLeft = -1;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path profiles = Paths.get("stubs/cloudstub/profiles");
        long seconds = 3600;
        int uses = 0;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--profiles": profiles = Paths.get(args[++i]); break;
                case "--token-seconds": seconds = Long.parseLong(args[++i]); break;
                case "--token-uses": uses = Integer.parseInt(args[++i]); break;
                default: port = Integer.parseInt(args[i]);
            }
        }
        CloudStubServer stub = new CloudStubServer(profiles);
        stub.setTokenLimits(seconds, uses);
        stub.start(port);
        System.out.println("Cloud stand-in listening on " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object answer;
        int status = 200;
        synchronized (this) {
            try {
                answer = route(exchange, method, path, query, body);
            } catch (RuntimeException | IOException e) {
                Reply reply = e instanceof Reply ? (Reply) e : new Reply(500, String.valueOf(e));
                status = reply.status;
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("code", String.valueOf(reply.status));
                error.put("statusCode", reply.status);
                error.put("name", reply.status == 401 ? "Unauthorized" : reply.status == 404 ? "NotFound" : reply.status == 403 ? "Forbidden" : "BadRequest");
                error.put("text", reply.getMessage());
                error.put("message", reply.getMessage());
                error.put("stack", "");
                answer = envelope("$metadata", reply.status, null, List.of(error));
            }
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (answer instanceof byte[]) { bytes = (byte[]) answer; type = "application/octet-stream"; }
        else if (answer instanceof String) { bytes = ((String) answer).getBytes(StandardCharsets.UTF_8); type = ((String) answer).startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8"; }
        else bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object route(HttpExchange exchange, String method, String path, Map<String, List<String>> query, byte[] body) throws IOException {
        Matcher m;
        String key = method + " " + path;
        if (key.equals("GET /oauth2/authorize")) return authorizePage(query);
        if (key.equals("POST /oauth2/token")) return tokenFromCode(json(body));
        if (key.equals("POST /oauth2/token/refresh")) return tokenFromRefresh(json(body));
        if (key.equals("GET /oauth2/token/signout")) return signOut(first(query, "token"));
        if (path.startsWith("/delete-account")) return deleteAccount(first(query, "token"));
        if (key.equals("GET /V2/") || key.equals("GET /V2")) return userInfo(caller(exchange, false));
        if (path.matches("/V2/CFS/Files/?")) {
            if (method.equals("GET")) return listFiles(caller(exchange, false), query);
            if (method.equals("POST")) return createFile(exchange, caller(exchange, false), json(body));
        }
        if ((m = Pattern.compile("/V2/CFS/Files/([^/]+)/Download").matcher(path)).matches() && method.equals("GET"))
            return fileContents.get(ownFile(caller(exchange, false), m.group(1)).get("uid"));
        if ((m = Pattern.compile("/V2/CFS/Files/([^/]+)").matcher(path)).matches()) {
            if (method.equals("PUT")) return updateFile(caller(exchange, false), m.group(1), json(body));
            if (method.equals("DELETE")) return deleteFile(caller(exchange, false), m.group(1), "true".equals(first(query, "permanentlyDelete")));
        }
        if (key.equals("GET /V2/ProfileLibraries")) return listProfiles(exchange, query);
        if ((m = Pattern.compile("/V2/ProfileLibraries/([^/]+)/Download/ssl2").matcher(path)).matches() && method.equals("GET"))
            return Files.readAllBytes(profileFile(exchange, m.group(1)));
        if ((m = Pattern.compile("/V2/ThirdParty/Partner/Card/([^/]+)").matcher(path)).matches() && method.equals("GET")) {
            caller(exchange, false);
            return envelope("$metadata", 200, cards.containsKey(m.group(1)), List.of());
        }
        if ((m = Pattern.compile("/V2/ThirdParty/Partner/Card/([^/]+)/Move").matcher(path)).matches() && method.equals("PUT")) {
            String user = caller(exchange, false);
            cards.put(m.group(1), user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", m.group(1));
            data.put("userUid", user);
            data.put("updatedDate", now());
            return envelope("$metadata", 200, data, List.of());
        }
        throw new Reply(404, "No endpoint " + key);
    }

    // Sign-in: the page a WebView loads; its link is the redirect a real sign-in page would make.
    private String authorizePage(Map<String, List<String>> query) {
        String clientId = first(query, "client_id"), redirect = first(query, "redirect_uri");
        if (clientId == null || clientId.isEmpty() || redirect == null || redirect.isEmpty()) throw new Reply(400, "client_id and redirect_uri are required");
        String state = first(query, "state") == null ? "" : first(query, "state");
        String target = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + UUID.randomUUID() + "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8);
        return "<html><body><h1>Cloud stand-in sign-in</h1><a id=\"sign-in\" href=\"" + target.replace("&", "&amp;") + "\">Sign in</a></body></html>";
    }

    // Any non-empty code is accepted once, as the stand-in user.
    private Object tokenFromCode(JsonObject request) {
        String code = string(request, "code");
        if (string(request, "client_id") == null || code == null || code.isEmpty()) throw new Reply(400, "client_id and code are required");
        if (!usedCodes.add(code)) throw new Reply(400, "The code was already used");
        return issueTokens(USER_UID, string(request, "client_id"));
    }

    private Object tokenFromRefresh(JsonObject request) {
        String refresh = string(request, "refresh_token");
        String access = refresh == null ? null : refreshTokens.remove(refresh);
        if (access == null) throw new Reply(401, "Unknown refresh token");
        Token old = accessTokens.remove(access);
        return issueTokens(old == null ? USER_UID : old.user, string(request, "client_id"));
    }

    private Object issueTokens(String user, String clientId) {
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(user, System.currentTimeMillis() + tokenSeconds * 1000, tokenUses > 0 ? tokenUses : Integer.MAX_VALUE));
        refreshTokens.put(refresh, access);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", UUID.randomUUID().toString());
        data.put("userUid", user);
        data.put("clientUid", clientId);
        data.put("createdDate", now());
        data.put("type", "Bearer");
        data.put("at", access);
        data.put("rt", refresh);
        data.put("exp", (int) tokenSeconds);
        return envelope("$metadata", 200, data, List.of());
    }

    private String signOut(String access) {
        accessTokens.remove(access);
        refreshTokens.values().removeIf(value -> value.equals(access));
        return "<html><body><h1>Signed out</h1></body></html>";
    }

    private String deleteAccount(String access) {
        Token token = access == null ? null : accessTokens.get(access);
        if (token == null) throw new Reply(401, "A valid token is required");
        files.values().removeIf(file -> token.user.equals(file.get("ownerUid")));
        cards.values().removeIf(token.user::equals);
        signOut(access);
        return "<html><body><h1>Account deleted</h1></body></html>";
    }

    // The user of the Bearer token; an unknown, expired or used-up token answers 401.
    private String caller(HttpExchange exchange, boolean keyAllowed) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (keyAllowed && header != null && header.startsWith("Key ") && header.length() > 4) return null;
        Token token = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (token == null) throw new Reply(401, "Missing or unknown access token");
        if (token.usesLeft <= 0 || System.currentTimeMillis() > token.expiresAt) throw new Reply(401, "The access token has expired");
        token.usesLeft--;
        return token.user;
    }

    private Object userInfo(String user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", owner(user));
        return envelope("$metadata", 200, data, List.of());
    }

    private Map<String, Object> owner(String user) {
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("uid", user);
        owner.put("email", user + "@example.invalid");
        owner.put("displayName", "Stub User");
        return owner;
    }

    // Files: the caller's own, without removed ones unless isRemove=true, filtered by deepField/deepValue.
    private Object listFiles(String user, Map<String, List<String>> query) {
        String ownerUid = first(query, "ownerUid"), deepField = first(query, "deepField"), deepValue = first(query, "deepValue");
        boolean includeRemoved = "true".equals(first(query, "isRemove"));
        int limit = first(query, "nLimit") == null ? -1 : Integer.parseInt(first(query, "nLimit"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> file : files.values()) {
            if (!user.equals(file.get("ownerUid")) || (ownerUid != null && !ownerUid.equals(file.get("ownerUid")))) continue;
            if (!includeRemoved && Boolean.TRUE.equals(file.get("isRemove"))) continue;
            if (deepField != null && deepValue != null && !deepValue.equals(String.valueOf(lookup(file, deepField)))) continue;
            if (limit > 0 && list.size() >= limit) break;
            list.add(view(file, user));
        }
        return envelope("$metadata", 200, list, List.of());
    }

    private Object createFile(HttpExchange exchange, String user, JsonObject request) {
        String name = string(request, "name"), data = string(request, "data");
        if (name == null || data == null) throw new Reply(400, "name and data are required");
        String uid = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("_id", uid);
        file.put("uid", uid);
        file.put("name", name);
        file.put("description", string(request, "description") == null ? "" : string(request, "description"));
        file.put("createdDate", now());
        file.put("version", 0L);
        file.put("ownerUid", user);
        file.put("owner", owner(user));
        file.put("isReferenced", false);
        file.put("isShared", false);
        file.put("sharedTo", List.of());
        file.put("removable", true);
        file.put("isRemove", false);
        file.put("removeDate", "");
        file.put("publicUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/V2/CFS/Files/" + uid + "/Download");
        files.put(uid, file);
        write(file, name, string(request, "type"), string(request, "encoding"), data);
        return envelope("metadata", 200, view(file, user), List.of());
    }

    private Object updateFile(String user, String uid, JsonObject request) {
        Map<String, Object> file = ownFile(user, uid);
        if (request.has("removable")) file.put("removable", request.get("removable").getAsBoolean());
        write(file, string(request, "name"), string(request, "type"), string(request, "encoding"), string(request, "data"));
        return envelope("metadata", 200, view(file, user), List.of());
    }

    // A file its owner made not removable (PUT with removable=false) is refused with 403.
    private Object deleteFile(String user, String uid, boolean permanently) {
        Map<String, Object> file = ownFile(user, uid);
        if (!Boolean.TRUE.equals(file.get("removable"))) throw new Reply(403, "The file " + uid + " is not removable");
        if (permanently) {
            files.remove(uid);
            fileContents.remove(uid);
        } else {
            file.put("isRemove", true);
            file.put("removeDate", now());
            file.put("updatedDate", now());
        }
        return envelope("metadata", 200, view(file, user), List.of());
    }

    // Applies a new name, type and content (each only when given) and counts a new version.
    private void write(Map<String, Object> file, String name, String typeName, String mimeType, String data) {
        if (name != null) file.put("name", name);
        Map<String, Object> type = new LinkedHashMap<>();
        String fileName = (String) file.get("name");
        type.put("mimeType", mimeType != null ? mimeType : lookup(file, "type.mimeType"));
        type.put("ext", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "");
        type.put("typeName", typeName != null ? typeName : lookup(file, "type.typeName"));
        type.put("title", type.get("typeName"));
        file.put("type", type);
        if (data != null) {
            fileContents.put((String) file.get("uid"), data);
            file.put("checksum", md5(data));
            file.put("fileSize", (long) data.getBytes(StandardCharsets.UTF_8).length);
        }
        file.put("version", (Long) file.get("version") + 1);
        file.put("updatedDate", now());
    }

    private Map<String, Object> ownFile(String user, String uid) {
        Map<String, Object> file = files.get(uid);
        if (file == null || !user.equals(file.get("ownerUid"))) throw new Reply(404, "No file " + uid);
        return file;
    }

    private Map<String, Object> view(Map<String, Object> file, String user) {
        Map<String, Object> copy = new LinkedHashMap<>(file);
        copy.put("isMine", user.equals(file.get("ownerUid")));
        return copy;
    }

    // Profiles: isCertificated=true lists the public library (API key or token), false the user's.
    private Object listProfiles(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        boolean certified = "true".equals(first(query, "isCertificated"));
        caller(exchange, certified);
        int limit = first(query, "nLimit") == null ? -1 : Integer.parseInt(first(query, "nLimit"));
        List<Map<String, Object>> list = new ArrayList<>();
        try (Stream<Path> paths = Files.list(profilesDir.resolve(certified ? "public" : "user"))) {
            for (Path file : (Iterable<Path>) paths.sorted()::iterator) {
                if (!file.toString().endsWith(".ssl2") || (limit > 0 && list.size() >= limit)) continue;
                String xml = Files.readString(file);
                Map<String, Object> profile = new LinkedHashMap<>();
                profile.put("uid", file.getFileName().toString().replace(".ssl2", ""));
                profile.put("name", element(xml, "SSLFIXTURENAME"));
                profile.put("brand", element(xml, "SSLBRANDNAME"));
                profile.put("category", element(xml, "SSLCATEGORY"));
                profile.put("updatedDate", Instant.ofEpochMilli(Files.getLastModifiedTime(file).toMillis()).truncatedTo(ChronoUnit.MILLIS).toString());
                list.add(profile);
            }
        }
        return envelope("$metadata", 200, list, List.of());
    }

    // The public library answers an API key or a token; the user library only a token.
    private Path profileFile(HttpExchange exchange, String uid) {
        if (uid.contains("..")) throw new Reply(404, "No profile " + uid);
        Path file = profilesDir.resolve("public").resolve(uid + ".ssl2");
        caller(exchange, Files.isRegularFile(file));
        if (!Files.isRegularFile(file)) file = profilesDir.resolve("user").resolve(uid + ".ssl2");
        if (!Files.isRegularFile(file)) throw new Reply(404, "No profile " + uid);
        return file;
    }

    private static Map<String, Object> envelope(String metadataKey, int status, Object data, List<?> errors) {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("statusCode", status);
        metadata.put("timestamp", now());
        if (data instanceof List) metadata.put("count", ((List<?>) data).size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(metadataKey, metadata);
        answer.put("data", data);
        answer.put("errors", errors);
        return answer;
    }

    private static Object lookup(Map<String, Object> map, String dottedPath) {
        Object value = map;
        for (String part : dottedPath.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
        return value;
    }

    private JsonObject json(byte[] body) {
        try {
            JsonObject object = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            if (object == null) throw new Reply(400, "A JSON body is required");
            return object;
        } catch (RuntimeException e) {
            if (e instanceof Reply) throw e;
            throw new Reply(400, "Malformed JSON body");
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String md5(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }
}
