/*
 * Plain stand-in for the game's backend (the comb platform, user-center, pay, anti-addiction and
 * log servers). It is not the real service: a small HTTP server on 127.0.0.1 that answers every
 * path the SDK calls with the JSON envelope {"meta":{"errCode","message"},"data"} that the SDK's
 * beans read, computed from each request. Point the SDK at it by setting
 * AppSDK.getInstance().getAppSDKConfig().ServerHost to the URL that start() returns.
 */
package com.lanbero.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    private static final int HEART_BEAT_DELAY = 60;  // seconds between two heartbeats
    private static final String BOOK_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /** The game's configured login types, in order; a run may change them. */
    public final List<String> loginTypes = new CopyOnWriteArrayList<>(
            Arrays.asList("app-one-key-mobile", "app-we", "app-qq", "app-visitor"));
    /** Switch id to status (1 on, 0 off); switches not listed are off. */
    public final Map<String, Integer> switches = new ConcurrentHashMap<>();
    /** The game's notices, each a map with title and content. */
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    /** The clock the anti-addiction rules read; a run may fix it. */
    public volatile Clock clock = Clock.systemDefaultZone();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * Accounts, code books, birthdays and verify codes live only in these in-memory maps, so each
     * new instance starts with no users, where a real backend keeps its accounts.
     */
    private final Map<String, CodeBook> codeBooks = new HashMap<>();     // deviceUniqueId -> code book
    private final Map<String, String> accounts = new HashMap<>();        // account -> uniqueId
    private final Map<String, String> originalChannels = new HashMap<>(); // uniqueId -> first channel
    private final Map<String, String> birthdays = new HashMap<>();       // real-named uniqueId -> yyyyMMdd
    private final Map<String, String> verifyCodes = new HashMap<>();     // account number -> code
    private final Set<Long> tokens = new HashSet<>();
    private long lastToken;
    private int postedLogs;
    private int activeReports;
    private int heartBeats;
    private final List<Map<String, Object>> logPosts = new ArrayList<>();
    private HttpServer server;
    private String url;

    /** The code book of one device, in the fields of the SDK's CodeBookData. */
    static class CodeBook {
        String deviceUniqueId, gameId, gameTp, system, version, codeBook;
        int codeBookLen, swapTimes, keySkip, keyOffset;
    }

    public BackendServer() {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("title", "公告");
        notice.put("content", "欢迎来到游戏");
        notices.add(notice);
    }

    /** Starts on a free port and returns the base URL, "http://127.0.0.1:PORT". */
    public String start() throws IOException {
        // Binds only to the loopback address, on a port the system picks, so just this machine can
        // reach it and the port differs from run to run.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return url;
    }

    /** The verify code last sent to this account number (the SMS the player would get). */
    public synchronized String getVerifyCode(String accountNum) {
        return verifyCodes.get(accountNum);
    }

    /** Log records received by the log post path. */
    public synchronized int getPostedLogs() {
        return postedLogs;
    }

    /** The bodies of the log posts received, in order. */
    public synchronized List<Map<String, Object>> getLogPosts() {
        return new ArrayList<>(logPosts);
    }

    /** Heartbeats (pings) received. */
    public synchronized int getHeartBeats() {
        return heartBeats;
    }

    /** Game activation reports received. */
    public synchronized int getActiveReports() {
        return activeReports;
    }

    /** The md5 (hex) of the bytes served at /download/NAME. */
    public String getDownloadMd5(String name) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(fileBytes(name))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fileBytes(String name) {
        byte[] bytes = new byte[32 * 1024];
        // The bytes are 32 KiB seeded by the name's hash, not a stored file. The same name always
        // gives the same bytes, so getDownloadMd5 matches what /download/NAME served.
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/download/")) {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            send(ex, 200, fileBytes(path.substring("/download/".length())));
            return;
        }
        Map<String, Object> answer;
        try {
            answer = answer(path, query, body);
        } catch (RuntimeException e) {
            answer = error(400, "bad request: " + e.getMessage());
        }
        if (answer == null) {
            send(ex, 404, gson.toJson(error(404, "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String path, Map<String, String> query, String body) {
        switch (path) {
            case "/comb-login-server/api/v1/login/crypt":
                return codeBook(query);
            case "/ucenter-app-server/api/v1/login":
                return login(query, readLoginBody(query, body));
            case "/ucenter-app-server/api/v1/login/check":
                Object timestamp = readLoginBody(query, body).get("timestamp");
                return ok(timestamp instanceof Number && tokens.contains(((Number) timestamp).longValue()));
            case "/ucenter-app-server/api/v1/login/report":
                boolean known = originalChannels.containsKey(json(body).get("uniqueId"));
                return known ? ok("ok") : error(40004, "用户不存在");
            case "/ucenter-app-server/api/v1/verifycode/send":
                return sendVerifyCode(json(body));
            case "/ucenter-app-server/api/v1/login/config":
                return ok(new ArrayList<>(loginTypes));
            case "/ucenter-app-server/api/v1/account/name/check":
                return realNameStatus(query.get("uniqueId"));
            case "/comb-custom-switch-server/api/v1/switch/multi/status":
                return switchStatus(json(body));
            case "/capi/v1/notice/app":
                Map<String, Object> noticeData = new LinkedHashMap<>();
                noticeData.put("list", new ArrayList<>(notices));
                return ok(noticeData);
            case "/pay-app-server/api/v1/gameconfigs":
                if (query.get("gameId") == null) return error(40001, "缺少gameId");
                boolean ios = "ios".equals(query.get("system"));
                return ok(ios ? Arrays.asList("iosInApp") : Arrays.asList("wxPay", "aliPay"));
            case "/comb-ad-server/api/v1/combAd":
                return adConfig(query);
            case "/anti_addiction-server/api/v1/comb/config":
                Map<String, Object> config = new LinkedHashMap<>();
                config.put("serverTimestamp", System.currentTimeMillis() / 1000);
                config.put("delay", HEART_BEAT_DELAY);
                // true: the user still has to be real-named, so the SDK shows the auth screen
                config.put("realName", !birthdays.containsKey(query.get("uniqueId")));
                return ok(config);
            case "/anti_addiction-server/api/v1/comb/ping":
                heartBeats++;
                return heartBeat(json(body));
            case "/anti_addiction-server/api/v1/comb/authentication":
                return authenticate(json(body));
            case "/htlog/api/v1/log/comb":
                Map<String, Object> post = json(body);
                logPosts.add(post);
                Object logs = post.get("logs");
                postedLogs += logs instanceof List ? ((List<?>) logs).size() : 0;
                return ok(null);
            case "/wxlog/api/v1/log/app/promptly":
                json(body);
                activeReports++;
                return ok(null);
            default:
                return null;
        }
    }

    private Map<String, Object> codeBook(Map<String, String> query) {
        String device = query.get("deviceUniqueId");
        if (device == null) return error(40001, "缺少deviceUniqueId");
        CodeBook book = codeBooks.get(device);
        if (book == null) {
            book = new CodeBook();
            book.deviceUniqueId = device;
            book.gameId = query.get("gameId");
            book.gameTp = query.get("gameTp");
            book.system = query.get("system");
            book.version = query.get("version");
            book.swapTimes = 1 + random.nextInt(3);
            book.keySkip = 1 + random.nextInt(3);
            book.keyOffset = random.nextInt(3);
            StringBuilder sb = new StringBuilder();
            // the length halves evenly swapTimes times
            for (int i = 0; i < 64; i++) sb.append(BOOK_CHARS.charAt(random.nextInt(BOOK_CHARS.length())));
            book.codeBook = sb.toString();
            book.codeBookLen = book.codeBook.length();
            codeBooks.put(device, book);
        }
        return ok(book);
    }

    /**
     * A login body is plain JSON (code login) or Base64 of the JSON XOR-ed with the key that the
     * device's code book gives: swap the book's halves swapTimes times, take every keySkip-th
     * char, start at key length >> keyOffset. XOR undoes itself.
     */
    private Map<String, Object> readLoginBody(Map<String, String> query, String body) {
        if (body.trim().startsWith("{")) return json(body);
        CodeBook book = codeBooks.get(query.get("deviceUniqueId"));
        if (book == null) throw new IllegalArgumentException("no code book for this device");
        String swapped = swap(book.codeBook, book.swapTimes);
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < swapped.length() / book.keySkip; i++) key.append(swapped.charAt(book.keySkip * i));
        char[] text = new String(Base64.getDecoder().decode(body.trim()), StandardCharsets.UTF_8).toCharArray();
        int k = key.length() >> book.keyOffset;
        for (int i = 0; i < text.length; i++, k++) {
            if (k >= key.length()) k = 0;
            text[i] ^= key.charAt(k);
        }
        return json(new String(text));
    }

    private static String swap(String s, int times) {
        if (times <= 0) return s;
        int half = s.length() / 2;
        return swap(s.substring(half), times - 1) + swap(s.substring(0, half), times - 1);
    }

    private Map<String, Object> login(Map<String, String> query, Map<String, Object> req) {
        String mobile = (String) req.get("mobile");
        if (mobile != null) {
            String code = verifyCodes.get(mobile);
            if (code == null || !code.equals(req.get("smsCode"))) return error(40002, "验证码错误");
            verifyCodes.remove(mobile);
        }
        String tp = (String) req.get("tp");
        Object device = req.get("deviceId") != null ? req.get("deviceId") : query.get("deviceUniqueId");
        String account = mobile != null ? "mobile:" + mobile : tp + ":" + device;
        String uniqueId = accounts.get(account);
        boolean isNewUser = uniqueId == null;
        if (isNewUser) {
            uniqueId = String.valueOf(10000001 + accounts.size());
            accounts.put(account, uniqueId);
            originalChannels.put(uniqueId, (String) req.get("channel"));
        }
        lastToken = Math.max(System.currentTimeMillis(), lastToken + 1);
        tokens.add(lastToken);

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uniqueId", uniqueId);
        user.put("timestamp", lastToken);
        Map<String, Object> sdkInfo = new LinkedHashMap<>();
        sdkInfo.put("uniqueId", uniqueId);
        sdkInfo.put("isRealName", birthdays.containsKey(uniqueId));
        sdkInfo.put("birthday", birthdays.get(uniqueId));
        sdkInfo.put("isNewUser", isNewUser);
        sdkInfo.put("originalChannel", originalChannels.get(uniqueId));
        sdkInfo.put("loginTp", tp);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("combUser", user);
        data.put("combSdkInfo", sdkInfo);
        return ok(data);
    }

    private Map<String, Object> sendVerifyCode(Map<String, Object> req) {
        Object accountNum = req.get("accountNum");
        if (!(accountNum instanceof String) || !((String) accountNum).matches("1\\d{10}")) {
            return error(40003, "手机号格式错误");
        }
        // No SMS goes out: the code is only kept here for getVerifyCode, where a real verify-code
        // service texts it to the phone. A draw of 42 gives "000042", and a new send for the same
        // number replaces the old code.
        verifyCodes.put((String) accountNum, String.format("%06d", random.nextInt(1000000)));
        return ok(new HashMap<>());
    }

    private Map<String, Object> realNameStatus(String uniqueId) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isRealName", birthdays.containsKey(uniqueId));
        data.put("birthday", birthdays.get(uniqueId));
        return ok(data);
    }

    private Map<String, Object> switchStatus(Map<String, Object> req) {
        Object ids = req.get("SwitchIds");
        if (!(ids instanceof List)) return error(40001, "缺少SwitchIds");
        List<Integer> status = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            String key = id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
            status.add(switches.getOrDefault(key, 0));
        }
        return ok(status);
    }

    private Map<String, Object> adConfig(Map<String, String> query) {
        String gameId = query.get("gameId");
        String adTp = query.get("adTp");
        if (gameId == null || adTp == null) return error(40001, "缺少gameId或adTp");
        Map<String, Object> placements = new LinkedHashMap<>();
        for (String placement : Arrays.asList("banner", "interstitial", "reward_video", "app_native",
                "app_interstitial")) {
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("gameId", gameId);
            ad.put("gameTp", query.get("gameTp"));
            ad.put("adName", placement);
            ad.put("adShowTp", placement);
            // the id of the ad platform the SDK asked for, under that platform's field name
            ad.put(adTp, "b" + Integer.toHexString((gameId + "/" + placement).hashCode()));
            placements.put(placement, ad);
        }
        return ok(placements);
    }

    private Map<String, Object> heartBeat(Map<String, Object> req) {
        String birthday = birthdays.get(req.get("uniqueId"));
        Map<String, Object> alert = null;
        if (birthday == null) {
            alert = alert("实名认证", "根据国家规定，未实名认证的用户无法进入游戏，请先完成实名认证");
        } else {
            LocalDate born = LocalDate.parse(birthday, DateTimeFormatter.BASIC_ISO_DATE);
            LocalDateTime now = LocalDateTime.now(clock);
            boolean weekend = now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0;
            // Minors may play only from 20:00 to 20:59, Friday to Sunday, by the clock field.
            // Legal holidays, which the anti-addiction rules also open, are not counted here.
            if (born.plusYears(18).isAfter(now.toLocalDate()) && !(weekend && now.getHour() == 20)) {
                alert = alert("防沉迷提醒", "未成年人仅可在周五、周六、周日20时至21时进行游戏");
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("delay", HEART_BEAT_DELAY);
        data.put("alertInfo", alert);
        return ok(data);
    }

    private static Map<String, Object> alert(String title, String msg) {
        Map<String, Object> alert = new LinkedHashMap<>();
        alert.put("from", 0);
        alert.put("buttonTp", 1);
        alert.put("title", title);
        alert.put("msg", msg);
        return alert;
    }

    private Map<String, Object> authenticate(Map<String, Object> req) {
        Object uniqueId = req.get("uniqueId");
        Object name = req.get("name");
        Object idCard = req.get("idCard");
        if (!originalChannels.containsKey(uniqueId)) return error(40004, "用户不存在");
        // The check is on format only: any name of 2 to 20 Chinese characters (or ·) with an ID
        // whose check digit and birth date are valid passes. The pair is never looked up in a
        // registry, as real real-name authentication does.
        if (!(name instanceof String) || !((String) name).matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return error(40005, "姓名无效");
        }
        String birthday = idCard instanceof String ? idBirthday(((String) idCard).toUpperCase()) : null;
        if (birthday == null) return error(40006, "身份证号码无效");
        birthdays.put((String) uniqueId, birthday);
        return ok(null);
    }

    /** The yyyyMMdd birth date of a valid 18-digit ID number (ISO 7064 MOD 11-2), else null. */
    private static String idBirthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        if (ID_CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) return null;
        String birthday = id.substring(6, 14);
        try {
            LocalDate born = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("uuuuMMdd")
                    .withResolverStyle(ResolverStyle.STRICT));
            return born.isAfter(LocalDate.now()) || born.getYear() < 1900 ? null : birthday;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> json(String body) {
        Map<String, Object> map = gson.fromJson(body, Map.class);
        if (map == null) throw new IllegalArgumentException("empty body");
        return map;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = error(0, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> error(int errCode, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("errCode", errCode);
        meta.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("meta", meta);
        return answer;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
