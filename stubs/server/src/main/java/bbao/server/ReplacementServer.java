/*
 * Replacement for the app's backend server, which cannot be had here. It keeps accounts, tokens,
 * profiles, partners, follows, bound watches, faces and uploaded measurements in memory and answers
 * every endpoint the app calls with {code, msg, data}: 200 success, 401 unknown or missing token
 * (the app logs out), 400 any other refusal with its reason in msg.
 *
 * Stand-ins, each a plain rule:
 * - SMS: a random 6-digit code per mobile and purpose, printed on the console; register (1), reset
 *   password (2) and add follow (3) check it.
 * - Captcha: api/captcha hands out a challenge, api/captcha/validate answers it; sendSms accepts only
 *   a validated challenge.
 * - Faces: a picture is reduced to a 64-bit average hash (8 x 8 grey levels); the similarity of two
 *   faces is the share of equal bits in percent, and a match needs 80 or more.
 * - Health data: each watch upload (api/fetchHealthData) becomes one record whose scores are
 *   mentalHealth = 100 - 15(stress - 1) - 5|mood - 3|, physicalHealth = 100 - 2|hr - 70|,
 *   metabolism = 40 + hrv / 2, energy = 100 - 5|resp - 16|,
 *   fluidBalance = 100 - |systolic - 120| - |diastolic - 80|, vitality = 100 - 3|heartage - age|,
 *   each kept within 0..100; healthIndex is their mean, cells 90 % of it; immunity is set by the
 *   ECG upload (api/uploadEcgData) as 50 + rmssd / 2. alert = [1 if healthIndex < 60 else 0,
 *   the illness tied to the lowest score (1..6: that score's place in the order above),
 *   the risk (100 - healthIndex) / 100]. detectTip says the data is complete when hr, hrv, resp,
 *   systolicPressure and diastolic are all above 0, else asks for a new measurement.
 * - Organ, acupoint and text reports are derived from the newest record the same way: each organ
 *   system scores the mean of the two terms it depends on, an anatomy's level (1..5) is
 *   5 - score / 25 (lastScore: the same level in the record before, 0 without one), and the text
 *   report lists the two weakest terms, with the sex as text (男 for 1, else 女). Its twelve pulse
 *   values (12S) lie on the pulse view's 0..100 scale, 50 balanced: pulse i is the score of term
 *   i % 6, the last six averaged with the healthIndex.
 */
