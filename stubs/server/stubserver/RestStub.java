/*
 * Stand-in for the app's REST servers (which can't be had here), answering from stubs/server/data.json:
 * the new version's /wazertgpsserver/** API, the version check under /gpsserver/**, the privacy
 * page under /static/**, and the other version's /wzmortar/**, /wcarunion... and /app_download/**.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class RestStub {

    public final JsonObject data;
    private final Path home;
    private final HttpServer server;
    /** The answer of each path; a test may put its own in for a while. */
    public final Map<String, Function<Map<String, String>, Object>> api = new HashMap<>();
    private final Gson gson = new Gson();

    public RestStub(Path home, int port) throws IOException {
        this.home = home;
        data = JsonParser.parseString(Files.readString(home.resolve("data.json"))).getAsJsonObject();
        shiftDates(data, ChronoUnit.DAYS.between(LocalDate.parse(data.get("anchor").getAsString()), LocalDate.now().minusDays(1)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        String base = "/wazertgpsserver";
        api.put(base + "/base/user/login", this::login);
        api.put(base + "/base/drymix/getDrymixMortarTree", p -> ok(mortarTree(p)));
        api.put(base + "/base/bus/getBusGpsTreeNew", p -> ok(busTree(p)));
        api.put(base + "/base/memcached/getGpsByBusIds", p -> ok(latestPositions(p)));
        api.put(base + "/base/mongodb/findBusTrack", p -> ok(track(p)));
        api.put(base + "/report/bus/selectMileageByBusID", p -> ok(mileage(p)));
        api.put(base + "/common/mapApiService/geocoder", p -> ok(geocode(p)));
        api.put(base + "/common/serverTime/getServerTime", p -> ok(Map.of("serverTimeMillis", System.currentTimeMillis())));
        api.put(base + "/report/drymix/selectDrymixWeight", p -> ok(inRange(p, "weights", "busID", "recTime")));
        api.put(base + "/report/drymix/selectPotOpration", p -> ok(inRange(p, "potOprations", "busID", "startTime")));
        api.put(base + "/report/drymix/selectDrymixUnlockWeightByBusIds", p -> ok(inRange(p, "unlocks", "busId", "startTime")));
        api.put(base + "/report/drymix/selectReptDrymixDaily", p -> ok(report(p, 10)));
        api.put(base + "/report/drymix/selectReptDrymixMonth", p -> ok(report(p, 7)));
        api.put("/gpsserver/commmon/appVersion/getLatestAppVersion", p -> ok(latestVersion(p)));
        api.put("/wzmortar/logincs/gpsUserLogin", this::companyLogin);
        api.put("/wcarunionread/usercs/getUserSms", this::sendSms);
        api.put("/wcarunion/usercs/addUser", this::addUser);
        api.put("/wcarunion/usercs/updatePassword", this::updatePassword);
        api.put("/wcarunion/usercs/updateUserInfo", this::updateUserInfo);
        api.put("/wcarunion/usercs/uploadHeadIcon", p -> result("1", "url", HEADS + p.get("image")));
        api.put("/wzmortar/gpsmemcs/getLastMessage", this::lastMessage);
        api.put("/wzmortar/complatformcs/getSGradeOcList", p -> distinct(shipments(p), "q", "q"));
        api.put("/wcarunionschedule/complatformcs/getSGradeList", p -> distinct(shipments(p), "q", "q"));
        api.put("/wzmortar/complatformcs/getProductLineOcList", p -> distinct(shipments(p), "bajarid", "pl"));
        api.put("/wzmortar/comstatistics/getComstatisticOcDayProject", p -> sums(shipments(p), "w", "q", "bajarid", "pointname"));
        api.put("/wzmortar/comstatistics/getComstatisticOcMonthProject", p -> sums(shipments(p), "w", "q", "bajarid", "pointname"));
        api.put("/wzmortar/comstatistics/getComstatisticListOcPro", p -> renamed(shipments(p), "rq", "o", "pointname", "prjname"));
        api.put("/wzmortar/transportcs/getTransportStatisticList", p -> sums(shipments(p), "weight", "licp", "pointname"));
        api.put("/wzmortar/deliverGoodsStatiscs/getDeliverStatisticDayList", p -> sums(shipments(p), "w", "q", "pcomname", "pointname"));
        api.put("/wzmortar/deliverGoodsStreamcs/getDeliverStreamList", p -> page(p, renamed(shipments(p), "pointname", "pname")));
        api.put("/wzmortar/orderManagercs/getOrderList", p -> page(p, where("orders", o -> str(o, "cuserid").equals(p.get("cuserid"))
                && matches(p, "potno", o, "potnos"))));
        api.put("/wzmortar/pointUsecs/getPointUseList", p -> page(p, company(p, "siteUsages")));
        api.put("/wzmortar/erpTaskcs/getErpTaskList", p -> result("1", "list", page(p, erpTasks(p))));
        api.put("/wzmortar/erpTaskcs/getErpTaskSGradeList", p -> result("1", "list", distinct(company(p, "erpTasks"), "strengthGrade", "strengthGrade")));
    }

    private int polls;

    /**
     * The company's tanks and cars asked for (key: busids, comma-joined) as they report now: the
     * server's time, the cars a little further on each poll.
     */
    private List<JsonObject> lastMessage(Map<String, String> p) {
        List<String> ids = ids(p.get("key"));
        String now = LocalDateTime.now().format(TIME);
        double step = 0.0005 * (++polls % 10);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject company : where("companyAccounts", c -> true)) {
            for (String kind : new String[]{"mortars", "cars"}) {
                for (JsonElement e : company.getAsJsonArray(kind)) {
                    JsonObject unit = e.getAsJsonObject();
                    if (ids.remove(str(unit, "busid"))) {
                        unit.addProperty("time", now);
                        if (kind.equals("cars") && unit.get("speed").getAsDouble() > 0) {
                            unit.addProperty("dimy", unit.get("dimy").getAsDouble() + step);
                            unit.addProperty("dimx", unit.get("dimx").getAsDouble() + step);
                        }
                        found.add(unit);
                    }
                }
            }
        }
        return found;
    }

    /** The company's (cuserid) records of a list. */
    private List<JsonObject> company(Map<String, String> p, String name) {
        return where(name, o -> str(o, "cuserid").equals(p.get("cuserid")));
    }

    /**
     * The company's shipments of the day or month (stime) that match the filters the screen sent;
     * an empty filter takes all.
     */
    private List<JsonObject> shipments(Map<String, String> p) {
        return where("shipments", o -> str(o, "cuserid").equals(p.get("cuserid"))
                && str(o, "rq").startsWith(p.getOrDefault("stime", ""))
                && matches(p, "bajarid", o, "bajarid")
                && matches(p, "sgrade", o, "q")
                && matches(p, "pointname", o, "pointname")
                && matches(p, "licp", o, "licp")
                && matches(p, "potno", o, "potnos"));
    }

    /** The records with some fields under the names a screen reads. */
    private static List<JsonObject> renamed(List<JsonObject> records, String... fromTo) {
        for (JsonObject record : records) {
            for (int i = 0; i < fromTo.length; i += 2) {
                record.add(fromTo[i + 1], record.get(fromTo[i]));
            }
        }
        return records;
    }

    /** The different values of a field, each as {as: value}. */
    private static List<Map<String, String>> distinct(List<JsonObject> records, String field, String as) {
        List<Map<String, String>> values = new ArrayList<>();
        for (JsonObject record : records) {
            Map<String, String> value = Map.of(as, str(record, field));
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * One row per group of the key fields: the weight (tonnes) summed under weightName, the
     * tanks joined in potnos, the trips counted in ts.
     */
    private static List<Map<String, Object>> sums(List<JsonObject> records, String weightName, String... keys) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (JsonObject record : records) {
            StringBuilder key = new StringBuilder();
            for (String k : keys) {
                key.append(str(record, k)).append('|');
            }
            Map<String, Object> row = rows.computeIfAbsent(key.toString(), k -> {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String field : keys) {
                    r.put(field, str(record, field));
                }
                r.put("pname", str(record, "pointname"));
                r.put("rq", str(record, "rq").substring(0, 10));
                r.put(weightName, "0");
                r.put("potnos", "");
                r.put("ts", 0);
                return r;
            });
            row.put(weightName, String.format("%.2f", Double.parseDouble((String) row.get(weightName)) + record.get("w").getAsDouble()));
            String pots = (String) row.get("potnos");
            if (!("," + pots + ",").contains("," + str(record, "potnos") + ",")) {
                row.put("potnos", pots.isEmpty() ? str(record, "potnos") : pots + "," + str(record, "potnos"));
            }
            row.put("ts", (Integer) row.get("ts") + 1);
        }
        return new ArrayList<>(rows.values());
    }

    /** The page skipcount..skipcount+pagesize of the records, newest first. */
    private static List<JsonObject> page(Map<String, String> p, List<JsonObject> records) {
        String time = records.isEmpty() || !records.get(0).has("rq") ? "headTime" : "rq";
        records.sort((a, b) -> str(b, time).compareTo(str(a, time)));
        int from = Math.min(records.size(), Integer.parseInt(p.getOrDefault("skipcount", "0")));
        int to = Math.min(records.size(), from + Integer.parseInt(p.getOrDefault("pagesize", "10")));
        return records.subList(from, to);
    }

    /** The company's ERP tasks of the days stime..etime and the grade asked for. */
    private List<JsonObject> erpTasks(Map<String, String> p) {
        return where("erpTasks", o -> str(o, "cuserid").equals(p.get("cuserid"))
                && str(o, "headTime").compareTo(p.getOrDefault("stime", "")) >= 0
                && str(o, "headTime").compareTo(p.getOrDefault("etime", "9999")) <= 0
                && matches(p, "strengthGrade", o, "strengthGrade"));
    }

    private static final String HEADS = "/app_download/head/";
    private final Path uploads = Files.createTempDirectory("tankgps-uploads");

    /**
     * The SMS code last sent to each phone number: the stand-in sends no SMS.
     */
    public final Map<String, String> smsCodes = new HashMap<>();

    private static Map<String, Object> result(String resultcode, Object... fields) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("resultcode", resultcode);
        for (int i = 0; i < fields.length; i += 2) {
            result.put((String) fields[i], fields[i + 1]);
        }
        return result;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The company login: the app sends the MD5 of both the account and the password. */
    private Object companyLogin(Map<String, String> p) {
        List<JsonObject> found = where("companyAccounts", c -> md5(str(c, "account")).equals(p.get("account"))
                && md5(str(c, "password")).equals(p.get("password")));
        if (found.isEmpty()) {
            return result("0", "msg", "账号或密码错误");
        }
        JsonObject company = found.get(0);
        company.remove("password");
        company.addProperty("resultcode", "1");
        company.addProperty("msg", "登录成功");
        return company;
    }

    private List<JsonObject> appUser(String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        array("appUsers").forEach(u -> {
            if (str(u.getAsJsonObject(), key).equals(value)) {
                found.add(u.getAsJsonObject());
            }
        });
        return found;
    }

    /** Makes a six-digit code for the phone and answers its MD5, as the app checks it. */
    private Object sendSms(Map<String, String> p) {
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        smsCodes.put(p.get("phonenumber"), code);
        return result("1", "code", md5(code));
    }

    /** "1" registered, "2" the number has an account already. */
    private Object addUser(Map<String, String> p) {
        if (!appUser("account", p.get("account")).isEmpty()) {
            return result("2");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userid", "u" + (array("appUsers").size() + 1));
        user.addProperty("account", p.get("account"));
        user.addProperty("password", p.get("password"));
        user.addProperty("nick", p.get("account"));
        array("appUsers").add(user);
        return result("1");
    }

    private Object updatePassword(Map<String, String> p) {
        List<JsonObject> users = appUser("account", p.get("account"));
        users.forEach(u -> u.addProperty("password", p.get("password")));
        return result(users.isEmpty() ? "0" : "1");
    }

    /** Sets the user's nick or head image, whichever is sent. */
    private Object updateUserInfo(Map<String, String> p) {
        List<JsonObject> users = appUser("userid", p.get("userid"));
        for (JsonObject user : users) {
            for (String field : new String[]{"nick", "userheadimage"}) {
                if (p.containsKey(field)) {
                    user.addProperty(field, p.get(field));
                }
            }
        }
        return result(users.isEmpty() ? "0" : "1");
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Moves every time of the data by the given days, so that the data's anchor day is yesterday.
     */
    private static void shiftDates(JsonElement e, long days) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> shiftDates(item, days));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                JsonElement v = field.getValue();
                if (v.isJsonPrimitive() && v.getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                    field.setValue(new JsonPrimitive(LocalDateTime.parse(v.getAsString(), TIME).plusDays(days).format(TIME)));
                } else if (v.isJsonPrimitive() && v.getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    field.setValue(new JsonPrimitive(LocalDate.parse(v.getAsString()).plusDays(days).toString()));
                } else {
                    shiftDates(v, days);
                }
            }
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // the app's URLs hold "//": taken as written, not as an authority
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/{2,}", "/");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9), body, params);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Function<Map<String, String>, Object> handler = api.get(path);
        if (handler != null) {
            Object answer = handler.apply(params);
            send(exchange, 200, "application/json;charset=UTF-8",
                    (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = home.resolve("files").resolve(path.substring(1)).normalize();
        if (path.startsWith(HEADS)) {
            file = uploads.resolve(path.substring(HEADS.length())).normalize();
        }
        if ((file.startsWith(home.resolve("files")) || file.startsWith(uploads)) && Files.isRegularFile(file)) {
            String contentType = file.toString().endsWith(".html") ? "text/html;charset=UTF-8" : "application/octet-stream";
            send(exchange, 200, contentType, Files.readAllBytes(file));
            return;
        }
        send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The fields of a multipart form; each file is saved among the uploads, its field naming it.
     */
    private void parseMultipart(String boundary, byte[] body, Map<String, String> params) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = System.nanoTime() + "-" + headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                Files.write(uploads.resolve(fileName), content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name, fileName);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, Object> ok(Object payload) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 200);
        result.put("message", "成功");
        result.put("data", payload);
        return result;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    List<JsonObject> where(String name, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(name)) {
            if (filter.test(e.getAsJsonObject())) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        }
        return found;
    }

    private static int userOf(Map<String, String> p) {
        return Integer.parseInt(p.getOrDefault("userID", p.getOrDefault("userId", "0")));
    }

    /** A filter the screen left empty takes all; else the record's field must equal it. */
    private static boolean matches(Map<String, String> p, String filter, JsonObject o, String field) {
        return p.getOrDefault(filter, "").isEmpty() || str(o, field).equals(p.get(filter));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Checks the account and the MD5 of the password the app sends. */
    private Object login(Map<String, String> p) {
        List<JsonObject> users = where("users", u -> str(u, "login").equals(p.get("account"))
                && str(u, "loginPassword").equalsIgnoreCase(String.valueOf(p.get("password"))));
        if (users.isEmpty()) {
            return Map.of("code", 401, "message", "账号或密码错误");
        }
        JsonObject user = users.get(0);
        user.remove("login");
        user.remove("loginPassword");
        return ok(user);
    }

    private Map<String, Object> mortarTree(Map<String, String> p) {
        int user = userOf(p);
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("companyList", where("drymixCompanies", o -> o.get("userID").getAsInt() == user));
        tree.put("projectyList", where("projects", o -> o.get("userID").getAsInt() == user));
        tree.put("customerList", where("customers", o -> o.get("userID").getAsInt() == user));
        tree.put("mortarList", where("tanks", o -> o.get("userID").getAsInt() == user));
        return tree;
    }

    private Map<String, Object> busTree(Map<String, String> p) {
        int user = userOf(p);
        Map<String, Object> tree = new LinkedHashMap<>();
        tree.put("companyList", where("companies", o -> o.get("userID").getAsInt() == user));
        tree.put("busList", where("buses", o -> o.get("userID").getAsInt() == user));
        return tree;
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(csv).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The last track point of each device asked for. */
    private List<JsonObject> latestPositions(Map<String, String> p) {
        List<String> ids = ids(p.get("busIds"));
        Map<String, JsonObject> last = new TreeMap<>();
        for (JsonObject point : where("tracks", o -> ids.contains(str(o, "busID")))) {
            JsonObject seen = last.get(str(point, "busID"));
            if (seen == null || str(point, "time").compareTo(str(seen, "time")) > 0) {
                last.put(str(point, "busID"), point);
            }
        }
        return new ArrayList<>(last.values());
    }

    /**
     * Records of the asked device(s) (busID, or busIds comma-joined; a bus stands for its devices) whose time lies in
     * startTime..endTime ("yyyy-MM-dd HH:mm:ss"), in time order.
     */
    List<JsonObject> inRange(Map<String, String> p, String name, String idKey, String timeKey) {
        List<String> ids = p.containsKey("busIds") ? ids(p.get("busIds")) : ids(p.get("busID"));
        for (JsonObject bus : where("buses", b -> ids.contains(str(b, "busID")))) {
            bus.getAsJsonArray("deviceList").forEach(device -> ids.add(str(device.getAsJsonObject(), "busID")));
        }
        String start = p.getOrDefault("startTime", "");
        String end = p.getOrDefault("endTime", "9999");
        List<JsonObject> found = where(name, o -> ids.contains(str(o, idKey))
                && str(o, timeKey).compareTo(start) >= 0 && str(o, timeKey).compareTo(end) <= 0);
        found.sort((a, b) -> str(a, timeKey).compareTo(str(b, timeKey)));
        return found;
    }

    private List<JsonObject> track(Map<String, String> p) {
        return inRange(p, "tracks", "busID", "time");
    }

    /** The distance run in the range: the odometer's last reading less its first. */
    private Map<String, Object> mileage(Map<String, String> p) {
        List<JsonObject> points = track(p);
        double mileage = points.isEmpty() ? 0
                : points.get(points.size() - 1).get("mileage").getAsDouble() - points.get(0).get("mileage").getAsDouble();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("mileage", mileage);
        result.put("startTime", p.get("startTime"));
        result.put("endTime", p.get("endTime"));
        return result;
    }

    /** The nearest place of the data. */
    private Map<String, Object> geocode(Map<String, String> p) {
        double lat = Double.parseDouble(p.get("latGcj02"));
        double lng = Double.parseDouble(p.get("lngGcj02"));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : array("places")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = (place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                nearest = place;
            }
        }
        return Map.of("address", nearest == null ? "" : str(nearest, "name"));
    }

    /**
     * Added (operType 1) or used (2) weight of one tank summed per day (keyLength 10) or month (7):
     * the pot operations' fixWeight by their start time.
     */
    private List<Map<String, Object>> report(Map<String, String> p, int keyLength) {
        int operType = Integer.parseInt(p.getOrDefault("operType", "1"));
        Map<String, Long> sums = new TreeMap<>();
        for (JsonObject op : inRange(p, "potOprations", "busID", "startTime")) {
            if (op.get("oprType").getAsInt() == operType) {
                sums.merge(str(op, "startTime").substring(0, keyLength), op.get("fixWeight").getAsLong(), Long::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        sums.forEach((key, sum) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rtime", key);
            row.put(operType == 2 ? "useWeight" : "addWeight", sum);
            rows.add(row);
        });
        return rows;
    }

    private JsonObject latestVersion(Map<String, String> p) {
        JsonObject newest = null;
        for (JsonObject v : where("appVersions", o -> str(o, "appType").equals(p.get("appType")))) {
            if (newest == null || v.get("versionCode").getAsLong() > newest.get("versionCode").getAsLong()) {
                newest = v;
            }
        }
        return newest;
    }
}
