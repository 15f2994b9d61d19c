// Stand-in for the app's real server (used by tests and the start command): does the real work for one logged-in user, with state in memory seeded from seed.json.
package com.example.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class ApiServer {
    private static final String[] INFO_KEYS = {
        "app_share_title", "app_share_intro", "app_share_image_path", "share_url",
        "contactsSec", "contactsSec_phone", "contactsSec_qq", "post_name", "short_name",
        "day_work_money", "day_work_money_unit", "day_work_welfare", "money_details",
        "work_content", "work_time", "work_address", "sex", "day_work_money_time",
        "man_age_begin", "man_age_end", "woman_age_begin", "woman_age_end", "introduction"
    };
    private static final String[] DAKA_KEYS = {
        "onwork_daka_time", "onwork_daka_addr", "offwork_daka_time", "offwork_daka_addr"
    };

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();

    private ApiServer(int port) throws IOException {
        state = loadSeed();
        routes.put("/app/rest/api/getDealCardInfo", this::getDealCardInfo);
        routes.put("/app/rest/api/send_message", this::sendMessage);
        routes.put("/app/rest/api/subFlow", this::subFlow);
        routes.put("/app/rest/api/deleteAlipay", p -> unbind("alipay", "未绑定支付宝"));
        routes.put("/app/rest/api/deleteWechatWalletMoney", p -> unbind("wechat", "未绑定微信"));
        routes.put("/app/rest/api/getDayWorkInfoById", this::getDayWorkInfo);
        routes.put("/app/rest/im/getKefu", this::getKefu);
        routes.put("/app/rest/api/resume/apply", this::apply);
        routes.put("/app/rest/api/getDayworkApplyList", this::applyList);
        routes.put("/app/rest/api/getDakaRecordToday", this::dakaToday);
        routes.put("/app/rest/api/userDaka", this::userDaka);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
    }

    /** Starts a server on 127.0.0.1 at the port of baseUrl, with fresh state from seed.json. */
    public static ApiServer start(String baseUrl) {
        int port = URI.create(baseUrl).getPort();
        try {
            ApiServer s = new ApiServer(port == -1 ? 80 : port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live state; handlers synchronize on this server. */
    public JsonObject state() {
        return state;
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            Function<Map<String, String>, JsonObject> route = routes.get(ex.getRequestURI().getPath());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply;
            int status = 200;
            if (route == null) {
                status = 404;
                reply = obj("code", "1", "msg", "not found");
            } else {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                params.putAll(parseForm(body));
                try {
                    synchronized (this) {
                        reply = route.apply(params);
                    }
                } catch (RuntimeException e) {
                    status = 500;
                    reply = obj("code", "1", "msg", String.valueOf(e));
                }
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Builds an object from key/value pairs (String, Number, Boolean or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, String.valueOf(v));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JsonObject user() {
        return state.getAsJsonObject("user");
    }

    private JsonObject job(String id) {
        JsonElement e = state.getAsJsonObject("dayworks").get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    private JsonArray applies() {
        return state.getAsJsonArray("applies");
    }

    private int nextId(String counter) {
        int id = state.get(counter).getAsInt();
        state.addProperty(counter, id + 1);
        return id;
    }

    // ---- wallet ----

    private JsonObject getDealCardInfo(Map<String, String> p) {
        JsonObject u = user();
        JsonElement bank = u.get("bank");
        JsonObject r = obj("code", "0", "bank", bank == null || bank.isJsonNull() ? "" : bank.deepCopy());
        for (String k : new String[] {"alipay_account", "alipay_real_name", "alipay_id", "wechat_nickname", "wechat_id"}) {
            r.addProperty(k, str(u, k));
        }
        r.addProperty("msg", "");
        return r;
    }

    private JsonObject sendMessage(Map<String, String> p) {
        String phone = param(p, "phone");
        if (phone.isEmpty()) return obj("code", "1", "errInfo", "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1_000_000));
        state.getAsJsonObject("codes").addProperty(phone, code);
        state.addProperty("last_code", code);
        return obj("code", "0");
    }

    private JsonObject subFlow(Map<String, String> p) {
        String sent = str(state, "last_code");
        if (sent.isEmpty() || !sent.equals(param(p, "user_verifyCode"))) return obj("code", "1", "msg", "验证码错误");
        BigDecimal balance = new BigDecimal(str(user(), "balance"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(param(p, "shenqing_money"));
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (amount == null || amount.signum() <= 0 || amount.compareTo(balance) > 0) {
            return obj("code", "1", "msg", "提现金额错误");
        }
        if (!boundAccountIds().contains(param(p, "user_bank_id"))) return obj("code", "1", "msg", "提现账户错误");
        user().addProperty("balance", balance.subtract(amount).stripTrailingZeros().toPlainString());
        return obj("code", "0", "msg", "申请成功");
    }

    private List<String> boundAccountIds() {
        JsonObject u = user();
        List<String> ids = new ArrayList<>();
        JsonElement bank = u.get("bank");
        if (bank != null && bank.isJsonObject()) ids.add(str(bank.getAsJsonObject(), "id"));
        if (!str(u, "alipay_id").isEmpty()) ids.add(str(u, "alipay_id"));
        if (!str(u, "wechat_id").isEmpty()) ids.add(str(u, "wechat_id"));
        ids.remove("");
        return ids;
    }

    private JsonObject unbind(String kind, String notBound) {
        JsonObject u = user();
        if (str(u, kind + "_id").isEmpty()) return obj("code", "1", "msg", notBound);
        String[] keys = kind.equals("alipay")
                ? new String[] {"alipay_id", "alipay_account", "alipay_real_name"}
                : new String[] {"wechat_id", "wechat_nickname"};
        for (String k : keys) u.addProperty(k, "");
        return obj("code", "0", "msg", "");
    }

    // ---- day works ----

    private JsonObject getDayWorkInfo(Map<String, String> p) {
        String id = param(p, "id");
        JsonObject job = job(id);
        if (job == null) return obj("code", "1", "msg", "该职位不存在");
        JsonObject src = job.getAsJsonObject("info");
        JsonObject info = new JsonObject();
        for (String k : INFO_KEYS) info.addProperty(k, str(src, k));
        int count = 0;
        for (JsonElement a : applies()) {
            if (str(a.getAsJsonObject(), "recruitment_id").equals(id)) count++;
        }
        return obj("code", "0", "applyCount", count, "dayworkInfo", info,
                "feedbackList", job.get("feedbackList").deepCopy(),
                "work_time_list", job.get("work_time_list").deepCopy());
    }

    private JsonObject getKefu(Map<String, String> p) {
        JsonObject job = job(param(p, "recruitment_id"));
        if (job == null) return obj("code", "1", "msg", "该职位不存在");
        return obj("code", "0", "kefu_id", str(job, "kefu_id"), "nickname", str(job, "kefu_nickname"));
    }

    private JsonObject apply(Map<String, String> p) {
        if (!user().get("resume_complete").getAsBoolean()) {
            return obj("code", "2", "errInfo", "您的简历还不完善，请先完善简历");
        }
        String jobId = param(p, "recruitment_id");
        if (job(jobId) == null) return obj("code", "1", "errInfo", "该职位不存在");
        List<String[]> slots = new ArrayList<>();
        for (String part : param(p, "work_time").split(",")) {
            if (part.trim().isEmpty()) continue;
            String[] se = part.split("~");
            if (se.length != 2 || se[0].trim().isEmpty() || se[1].trim().isEmpty()) {
                return obj("code", "1", "errInfo", "工作时间格式错误");
            }
            String[] slot = {se[0].trim(), se[1].trim()};
            if (isApplied(jobId, slot, slots)) return obj("code", "1", "errInfo", "您已报名过该时间段");
            slots.add(slot);
        }
        if (slots.isEmpty()) return obj("code", "1", "errInfo", "请选择工作时间");
        for (String[] slot : slots) {
            applies().add(obj("id", nextId("next_apply_id"), "recruitment_id", jobId,
                    "start", slot[0], "end", slot[1], "daka_id", 0,
                    "onwork_daka_time", "", "onwork_daka_addr", "",
                    "offwork_daka_time", "", "offwork_daka_addr", ""));
        }
        return obj("code", "0", "msg", "报名成功");
    }

    /** True if the slot is already applied for, or repeated within this request. */
    private boolean isApplied(String jobId, String[] slot, List<String[]> pending) {
        for (JsonElement e : applies()) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "recruitment_id").equals(jobId) && str(a, "start").equals(slot[0])
                    && str(a, "end").equals(slot[1])) return true;
        }
        for (String[] s : pending) {
            if (s[0].equals(slot[0]) && s[1].equals(slot[1])) return true;
        }
        return false;
    }

    // ---- clock-in ----

    private JsonObject applyList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : applies()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject job = job(str(a, "recruitment_id"));
            JsonObject info = job.getAsJsonObject("info");
            list.add(obj("recruitment_id", toInt(str(a, "recruitment_id")), "daywork_id", a.get("id").getAsInt(),
                    "lat", str(job, "lat"), "lng", str(job, "lng"), "daka_radius", job.get("daka_radius").getAsInt(),
                    "short_name", str(info, "short_name"), "post_name", str(info, "post_name"),
                    "work_start_time", str(a, "start"), "work_end_time", str(a, "end"),
                    "work_address", str(info, "work_address")));
        }
        return obj("code", 0, "msg", "", "dakaList", list);
    }

    private JsonObject findApply(String applyId, String jobId) {
        int id = toInt(applyId);
        for (JsonElement e : applies()) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == id && toInt(str(a, "recruitment_id")) == toInt(jobId)) return a;
        }
        return null;
    }

    private static JsonObject dakaInfo(JsonObject a) {
        JsonObject d = obj("recruitment_id", toInt(str(a, "recruitment_id")), "daywork_apply_id", a.get("id").getAsInt());
        for (String k : DAKA_KEYS) d.addProperty(k, str(a, k));
        return d;
    }

    private JsonObject dakaToday(Map<String, String> p) {
        JsonObject a = findApply(param(p, "daywork_id"), param(p, "recruitment_id"));
        if (a == null) return obj("code", 1, "msg", "没有找到该报名记录");
        boolean on = !str(a, "onwork_daka_time").isEmpty();
        boolean off = !str(a, "offwork_daka_time").isEmpty();
        JsonObject work = obj("id", a.get("id").getAsInt(), "recruitment_id", toInt(str(a, "recruitment_id")),
                "shangban_time", str(a, "start"), "xiaban_time", str(a, "end"));
        return obj("code", 0, "msg", "", "flag", on ? "offwork" : "onwork", "able_daka", off ? 0 : 1,
                "work_info", work, "dakaInfo", dakaInfo(a));
    }

    private JsonObject userDaka(Map<String, String> p) {
        String applyId = param(p, "daywork_apply_id").isEmpty() ? param(p, "daywork_id") : param(p, "daywork_apply_id");
        JsonObject a = findApply(applyId, param(p, "recruitment_id"));
        if (a == null) return obj("code", 1, "msg", "没有找到该报名记录");
        String flag = param(p, "flag");
        if (!flag.equals("onwork") && !flag.equals("offwork")) return obj("code", 1, "msg", "打卡类型错误");
        if (!str(a, flag + "_daka_time").isEmpty()) return obj("code", 1, "msg", "已打过卡");
        if (flag.equals("offwork") && str(a, "onwork_daka_time").isEmpty()) return obj("code", 1, "msg", "请先上班打卡");
        String addr = param(p, flag + "_daka_addr");
        if (addr.isEmpty()) return obj("code", 1, "msg", "未获取到定位，请稍后再试");
        if (a.get("daka_id").getAsInt() == 0) a.addProperty("daka_id", nextId("next_daka_id"));
        a.addProperty(flag + "_daka_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
        a.addProperty(flag + "_daka_addr", addr);
        JsonObject d = dakaInfo(a);
        d.addProperty("id", a.get("daka_id").getAsInt());
        d.addProperty("user_id", user().get("id").getAsInt());
        return obj("code", 0, "msg", "打卡成功", "dakaInfo", d);
    }
}
