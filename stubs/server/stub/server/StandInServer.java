/*
 * Stand-in for the app's backend server, which is not part of this code and can't be had.
 * It answers only the calls that the app makes, on state that it loads from data.json beside it
 * and keeps while it runs (passwords, failure counts, SMS codes, tokens). Its SMS gateway is the
 * console: each code it sends is printed. GZ-family calls answer {retCode, retDesc, ...} with
 * "000000" for success; errors are HTTP 200 with a code. Signatures are not checked.
 * Start: StandInServer.main (port 9986, the app's NetConfig.SERVER), or start(port) in tests.
 */
package stub.server;

import cn.evsario.api.store.WEBConfig;
import cn.evsario.core.utils.MD5;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    public static final int PORT = 9986;
    private static final String OK = "000000";
    private static final Path HOME = Paths.get("stubs", "server");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Function<JsonObject, Object>> calls = new HashMap<>();
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, JsonObject> sis = new LinkedHashMap<>();
    private JsonArray areas;
    private JsonObject data;
    /** What requests uploaded: name -> bytes, served under /uploads/. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Accounts whose 北研 session was refreshed or ended (updataSession, loginOut). */
    public final java.util.List<String> shopSessions = new java.util.ArrayList<>();
    /** Worker records by ID-card number. */
    public final Map<String, JsonObject> workers = new LinkedHashMap<>();
    private JsonArray apps;
    /** Each phone's last SMS code. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** token -> account */
    private final Map<String, String> tokens = new HashMap<>();
    /** SSO access token -> account */
    private final Map<String, String> accessTokens = new HashMap<>();
    private HttpServer http;
    private String self;

    public StandInServer() throws IOException {
        reset();
        calls.put("appUserFacade/login.json", this::login);
        calls.put("appUserFacade/sentIdentityCode.json", this::sendCode);
        calls.put("sysuserFacade/getDetailOfUserByAccount.json", this::userDetail);
        calls.put("appUserFacade/updatePwd.json", this::updatePwdByCode);
        calls.put("appUserFacade/updatePwdSelf.json", this::updatePwdSelf);
        calls.put("sysAreaFacade/findByParendtId.json", this::areas);
        calls.put("appUserFacade/getClientInfoOfUserByAccount.json", this::siList);
        calls.put("appUserFacade/doSso.json", this::sso);
        calls.put("appUserFacade/listBanner.json", r -> list(r, "banners"));
        calls.put("appUserFacade/listModule.json", r -> list(r, "modules"));
        calls.put("appUserFacade/listMsg.json", r -> list(r, "messages"));
        calls.put("appContainerFacade/checkVer.json", this::checkVer);
        calls.put("shopFacade/loginOut.json", this::shopSession);
        calls.put("shopFacade/updataSession.json", this::shopSession);
        calls.put("cowFacade/uploadCowImage.json", this::uploadCowImage);
        calls.put("workmenFacade/uploadImage.json", this::uploadImage);
        calls.put("workmenFacade/findByIdCard.json", this::findWorker);
    }

    /** Back to the starting state of data.json. */
    public synchronized void reset() throws IOException {
        data = JsonParser.parseString(Files.readString(HOME.resolve("data.json"))).getAsJsonObject();
        accounts.clear();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            account.addProperty("password", MD5.digestByMd5(account.get("password").getAsString()));
            account.addProperty("failures", 0);
            accounts.put(account.get("account").getAsString(), account);
        }
        sis.clear();
        for (JsonElement e : data.getAsJsonArray("sis")) {
            sis.put(e.getAsJsonObject().get("clientId").getAsString(), e.getAsJsonObject());
        }
        areas = data.getAsJsonArray("areas");
        apps = data.getAsJsonArray("apps");
        workers.clear();
        for (JsonElement e : data.getAsJsonArray("workers")) {
            workers.put(e.getAsJsonObject().get("idCard").getAsString(), e.getAsJsonObject());
        }
        uploads.clear();
        shopSessions.clear();
        smsCodes.clear();
        tokens.clear();
        accessTokens.clear();
    }

    public static void main(String[] args) throws IOException {
        new StandInServer().start(PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        self = "http://127.0.0.1:" + port;
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Function<JsonObject, Object> call = path.startsWith("/services/") ? calls.get(path.substring(10)) : null;
            if (call != null) {
                JsonObject request = parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes());
                Object answer;
                synchronized (this) {
                    answer = call.apply(request);
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/packages/") && path.endsWith(".zip")) {
                byte[] zip = appPackage(path.substring("/packages/".length()));
                if (zip != null) {
                    send(exchange, 200, "application/zip", zip);
                    return;
                }
            }
            if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                send(exchange, 200, "image/jpeg", uploads.get(path.substring(9)));
                return;
            }
            Path file = HOME.resolve("www").resolve(path.substring(1)).normalize();
            if (file.startsWith(HOME.resolve("www")) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(file), Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The request's fields: a JSON body, a form, or a multipart form whose files come as base64
     * under their part's name.
     */
    private static JsonObject parse(String type, byte[] body) {
        JsonObject fields = new JsonObject();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                fields.addProperty(name.group(1), headers.contains("filename=")
                        ? Base64.getEncoder().encodeToString(bytes) : new String(bytes, StandardCharsets.UTF_8));
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    fields.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                fields = json.getAsJsonObject();
            }
        }
        return fields;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".js")) return "application/javascript";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody(); InputStream ignored = exchange.getRequestBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> gz(Object retCode, String retDesc) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("retCode", retCode instanceof Integer ? String.valueOf(retCode) : retCode);
        answer.put("retDesc", retDesc);
        return answer;
    }

    private static String text(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String name : new String[]{"account", "userName", "agencyId", "agencyName"}) {
            user.add(name, account.get(name));
        }
        user.add("phone", account.get("account"));
        return user;
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    private static Map<String, Object> rpc(Object code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", String.valueOf(code));
        answer.put("msg", msg);
        return answer;
    }

    /** The web apps of an account, as version.json describes them, on this server. */
    private JsonArray manifests() {
        JsonArray list = new JsonArray();
        for (JsonElement e : apps) {
            list.add(manifest(e.getAsJsonObject()));
        }
        return list;
    }

    private JsonObject manifest(JsonObject app) {
        JsonObject manifest = app.deepCopy();
        String id = app.get("appId").getAsString();
        manifest.addProperty("appBaseUrl", self + app.get("appBaseUrl").getAsString());
        manifest.addProperty("appUpdateUrl", self + "/packages/" + id + ".zip");
        return manifest;
    }

    private Object login(JsonObject request) {
        JsonObject account = accounts.get(text(request, "account"));
        if (account == null) {
            return rpc(WEBConfig.RESPONSE_USER_NO_EXIST, "用户不存在");
        }
        String phone = account.get("account").getAsString();
        int failures = account.get("failures").getAsInt();
        String code = text(request, "identityCode");
        if (failures >= 5) {
            if (code.isEmpty()) {
                return rpc(WEBConfig.RESPONSE_PWD_ERROR_TIME, "登录错误超过5次，请输入验证码登录");
            }
            if (!codeMatches(phone, code)) {
                return rpc(WEBConfig.RESPONSE_VERIFICATION_ERROR, "验证码错误");
            }
        }
        if (!account.get("password").getAsString().equals(text(request, "password"))) {
            account.addProperty("failures", ++failures);
            return failures >= 5 ? rpc(WEBConfig.RESPONSE_PWD_ERROR_TIME, "登录错误超过5次，请输入验证码登录")
                    : rpc(WEBConfig.RESPONSE_PWD_ERROR, "账号或密码错误");
        }
        account.addProperty("failures", 0);
        smsCodes.remove(phone);
        if (account.get("firstLogin").getAsBoolean()) {
            return rpc(WEBConfig.RESPONSE_FIST_LOGIN, "首次登录，请重置密码");
        }
        if (account.get("passwordOld").getAsBoolean()) {
            return rpc(WEBConfig.RESPONSE_LONG_LOGIN, "密码长时间未修改，请重置密码");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("realName", account.get("userName"));
        data.add("nickName", account.get("userName"));
        data.add("companyId", account.get("agencyId"));
        data.add("companyName", account.get("agencyName"));
        data.add("yqId", account.get("yqId"));
        data.add("yqName", account.get("yqName"));
        data.add("apps", manifests());
        Map<String, Object> answer = rpc(0, "登录成功");
        answer.put("data", data);
        return answer;
    }

    /** GET /packages/{appId}.zip: the app's published version (its files under apps/) with its version.json. */
    private byte[] appPackage(String name) throws IOException {
        String id = name.substring(0, name.length() - ".zip".length());
        JsonObject app = null;
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("appId").getAsString().equals(id)) {
                app = e.getAsJsonObject();
            }
        }
        if (app == null) {
            return null;
        }
        Path dir = HOME.resolve("apps").resolve(id).resolve(app.get("appVer").getAsString());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            zip.putNextEntry(new ZipEntry("version.json"));
            zip.write(gson.toJson(manifest(app)).getBytes(StandardCharsets.UTF_8));
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String entry = dir.relativize(file).toString().replace('\\', '/');
                if (Files.isDirectory(file)) {
                    if (!entry.isEmpty()) {
                        zip.putNextEntry(new ZipEntry(entry + "/"));
                    }
                } else {
                    zip.putNextEntry(new ZipEntry(entry));
                    zip.write(Files.readAllBytes(file));
                }
            }
        }
        return bytes.toByteArray();
    }

    /** A newer main APK: what checkVer tells from now on, served from www/apk. */
    public synchronized void publishApk(int ver, String verName, String verDesc, String apk) {
        JsonObject mainApp = data.getAsJsonObject("mainApp");
        mainApp.addProperty("ver", ver);
        mainApp.addProperty("verName", verName);
        mainApp.addProperty("verDesc", verDesc);
        mainApp.addProperty("apk", apk);
    }

    /** The app's published version: what login and checkVer tell, and what its package zip holds. */
    public synchronized void publish(String appId, String ver) {
        for (JsonElement e : apps) {
            if (e.getAsJsonObject().get("appId").getAsString().equals(appId)) {
                e.getAsJsonObject().addProperty("appVer", ver);
            }
        }
    }

    private Object sendCode(JsonObject request) {
        String phone = text(request, "mobile");
        if (phone.length() != 11) {
            return gz(100010, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS] " + phone + ": 您的验证码是 " + code);
        return gz(OK, "发送成功");
    }

    private Object userDetail(JsonObject request) {
        JsonObject account = accounts.get(text(request, "account"));
        Map<String, Object> answer = gz(OK, "查询成功");
        answer.put("data", account == null ? null : user(account));
        return answer;
    }

    private Object updatePwdByCode(JsonObject request) {
        JsonObject account = accounts.get(text(request, "account"));
        if (account == null) {
            return gz(WEBConfig.RESPONSE_USER_NO_EXIST, "用户不存在");
        }
        if (!codeMatches(text(request, "account"), text(request, "identityCode"))) {
            return gz(WEBConfig.RESPONSE_VERIFICATION_ERROR, "验证码错误");
        }
        if (!text(request, "password").equals(text(request, "repassword"))) {
            return gz(100011, "两次输入的密码不一致");
        }
        smsCodes.remove(text(request, "account"));
        setPassword(account, text(request, "password"));
        return gz(OK, "密码重置成功");
    }

    private Object updatePwdSelf(JsonObject request) {
        String phone = tokens.get(text(request, "token"));
        if (phone == null) {
            return gz(100012, "登录已失效，请重新登录");
        }
        JsonObject account = accounts.get(phone);
        if (!account.get("password").getAsString().equals(text(request, "oldPasswd"))) {
            return gz(WEBConfig.RESPONSE_PWD_ERROR, "原密码错误");
        }
        setPassword(account, text(request, "password"));
        return gz(OK, "密码修改成功");
    }

    private static void setPassword(JsonObject account, String password) {
        account.addProperty("password", password);
        account.addProperty("failures", 0);
        account.addProperty("firstLogin", false);
        account.addProperty("passwordOld", false);
    }

    private JsonObject account(JsonObject request) {
        String phone = tokens.get(text(request, "token"));
        return phone == null ? null : accounts.get(phone);
    }

    private Object siList(JsonObject request) {
        JsonObject account = account(request);
        if (account == null || !account.get("account").getAsString().equals(text(request, "account"))) {
            return gz(100012, "登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement clientId : account.getAsJsonArray("sis")) {
            JsonObject si = sis.get(clientId.getAsString()).deepCopy();
            for (String url : new String[]{"ssoUrl", "appSsoUrl"}) {
                si.addProperty(url, self + si.get(url).getAsString());
            }
            list.add(si);
        }
        Map<String, Object> answer = gz(OK, "查询成功");
        answer.put("data", list);
        return answer;
    }

    private Object sso(JsonObject request) {
        JsonObject account = account(request);
        JsonObject si = sis.get(text(request, "clientId"));
        if (account == null || si == null || !account.getAsJsonArray("sis").contains(si.get("clientId"))) {
            return gz(100013, "无权访问该业务");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(accessToken, account.get("account").getAsString());
        Map<String, Object> answer = gz(OK, "成功");
        answer.put("accessToken", accessToken);
        answer.put("expiresIn", "7200");
        answer.put("ssoUrl", self + si.get("ssoUrl").getAsString());
        return answer;
    }

    private Object list(JsonObject request, String name) {
        if (account(request) == null) {
            return rpc(100012, "登录已失效，请重新登录");
        }
        JsonArray list = data.getAsJsonArray(name).deepCopy();
        for (JsonElement e : list) {
            for (String url : new String[]{"imgUrl", "url", "baseUrl"}) {
                JsonObject item = e.getAsJsonObject();
                if (item.has(url) && item.get(url).getAsString().startsWith("/")) {
                    item.addProperty(url, self + item.get(url).getAsString());
                }
            }
        }
        Map<String, Object> answer = rpc(0, "成功");
        answer.put("data", list);
        return answer;
    }

    /** The main APK's version from data.json, and each web app's published version. */
    private Object checkVer(JsonObject request) {
        JsonObject mainApp = data.getAsJsonObject("mainApp").deepCopy();
        String apk = mainApp.remove("apk").getAsString();
        mainApp.addProperty("url", apk.isEmpty() ? "" : self + apk);
        JsonArray vers = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject ver = new JsonObject();
            ver.add("appId", e.getAsJsonObject().get("appId"));
            ver.add("appVer", e.getAsJsonObject().get("appVer"));
            ver.addProperty("verDesc", "");
            vers.add(ver);
        }
        JsonObject result = new JsonObject();
        result.add("mainApp", mainApp);
        result.add("apps", vers);
        Map<String, Object> answer = rpc(0, "成功");
        answer.put("data", result);
        return answer;
    }

    /** The 北研 SI's session: logout and refresh, checked against md5(account, clientId, clientSecret). */
    private Object shopSession(JsonObject request) {
        String account = text(request, "account");
        for (JsonObject si : sis.values()) {
            String expected = MD5.digestByMd5("account=" + account + "clientId=" + si.get("clientId").getAsString()
                    + "clientSecret=" + si.get("clientSecret").getAsString());
            if (expected.equals(text(request, "token"))) {
                shopSessions.add(account);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("status", 1);
                return answer;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        return answer;
    }

    private String store(String name, byte[] bytes) {
        uploads.put(name, bytes);
        return self + "/uploads/" + name;
    }

    private Object uploadCowImage(JsonObject request) {
        if (!request.has("image") || text(request, "cowCode").isEmpty()) {
            return rpc(1, "缺少牛只图片");
        }
        String name = text(request, "cowCode") + "-" + uploads.size() + ".jpg";
        String url = store(name, Base64.getDecoder().decode(text(request, "image")));
        JsonObject image = new JsonObject();
        image.add("cow_code", request.get("cowCode"));
        image.addProperty("original_url", url);
        image.addProperty("thumbnail_url", url);
        Map<String, Object> answer = rpc(0, "上传成功");
        answer.put("data", image);
        return answer;
    }

    private Object uploadImage(JsonObject request) {
        if (!tokens.containsKey(text(request, "token")) || text(request, "data").isEmpty()) {
            return rpc(1, "上传失败");
        }
        String url = store("img-" + uploads.size() + ".jpg", Base64.getMimeDecoder().decode(text(request, "data")));
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("name", url.substring(url.lastIndexOf('/') + 1));
        JsonArray list = new JsonArray();
        list.add(file);
        Map<String, Object> answer = rpc(0, "上传成功");
        answer.put("data", list);
        return answer;
    }

    private Object findWorker(JsonObject request) {
        if (!tokens.containsKey(text(request, "token"))) {
            return rpc(100012, "登录已失效，请重新登录");
        }
        Map<String, Object> answer = rpc(0, "成功");
        answer.put("data", workers.get(text(request, "idCard")));
        return answer;
    }

    private Object areas(JsonObject request) {
        JsonArray children = new JsonArray();
        for (JsonElement area : areas) {
            if (area.getAsJsonObject().get("parentId").getAsString().equals(text(request, "parentId"))) {
                children.add(area);
            }
        }
        Map<String, Object> answer = gz(OK, "查询成功");
        answer.put("data", children);
        return answer;
    }
}