package bbao.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ReplacementServer {
    static final int OK = 200;
    static final int AUTH_FAILED = 401;
    static final int REFUSED = 400;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, String> validations = new HashMap<>();
    private final Map<String, String> ecgFiles = new HashMap<>();
    private int nextId = 1;
    private JsonObject appVersion;
    private final JsonArray notifications = new JsonArray();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ReplacementServer server = start(port);
        System.out.println("Replacement server at " + server.url());
    }

    /** Starts on the port of this machine (0: any free port). */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a newer app version; the app's update check shows it from then on. */
    public synchronized void publishAppVersion(String title, String content) {
        appVersion = new JsonObject();
        appVersion.addProperty("title", title);
        appVersion.addProperty("content", content);
    }

    /** Publishes a notification: a picture (a name under static/) and the page it opens. */
    public synchronized void publishNotification(String picture, String page) {
        JsonObject notification = new JsonObject();
        notification.addProperty("imgUrl", url() + "static/" + picture);
        notification.addProperty("urlImgUrl", url() + "web/" + page);
        notifications.add(notification);
    }

    /** The SMS code last sent to this mobile for this purpose, as the console shows it. */
    public synchronized String lastSmsCode(int category, String mobile) {
        return smsCodes.get(category + ":" + mobile);
    }

    // ---------------------------------------------------------------------------------------
    // Model

    static final class Account {
        String mobile;
        String password;
        int countryId;
        String birthday;
        Integer sex;
        int height;
        float weight;
        int introducerCountry;
        String introducerMobile;
        String macAddress;
        List<String> exMacAddresses = new ArrayList<>();
        String bleName;
        Long faceHash;
        final List<Partner> partners = new ArrayList<>();
        final List<Follow> follows = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> ecgRecords = new ArrayList<>();
    }

    static final class Partner {
        int id;
        String nickname;
        String birthday;
        int sex;
        int height;
        float weight;
        String fiDate;
        Long faceHash;
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> ecgRecords = new ArrayList<>();
    }

    static final class Follow {
        int followId;
        String nickname;
        Account target;
    }

    static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        Account account;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String str(String name) throws Refused {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new Refused(REFUSED, "缺少参数 " + name);
            return value;
        }

        String opt(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || "null".equals(value) ? null : value;
        }

        int num(String name) throws Refused {
            try {
                return (int) Math.round(Double.parseDouble(str(name)));
            } catch (NumberFormatException e) {
                throw new Refused(REFUSED, "参数格式错误 " + name);
            }
        }

        double dbl(String name) throws Refused {
            try {
                return Double.parseDouble(str(name));
            } catch (NumberFormatException e) {
                throw new Refused(REFUSED, "参数格式错误 " + name);
            }
        }

        int numOr(String name, int fallback) throws Refused {
            return opt(name) == null ? fallback : num(name);
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("static/")) {
                serveStatic(exchange, path.substring("static/".length()));
                return;
            }
            if (path.startsWith("web/")) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + path.substring(4) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request(exchange.getRequestMethod(), path);
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/json")) {
                request.json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
            JsonObject response;
            try {
                synchronized (this) {
                    request.account = tokens.get(exchange.getRequestHeaders().getFirst("Authorization"));
                    response = answer(request, "success", dispatch(request));
                }
            } catch (Refused refused) {
                response = new JsonObject();
                response.addProperty("code", refused.code);
                response.addProperty("msg", refused.getMessage());
                response.add("data", JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(Request request, String msg, Object data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", OK);
        if (data instanceof Message) {
            response.addProperty("msg", ((Message) data).text);
            response.add("data", ((Message) data).data);
        } else {
            response.addProperty("msg", msg);
            response.add("data", data == null ? JsonNull.INSTANCE : (JsonElement) data);
        }
        return response;
    }

    /** A success with its own message. */
    static final class Message {
        final String text;
        final JsonElement data;

        Message(String text, JsonElement data) {
            this.text = text;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    private Object dispatch(Request r) throws Refused {
        switch (r.path) {
            case "api/captcha": return captcha();
            case "api/captcha/validate": return validateCaptcha(r);
            case "api/sendSms": return sendSms(r);
            case "api/counties": return counties();
            case "api/register": return register(r);
            case "api/login": return login(r);
            case "api/resetPwd": return resetPwd(r);
            case "echo": return ping();
            default: break;
        }
        if (r.account == null) throw new Refused(AUTH_FAILED, "登录已失效，请重新登录");
        Account a = r.account;
        switch (r.path) {
            case "api/getUserInfo": return userInfoEntity(a);
            case "api/updateProfile": return updateProfile(r, a);
            case "api/updateBmi": return updateBmi(r, a);
            case "api/getBleInfo": return bleInfo(a);
            case "api/bindWatch": return bindWatch(r, a);
            case "api/getAppVersion": return appVersion;
            case "api/notification": return notifications;
            case "api/fetchHealthData": return fetchHealthData(r, a);
            case "api/uploadEcgData": return uploadEcgData(r, a);
            case "api/getRecentHealthData": return new Message("success", gson.toJsonTree(records(a, r)));
            case "api/getBodyDatas": return bodyData(records(a, r), r.opt("date"));
            case "api/getRecentAcuResult": return acuResult(a, r, latest(records(a, r), r.opt("date")));
            case "api/getLastButOneAcuResult": return lastButOneAcuResult(a, r);
            case "api/getAcupointDatas": return acupoints(records(a, r).isEmpty() ? null : latest(records(a, r), null));
            case "api/getEcgData": return ecgData(ecgRecords(a, r), r.opt("date"));
            case "api/face/register": return registerFace(r, a);
            case "api/face/match":
            case "api/face/match2": return matchFace(r, a);
            case "api/partner/add": return addPartner(r, a);
            case "updatePartnerInfo": return modifyPartner(r, a);
            case "api/partner/list": return partnerList(r, a);
            case "api/partner/delete": return deletePartner(r, a);
            case "api/follow/add": return addFollow(r, a);
            case "api/follow/list": return followList(a);
            case "api/follow/delete": return deleteFollow(r, a);
            case "api/follow/getUserInfo": return userInfoEntity(follow(r, a).target);
            case "api/follow/getRecentHealthData": return new Message("success", gson.toJsonTree(follow(r, a).target.records));
            case "api/follow/getBodyDatas": return bodyData(follow(r, a).target.records, r.opt("date"));
            case "api/follow/getRecentAcuResult": {
                Account target = follow(r, a).target;
                return acuResult(target, r, latest(target.records, r.opt("date")));
            }
            case "api/follow/getEcgData": return ecgData(follow(r, a).target.ecgRecords, r.opt("date"));
            default: throw new Refused(REFUSED, "未知接口 " + r.path);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    private JsonObject captcha() {
        String uuid = UUID.randomUUID().toString();
        String challenge = Long.toHexString(random.nextLong());
        challenges.put(uuid, challenge);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("challenge", challenge);
        return data;
    }

    private JsonObject validateCaptcha(Request r) throws Refused {
        String uuid = r.str("uuid");
        if (!r.str("challenge").equals(challenges.get(uuid))) throw new Refused(REFUSED, "验证失败");
        String validate = Long.toHexString(random.nextLong());
        validations.put(uuid, validate);
        JsonObject data = new JsonObject();
        data.addProperty("validate", validate);
        return data;
    }

    private Message sendSms(Request r) throws Refused {
        String uuid = r.str("uuid");
        String validate = validations.remove(uuid);
        String challenge = challenges.remove(uuid);
        if (validate == null || !validate.equals(r.str("validate")) || !r.str("challenge").equals(challenge)
                || !r.str("seccode").startsWith(validate)) {
            throw new Refused(REFUSED, "验证未通过，请重试");
        }
        int category = r.num("category");
        String mobile = r.str("mobile");
        if (category == 1 && accounts.containsKey(mobile)) throw new Refused(REFUSED, "该手机号已注册");
        if (category == 2 && !accounts.containsKey(mobile)) throw new Refused(REFUSED, "该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(category + ":" + mobile, code);
        System.out.println("SMS to " + mobile + " (category " + category + "): " + code);
        return new Message("验证码已发送", null);
    }

    private void checkSms(int category, String mobile, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(category + ":" + mobile))) throw new Refused(REFUSED, "验证码错误");
        smsCodes.remove(category + ":" + mobile);
    }

    private static final String[][] COUNTRIES = {
            {"1", "86", "中国"}, {"2", "852", "中国香港"}, {"3", "853", "中国澳门"}, {"4", "886", "中国台湾"},
            {"5", "60", "马来西亚"}, {"6", "65", "新加坡"}};

    private static String countryName(int id) {
        for (String[] c : COUNTRIES) if (Integer.parseInt(c[0]) == id) return c[2];
        return null;
    }

    /** The countries. */
    private JsonArray counties() {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject country = new JsonObject();
            country.addProperty("id", Integer.parseInt(c[0]));
            country.addProperty("code", Integer.parseInt(c[1]));
            country.addProperty("chineseName", c[2]);
            list.add(country);
        }
        return list;
    }

    private Message register(Request r) throws Refused {
        String mobile = r.str("mobile");
        if (accounts.containsKey(mobile)) throw new Refused(REFUSED, "该手机号已注册");
        checkSms(1, mobile, r.opt("smsCode"));
        Account a = new Account();
        a.mobile = mobile;
        a.password = r.str("password");
        a.countryId = r.num("countryId");
        accounts.put(mobile, a);
        return new Message("注册成功", registerData(a));
    }

    private Message login(Request r) throws Refused {
        Account a = accounts.get(r.str("mobile"));
        if (a == null || !a.password.equals(r.str("password"))) throw new Refused(REFUSED, "手机号或密码错误");
        return new Message("登录成功", registerData(a));
    }

    private Message resetPwd(Request r) throws Refused {
        String mobile = r.str("mobile");
        Account a = accounts.get(mobile);
        if (a == null) throw new Refused(REFUSED, "该手机号尚未注册");
        checkSms(2, mobile, r.opt("smsCode"));
        a.password = r.str("password");
        tokens.values().removeIf(account -> account == a);
        return new Message("密码已重置，请重新登录", null);
    }

    /** A new token for every sign-in; earlier tokens of the account stay valid. */
    private JsonObject registerData(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("userInfo", userInfo(a));
        return data;
    }

    private JsonObject userInfo(Account a) {
        JsonObject info = new JsonObject();
        info.addProperty("mobile", a.mobile);
        if (a.sex != null) info.addProperty("sex", a.sex);
        info.addProperty("birthday", a.birthday);
        info.addProperty("height", a.height);
        info.addProperty("weight", a.weight);
        info.addProperty("countryId", a.countryId);
        info.addProperty("countryName", countryName(a.countryId));
        info.addProperty("introducerMobile", a.introducerMobile);
        info.addProperty("introducerCountry", a.introducerCountry);
        info.addProperty("introducerCountryName", countryName(a.introducerCountry));
        return info;
    }

    private static JsonObject userInfoEntity(Account a) {
        JsonObject info = new JsonObject();
        info.addProperty("height", String.valueOf(a.height));
        info.addProperty("weight", String.valueOf(a.weight));
        info.addProperty("sex", a.sex == null ? 0 : a.sex);
        info.addProperty("birthday", a.birthday == null ? "" : a.birthday);
        return info;
    }

    private JsonElement ping() {
        JsonObject data = new JsonObject();
        data.addProperty("millisecond", 3000);
        data.addProperty("tips", "网络较慢，请稍候");
        return data;
    }

    private Message updateProfile(Request r, Account a) throws Refused {
        if (r.opt("birthday") != null) {
            a.birthday = r.str("birthday");
            a.countryId = r.num("countryId");
            a.height = r.num("height");
            a.sex = r.num("sex");
            a.weight = (float) r.dbl("weight");
        }
        if (r.opt("introducerMobile") != null) {
            a.introducerMobile = r.str("introducerMobile");
            a.introducerCountry = r.numOr("introducerCountry", 0);
        }
        return new Message("资料已更新", null);
    }

    private Message updateBmi(Request r, Account a) throws Refused {
        a.height = r.num("height");
        a.weight = (float) r.dbl("weight");
        return new Message("已保存", null);
    }

    private JsonObject bleInfo(Account a) {
        JsonObject info = new JsonObject();
        info.addProperty("fi", a.faceHash != null);
        info.addProperty("checkable", a.macAddress != null);
        info.addProperty("isAlpha", false);
        info.addProperty("sponsorEnable", a.introducerMobile != null);
        info.addProperty("followBtn", true);
        info.addProperty("detectOtherRole", true);
        info.addProperty("connectOther", false);
        info.addProperty("versionPrefix", "");
        info.addProperty("tips", "");
        info.addProperty("userName", a.mobile);
        info.addProperty("bleName", a.bleName);
        info.addProperty("macAddress", a.macAddress);
        info.add("exMacAddresses", gson.toJsonTree(a.exMacAddresses));
        info.add("menuFood", menu("food"));
        info.add("menuMall", menu("mall"));
        info.add("menuToken", menu("token"));
        return info;
    }

    private JsonObject menu(String name) {
        JsonObject menu = new JsonObject();
        menu.addProperty("url", url() + "web/" + name);
        menu.addProperty("isHeaderToken", true);
        return menu;
    }

    private Message bindWatch(Request r, Account a) throws Refused {
        String mac = r.str("macAddress");
        for (Account other : accounts.values()) {
            if (other != a && (mac.equals(other.macAddress) || other.exMacAddresses.contains(mac))) {
                throw new Refused(REFUSED, "该手表已被其他账号绑定");
            }
        }
        a.bleName = r.opt("name");
        if (r.numOr("own", 1) == 1) {
            a.macAddress = mac;
        } else if (!mac.equals(a.macAddress) && !a.exMacAddresses.contains(mac)) {
            a.exMacAddresses.add(mac);
        }
        return new Message("绑定成功", null);
    }

    // ---------------------------------------------------------------------------------------
    // Partners and follows

    private Partner partner(Account a, int id) throws Refused {
        for (Partner p : a.partners) if (p.id == id) return p;
        throw new Refused(REFUSED, "伙伴不存在");
    }

    private List<JsonObject> records(Account a, Request r) throws Refused {
        int partnerId = r.numOr("partnerId", 0);
        return partnerId == 0 ? a.records : partner(a, partnerId).records;
    }

    private List<JsonObject> ecgRecords(Account a, Request r) throws Refused {
        int partnerId = r.numOr("partnerId", 0);
        return partnerId == 0 ? a.ecgRecords : partner(a, partnerId).ecgRecords;
    }

    private Message addPartner(Request r, Account a) throws Refused {
        Partner p = new Partner();
        p.id = nextId++;
        fillPartner(r, p);
        a.partners.add(p);
        return new Message("添加成功", null);
    }

    private Message modifyPartner(Request r, Account a) throws Refused {
        fillPartner(r, partner(a, r.num("id")));
        return new Message("修改成功", null);
    }

    private static void fillPartner(Request r, Partner p) throws Refused {
        p.nickname = r.str("nickname");
        p.birthday = r.str("birthday");
        p.sex = r.num("sex");
        p.height = r.num("height");
        p.weight = (float) r.dbl("weight");
    }

    private Message deletePartner(Request r, Account a) throws Refused {
        a.partners.remove(partner(a, r.num("partnerId")));
        return new Message("删除成功", null);
    }

    private JsonArray partnerList(Request r, Account a) throws Refused {
        String nickname = r.opt("nickname");
        int page = r.numOr("page", 1);
        int size = r.numOr("pageSize", 8);
        List<Partner> matching = new ArrayList<>();
        for (Partner p : a.partners) if (nickname == null || p.nickname.contains(nickname)) matching.add(p);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            Partner p = matching.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", p.id);
            item.addProperty("nickname", p.nickname);
            item.addProperty("birthday", p.birthday);
            item.addProperty("sex", p.sex);
            item.addProperty("height", p.height);
            item.addProperty("weight", p.weight);
            item.addProperty("fiDate", p.fiDate);
            item.addProperty("checkable", a.macAddress != null);
            list.add(item);
        }
        return list;
    }

    private Follow follow(Request r, Account a) throws Refused {
        int id = r.num("followId");
        for (Follow f : a.follows) if (f.followId == id) return f;
        throw new Refused(REFUSED, "关注不存在");
    }

    private Message addFollow(Request r, Account a) throws Refused {
        String mobile = r.str("mobile");
        Account target = accounts.get(mobile);
        if (target == null) throw new Refused(REFUSED, "该手机号尚未注册");
        if (target == a) throw new Refused(REFUSED, "不能关注自己");
        checkSms(3, mobile, r.opt("smsCode"));
        for (Follow f : a.follows) if (f.target == target) throw new Refused(REFUSED, "已经关注过了");
        Follow f = new Follow();
        f.followId = nextId++;
        f.nickname = r.str("nickname");
        f.target = target;
        a.follows.add(f);
        return new Message("关注成功", null);
    }

    private JsonArray followList(Account a) {
        JsonArray list = new JsonArray();
        for (Follow f : a.follows) {
            JsonObject item = new JsonObject();
            item.addProperty("followId", f.followId);
            item.addProperty("nickname", f.nickname);
            JsonObject last = f.target.records.isEmpty() ? null : f.target.records.get(f.target.records.size() - 1);
            item.addProperty("lastFetchDate", last == null ? null : last.get("dateAt").getAsString());
            list.add(item);
        }
        return list;
    }

    private Message deleteFollow(Request r, Account a) throws Refused {
        a.follows.remove(follow(r, a));
        return new Message("已取消关注", null);
    }

    // ---------------------------------------------------------------------------------------
    // Faces

    private static long faceHash(String base64) throws Refused {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (image == null) throw new Refused(REFUSED, "图片无法识别");
            int[] grey = new int[64];
            long sum = 0;
            for (int i = 0; i < 64; i++) {
                int x = (i % 8) * image.getWidth() / 8 + image.getWidth() / 16;
                int y = (i / 8) * image.getHeight() / 8 + image.getHeight() / 16;
                int rgb = image.getRGB(x, y);
                grey[i] = (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
                sum += grey[i];
            }
            long hash = 0;
            for (int i = 0; i < 64; i++) if (grey[i] * 64L > sum) hash |= 1L << i;
            return hash;
        } catch (IOException | IllegalArgumentException e) {
            throw new Refused(REFUSED, "图片无法识别");
        }
    }

    private static int similarity(long a, long b) {
        return 100 * (64 - Long.bitCount(a ^ b)) / 64;
    }

    private Message registerFace(Request r, Account a) throws Refused {
        long hash = faceHash(r.str("imageData"));
        int partnerId = r.numOr("partnerId", 0);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (partnerId == 0) {
            a.faceHash = hash;
        } else {
            Partner p = partner(a, partnerId);
            p.faceHash = hash;
            p.fiDate = date;
        }
        return new Message("脸部信息注册成功", new com.google.gson.JsonPrimitive(date));
    }

    private JsonArray matchFace(Request r, Account a) throws Refused {
        long hash = faceHash(r.str("imageData"));
        List<JsonObject> matches = new ArrayList<>();
        if (a.faceHash != null) matches.add(faceData(0, a.mobile, similarity(hash, a.faceHash)));
        for (Partner p : a.partners) {
            if (p.faceHash != null) matches.add(faceData(p.id, p.nickname, similarity(hash, p.faceHash)));
        }
        matches.removeIf(m -> m.get("score").getAsInt() < 80);
        if (matches.isEmpty()) throw new Refused(REFUSED, "未识别到已注册的脸部信息");
        matches.sort((x, y) -> y.get("score").getAsInt() - x.get("score").getAsInt());
        JsonArray list = new JsonArray();
        matches.forEach(list::add);
        return list;
    }

    private static JsonObject faceData(int partnerId, String nickname, int score) {
        JsonObject data = new JsonObject();
        data.addProperty("partnerId", partnerId);
        data.addProperty("nickname", nickname);
        data.addProperty("score", score);
        return data;
    }

    // ---------------------------------------------------------------------------------------
    // Measurements and reports

    private static double clamp(double v) {
        return Math.max(0, Math.min(100, Math.round(v * 10) / 10.0));
    }

    private static int age(String birthday) {
        if (birthday == null || birthday.length() < 4) return 0;
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static final String[] TERMS = {"mentalHealth", "physicalHealth", "metabolism", "energy", "fluidBalance", "vitality"};
    private static final String[] TERM_NAMES = {"内分泌", "自律神经", "粒线体", "ATP能量", "血质数", "气质数"};

    private Message fetchHealthData(Request r, Account a) throws Refused {
        int partnerId = r.numOr("partnerId", 0);
        List<JsonObject> records = partnerId == 0 ? a.records : partner(a, partnerId).records;
        String birthday = partnerId == 0 ? a.birthday : partner(a, partnerId).birthday;
        String mac = r.str("macAddress");
        JsonObject record = new JsonObject();
        double[] scores = {
                100 - 15 * (r.num("stress") - 1) - 5 * Math.abs(r.num("mood") - 3),
                100 - 2 * Math.abs(r.num("hr") - 70),
                40 + r.num("hrv") / 2.0,
                100 - 5 * Math.abs(r.num("resp") - 16),
                100 - Math.abs(r.num("systolicPressure") - 120) - Math.abs(r.num("diastolic") - 80),
                100 - 3 * Math.abs(r.num("heartage") - age(birthday))};
        double sum = 0;
        int lowest = 0;
        for (int i = 0; i < scores.length; i++) {
            scores[i] = clamp(scores[i]);
            record.addProperty(TERMS[i], scores[i]);
            sum += scores[i];
            if (scores[i] < scores[lowest]) lowest = i;
        }
        double index = clamp(sum / scores.length);
        Date now = new Date();
        String createDate = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        if (!records.isEmpty() && createDate.compareTo(records.get(records.size() - 1).get("createDate").getAsString()) <= 0) {
            createDate = String.valueOf(Long.parseLong(records.get(records.size() - 1).get("createDate").getAsString()) + 1);
        }
        record.addProperty("healthIndex", index);
        record.addProperty("cells", clamp(index * 0.9));
        JsonArray alert = new JsonArray();
        alert.add(index < 60 ? 1 : 0);
        alert.add(lowest + 1);
        alert.add((100 - index) / 100);
        record.add("alert", alert);
        record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(now));
        record.addProperty("dateAt", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now));
        record.addProperty("createDate", createDate);
        if (index < 60) record.addProperty("wealthTip", "请注意休息");
        boolean complete = r.num("hr") > 0 && r.num("hrv") > 0 && r.num("resp") > 0 && r.num("systolicPressure") > 0 && r.num("diastolic") > 0;
        record.addProperty("detectTip", complete ? "本次检测数据完整" : "本次检测数据不完整，请重新检测");
        record.addProperty("ble_bind", mac.equalsIgnoreCase(strip(a.macAddress)) ? 1 : 0);
        records.add(record);
        return new Message("检测数据已提交", null);
    }

    private static String strip(String mac) {
        return mac == null ? null : mac.replace(":", "");
    }

    private Message uploadEcgData(Request r, Account a) throws Refused {
        int partnerId = r.numOr("partnerId", 0);
        List<JsonObject> records = partnerId == 0 ? a.records : partner(a, partnerId).records;
        List<JsonObject> ecgRecords = partnerId == 0 ? a.ecgRecords : partner(a, partnerId).ecgRecords;
        double immunity = clamp(50 + r.dbl("rmssd") / 2);
        JsonObject last = records.isEmpty() ? null : records.get(records.size() - 1);
        String createDate = last != null ? last.get("createDate").getAsString() : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (last != null) last.addProperty("immunity", immunity);
        String file = createDate;
        ecgFiles.put(file, r.str("ecg"));
        JsonObject ecg = new JsonObject();
        ecg.addProperty("faceAge", age(partnerId == 0 ? a.birthday : partner(a, partnerId).birthday));
        String[][] names = {{"hf", "hf"}, {"lf", "lf"}, {"hr", "hr"}, {"robustHr", "robust_hr"}, {"mood", "mood"},
                {"r2r", "r2r"}, {"r2r2000", "r2r_2000"}, {"r2r1200", "r2r_1200"}, {"r2rMax", "r2r_max"}, {"r2r600", "r2r_600"},
                {"r2r300", "r2r_300"}, {"r2rMin", "r2r_min"}, {"hrv", "hrv"}, {"heartage", "heartage"}, {"rdetected", "rdetected"},
                {"stress", "stress"}, {"heartbeat", "heartbeat"}, {"respiratoryRate", "respiratory_rate"}, {"systolic", "systolic"},
                {"diastolic", "diastolic"}, {"meanAp", "mean_ap"}, {"pulse", "pulse"}, {"nn50", "nn50"}, {"pnn50", "pnn50"},
                {"sdnn", "sdnn"}, {"rmssd", "rmssd"}, {"rrtranratio", "rrtranratio"}};
        for (String[] n : names) ecg.addProperty(n[0], r.dbl(n[1]));
        ecg.addProperty("createDate", createDate);
        ecg.addProperty("ecgData", file);
        ecg.addProperty("immunity", (int) immunity);
        ecgRecords.add(ecg);
        return new Message("心电数据已上传", null);
    }

    private static JsonObject latest(List<JsonObject> records, String date) throws Refused {
        if (records.isEmpty()) throw new Refused(REFUSED, "还没有检测数据");
        if (date == null) return records.get(records.size() - 1);
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i);
            if (date.equals(record.get("createDate").getAsString()) || date.equals(record.get("dateAt").getAsString())) return record;
        }
        throw new Refused(REFUSED, "没有该日期的检测数据");
    }

    private static JsonElement ecgData(List<JsonObject> ecgRecords, String date) {
        for (int i = ecgRecords.size() - 1; i >= 0; i--) {
            if (date == null || date.equals(ecgRecords.get(i).get("createDate").getAsString())) return ecgRecords.get(i);
        }
        return JsonNull.INSTANCE;
    }

    private static final String[][] SYSTEMS = {
            {"神经系统", "Nervous", "0", "1"}, {"循环系统", "Circulatory", "1", "4"}, {"消化系统", "Digestive", "2", "3"},
            {"呼吸系统", "Respiratory", "3", "5"}, {"内分泌系统", "Endocrine", "0", "2"}};

    /** The organ systems of the record of that date (the newest without one), beside the record before it. */
    private JsonArray bodyData(List<JsonObject> records, String date) throws Refused {
        JsonObject record = latest(records, date);
        int at = records.indexOf(record);
        JsonObject before = at > 0 ? records.get(at - 1) : null;
        JsonArray systems = new JsonArray();
        for (int s = 0; s < SYSTEMS.length; s++) {
            String[] system = SYSTEMS[s];
            double score = (record.get(TERMS[Integer.parseInt(system[2])]).getAsDouble()
                    + record.get(TERMS[Integer.parseInt(system[3])]).getAsDouble()) / 2;
            JsonObject item = new JsonObject();
            item.addProperty("name", system[0]);
            item.addProperty("nameEn", system[1]);
            item.addProperty("imgIndex", "system" + s + ".png");
            item.addProperty("imgFront", "system" + s + "_front.png");
            item.addProperty("imgBack", "system" + s + "_back.png");
            item.addProperty("imgDetail", "system" + s + "_detail.png");
            item.addProperty("score", String.valueOf((int) score));
            item.addProperty("scoreColor", score < 60 ? "#E53935" : "#43A047");
            JsonArray organs = new JsonArray();
            for (int o = 0; o < 2; o++) {
                JsonObject organ = new JsonObject();
                organ.addProperty("name", system[0] + "器官" + (o + 1));
                organ.addProperty("nameEn", system[1] + " organ " + (o + 1));
                organ.addProperty("img", "system" + s + "_organ" + o + ".png");
                JsonArray anatomys = new JsonArray();
                for (int t = 2; t < 4; t++) {
                    JsonObject anatomy = new JsonObject();
                    anatomy.addProperty("name", TERM_NAMES[Integer.parseInt(system[t])]);
                    anatomy.addProperty("score", level(record.get(TERMS[Integer.parseInt(system[t])]).getAsDouble()));
                    anatomy.addProperty("lastScore", before == null ? 0 : level(before.get(TERMS[Integer.parseInt(system[t])]).getAsDouble()));
                    anatomys.add(anatomy);
                }
                organ.add("anatomys", anatomys);
                organs.add(organ);
            }
            item.add("organs", organs);
            systems.add(item);
        }
        return systems;
    }

    /** 1 (best) .. 5 (worst). */
    private static int level(double score) {
        return Math.max(1, Math.min(5, 5 - (int) (score / 25)));
    }

    private JsonObject acuResult(Account owner, Request r, JsonObject record) throws Refused {
        int partnerId = r.numOr("partnerId", 0);
        JsonObject result = new JsonObject();
        String birthday = owner.birthday;
        int sex = owner.sex == null ? 0 : owner.sex;
        String name = owner.mobile;
        if (partnerId != 0 && r.opt("followId") == null) {
            Partner p = partner(owner, partnerId);
            birthday = p.birthday;
            sex = p.sex;
            name = p.nickname;
        }
        result.addProperty("mobile", name);
        result.addProperty("sex", sex == 1 ? "男" : "女");
        result.addProperty("age", age(birthday));
        result.addProperty("dateAt", record.get("dateAt").getAsString());
        result.addProperty("notice", "本报告根据检测数据生成，仅供参考");
        Integer[] order = {0, 1, 2, 3, 4, 5};
        java.util.Arrays.sort(order, (x, y) -> Double.compare(record.get(TERMS[x]).getAsDouble(), record.get(TERMS[y]).getAsDouble()));
        JsonArray acus = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject acu = new JsonObject();
            acu.addProperty("title", TERM_NAMES[order[i]]);
            JsonArray contents = new JsonArray();
            contents.add(TERM_NAMES[order[i]] + "得分 " + record.get(TERMS[order[i]]).getAsDouble());
            contents.add(record.get(TERMS[order[i]]).getAsDouble() < 60 ? "低于平衡范围，请注意调理" : "处于平衡范围");
            acu.add("contents", contents);
            acus.add(acu);
        }
        result.add("acus", acus);
        result.addProperty("suggest", record.get("healthIndex").getAsDouble() < 60 ? "建议规律作息并复测" : "请保持良好的生活习惯");
        JsonArray pulse = new JsonArray();
        double index = record.get("healthIndex").getAsDouble();
        for (int i = 0; i < 12; i++) {
            double score = record.get(TERMS[i % 6]).getAsDouble();
            pulse.add((int) Math.round(i < 6 ? score : (score + index) / 2));
        }
        result.add("12S", pulse);
        JsonObject cells = new JsonObject();
        for (int i = 0; i < 6; i++) cells.addProperty(String.valueOf(i + 1), (int) record.get(TERMS[i]).getAsDouble());
        result.add("cell274", cells);
        return result;
    }

    private JsonObject lastButOneAcuResult(Account a, Request r) throws Refused {
        List<JsonObject> records = records(a, r);
        if (records.size() < 2) return null; // no earlier report: data null, nothing to compare with
        return acuResult(a, r, records.get(records.size() - 2));
    }

    private static final String[][] ACUPOINTS = {
            {"头部", "督脉", "百会"}, {"手部", "手阳明大肠经", "合谷"}, {"腕部", "手厥阴心包经", "内关"},
            {"腿部", "足阳明胃经", "足三里"}, {"足部", "足少阴肾经", "涌泉"}, {"腹部", "任脉", "关元"}};

    /** The acupoints to press for the weakest terms of the newest record, weakest first (all, in order, before a first record). */
    private JsonArray acupoints(JsonObject record) {
        Integer[] order = {0, 1, 2, 3, 4, 5};
        if (record != null) java.util.Arrays.sort(order, (x, y) -> Double.compare(record.get(TERMS[x]).getAsDouble(), record.get(TERMS[y]).getAsDouble()));
        JsonArray list = new JsonArray();
        for (int i : order) {
            JsonObject point = new JsonObject();
            point.addProperty("dianwei", ACUPOINTS[i][0]);
            point.addProperty("jingluo", ACUPOINTS[i][1]);
            point.addProperty("xuewei", ACUPOINTS[i][2]);
            list.add(point);
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // Static files

    private void serveStatic(HttpExchange exchange, String name) throws IOException {
        String ecg;
        synchronized (this) {
            ecg = ecgFiles.get(name);
        }
        if (ecg != null) {
            send(exchange, 200, "text/plain; charset=utf-8", ecg.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!name.endsWith(".png")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        // A plain placeholder picture: a disc in a colour of its own for each name.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        int colour = 0xFF000000 | (name.hashCode() & 0x7F7F7F) + 0x303030;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                if ((x - 32) * (x - 32) + (y - 32) * (y - 32) <= 30 * 30) image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws java.io.UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
