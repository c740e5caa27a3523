// Part of the stand-in for the app's three servers (main API, repair API, chat API): the server core and its state.
package homapp.backend;

import ca.fentator.homapp.network.ApiPaths;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * One local HTTP server doing the work of the main API, the repair API and the chat API over the
 * JSON files in stubs/backend/data. Every endpoint takes its parameters from the query string and
 * the body (form, JSON or multipart) merged into one map, so the HTTP method does not matter.
 */
public final class Backend {

    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** Verification codes by normalized phone number or email, readable by tests and the log. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Pattern DATE = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2})(.*)$", Pattern.DOTALL);

    final Gson gson = new Gson();
    final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    final Path dataDir = Paths.get(System.getProperty("homapp.backend.data", "stubs/backend/data"));
    final Path uploadDir = Paths.get(System.getProperty("homapp.backend.uploads", "target/backend-uploads"));

    // Data, loaded at start; lists are changed in place by the posting endpoints.
    List<JsonObject> properties, developments, assignments, rentals, rentTerms, commercialRentals, homeStays,
            realtors, schools, pois, metroAreas, faqs, services, serviceCategories, blogs, users,
            repairCategories, workers, orders;
    JsonObject home, tools, priceIndex;
    List<JsonObject> commercialInvest, rentCompanies, marketStats;
    long dateShift;

    // State kept while the server runs.
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Long> codeTimes = new HashMap<>();
    final List<JsonObject> groups = new ArrayList<>();
    final List<JsonObject> friendRequests = new ArrayList<>();
    final List<JsonObject> recommendations = new ArrayList<>();
    final List<JsonObject> records = new ArrayList<>();
    int nextId = 100000;
    private int adTurn;

    private Backend(int port) throws IOException {
        // The server binds only to the loopback address, so only programs on the same machine can
        // reach it. Passing port 0 lets the system pick a free port, which url then reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "homapp-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.load();
        b.register();
        b.server.start();
        System.out.println("[backend] serving " + b.url() + " from " + b.dataDir.toAbsolutePath());
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    /** The last verification code issued for a phone number or an email, or null. */
    public static String lastCode(String phoneOrEmail) {
        return CODES.get(identity(phoneOrEmail));
    }

    /** The push token last registered for the account with this email, or null. */
    public String deviceToken(String email) {
        for (JsonObject u : users) {
            if (email.equals(str(u, "user_email"))) return str(u, "device_token");
        }
        return null;
    }

    static String identity(String phoneOrEmail) {
        if (phoneOrEmail == null) return "";
        String s = phoneOrEmail.trim().toLowerCase();
        if (s.contains("@")) return s;
        s = s.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        return s;
    }

    /**
     * No message leaves the process here: the six-digit code, from 100000 to 999999, is printed to
     * standard output and kept in CODES, where lastCode reads it back. codeTimes records when it
     * was issued, which the one-minute resend limit in Accounts.validate checks.
     */
    String issueCode(String id) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        CODES.put(id, code);
        codeTimes.put(id, System.currentTimeMillis());
        System.out.println("[backend] verification code for " + id + ": " + code);
        return code;
    }

    private void register() {
        Listings l = new Listings(this);
        Rentals rn = new Rentals(this);
        Accounts a = new Accounts(this);
        Social s = new Social(this);
        Repair rp = new Repair(this);
        Content c = new Content(this);
        Chat ch = new Chat(this);
        routes.put(ApiPaths.USER_ADD_USER_DEVICE_TOKEN, a::addDeviceToken);
        routes.put(ApiPaths.USER_VALIDATE_USER, a::validate);
        routes.put(ApiPaths.USER_RESET_PASSWORD, a::resetPassword);
        routes.put(ApiPaths.USER_REGISTER_USER, a::registerUser);
        routes.put(ApiPaths.USER_UN_REGISTER_USER, a::unregister);
        routes.put(ApiPaths.USER_UPDATE_USER_INFO, a::updateInfo);
        routes.put(ApiPaths.USER_GET_HOME_MENU, c::homeMenu);
        routes.put(ApiPaths.USER_GET_HOME_LISTINGS, c::homeListings);
        routes.put(ApiPaths.USER_LOGIN, a::login);
        routes.put(ApiPaths.USER_GET_INTEREST_CHOICES, a::interestChoices);
        routes.put(ApiPaths.USER_SAVE_INTERESTS, a::saveInterests);
        routes.put(ApiPaths.USER_GET_INTEREST_HISTORY, a::interestHistory);
        routes.put(ApiPaths.CONFIG_GET_UPGRADE_INFO, c::upgradeInfo);
        routes.put(ApiPaths.HOUSE_GET_FAQ_LIST, c::faqList);
        routes.put(ApiPaths.HOUSE_GET_FAQ_DETAIL, c::faqDetail);
        routes.put(ApiPaths.RENTAL_HANDLE_MY_POST, c::myPosts);
        routes.put(ApiPaths.HOUSE_GET_SERVICE_LIST, c::serviceList);
        routes.put(ApiPaths.HOUSE_GET_SERVICE_DETAIL, c::serviceDetail);
        routes.put(ApiPaths.RENTAL_GET_POI_DETAIL, rn::poiDetail);
        routes.put(ApiPaths.RENTAL_GET_POI_LIST, rn::poiList);
        routes.put(ApiPaths.RENTAL_POST_ASSIGNMENT_RENT, r -> rn.post(r, "assignment"));
        routes.put(ApiPaths.RENTAL_POST_RESIDENTIAL_RENT, r -> rn.post(r, "residential"));
        routes.put(ApiPaths.RENTAL_POST_COMMERCIAL_RENT, r -> rn.post(r, "commercial"));
        routes.put(ApiPaths.RENTAL_POST_HOME_STAY_RENT, r -> rn.post(r, "homestay"));
        routes.put(ApiPaths.RENTAL_GET_RENT_HOUSE_LIST, rn::rentList);
        routes.put(ApiPaths.RENTAL_GET_RENT_DETAIL, rn::rentDetail);
        routes.put(ApiPaths.RENTAL_GET_COMPANY_RENT_LIST, rn::companyRentList);
        routes.put(ApiPaths.RENTAL_GET_RENT_INDEX, rn::rentIndex);
        routes.put(ApiPaths.PROPERTIES_CREATE_CALL_RECORD, s::callRecord);
        routes.put(ApiPaths.PROPERTIES_GET_AGENT_LIST, l::agents);
        routes.put(ApiPaths.PROPERTIES_DELETE_BOOKMARK_GROUP, s::deleteGroup);
        routes.put(ApiPaths.PROPERTIES_GET_BOOKMARK_GROUP_LIST, s::groupList);
        routes.put(ApiPaths.PROPERTIES_GET_METRO_AREA_BY_LOCATION, l::metroAreaByLocation);
        routes.put(ApiPaths.PROPERTIES_GET_METRO_AREA_LIST, l::metroAreas);
        routes.put(ApiPaths.PROPERTIES_GET_PRICE_INDEX, l::priceIndex);
        routes.put(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL, r -> l.detail(r, true));
        routes.put(ApiPaths.PROPERTIES_GET_PROPERTY_DETAIL_BY_MLS, r -> l.detail(r, true));
        routes.put(ApiPaths.PROPERTIES_GET_PROPERTY_INFO, r -> l.detail(r, false));
        routes.put(ApiPaths.PROPERTIES_GET_SPLASH_AD, c::splashAd);
        routes.put(ApiPaths.PROPERTIES_GET_ASSIGNMENT_LIST, l::assignments);
        routes.put(ApiPaths.PROPERTIES_GET_ASSIGNMENT_DETAIL, l::assignmentDetail);
        routes.put(ApiPaths.PROPERTIES_GET_COMMERCIAL_LIST, l::commercialList);
        routes.put(ApiPaths.PROPERTIES_GET_COMMERCIAL_DETAIL, l::commercialDetail);
        routes.put(ApiPaths.PROPERTIES_GET_CATCHMENT_LIST, l::catchments);
        routes.put(ApiPaths.PROPERTIES_GET_MARKET_HIGHLIGHTS, l::marketHighlights);
        routes.put(ApiPaths.PROPERTIES_GET_BLOG_LIST, c::blogs);
        routes.put(ApiPaths.PROPERTIES_GET_BOOKMARKS, s::bookmarks);
        routes.put(ApiPaths.PROPERTIES_GET_DEVELOPMENTS, l::developments);
        routes.put(ApiPaths.PROPERTIES_GET_HOME_STAY_DETAIL, rn::homeStayDetail);
        routes.put(ApiPaths.PROPERTIES_GET_HOME_STAY_LIST, rn::homeStays);
        routes.put(ApiPaths.PROPERTIES_GET_LOCATION_LIST, l::locations);
        routes.put(ApiPaths.PROPERTIES_GET_PROPERTY_LIST, r -> l.list(r, false));
        routes.put(ApiPaths.PROPERTIES_GET_RENT_COMMERCIAL_LIST, rn::commercialList);
        routes.put(ApiPaths.PROPERTIES_GET_TOP_LISTINGS, r -> l.list(r, true));
        routes.put(ApiPaths.PROPERTIES_UNBOOKMARK_PROPERTY, s::unbookmark);
        routes.put(ApiPaths.PROPERTIES_ADD_USER_REALTOR_INTERACTION, s::realtorInteraction);
        routes.put(ApiPaths.INTERACTIVE_CREATE_CALL_RECORD, s::callRecord);
        routes.put(ApiPaths.INTERACTIVE_ADD_BOOKMARK_GROUP_DATA, s::addGroupData);
        routes.put(ApiPaths.INTERACTIVE_DELETE_FRIEND_RECOMMAND, s::deleteRecommendation);
        routes.put(ApiPaths.INTERACTIVE_RECORD_DEVELOPMENT_CLICK, s::developmentClick);
        routes.put(ApiPaths.INTERACTIVE_GET_FRIEND_INFO, s::friendInfo);
        routes.put(ApiPaths.INTERACTIVE_GET_FRIEND_REQUEST_LIST, s::friendRequests);
        routes.put(ApiPaths.INTERACTIVE_HANDLE_FRIEND_REQUEST, s::handleFriendRequest);
        routes.put(ApiPaths.INTERACTIVE_ADD_FRIEND_REQUEST, s::addFriendRequest);
        routes.put(ApiPaths.INTERACTIVE_GET_MY_FRIENDS, s::myFriends);
        routes.put(ApiPaths.PROPERTIES_ADD_BOOKMARK_GROUP, s::addGroup);
        routes.put(ApiPaths.PROPERTIES_GET_COMPARE_LISTINGS, s::compareListings);
        routes.put(ApiPaths.INTERACTIVE_GET_BOOKMARK_GROUP_DATA_LIST, s::groupDataList);
        routes.put(ApiPaths.INTERACTIVE_DELETE_BOOKMARK_GROUP_DATA, s::deleteGroupData);
        routes.put(ApiPaths.INTERACTIVE_ADD_FRIEND_RECOMMAND, s::addRecommendation);
        routes.put(ApiPaths.TOOL_GET_MORTGAGE_RATE_LIST, s::mortgageRates);
        routes.put(ApiPaths.REPAIR_CANCEL_POST, rp::cancel);
        routes.put(ApiPaths.REPAIR_CHANGE_ORDER_STATUS, rp::changeStatus);
        routes.put(ApiPaths.REPAIR_CONTACT_WORKER, rp::contactWorker);
        routes.put(ApiPaths.REPAIR_GET_CATEGORY_LIST, rp::categories);
        routes.put(ApiPaths.REPAIR_GET_ORDER_LIST, rp::orders);
        routes.put(ApiPaths.REPAIR_POST_REPAIR, rp::post);
        routes.put(ApiPaths.REPAIR_GET_WORKER_LIST, rp::workers);
        routes.put(ApiPaths.REPAIR_FEEDBACK, rp::feedback);
        routes.put(ApiPaths.TOOL_GET_EXCHANGE_RATES, c::exchangeRates);
        routes.put(ApiPaths.TOOL_GET_EXCHANGE_RATE, c::exchangeRate);
        routes.put(ApiPaths.TOOL_GET_COUNTRY_CODES, c::countryCodes);
        routes.put(ApiPaths.FILE_UPLOAD_FILE, c::upload);
        routes.put(ApiPaths.CHAT_CHAT_REPAIR, ch::chat);
    }

    // ---- data ----

    private void load() throws IOException {
        String raw = new String(Files.readAllBytes(dataDir.resolve("properties.json")), StandardCharsets.UTF_8);
        LocalDate newest = LocalDate.MIN;
        for (JsonElement e : new JsonParser().parse(raw).getAsJsonArray()) {
            LocalDate d = LocalDate.parse(e.getAsJsonObject().get("list_date").getAsString());
            if (d.isAfter(newest)) newest = d;
        }
        dateShift = ChronoUnit.DAYS.between(newest, LocalDate.now());
        properties = list(read("properties.json"));
        developments = list(read("developments.json"));
        assignments = list(read("assignments.json"));
        JsonObject rent = read("rentals.json").getAsJsonObject();
        rentTerms = list(rent.get("terms"));
        rentals = list(rent.get("rentals"));
        commercialRentals = list(read("commercial_rentals.json"));
        homeStays = list(read("homestays.json"));
        realtors = list(read("realtors.json"));
        schools = list(read("schools.json"));
        pois = list(read("pois.json"));
        metroAreas = list(read("metro_areas.json"));
        faqs = list(read("faq.json"));
        JsonObject hs = read("house_services.json").getAsJsonObject();
        serviceCategories = list(hs.get("categories"));
        services = list(hs.get("services"));
        blogs = list(read("blogs.json"));
        users = list(read("users.json"));
        JsonObject repair = read("repair.json").getAsJsonObject();
        repairCategories = list(repair.get("categories"));
        workers = list(repair.get("workers"));
        orders = list(repair.get("orders"));
        home = read("home.json").getAsJsonObject();
        tools = read("tools.json").getAsJsonObject();
        priceIndex = read("price_index.json").getAsJsonObject();
        commercialInvest = list(read("commercial_invest.json"));
        rentCompanies = list(read("rent_companies.json"));
        marketStats = list(read("market_stats.json"));
        List<JsonObject> located = new ArrayList<>(properties);
        located.addAll(rentals);
        for (JsonObject p : located) {
            JsonObject city = city(str(p, "city"));
            if (city != null) p.addProperty("metro_area", str(city, "metro_area"));
        }
        // The seed users' bookmarks, friendships, requests and recommendations become live state.
        for (JsonObject u : users) {
            JsonObject g = newGroup(u, "mls", "Favourites");
            if (u.has("bookmarks")) g.get("items").getAsJsonArray().addAll(u.remove("bookmarks").getAsJsonArray());
            JsonArray friends = u.has("friends") ? u.get("friends").getAsJsonArray() : new JsonArray();
            u.add("friends", friends);
        }
        for (JsonObject u : new ArrayList<>(users)) {
            for (JsonElement f : u.get("friends").getAsJsonArray()) {
                JsonObject o = userById(f.getAsInt());
                if (o != null && !contains(o.get("friends").getAsJsonArray(), u.get("user_id"))) {
                    o.get("friends").getAsJsonArray().add(u.get("user_id"));
                }
            }
            if (u.has("requests")) {
                for (JsonElement e : u.remove("requests").getAsJsonArray()) {
                    friendRequest(u, userById(e.getAsJsonObject().get("to").getAsInt()));
                }
            }
            if (u.has("recommends")) {
                for (JsonElement e : u.remove("recommends").getAsJsonArray()) {
                    JsonObject rec = e.getAsJsonObject();
                    recommend(u, rec.get("to").getAsInt(), rec.get("sysid").getAsLong());
                }
            }
        }
    }

    private JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
        return fix(new JsonParser().parse(text));
    }

    /** Moves every date so the newest listing is from today, and makes image paths absolute. */
    private JsonElement fix(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(fix(m.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, fix(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            Matcher m = DATE.matcher(s);
            if (m.matches()) return new JsonPrimitive(LocalDate.parse(m.group(1)).plusDays(dateShift) + m.group(2));
            if (s.startsWith("img/")) return new JsonPrimitive(url() + s);
        }
        return e;
    }

    static List<JsonObject> list(JsonElement array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    // ---- shared helpers ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", "Y");
        o.addProperty("error_code", 0);
        o.addProperty("error_message", "");
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "N");
        o.addProperty("error_code", code);
        o.addProperty("error_message", message);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean contains(JsonArray a, JsonElement v) {
        for (JsonElement e : a) if (e.getAsString().equals(v.getAsString())) return true;
        return false;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    JsonObject city(String name) {
        for (JsonObject c : metroAreas) if (Query.norm(str(c, "city")).equals(Query.norm(name))) return c;
        for (JsonObject c : metroAreas) {
            for (JsonElement a : c.getAsJsonArray("areas")) if (Query.norm(a.getAsString()).equals(Query.norm(name))) return c;
        }
        return null;
    }

    JsonObject userById(int id) {
        for (JsonObject u : users) if (u.get("user_id").getAsInt() == id) return u;
        return null;
    }

    JsonObject userByHid(String hid) {
        for (JsonObject u : users) if (str(u, "hid").equalsIgnoreCase(hid == null ? "" : hid.trim())) return u;
        return null;
    }

    /** The user whose session token the request carries (as token or jwt), or null. */
    JsonObject session(Req r) {
        String token = r.str("token") != null ? r.str("token") : r.str("jwt");
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : userById(id);
    }

    /** The session user, else the user named by user_id (the calls that carry no token). */
    JsonObject caller(Req r, String idKey) {
        JsonObject u = session(r);
        Integer id = r.i(idKey);
        return u != null ? u : id == null ? null : userById(id);
    }

    String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("user_id").getAsInt());
        return token;
    }

    JsonObject newGroup(JsonObject user, String type, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("group_id", nextId++);
        g.add("user_id", user.get("user_id"));
        g.addProperty("type", type);
        g.addProperty("group_name", name);
        g.addProperty("date_added", today() + " 00:00:00");
        g.add("items", new JsonArray());
        groups.add(g);
        return g;
    }

    JsonObject friendRequest(JsonObject from, JsonObject to) {
        JsonObject q = new JsonObject();
        q.addProperty("id", nextId++);
        q.add("from_uid", from.get("user_id"));
        q.add("to_uid", to.get("user_id"));
        q.addProperty("accepted", "N");
        q.addProperty("date_added", today() + " 00:00:00");
        friendRequests.add(q);
        return q;
    }

    void recommend(JsonObject from, int to, long sysid) {
        JsonObject rec = new JsonObject();
        rec.add("from_uid", from.get("user_id"));
        rec.addProperty("to_uid", to);
        rec.addProperty("sysid", sysid);
        recommendations.add(rec);
    }

    JsonObject splashAd() {
        List<JsonObject> live = new ArrayList<>();
        for (JsonElement e : home.get("splash_ads").getAsJsonArray()) {
            JsonObject ad = e.getAsJsonObject();
            if (str(ad, "start").compareTo(today()) <= 0 && str(ad, "end").compareTo(today()) >= 0) live.add(ad);
        }
        return live.isEmpty() ? null : live.get(adTurn++ % live.size());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("files/")) {
                Path f = uploadDir.resolve(path.substring(6)).normalize();
                if (f.startsWith(uploadDir) && Files.isRegularFile(f)) {
                    send(ex, 200, Files.probeContentType(f), Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                sendJson(ex, 404, fail(404, "No endpoint " + path));
                return;
            }
            Req r = new Req(ex);
            JsonElement out;
            synchronized (this) {
                out = h.handle(r);
            }
            sendJson(ex, r.status, out);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, fail(500, String.valueOf(e)));
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small solid-colour PNG for a sample image path; the colour follows from the name. */
    private static byte[] image(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 | (name.hashCode() & 0x3f3f3f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One request: query string and body (form, JSON or multipart) merged into one map. */
    static final class Req {
        final JsonObject p = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final String authorization, path, method;
        int status = 200;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            form(ex.getRequestURI().getRawQuery());
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> m : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    p.add(m.getKey(), m.getValue());
                }
            } else if (!text.isEmpty()) {
                form(text);
            }
            // A ready-made query string passed as one parameter (the home stay list) is opened up.
            String query = str("query");
            if (query != null && query.contains("=")) form(query);
        }

        private void form(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!p.has(k)) p.addProperty(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) {
                    files.put(name.group(1), bytes);
                    fileNames.put(name.group(1), file.group(1));
                } else {
                    p.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }

        /** The parameter as text, null when absent, JSON null or blank. */
        String str(String k) {
            String s = Backend.str(p, k);
            return s == null || s.trim().isEmpty() ? null : s.trim();
        }

        Double d(String k) {
            try {
                return str(k) == null ? null : Double.valueOf(str(k));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        Integer i(String k) {
            Double d = d(k);
            return d == null ? null : d.intValue();
        }

        int i(String k, int def) {
            Integer v = i(k);
            return v == null ? def : v;
        }

        JsonObject obj(String k) {
            JsonElement e = p.get(k);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        boolean yes(String k) {
            return "y".equalsIgnoreCase(str(k)) || "true".equalsIgnoreCase(str(k));
        }
    }
}
