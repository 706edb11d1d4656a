// Stand-in for the app's backend (not served here), and for the Pocket, Instapaper and Buffer APIs the share jobs call: an in-memory server that answers from the data it holds.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend on this machine: it listens on a free loopback port, keeps everything in one
 * JSON object loaded from a data file, and answers each endpoint of RalvavikApiService that a job
 * calls (under /v1.0), Pocket's v3 API (/v3/..., and the browser page /auth/authorize), Instapaper's
 * (/api/1/...) and Buffer's (/1/updates/create.json). A POST, PUT or DELETE changes what it holds,
 * a GET reads it. Point the app's base URL settings (api_base_url, pocket_base_url,
 * instapaper_base_url, buffer_base_url) at url().
 * <p>
 * The data (see data.json): "config"; "new_account" (fields of the accounts it creates);
 * "users", each {"userid", "account" (as the app's Account reads it), "friends" (ids it follows),
 * "featured", "custom_feeds" ({"name", "path", "list_id", "description", "members"}), and its own
 * lists "settings", "feedalerts", "subscriptions", "favorite_feeds", "newsletters", "muted_words",
 * "recent_feeds", "read" (and "read_dates": story id to the date read), "contacts", "invited_contacts",
 * "devices"}; "stories"; "shares" (one per
 * status that shared a story: "storyUrlId", "userid", "statusId", "text", "dateCreated"); "sessions"
 * (token to user id); the sign-ins the outside services accept ("twitter_users", "facebook_users",
 * "linkedin_users") and the receipts the store accepts ("pro_receipts"); "pocket", "instapaper",
 * "buffer"; and the lists posts are kept in ("statuses", "status_actions", "logevents",
 * "logmessages", "problemreports", "urls", "proupgrades").
 * <p>
 * Sessions: PUT /v1.0/devices without a token creates an anonymous user and issues a token; the
 * sign-in posts issue one for the user that owns the outside account. Every other call must send
 * in X-RalvavikUserToken a token it issued (401 otherwise); config, featured users, the sign-in
 * and log posts may go without one, and GET /v1.0/sharedlinks/{id} (a shared story) is public.
 * PUT /v1.0/account refuses (400, with a message) an e-mail address that is no address.
 */
public class BackendServer {

    private static final String TOKEN_HEADER = "X-RalvavikUserToken";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static BackendServer start(Path dataFile) throws IOException {
        return start(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    public static BackendServer start(String json) throws IOException {
        return new BackendServer(JsonParser.parseString(json).getAsJsonObject());
    }

    /** Base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** A copy of everything the server holds now. */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    /** Issues a session token for a user it holds, as a sign-in does (for tests that start signed in). */
    public synchronized String issueToken(long userId) {
        userOr404(userId);
        return issue(userId);
    }

    /** Starts it with the data file given (default stubs/backend/data.json) and prints its URL. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(Paths.get(args.length > 0 ? args[0] : "stubs/backend/data.json"));
        System.out.println(backend.url());
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    HTTP                                   */////////
    //////////////////////////////////////////////////////////////////////////

    /** A refused request: status and body. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A reply that is no JSON (Instapaper's token, the Pocket page redirect). */
    private static final class Raw {
        final int status;
        final String text;
        final String location;

        Raw(int status, String text, String location) {
            this.status = status;
            this.text = text;
            this.location = location;
        }
    }

    private static final class Req {
        String method;
        String path;
        String base;
        Map<String, String> query = new HashMap<>();
        Map<String, String> form = new HashMap<>();
        Map<String, List<String>> formLists = new HashMap<>();
        JsonElement json = JsonNull.INSTANCE;
        String token;
        String authorization;

        String q(String name) {
            return query.get(name);
        }

        int qInt(String name, int otherwise) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
        }

        JsonObject body() {
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        String type = "application/json; charset=utf-8";
        String location = null;
        try {
            Req req = read(exchange);
            Object out;
            synchronized (this) {
                out = route(req);
            }
            if (out instanceof Raw) {
                Raw raw = (Raw) out;
                status = raw.status;
                text = raw.text;
                location = raw.location;
                type = "text/plain; charset=utf-8";
            } else {
                text = GSON.toJson((JsonElement) out);
            }
        } catch (Fail fail) {
            status = fail.status;
            text = GSON.toJson(fail.body);
        } catch (RuntimeException e) {
            status = 400;
            text = GSON.toJson(error(400, "Bad request: " + e));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (location != null) {
            exchange.getResponseHeaders().set("Location", location);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Req read(HttpExchange exchange) throws IOException {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        // Read from the raw target: callers that hand in a path with its leading slash produce
        // "//", which URI would take for a host
        String target = exchange.getRequestURI().toString();
        int mark = target.indexOf('?');
        req.path = decode(mark < 0 ? target : target.substring(0, mark)).replaceAll("/{2,}", "/");
        String host = exchange.getRequestHeaders().getFirst("Host");
        req.base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
        req.token = exchange.getRequestHeaders().getFirst(TOKEN_HEADER);
        req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        parseForm(mark < 0 ? null : target.substring(mark + 1), req.query, null);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            req.json = JsonParser.parseString(body);
        } else if (!trimmed.isEmpty() || (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(trimmed, req.form, req.formLists);
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into, Map<String, List<String>> lists) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
            if (lists != null) {
                lists.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static JsonObject error(int code, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", code);
        meta.addProperty("error_message", message);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        return body;
    }

    private static Fail fail(int code, String message) {
        return new Fail(code, error(code, message));
    }

    /** {"meta": {"code": 200, ...}, "results": results} */
    private static JsonObject ok(JsonObject results) {
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        meta.addProperty("timestamp", System.currentTimeMillis() / 1000);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("results", results);
        return body;
    }

    private static JsonObject ok(String name, JsonElement value) {
        JsonObject results = new JsonObject();
        results.add(name, value);
        return ok(results);
    }

    private static Matcher match(Req req, String method, String pattern) {
        if (!req.method.equals(method)) {
            return null;
        }
        Matcher m = Pattern.compile(pattern).matcher(req.path);
        return m.matches() ? m : null;
    }

    private Object route(Req req) {
        if (req.path.startsWith("/v3/") || req.path.equals("/auth/authorize")) {
            return pocket(req);
        }
        if (req.path.startsWith("/api/1/")) {
            return instapaper(req);
        }
        if (req.path.startsWith("/1/")) {
            return buffer(req);
        }
        if (req.path.startsWith("/v1.0/")) {
            return api(req);
        }
        throw fail(404, "No such endpoint: " + req.path);
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    Data                                   */////////
    //////////////////////////////////////////////////////////////////////////

    private static JsonArray list(JsonObject holder, String name) {
        if (!holder.has(name) || !holder.get(name).isJsonArray()) {
            holder.add(name, new JsonArray());
        }
        return holder.getAsJsonArray(name);
    }

    private static JsonObject object(JsonObject holder, String name) {
        if (!holder.has(name) || !holder.get(name).isJsonObject()) {
            holder.add(name, new JsonObject());
        }
        return holder.getAsJsonObject(name);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static String now() {
        return date(System.currentTimeMillis());
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The next id above every "id" in the list */
    private static long nextId(JsonArray items, String idName) {
        long max = 0;
        for (JsonObject o : objects(items)) {
            max = Math.max(max, num(o, idName));
        }
        return max + 1;
    }

    /** The first item whose field reads as value, or null. */
    private static JsonObject first(JsonArray items, String name, Object value) {
        for (JsonObject o : objects(items)) {
            if (value != null && String.valueOf(value).equals(str(o, name))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject user(long id) {
        return first(list(data, "users"), "userid", id);
    }

    private JsonObject userOr404(long id) {
        JsonObject u = user(id);
        if (u == null) {
            throw fail(404, "No such user: " + id);
        }
        return u;
    }

    private JsonObject account(JsonObject u) {
        return object(u, "account");
    }

    private JsonObject story(long id) {
        return first(list(data, "stories"), "storyUrlId", id);
    }

    private Set<Long> friendsOf(long id) {
        Set<Long> out = new LinkedHashSet<>();
        JsonObject u = user(id);
        if (u != null) {
            list(u, "friends").forEach(e -> out.add(e.getAsLong()));
        }
        return out;
    }

    private Set<Long> friendsOfFriends(long id) {
        Set<Long> friends = friendsOf(id);
        Set<Long> out = new LinkedHashSet<>();
        for (long friend : friends) {
            out.addAll(friendsOf(friend));
        }
        out.removeAll(friends);
        out.remove(id);
        return out;
    }

    /** The user's first outside account as the app's ExternalUser, or a plain member entry. */
    private JsonObject externalUser(JsonObject u) {
        JsonArray external = list(account(u), "external_users");
        JsonObject member = external.size() > 0 ? external.get(0).getAsJsonObject().deepCopy() : new JsonObject();
        if (external.size() == 0) {
            member.addProperty("name", "Member " + num(u, "userid"));
            member.addProperty("username", "member" + num(u, "userid"));
        }
        return named(member);
    }

    /** Adds the names the app's ExternalUser shows: bestName, its possessive, prettyName (@username on Twitter, else the name). */
    private static JsonObject named(JsonObject external) {
        String best = str(external, "name") != null ? str(external, "name") : str(external, "username");
        external.addProperty("bestName", best);
        external.addProperty("bestNamePossessive", best + "'s");
        external.addProperty("prettyName", !external.has("type") || num(external, "type") == 1 ? "@" + str(external, "username") : best);
        return external;
    }

    /** A short age of a date as the app shows it: "45s", "12m", "3h" or "2d". */
    private static String age(String date) {
        long seconds = Math.max(0, (System.currentTimeMillis() - Instant.parse(date).toEpochMilli()) / 1000);
        return seconds < 60 ? seconds + "s" : seconds < 3600 ? seconds / 60 + "m" : seconds < 86400 ? seconds / 3600 + "h" : seconds / 86400 + "d";
    }

    private String name(JsonObject u) {
        JsonObject external = externalUser(u);
        return str(external, "name") != null ? str(external, "name") : str(external, "username");
    }

    private static JsonObject customFeed(JsonObject u, String path) {
        return first(list(u, "custom_feeds"), "path", path);
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    Feeds and shared links                 */////////
    //////////////////////////////////////////////////////////////////////////

    private static String feedPath(long owner, String path) {
        return "users/" + owner + (path == null ? "" : "/custom_feeds/" + path);
    }

    /**
     * A user feed (path null: the links the people the owner follows shared) or a custom feed
     * (the links its members shared), as the app's feed models read it.
     */
    private JsonObject feedInfo(Req req, long owner, String path, long viewer) {
        JsonObject u = userOr404(owner);
        JsonObject feed = path == null ? null : customFeed(u, path);
        if (path != null && feed == null) {
            throw fail(404, "No such feed: " + path);
        }
        JsonObject external = externalUser(u);
        String ownerName = name(u);
        String where = feedPath(owner, path);
        JsonObject info = feed == null ? new JsonObject() : feed.deepCopy();
        info.remove("members");
        if (feed != null) {
            info.addProperty("memberCount", list(feed, "members").size());
        }
        if (feed == null) {
            info.addProperty("name", ownerName);
            info.addProperty("description", str(external, "description"));
        }
        info.addProperty("username", str(external, "username"));
        info.addProperty("imageUrl", str(external, "imageUrl"));
        info.addProperty("largeImageUrl", str(external, "largeImageUrl"));
        info.addProperty("bannerImageUrl", str(external, "bannerImageUrl"));
        info.addProperty("path", path);
        info.addProperty("display_path", "@" + str(external, "username") + (path == null ? "" : "/" + path));
        info.addProperty("api_url", req.base + "/v1.0/" + where + "/sharedlinks");
        info.addProperty("favorite_url", req.base + "/v1.0/favoritefeeds/" + where);
        info.addProperty("subscription_url", req.base + "/v1.0/subscriptions/" + where);
        info.addProperty("owner_userid", owner);
        info.addProperty("ownerUserid", owner);
        info.addProperty("owner_name", ownerName);
        info.addProperty("ownerName", ownerName);
        info.addProperty("owner_first_name_possessive", ownerName + "'s");
        info.addProperty("ownerFirstNamePossessive", ownerName + "'s");
        info.addProperty("owner_profile_url", req.base + "/v1.0/users/" + owner);
        info.addProperty("owner_has_custom_feeds", list(u, "custom_feeds").size() > 0);
        info.addProperty("ownerHasCustomFeeds", list(u, "custom_feeds").size() > 0);
        info.addProperty("favorited", findFeed(viewer, "favorite_feeds", owner, path) != null);
        info.addProperty("subscribed", findFeed(viewer, "subscriptions", owner, path) != null);
        return info;
    }

    /** The viewer's entry in one of its feed lists (favorites, subscriptions, recent feeds). */
    private JsonObject findFeed(long viewer, String listName, long owner, String path) {
        JsonObject u = user(viewer);
        if (u == null) {
            return null;
        }
        for (JsonObject entry : objects(list(u, listName))) {
            if (num(entry, "owner_userid") == owner && java.util.Objects.equals(str(entry, "path"), path)) {
                return entry;
            }
        }
        return null;
    }

    /** A user as the app's User, Friend and FeaturedFeed read it. */
    private JsonObject person(Req req, JsonObject u, long viewer) {
        long id = num(u, "userid");
        JsonObject external = externalUser(u);
        JsonObject feed = feedInfo(req, id, null, viewer);
        external.addProperty("favorite_url", str(feed, "favorite_url"));
        external.addProperty("subscription_url", str(feed, "subscription_url"));
        external.addProperty("favorited", feed.get("favorited").getAsBoolean());
        external.addProperty("subscribed", feed.get("subscribed").getAsBoolean());
        external.addProperty("ownerUserid", id);
        external.addProperty("ownerHasCustomFeeds", list(u, "custom_feeds").size() > 0);
        JsonArray customFeeds = new JsonArray();
        for (JsonObject custom : objects(list(u, "custom_feeds"))) {
            customFeeds.add(feedInfo(req, id, str(custom, "path"), viewer));
        }
        external.add("custom_feeds", customFeeds);
        JsonObject person = new JsonObject();
        person.addProperty("userid", id);
        person.addProperty("profile", req.base + "/v1.0/users/" + id);
        person.addProperty("sharedlinks", str(feed, "api_url"));
        JsonArray externals = new JsonArray();
        externals.add(external);
        person.add("external_users", externals);
        return person;
    }

    /** The users whose shares make up a feed. */
    private Set<Long> sharersOf(long owner, String path) {
        JsonObject u = userOr404(owner);
        if (path == null) {
            return friendsOf(owner);
        }
        JsonObject feed = customFeed(u, path);
        if (feed == null) {
            throw fail(404, "No such feed: " + path);
        }
        Set<Long> members = new LinkedHashSet<>();
        list(feed, "members").forEach(e -> members.add(e.getAsLong()));
        return members;
    }

    /** A story with the shares of the given sharers (null: all), as the app's SharedLink reads it. */
    private JsonObject sharedLink(long storyId, Set<Long> sharers, long viewer) {
        JsonObject story = story(storyId);
        if (story == null) {
            return null;
        }
        JsonObject link = new JsonObject();
        link.addProperty("storyUrlId", storyId);
        link.addProperty("url", str(story, "url"));
        link.addProperty("domain", str(story, "domain"));
        link.add("story", story.deepCopy());
        for (String video : new String[]{"video_uri", "video_uri_type", "storyResources"}) {
            if (story.has(video)) {
                link.add(video, story.get(video));
            }
        }
        JsonArray statuses = new JsonArray();
        Map<Long, JsonObject> sharerUsers = new LinkedHashMap<>();
        int anyone = 0;
        String first = null;
        String last = null;
        for (JsonObject share : objects(list(data, "shares"))) {
            if (num(share, "storyUrlId") != storyId) {
                continue;
            }
            anyone++;
            long sharer = num(share, "userid");
            JsonObject u = user(sharer);
            if (u == null || (sharers != null && !sharers.contains(sharer))) {
                continue;
            }
            JsonObject external = externalUser(u);
            JsonObject status = new JsonObject();
            status.addProperty("statusId", str(share, "statusId"));
            status.addProperty("text", str(share, "text"));
            status.addProperty("dateCreated", str(share, "dateCreated"));
            status.addProperty("prettyDateCreated", share.has("dateCreated") ? age(str(share, "dateCreated")) : null);
            status.addProperty("type", external.has("type") ? external.get("type").getAsInt() : 1);
            status.addProperty("storyUrlId1", storyId);
            status.addProperty("externalUserid", num(external, "externalUserid"));
            status.add("externalUser", external);
            statuses.add(status);
            sharerUsers.put(sharer, external);
            String date = str(share, "dateCreated");
            if (date != null) {
                first = first == null || date.compareTo(first) < 0 ? date : first;
                last = last == null || date.compareTo(last) > 0 ? date : last;
            }
        }
        link.add("externalStatuses", statuses);
        link.add("consolidatedFriendUsers", array(sharerUsers.values()));
        link.addProperty("friendCount", sharerUsers.size());
        link.addProperty("friendOrSecondDegreeCount", sharerUsers.size());
        link.addProperty("anyoneCount", anyone);
        link.addProperty("dateShared", last);
        link.addProperty("dateFirstShared", first);
        JsonObject viewerUser = user(viewer);
        link.addProperty("clicked", viewerUser != null && list(viewerUser, "read").contains(new JsonPrimitive(storyId)));
        // The date the viewer read it, as the app's Story reads it
        if (viewerUser != null && viewerUser.has("read_dates") && viewerUser.getAsJsonObject("read_dates").has(String.valueOf(storyId))) {
            link.getAsJsonObject("story").add("clickDate", viewerUser.getAsJsonObject("read_dates").get(String.valueOf(storyId)));
        }
        return link;
    }

    /** The links the sharers (null: everyone) shared, muted words of the viewer left out. */
    private List<JsonObject> links(Set<Long> sharers, long viewer) {
        Set<Long> storyIds = new LinkedHashSet<>();
        for (JsonObject share : objects(list(data, "shares"))) {
            if (sharers == null || sharers.contains(num(share, "userid"))) {
                storyIds.add(num(share, "storyUrlId"));
            }
        }
        return linksFor(storyIds, sharers, viewer);
    }

    private List<JsonObject> linksFor(Collection<Long> storyIds, Set<Long> sharers, long viewer) {
        List<String> muted = new ArrayList<>();
        JsonObject u = user(viewer);
        if (u != null) {
            for (JsonObject word : objects(list(u, "muted_words"))) {
                muted.add(str(word, "muted_word").toLowerCase(Locale.ROOT));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (long id : storyIds) {
            JsonObject link = sharedLink(id, sharers, viewer);
            if (link == null) {
                continue;
            }
            String title = String.valueOf(str(link.getAsJsonObject("story"), "title")).toLowerCase(Locale.ROOT);
            if (muted.stream().noneMatch(title::contains)) {
                out.add(link);
            }
        }
        return out;
    }

    private static final Comparator<JsonObject> BY_DATE = Comparator.comparing(
            (JsonObject l) -> java.util.Objects.toString(str(l, "dateShared"), "")).reversed();
    private static final Comparator<JsonObject> BY_FRIENDS = Comparator.comparing(
            (JsonObject l) -> num(l, "friendCount")).reversed().thenComparing(BY_DATE);

    /** One page (offset, count) of links as SharedLinksContainer reads it. */
    private static JsonObject page(Req req, List<JsonObject> links, Comparator<JsonObject> order) {
        if (order != null) {
            links.sort(order);
        }
        int offset = Math.max(0, req.qInt("offset", 0));
        int count = req.qInt("count", 25);
        List<JsonObject> slice = links.subList(Math.min(offset, links.size()), Math.min(offset + count, links.size()));
        JsonObject body = ok("sharedlinks", array(slice));
        JsonObject meta = body.getAsJsonObject("meta");
        meta.addProperty("size", links.size());
        meta.addProperty("max_friends", links.stream().mapToLong(l -> num(l, "friendCount")).max().orElse(0));
        if (offset + slice.size() < links.size()) {
            meta.addProperty("next_offset", offset + slice.size());
        }
        return body;
    }

    private void recordRecentFeed(long viewer, long owner, String path) {
        JsonObject u = user(viewer);
        if (u == null || owner == viewer) {
            return;
        }
        JsonArray recent = list(u, "recent_feeds");
        JsonObject seen = findFeed(viewer, "recent_feeds", owner, path);
        if (seen != null) {
            recent.remove(seen);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("owner_userid", owner);
        entry.addProperty("path", path);
        entry.addProperty("date_viewed", now());
        JsonArray updated = new JsonArray();
        updated.add(entry);
        recent.forEach(updated::add);
        u.add("recent_feeds", updated);
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    Sessions and sign-in                   */////////
    //////////////////////////////////////////////////////////////////////////

    /** The session user's id, 0 without a token; a token it never issued is refused. */
    private long session(Req req, boolean required) {
        if (req.token == null || req.token.isEmpty()) {
            if (required) {
                throw fail(401, "Sign in first");
            }
            return 0;
        }
        JsonElement id = object(data, "sessions").get(req.token);
        if (id == null || user(id.getAsLong()) == null) {
            throw fail(401, "Unknown user token");
        }
        return id.getAsLong();
    }

    private String issue(long userId) {
        String token = newToken();
        object(data, "sessions").addProperty(token, userId);
        return token;
    }

    private JsonObject newUser() {
        JsonObject u = new JsonObject();
        long id = nextId(list(data, "users"), "userid");
        u.addProperty("userid", id);
        JsonObject account = data.has("new_account") ? data.getAsJsonObject("new_account").deepCopy() : new JsonObject();
        account.addProperty("userid", id);
        account.addProperty("memberSince", now());
        u.add("account", account);
        list(data, "users").add(u);
        return u;
    }

    /** The user whose account holds the outside account (type, externalUserid). */
    private JsonObject ownerOf(int type, long externalId) {
        for (JsonObject u : objects(list(data, "users"))) {
            for (JsonObject external : objects(list(account(u), "external_users"))) {
                if (num(external, "type") == type && num(external, "externalUserid") == externalId) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Moves everything of user "from" into user "into" and drops "from". */
    private void merge(JsonObject from, JsonObject into) {
        long fromId = num(from, "userid");
        long intoId = num(into, "userid");
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                for (JsonElement item : entry.getValue().getAsJsonArray()) {
                    if (!list(into, entry.getKey()).contains(item)) {
                        list(into, entry.getKey()).add(item);
                    }
                }
            }
        }
        for (String key : new String[]{"external_users", "external_accounts"}) {
            list(account(from), key).forEach(list(account(into), key)::add);
        }
        list(into, "friends").remove(new JsonPrimitive(intoId));
        for (JsonObject share : objects(list(data, "shares"))) {
            if (num(share, "userid") == fromId) {
                share.addProperty("userid", intoId);
            }
        }
        for (JsonObject u : objects(list(data, "users"))) {
            JsonArray friends = list(u, "friends");
            if (friends.remove(new JsonPrimitive(fromId)) && u != into && !friends.contains(new JsonPrimitive(intoId))) {
                friends.add(intoId);
            }
        }
        object(data, "sessions").entrySet().removeIf(e -> e.getValue().getAsLong() == fromId);
        list(data, "users").remove(from);
    }

    /**
     * Sign-in with an outside account: the credentials must be ones the service accepts (403 with
     * a message otherwise). Its owner is signed in; an account no one holds is linked to the
     * session user, or to a new user. When the session user is another user than the owner, 409
     * asks for a merge, and the same post with confirmed_mergeid set to the owner merges the
     * session user into it.
     */
    private JsonObject signIn(Req req, int type, String typeName, String serviceList, String... credentials) {
        JsonObject body = req.body();
        JsonObject accepted = null;
        for (JsonObject candidate : objects(list(data, serviceList))) {
            boolean all = true;
            for (String key : credentials) {
                all &= str(body, key) != null && str(body, key).equals(str(candidate, key));
            }
            if (all) {
                accepted = candidate;
            }
        }
        if (accepted == null) {
            throw fail(403, typeName + " did not accept these credentials. Please sign in again.");
        }
        long me = session(req, false);
        long externalId = num(accepted, "id");
        JsonObject owner = ownerOf(type, externalId);
        if (owner != null && me != 0 && me != num(owner, "userid")) {
            if (num(body, "confirmed_mergeid") != num(owner, "userid")) {
                JsonObject conflict = error(409, "This " + typeName + " account belongs to another account.");
                conflict.addProperty("merge_userid", num(owner, "userid"));
                conflict.add("external_user", first(list(account(owner), "external_users"), "type", type));
                throw new Fail(409, conflict);
            }
            merge(user(me), owner);
        }
        if (owner == null) {
            owner = me != 0 ? user(me) : newUser();
            JsonObject external = new JsonObject();
            external.addProperty("type", type);
            external.addProperty("typeName", typeName);
            external.addProperty("externalUserid", externalId);
            for (String key : new String[]{"name", "username", "imageUrl", "description"}) {
                if (accepted.has(key)) {
                    external.add(key, accepted.get(key));
                }
            }
            list(account(owner), "external_users").add(external);
        }
        JsonArray accounts = list(account(owner), "external_accounts");
        for (JsonObject existing : objects(accounts)) {
            if (num(existing, "type") == type) {
                accounts.remove(existing);
            }
        }
        JsonObject externalAccount = new JsonObject();
        externalAccount.addProperty("type", type);
        externalAccount.addProperty("token", str(body, credentials[0]));
        externalAccount.addProperty("secret", credentials.length > 1 ? str(body, credentials[1]) : null);
        // The app posts the expiry in seconds and reads the account's expiresDate as a server date
        externalAccount.addProperty("expiresDate", body.has("expiration_date") ? date(body.get("expiration_date").getAsLong() * 1000) : "");
        accounts.add(externalAccount);
        JsonObject answer = new JsonObject();
        answer.addProperty("userid", num(owner, "userid"));
        answer.addProperty("token", issue(num(owner, "userid")));
        return answer;
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    The app's API                          */////////
    //////////////////////////////////////////////////////////////////////////

    private Object api(Req req) {
        Matcher m;
        // Open endpoints
        if (match(req, "GET", "/v1.0/config") != null) {
            session(req, false);
            return ok("config", object(data, "config"));
        }
        if (match(req, "GET", "/v1.0/users/featured") != null) {
            long viewer = session(req, false);
            JsonArray featured = new JsonArray();
            for (JsonObject u : objects(list(data, "users"))) {
                if (u.has("featured") && u.get("featured").getAsBoolean()) {
                    featured.add(person(req, u, viewer));
                }
            }
            return ok("featuredFeeds", featured);
        }
        if (match(req, "PUT", "/v1.0/devices") != null) {
            long me = session(req, false);
            JsonObject u = me != 0 ? user(me) : newUser();
            JsonObject device = req.body();
            JsonArray devices = list(u, "devices");
            devices.remove(first(devices, "device_identifier", str(device, "device_identifier")));
            devices.add(device);
            return ok("token", new JsonPrimitive(me != 0 ? req.token : issue(num(u, "userid"))));
        }
        if (match(req, "POST", "/v1.0/twitterreverseauthtoken") != null) {
            return signIn(req, 1, "Twitter", "twitter_users", "oauth_token", "oauth_token_secret");
        }
        if (match(req, "POST", "/v1.0/facebookaccesstoken") != null) {
            return signIn(req, 2, "Facebook", "facebook_users", "access_token");
        }
        if (match(req, "POST", "/v1.0/linkedinaccesstoken") != null) {
            return signIn(req, 3, "LinkedIn", "linkedin_users", "code");
        }
        if (match(req, "POST", "/v1.0/logevent") != null || match(req, "POST", "/v1.0/logmessage") != null) {
            long me = session(req, false);
            JsonObject metrics = object(object(req.body().deepCopy(), "event"), "metrics");
            if (me != 0 && metrics.keySet().stream().anyMatch(k -> k.startsWith("nudge_response"))) {
                // An answer to the nudge (either way) retires it
                user(me).remove("nudge");
            }
            return store(req.path.endsWith("logevent") ? "logevents" : "logmessages", me, req.body());
        }
        if ((m = match(req, "GET", "/v1.0/sharedlinks/(\\d+)")) != null) {
            // A shared story is public: the app sends the user id in the token header here
            JsonObject link = sharedLink(Long.parseLong(m.group(1)), null, 0);
            if (link == null) {
                throw fail(404, "No such story");
            }
            return ok("sharedlinks", array(Collections.singletonList(link)));
        }

        long me = session(req, true);
        JsonObject u = user(me);

        // Account
        if (match(req, "GET", "/v1.0/account") != null) {
            JsonObject account = account(u).deepCopy();
            account.addProperty("userid", me);
            account.add("settings", list(u, "settings"));
            objects(list(account, "external_users")).forEach(BackendServer::named);
            if (account.has("external_users") && list(account, "external_users").size() > 0) {
                // The user's own custom feeds, on its first outside account as ExternalUser reads them
                JsonArray ownFeeds = new JsonArray();
                objects(list(u, "custom_feeds")).forEach(f -> ownFeeds.add(feedInfo(req, me, str(f, "path"), me)));
                list(account, "external_users").get(0).getAsJsonObject().add("custom_feeds", ownFeeds);
            }
            if (!account.has("has_feed")) {
                account.addProperty("has_feed", !friendsOf(me).isEmpty());
            }
            if (!account.has("has_fof_feed")) {
                account.addProperty("has_fof_feed", !friendsOfFriends(me).isEmpty());
            }
            JsonObject body = ok("account", account);
            body.getAsJsonObject("meta").addProperty("sharedlinks", req.base + "/v1.0/users/" + me + "/sharedlinks");
            return body;
        }
        if (match(req, "PUT", "/v1.0/account") != null) {
            String email = str(req.body(), "emailAddress");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw fail(400, "Please enter a valid e-mail address.");
            }
            for (JsonObject other : objects(list(data, "users"))) {
                if (other != u && email != null && email.equalsIgnoreCase(str(account(other), "emailAddress"))) {
                    throw fail(409, "The e-mail address " + email + " belongs to another account.");
                }
            }
            account(u).addProperty("emailAddress", email);
            account(u).addProperty("emailAddressVerified", req.body().has("emailAddressVerified")
                    && req.body().get("emailAddressVerified").getAsBoolean());
            return ok(new JsonObject());
        }
        if (match(req, "DELETE", "/v1.0/session") != null) {
            object(data, "sessions").remove(req.token);
            return ok(new JsonObject());
        }
        if (match(req, "GET", "/v1.0/account/settings") != null) {
            return ok("settings", list(u, "settings"));
        }
        if (match(req, "PUT", "/v1.0/account/settings") != null) {
            JsonArray settings = list(u, "settings");
            for (Map.Entry<String, JsonElement> entry : req.body().entrySet()) {
                JsonObject setting = first(settings, "name", entry.getKey());
                if (setting == null) {
                    setting = new JsonObject();
                    setting.addProperty("name", entry.getKey());
                    settings.add(setting);
                }
                setting.add("value", entry.getValue());
            }
            return ok("settings", settings);
        }
        if ((m = match(req, "DELETE", "/v1.0/externalaccounts/type/(\\d+)")) != null) {
            int type = Integer.parseInt(m.group(1));
            JsonArray externals = list(account(u), "external_users");
            JsonObject found = first(externals, "type", type);
            if (found == null) {
                throw fail(404, "No such linked account");
            }
            if (externals.size() == 1) {
                throw fail(403, "This is the last account linked to you and can't be removed.");
            }
            externals.remove(found);
            list(account(u), "external_accounts").remove(first(list(account(u), "external_accounts"), "type", type));
            return ok("external_account_deleted", new JsonPrimitive(true));
        }
        if (match(req, "POST", "/v1.0/proupgrade") != null) {
            store("proupgrades", me, req.body());
            // Only a receipt the store accepts (listed in the data) makes the account Pro
            if (!list(data, "pro_receipts").contains(req.body().get("receipt_data"))) {
                throw fail(402, "The purchase could not be verified.");
            }
            account(u).addProperty("activePro", true);
            account(u).addProperty("type", 50);
            return ok("isActivePro", new JsonPrimitive(true));
        }

        // Users, friends and feeds
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)")) != null) {
            return ok("user", person(req, userOr404(Long.parseLong(m.group(1))), me));
        }
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)/custom_feeds")) != null) {
            return ok("custom_feeds", person(req, userOr404(Long.parseLong(m.group(1))), me)
                    .getAsJsonArray("external_users").get(0).getAsJsonObject().get("custom_feeds"));
        }
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)/friends")) != null) {
            JsonArray friends = new JsonArray();
            for (long friend : friendsOf(userOr404(Long.parseLong(m.group(1))).get("userid").getAsLong())) {
                if (user(friend) != null) {
                    friends.add(person(req, user(friend), me));
                }
            }
            return ok("friends", friends);
        }
        if ((m = match(req, "PUT", "/v1.0/users/(\\d+)/friends")) != null) {
            own(me, m.group(1));
            long friend = num(req.body(), "friend_userid");
            userOr404(friend);
            if (friend != me && !list(u, "friends").contains(new JsonPrimitive(friend))) {
                list(u, "friends").add(friend);
            }
            return ok(new JsonObject());
        }
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)(?:/custom_feeds/([^/]+))?/sharetext")) != null) {
            JsonObject feed = feedInfo(req, Long.parseLong(m.group(1)), m.group(2), me);
            String feedUrl = str(feed, "api_url").replace("/sharedlinks", "");
            return ok("share_text", shareText(str(feed, "name") + " " + feedUrl, feedUrl));
        }
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)(?:/custom_feeds/([^/]+))?/sharedlinks")) != null) {
            long owner = Long.parseLong(m.group(1));
            String path = m.group(2);
            Set<Long> sharers = sharersOf(owner, path);
            if (req.qInt("offset", 0) == 0) {
                recordRecentFeed(me, owner, path);
            }
            List<JsonObject> feedLinks = links(sharers, me);
            // filter: the fewest friends a link must have been shared by
            feedLinks.removeIf(l -> num(l, "friendCount") < req.qInt("filter", 0));
            JsonObject body = page(req, feedLinks, "friends".equals(req.q("sort")) ? BY_FRIENDS : BY_DATE);
            if (owner == me && path == null) {
                // The user's own feed carries its pending nudge, and a note while it follows too few
                JsonObject config = object(data, "config");
                if (sharers.size() < num(config, "min_friends")) {
                    body.getAsJsonObject("meta").addProperty("not_enough_friends_message", str(config, "not_enough_friends_message"));
                }
                body.getAsJsonObject("meta").add("nudge", u.get("nudge"));
            }
            return body;
        }
        if ((m = match(req, "GET", "/v1.0/users/(\\d+)/(fof|missed|videos|read)/sharedlinks")) != null) {
            long owner = Long.parseLong(m.group(1));
            own(me, m.group(1));
            switch (m.group(2)) {
                case "fof":
                    return page(req, links(friendsOfFriends(owner), me), BY_DATE);
                case "missed":
                    List<JsonObject> missed = links(friendsOf(owner), me);
                    missed.removeIf(l -> l.get("clicked").getAsBoolean());
                    return page(req, missed, BY_FRIENDS);
                case "videos":
                    List<JsonObject> videos = links(friendsOf(owner), me);
                    videos.removeIf(l -> !l.has("video_uri"));
                    return page(req, videos, "friends".equals(req.q("sort")) ? BY_FRIENDS : BY_DATE);
                default:
                    List<Long> read = new ArrayList<>();
                    list(u, "read").forEach(e -> read.add(0, e.getAsLong()));
                    return page(req, linksFor(read, friendsOf(owner), me), null);
            }
        }
        if ((m = match(req, "PUT", "/v1.0/users/(\\d+)/read/sharedlinks")) != null) {
            own(me, m.group(1));
            long storyId = num(req.body(), "storyUrlId");
            if (story(storyId) == null) {
                throw fail(404, "No such story");
            }
            list(u, "read").remove(new JsonPrimitive(storyId));
            list(u, "read").add(storyId);
            String clickDate = now();
            object(u, "read_dates").addProperty(String.valueOf(storyId), clickDate);
            return ok("clickDate", new JsonPrimitive(clickDate));
        }
        if ((m = match(req, "DELETE", "/v1.0/users/(\\d+)/read/sharedlinks")) != null) {
            own(me, m.group(1));
            list(u, "read").remove(new JsonPrimitive(Long.parseLong(req.q("storyUrlId"))));
            return ok(new JsonObject());
        }
        if (match(req, "GET", "/v1.0/bon") != null || match(req, "GET", "/v1.0/bon/videos") != null) {
            List<JsonObject> best = links(null, me);
            if (req.path.endsWith("videos")) {
                best.removeIf(l -> !l.has("video_uri"));
            }
            return page(req, best, BY_FRIENDS);
        }
        if ((m = match(req, "GET", "/v1.0/stories/([^/]+)")) != null) {
            JsonArray stories = new JsonArray();
            for (String id : m.group(1).split("[,\u201a\u2017]+")) {
                JsonObject story = id.isEmpty() ? null : story(Long.parseLong(id.trim()));
                if (story != null) {
                    stories.add(story);
                }
            }
            return ok("stories", stories);
        }
        if ((m = match(req, "GET", "/v1.0/stories/(\\d+)/suggested")) != null) {
            // Other stories shared by those who shared this one
            long storyId = Long.parseLong(m.group(1));
            Set<Long> sharers = new LinkedHashSet<>();
            for (JsonObject share : objects(list(data, "shares"))) {
                if (num(share, "storyUrlId") == storyId) {
                    sharers.add(num(share, "userid"));
                }
            }
            List<JsonObject> suggested = links(sharers, me);
            suggested.removeIf(l -> num(l, "storyUrlId") == storyId);
            suggested.sort(BY_FRIENDS);
            return ok("sharedlinks", array(suggested));
        }
        if ((m = match(req, "GET", "/v1.0/sharetext/(\\d+)")) != null) {
            JsonObject story = story(Long.parseLong(m.group(1)));
            if (story == null) {
                throw fail(404, "No such story");
            }
            return ok("share_text", shareText(str(story, "title") + " " + str(story, "url"), str(story, "url")));
        }
        if (match(req, "GET", "/v1.0/discover") != null) {
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject owner : objects(list(data, "users"))) {
                long ownerId = num(owner, "userid");
                if (ownerId == me) {
                    continue;
                }
                if (owner.has("featured") && owner.get("featured").getAsBoolean()) {
                    feeds.add(feedInfo(req, ownerId, null, me));
                }
                for (JsonObject custom : objects(list(owner, "custom_feeds"))) {
                    feeds.add(feedInfo(req, ownerId, str(custom, "path"), me));
                }
            }
            int offset = req.qInt("offset", 0);
            int count = req.qInt("feeds", 10);
            int links = req.qInt("links", 3);
            List<JsonObject> slice = feeds.subList(Math.min(offset, feeds.size()), Math.min(offset + count, feeds.size()));
            for (JsonObject feed : slice) {
                List<JsonObject> feedLinks = links(sharersOf(num(feed, "owner_userid"), str(feed, "path")), me);
                feedLinks.sort(BY_DATE);
                feed.add("sharedlinks", array(feedLinks.subList(0, Math.min(links, feedLinks.size()))));
            }
            JsonObject body = ok("discover_feeds", array(slice));
            if (offset + slice.size() < feeds.size()) {
                body.getAsJsonObject("meta").addProperty("next_offset", offset + slice.size());
                body.getAsJsonObject("meta").addProperty("next_feeds", count);
            }
            return body;
        }
        if (match(req, "GET", "/v1.0/search") != null) {
            return search(req, me);
        }
        if (match(req, "GET", "/v1.0/recentfeeds") != null) {
            JsonArray recent = new JsonArray();
            for (JsonObject entry : objects(list(u, "recent_feeds"))) {
                recent.add(feedInfo(req, num(entry, "owner_userid"), str(entry, "path"), me));
            }
            return ok("recent_feeds", recent);
        }

        // Favorites, subscriptions and alerts of feeds
        if (match(req, "GET", "/v1.0/favoritefeeds") != null) {
            return ok("favorite_feeds", feedList(req, u, "favorite_feeds", me));
        }
        if (match(req, "GET", "/v1.0/subscriptions") != null) {
            return ok("subscriptions", feedList(req, u, "subscriptions", me));
        }
        if ((m = Pattern.compile("/v1.0/(favoritefeeds|subscriptions)/users/(\\d+)(?:/custom_feeds/([^/]+))?").matcher(req.path)).matches()
                && (req.method.equals("PUT") || req.method.equals("DELETE"))) {
            String listName = m.group(1).equals("favoritefeeds") ? "favorite_feeds" : "subscriptions";
            long owner = Long.parseLong(m.group(2));
            String path = m.group(3);
            feedInfo(req, owner, path, me);
            JsonObject entry = findFeed(me, listName, owner, path);
            if (req.method.equals("DELETE")) {
                if (entry == null) {
                    throw fail(404, "Not in your " + listName.replace('_', ' '));
                }
                list(u, listName).remove(entry);
            } else if (entry == null) {
                entry = new JsonObject();
                entry.addProperty("id", nextId(list(u, listName), "id"));
                entry.addProperty("owner_userid", owner);
                entry.addProperty("path", path);
                entry.addProperty("date_added", now());
                list(u, listName).add(entry);
            }
            return ok(listName, feedList(req, u, listName, me));
        }
        if (match(req, "GET", "/v1.0/feedalerts") != null) {
            JsonArray alerts = new JsonArray();
            for (JsonObject alert : objects(list(u, "feedalerts"))) {
                JsonObject shown = alert.deepCopy();
                String path = customFeedPath(num(alert, "owner_userid"), num(alert, "list_id"));
                shown.addProperty("display_path", str(feedInfo(req, num(alert, "owner_userid"), path, me), "display_path"));
                alerts.add(shown);
            }
            return ok("feedalerts", alerts);
        }
        if ((m = Pattern.compile("/v1.0/feedalerts/(\\d+)(?:/custom_feeds/(\\d+))?/type/(\\d+)").matcher(req.path)).matches()
                && (req.method.equals("PUT") || req.method.equals("DELETE"))) {
            long owner = Long.parseLong(m.group(1));
            long listId = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            int type = Integer.parseInt(m.group(3));
            feedInfo(req, owner, listId == 0 ? null : customFeedPath(owner, listId), me);
            JsonArray alerts = list(u, "feedalerts");
            JsonObject found = null;
            for (JsonObject alert : objects(alerts)) {
                if (num(alert, "owner_userid") == owner && num(alert, "list_id") == listId && num(alert, "type") == type) {
                    found = alert;
                }
            }
            if (req.method.equals("DELETE")) {
                if (found == null) {
                    throw fail(404, "No such alert");
                }
                alerts.remove(found);
            } else if (found == null) {
                JsonObject alert = new JsonObject();
                alert.addProperty("owner_userid", owner);
                alert.addProperty("list_id", listId);
                alert.addProperty("type", type);
                alert.addProperty("date_added", now());
                alerts.add(alert);
            }
            return ok("feedalerts", alerts);
        }

        // Newsletters
        if (match(req, "GET", "/v1.0/newsletters") != null) {
            return ok("newsletters", list(u, "newsletters"));
        }
        if ((m = match(req, "GET", "/v1.0/newsletters/(\\d+)")) != null) {
            return ok("newsletter", newsletter(u, Long.parseLong(m.group(1))));
        }
        if ((m = match(req, "PUT", "/v1.0/newsletters/(\\d+)")) != null) {
            JsonObject newsletter = newsletter(u, Long.parseLong(m.group(1)));
            for (Map.Entry<String, JsonElement> entry : req.body().entrySet()) {
                if (!entry.getKey().equals("id") && !entry.getValue().isJsonNull() && !entry.getValue().isJsonObject()) {
                    newsletter.add(entry.getKey(), entry.getValue());
                }
            }
            return ok("newsletter", newsletter);
        }
        if (match(req, "POST", "/v1.0/urls") != null) {
            JsonObject body = req.body();
            JsonObject newsletter = newsletter(u, num(body, "newsletter_id"));
            JsonObject story = first(list(data, "stories"), "url", str(body, "url"));
            if (story != null) {
                JsonObject selected = new JsonObject();
                selected.addProperty("story_url_id", num(story, "storyUrlId"));
                selected.addProperty("position", list(newsletter, "selected_stories").size());
                selected.addProperty("source", 0);
                list(newsletter, "selected_stories").add(selected);
            }
            return store("urls", me, body);
        }

        // Contacts and invitations
        if (match(req, "POST", "/v1.0/contacts") != null) {
            JsonArray posted = new JsonArray();
            for (JsonObject contact : objects(list(req.body(), "imported_contacts"))) {
                contact.addProperty("date_imported", now());
                for (JsonObject other : objects(list(data, "users"))) {
                    String email = str(account(other), "emailAddress");
                    if (email != null && list(contact, "emails").contains(new JsonPrimitive(email))) {
                        contact.addProperty("matched_userid", num(other, "userid"));
                    }
                }
                list(u, "contacts").add(contact);
                posted.add(contact);
            }
            return ok("contacts", posted);
        }
        if (match(req, "POST", "/v1.0/contacts/invitations") != null) {
            JsonObject body = req.body();
            JsonObject newsletter = num(body, "newsletter_id") == 0 ? null : newsletter(u, num(body, "newsletter_id"));
            JsonArray invited = new JsonArray();
            for (JsonObject contact : objects(list(body, "invite_contacts"))) {
                contact.addProperty("date_invited", now());
                list(u, "invited_contacts").add(contact);
                invited.add(contact);
            }
            if (newsletter != null && body.has("bulk_add") && body.get("bulk_add").getAsBoolean()) {
                newsletter.addProperty("subscriber_count", num(newsletter, "subscriber_count") + invited.size());
            }
            return ok("invited_contacts", invited);
        }

        // Statuses and stories
        if (match(req, "POST", "/v1.0/statuses") != null) {
            JsonObject body = req.body();
            int type = (int) num(body, "external_type");
            if (first(list(account(u), "external_users"), "type", type) == null) {
                throw fail(403, "Link that account before you post to it.");
            }
            String statusId = "s" + nextId(list(data, "statuses"), "id");
            body.addProperty("statusId", statusId);
            JsonObject story = first(list(data, "stories"), "url", str(body, "share_url"));
            if (story != null) {
                JsonObject share = new JsonObject();
                share.addProperty("storyUrlId", num(story, "storyUrlId"));
                share.addProperty("userid", me);
                share.addProperty("statusId", statusId);
                share.addProperty("text", str(body, "text"));
                share.addProperty("dateCreated", now());
                list(data, "shares").add(share);
            }
            body.addProperty("id", nextId(list(data, "statuses"), "id"));
            return store("statuses", me, body);
        }
        if ((m = match(req, "POST", "/v1.0/statuses/([^/]+)/(reply|retweet|favorite|like|comment)")) != null) {
            if (first(list(data, "shares"), "statusId", m.group(1)) == null) {
                throw fail(404, "No such status");
            }
            JsonObject action = req.body();
            action.addProperty("statusId", m.group(1));
            action.addProperty("action", m.group(2));
            return store("status_actions", me, action);
        }
        if (match(req, "POST", "/v1.0/stories/problemreport") != null) {
            JsonObject report = req.body();
            report.addProperty("url", req.q("url"));
            return store("problemreports", me, report);
        }

        // Muted words
        if ((m = Pattern.compile("/v1.0/mutedwords(?:/(\\d+))?").matcher(req.path)).matches()) {
            JsonArray words = list(u, "muted_words");
            JsonObject word = first(words, "id", m.group(1));
            if (m.group(1) != null && word == null) {
                throw fail(404, "No such muted word");
            }
            if (req.method.equals("POST") && m.group(1) == null) {
                word = new JsonObject();
                word.addProperty("id", nextId(words, "id"));
                word.addProperty("muted_word", str(req.body(), "muted_word"));
                word.addProperty("dateAdded", now());
                words.add(word);
            } else if (req.method.equals("PUT") && word != null) {
                word.addProperty("muted_word", str(req.body(), "muted_word"));
            } else if (req.method.equals("DELETE") && word != null) {
                words.remove(word);
            } else if (!(req.method.equals("GET") && word == null)) {
                throw fail(405, "Not allowed");
            }
            JsonObject results = new JsonObject();
            results.add("muted_words", words);
            results.add("muted_word", word);
            results.addProperty("success", true);
            return ok(results);
        }
        throw fail(404, "No such endpoint: " + req.method + " " + req.path);
    }

    /** The session user may act only on its own user id. */
    private static void own(long me, String id) {
        if (Long.parseLong(id) != me) {
            throw fail(403, "Not your account");
        }
    }

    private JsonObject newsletter(JsonObject u, long id) {
        JsonObject newsletter = first(list(u, "newsletters"), "id", id);
        if (newsletter == null) {
            throw fail(404, "No such newsletter: " + id);
        }
        return newsletter;
    }

    private String customFeedPath(long owner, long listId) {
        if (listId == 0) {
            return null;
        }
        JsonObject feed = first(list(userOr404(owner), "custom_feeds"), "list_id", listId);
        if (feed == null) {
            throw fail(404, "No such feed: " + listId);
        }
        return str(feed, "path");
    }

    /** Favorites or subscriptions of the user, as FavoriteFeed and Subscription read them. */
    private JsonArray feedList(Req req, JsonObject u, String listName, long viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject entry : objects(list(u, listName))) {
            JsonObject feed = feedInfo(req, num(entry, "owner_userid"), str(entry, "path"), viewer);
            feed.addProperty("id", num(entry, "id"));
            feed.addProperty("date_favorited", str(entry, "date_added"));
            feed.addProperty("dateAdded", str(entry, "date_added"));
            feed.addProperty("url", str(feed, "subscription_url"));
            feed.addProperty("emailAddress", str(account(u), "emailAddress"));
            JsonArray owners = new JsonArray();
            owners.add(externalUser(userOr404(num(entry, "owner_userid"))));
            feed.add("external_users", owners);
            out.add(feed);
        }
        return out;
    }

    private static JsonObject shareText(String text, String url) {
        JsonObject shareText = new JsonObject();
        shareText.addProperty("default", text);
        shareText.addProperty("twitter", text);
        shareText.addProperty("facebook", text);
        shareText.addProperty("linkedin", text);
        shareText.addProperty("short_url", url);
        return shareText;
    }

    /** Adds the posted item, stamped with user and date, to a top-level list. */
    private JsonObject store(String listName, long me, JsonObject item) {
        item.addProperty("userid", me == 0 ? null : me);
        item.addProperty("date_received", now());
        list(data, listName).add(item);
        return ok(new JsonObject());
    }

    private JsonObject search(Req req, long me) {
        String query = String.valueOf(req.q("query")).toLowerCase(Locale.ROOT);
        String type = req.q("type");
        JsonObject results = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("code", 200);
        if (type == null || type.equals("feeds")) {
            List<JsonObject> feeds = new ArrayList<>();
            for (JsonObject owner : objects(list(data, "users"))) {
                long ownerId = num(owner, "userid");
                if (list(account(owner), "external_users").size() == 0) {
                    continue;
                }
                List<String> paths = new ArrayList<>();
                paths.add(null);
                objects(list(owner, "custom_feeds")).forEach(f -> paths.add(str(f, "path")));
                for (String path : paths) {
                    JsonObject feed = feedInfo(req, ownerId, path, me);
                    String text = (str(feed, "name") + " " + str(feed, "username") + " " + str(feed, "description")).toLowerCase(Locale.ROOT);
                    if (text.contains(query)) {
                        feeds.add(feed);
                    }
                }
            }
            results.add("feeds", searchPage(req, feeds, meta, "feeds"));
        }
        if (type == null || type.equals("sharedlinks")) {
            List<Long> ids = new ArrayList<>();
            for (JsonObject story : objects(list(data, "stories"))) {
                String text = (str(story, "title") + " " + str(story, "url") + " " + str(story, "excerpt")).toLowerCase(Locale.ROOT);
                if (text.contains(query)) {
                    ids.add(num(story, "storyUrlId"));
                }
            }
            List<JsonObject> links = linksFor(ids, friendsOf(me), me);
            links.sort(BY_DATE);
            results.add("sharedlinks", searchPage(req, links, meta, "sharedlinks"));
        }
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("results", results);
        return body;
    }

    private static JsonArray searchPage(Req req, List<JsonObject> items, JsonObject meta, String name) {
        int offset = req.qInt("offset", 0);
        int count = req.qInt("count", 10);
        List<JsonObject> slice = items.subList(Math.min(offset, items.size()), Math.min(offset + count, items.size()));
        JsonObject paging = new JsonObject();
        paging.addProperty("offset", offset);
        paging.addProperty("count", slice.size());
        paging.addProperty("size", slice.size());
        paging.addProperty("total_size", items.size());
        if (offset + slice.size() < items.size()) {
            paging.addProperty("next", req.base + "/v1.0/search?query=" + encode(req.q("query")) + "&type=" + name
                    + "&count=" + count + "&offset=" + (offset + slice.size()));
        }
        meta.add(name, paging);
        return array(slice);
    }

    //////////////////////////////////////////////////////////////////////////
    ///*                    Pocket, Instapaper, Buffer             */////////
    //////////////////////////////////////////////////////////////////////////

    private static Fail pocketFail(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return new Fail(status, body);
    }

    /**
     * Pocket: oauth/request issues a request token for a known consumer key; the browser page
     * /auth/authorize approves it for a Pocket user (username, else the first) and redirects;
     * oauth/authorize trades an approved token for an access token; add needs an access token or
     * an approved request token (the app saves the request token as its token).
     */
    private Object pocket(Req req) {
        JsonObject pocket = object(data, "pocket");
        JsonObject requests = object(pocket, "request_tokens");
        if (req.path.equals("/auth/authorize")) {
            JsonObject request = requests.getAsJsonObject(String.valueOf(req.q("request_token")));
            JsonArray users = list(pocket, "users");
            if (request == null || users.size() == 0) {
                throw pocketFail(403, "Unknown request token");
            }
            String username = req.q("username") != null ? req.q("username") : str(users.get(0).getAsJsonObject(), "username");
            request.addProperty("username", username);
            String redirect = req.q("redirect_uri") != null ? req.q("redirect_uri") : str(request, "redirect_uri");
            return new Raw(302, "", redirect);
        }
        JsonObject body = req.body();
        if (!list(pocket, "consumer_keys").contains(body.get("consumer_key"))) {
            throw pocketFail(403, "Invalid consumer key");
        }
        if (req.path.equals("/v3/oauth/request")) {
            String code = newToken();
            JsonObject request = new JsonObject();
            request.addProperty("redirect_uri", str(body, "redirect_uri"));
            requests.add(code, request);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            return answer;
        }
        if (req.path.equals("/v3/oauth/authorize")) {
            JsonObject request = requests.getAsJsonObject(String.valueOf(str(body, "code")));
            if (request == null || str(request, "username") == null) {
                throw pocketFail(403, "User rejected code");
            }
            String token = newToken();
            object(pocket, "access_tokens").addProperty(token, str(request, "username"));
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("username", str(request, "username"));
            return answer;
        }
        if (req.path.equals("/v3/add")) {
            String token = String.valueOf(str(body, "access_token"));
            JsonObject request = requests.getAsJsonObject(token);
            String username = object(pocket, "access_tokens").has(token) ? str(object(pocket, "access_tokens"), token)
                    : request != null ? str(request, "username") : null;
            if (username == null) {
                throw pocketFail(401, "Invalid access token");
            }
            JsonObject item = new JsonObject();
            item.addProperty("item_id", String.valueOf(list(pocket, "items").size() + 1));
            item.addProperty("given_url", str(body, "url"));
            item.addProperty("username", username);
            list(pocket, "items").add(item);
            JsonObject answer = new JsonObject();
            answer.add("item", item);
            answer.addProperty("status", 1);
            answer.addProperty("url", str(body, "url"));
            return answer;
        }
        throw pocketFail(404, "No such endpoint");
    }

    /** The OAuth parameters of the Authorization header. */
    private static Map<String, String> oauth(Req req) {
        Map<String, String> params = new HashMap<>();
        if (req.authorization != null && req.authorization.startsWith("OAuth ")) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(req.authorization);
            while (m.find()) {
                params.put(m.group(1), decode(m.group(2)));
            }
        }
        return params;
    }

    /**
     * Instapaper: access_token checks the consumer key and the user's name and password (xAuth)
     * and issues a token and secret; the other calls need a token it issued.
     */
    private Object instapaper(Req req) {
        JsonObject instapaper = object(data, "instapaper");
        Map<String, String> oauth = oauth(req);
        if (!list(instapaper, "consumer_keys").contains(new JsonPrimitive(String.valueOf(oauth.get("oauth_consumer_key"))))) {
            throw new Fail(401, instapaperError(1, "Invalid application key"));
        }
        if (req.path.equals("/api/1/oauth/access_token")) {
            for (JsonObject u : objects(list(instapaper, "users"))) {
                if (str(u, "username").equals(req.form.get("x_auth_username"))
                        && String.valueOf(str(u, "password")).equals(String.valueOf(req.form.get("x_auth_password")))) {
                    String token = newToken();
                    String secret = newToken();
                    JsonObject grant = new JsonObject();
                    grant.addProperty("user_id", num(u, "user_id"));
                    grant.addProperty("secret", secret);
                    object(instapaper, "tokens").add(token, grant);
                    return new Raw(200, "oauth_token=" + token + "&oauth_token_secret=" + secret, null);
                }
            }
            throw new Fail(401, instapaperError(1, "Invalid xAuth credentials"));
        }
        JsonObject grant = object(instapaper, "tokens").getAsJsonObject(String.valueOf(oauth.get("oauth_token")));
        JsonObject user = grant == null ? null : first(list(instapaper, "users"), "user_id", num(grant, "user_id"));
        if (user == null) {
            throw new Fail(403, instapaperError(1, "Invalid or missing token"));
        }
        JsonArray answer = new JsonArray();
        if (req.path.equals("/api/1/account/verify_credentials")) {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("type", "user");
            credentials.addProperty("user_id", num(user, "user_id"));
            credentials.addProperty("username", str(user, "username"));
            answer.add(credentials);
            return answer;
        }
        if (req.path.equals("/api/1/bookmarks/add")) {
            if (req.form.get("url") == null) {
                throw new Fail(400, instapaperError(1240, "Invalid URL specified"));
            }
            JsonObject bookmark = new JsonObject();
            bookmark.addProperty("type", "bookmark");
            bookmark.addProperty("bookmark_id", nextId(list(instapaper, "bookmarks"), "bookmark_id"));
            bookmark.addProperty("user_id", num(user, "user_id"));
            bookmark.addProperty("url", req.form.get("url"));
            bookmark.addProperty("title", req.form.get("title"));
            bookmark.addProperty("time", System.currentTimeMillis() / 1000);
            list(instapaper, "bookmarks").add(bookmark);
            answer.add(bookmark);
            return answer;
        }
        throw new Fail(404, instapaperError(1, "No such endpoint"));
    }

    private static JsonArray instapaperError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("type", "error");
        error.addProperty("error_code", code);
        error.addProperty("message", message);
        JsonArray out = new JsonArray();
        out.add(error);
        return out;
    }

    /** Buffer: an update needs a token it knows and profiles of that token. */
    private Object buffer(Req req) {
        if (!req.method.equals("POST") || !req.path.equals("/1/updates/create.json")) {
            throw bufferFail(404, "No such endpoint");
        }
        JsonObject buffer = object(data, "buffer");
        JsonElement profiles = object(buffer, "tokens").get(String.valueOf(req.q("access_token")));
        if (profiles == null) {
            throw bufferFail(401, "OAuth error: invalid access token");
        }
        List<String> ids = req.formLists.getOrDefault("profile_ids[]", new ArrayList<>());
        if (ids.isEmpty() || req.form.get("text") == null) {
            throw bufferFail(400, "Text and at least one profile are required");
        }
        for (String id : ids) {
            if (!profiles.getAsJsonArray().contains(new JsonPrimitive(id))) {
                throw bufferFail(403, "Profile " + id + " is not yours");
            }
        }
        JsonArray updates = new JsonArray();
        for (String id : ids) {
            JsonObject update = new JsonObject();
            update.addProperty("id", "u" + (list(buffer, "updates").size() + 1));
            update.addProperty("profile_id", id);
            update.addProperty("text", req.form.get("text"));
            update.addProperty("status", "buffer");
            list(buffer, "updates").add(update);
            updates.add(update);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("buffer_count", list(buffer, "updates").size());
        answer.add("updates", updates);
        return answer;
    }

    private static Fail bufferFail(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return new Fail(status, body);
    }
}
