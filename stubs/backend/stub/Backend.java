package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the app's own backend (App.baseUrl), which can't be had: a small HTTP server on
 * 127.0.0.1 that answers the app's paths from the plain data file data.json beside it and from
 * each request's form parameters, and keeps what the app writes while it runs.
 * Run: java stub.Backend [port] [data file]; the app's build setting backend.url points at it.
 */
public class Backend {

    /** Evaluations the app has posted, with their form parameters, oldest first. */
    public static final List<Map<String, String>> evaluations = new ArrayList<>();
    /** Ad records the app has posted (id, event, pageType, uid), oldest first. */
    public static final List<Map<String, String>> adRecords = new ArrayList<>();
    /** The time the lives' countdowns are told against; tests may set it. */
    public static Clock clock = Clock.systemDefaultZone();

    private final JsonObject data;
    /** Per user, the days signed in while the server runs. */
    private final Map<String, Set<String>> signIns = new HashMap<>();
    /** Per coupon activity, the users who have drawn it. */
    private final Map<String, Set<String>> draws = new HashMap<>();

    public Backend(JsonObject data) {
        this.data = data;
    }

    /** Starts the server for baseUrl's port; a server already there is used as it is. */
    public static void start(String baseUrl, String dataFile) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(baseUrl).getPort()), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        Backend backend = new Backend(data);
        backend.route(server, "/exam/findCourceByExamId", backend::examCourses);
        backend.route(server, "/exam/findClassTabbar", backend::classTabbar);
        backend.route(server, "/userInfo/getAdList", backend::adList);
        backend.route(server, "/userInfo/addAdRecord", backend::addAdRecord);
        backend.route(server, "/index/addGIOMsg", request -> ok());
        backend.route(server, "/signIn/getUserSignInfo", backend::signIn);
        backend.route(server, "/study/getBrushProblemModule", backend::brushProblemModule);
        backend.route(server, "/study/getStudyRecord", backend::studyRecord);
        backend.route(server, "/index/getBKWQuestionBankData", backend::questionBankData);
        backend.route(server, "/index/getKnowPointData", backend::knowPointData);
        backend.route(server, "/myStudyCenter/findLearningReport", backend::learningReport);
        backend.route(server, "/index/getCouponData", backend::couponData);
        backend.route(server, "/coupon/drawCouponByBatchId", backend::drawCoupon);
        backend.route(server, "/video/evaluateAuditionClass", backend::evaluate);
        backend.route(server, "/live/getlivelist", backend::liveList);
        backend.route(server, "/index/getBKWIndexData", backend::homeData);
        backend.route(server, "/dayExam/getDayExamPaper", backend::dayExamPaper);
        backend.route(server, "/notice/getUnreadNum", backend::unreadNotices);
        backend.route(server, "/order/myOrderList", backend::myOrders);
        backend.route(server, "/setting/myAgreement", backend::myAgreements);
        server.createContext("/files/", backend::file);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : "18080";
        start("http://127.0.0.1:" + port, args.length > 1 ? args[1] : "stubs/backend/data.json");
        System.out.println("backend stand-in on http://127.0.0.1:" + port);
    }

    private void route(HttpServer server, String path, Function<Request, JsonObject> answer) {
        server.createContext(path, exchange -> {
            Request request = new Request(exchange);
            JsonObject body;
            synchronized (this) {
                body = answer.apply(request);
            }
            send(exchange, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", 0);
        answer.addProperty("errmsg", "");
        return answer;
    }

    static JsonObject error(int errcode, String errmsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", errcode);
        answer.addProperty("errmsg", errmsg);
        return answer;
    }

    private JsonObject course(String id) {
        return id == null ? null : data.getAsJsonObject("courses").getAsJsonObject(id);
    }

    private JsonObject exam(String id) {
        return id == null ? null : data.getAsJsonObject("exams").getAsJsonObject(id);
    }

    /** The exam (category) with its title, course template and subjects. */
    JsonObject examCourses(Request request) {
        JsonObject exam = exam(request.get("examId"));
        if (exam == null) {
            return error(20002, "考试不存在");
        }
        JsonObject answer = ok();
        answer.addProperty("categoryId", request.get("examId"));
        answer.addProperty("examTitle", exam.get("examTitle").getAsString());
        answer.addProperty("templateId", exam.get("templateId").getAsInt());
        JsonArray courses = new JsonArray();
        for (JsonElement id : exam.getAsJsonArray("courses")) {
            JsonObject item = new JsonObject();
            item.add("id", id);
            item.add("title", course(id.getAsString()).get("title"));
            item.addProperty("isSelect", "2");
            courses.add(item);
        }
        answer.add("courseList", courses);
        return answer;
    }

    /** Whether the exam has classes (isShow); asked with a type, whether that tab has news for the user (redDot). */
    JsonObject classTabbar(Request request) {
        JsonObject exam = exam(request.get("categoryId"));
        if (exam == null) {
            return error(20002, "考试不存在");
        }
        JsonObject answer = ok();
        answer.addProperty("isShow", exam.get("hasClass").getAsString());
        if (request.get("type") != null) {
            JsonElement users = exam.getAsJsonObject("redDots").get(request.get("type"));
            boolean dot = users != null && users.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(request.get("uid"))));
            answer.addProperty("redDot", dot ? "1" : "0");
        }
        return answer;
    }

    /** The ads of the type for the page type and exam. */
    JsonObject adList(Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("type").getAsString().equals(request.get("type")) && ad.get("pageType").getAsString().equals(request.get("pageType"))
                    && ad.get("categoryId").getAsString().equals(request.get("categoryid"))) {
                list.add(ad);
            }
        }
        JsonObject answer = ok();
        answer.add("list", list);
        return answer;
    }

    JsonObject addAdRecord(Request request) {
        adRecords.add(request.params);
        return ok();
    }

    /** Signs the user in for today and answers the user's record, today's sign-in counted once. */
    JsonObject signIn(Request request) {
        JsonElement record = data.getAsJsonObject("signInfo").get(String.valueOf(request.get("uid")));
        if (record == null) {
            return error(10001, "用户不存在");
        }
        signIns.computeIfAbsent(request.get("uid"), uid -> new HashSet<>()).add(LocalDateTime.now(clock).toLocalDate().toString());
        JsonObject mine = record.getAsJsonObject();
        JsonObject answer = ok();
        answer.addProperty("issignin", "1");
        answer.addProperty("signindays", String.valueOf(mine.get("signindays").getAsInt() + signIns.get(request.get("uid")).size()));
        for (String key : new String[]{"shuatinum", "watchvideotime", "totalStudyTime", "totalShuati", "wisdomimage"}) {
            answer.addProperty(key, mine.get(key).getAsString());
        }
        return answer;
    }

    JsonObject brushProblemModule(Request request) {
        JsonObject course = course(request.get("courseId"));
        if (course == null) {
            return error(20001, "课程不存在");
        }
        JsonObject answer = ok();
        answer.add("moduleLists", course.get("modules"));
        return answer;
    }

    /** The user's 30-day record in the course; a user with none gets empty values. */
    JsonObject studyRecord(Request request) {
        JsonObject course = course(request.get("courseid"));
        if (course == null) {
            return error(20001, "课程不存在");
        }
        JsonObject answer = ok();
        JsonElement record = course.getAsJsonObject("records").get(String.valueOf(request.get("uid")));
        for (String key : new String[]{"totalShuatiNum", "qusetionTotal", "questionTotal", "totalAccuracy"}) {
            answer.addProperty(key, record == null ? "" : record.getAsJsonObject().get(key).getAsString());
        }
        return answer;
    }

    /**
     * The course's question bank for the user: its modules and papers as {module, title}, the
     * user's accuracy, practice time (seconds), days and total from the user's record ("0" with
     * none), and the exam's middle ads.
     */
    JsonObject questionBankData(Request request) {
        JsonObject course = course(request.get("courseId"));
        if (course == null) {
            return error(20001, "课程不存在");
        }
        JsonObject answer = ok();
        answer.add("moduleList", moduleItems(course.getAsJsonArray("modules"), "module"));
        answer.add("authArray", moduleItems(course.getAsJsonArray("papers"), "title"));
        JsonElement record = course.getAsJsonObject("records").get(String.valueOf(request.get("uid")));
        String[][] keys = {{"accuracy", "totalAccuracy"}, {"shuatiTimeLength", "shuatiTimeLength"},
                {"totalDay", "totalShuatiNum"}, {"totalNum", "qusetionTotal"}};
        for (String[] key : keys) {
            answer.addProperty(key[0], record == null ? "0" : record.getAsJsonObject().get(key[1]).getAsString());
        }
        answer.addProperty("courseId", request.get("courseId"));
        JsonArray ads = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("type").getAsString().equals("middleAd") && ad.get("categoryId").getAsString().equals(request.get("categoryId"))) {
                ads.add(ad);
            }
        }
        answer.add("middleAdList", ads);
        return answer;
    }

    private static JsonArray moduleItems(JsonArray modules, String titleKey) {
        JsonArray items = new JsonArray();
        for (JsonElement element : modules) {
            JsonObject item = new JsonObject();
            item.addProperty("module", element.getAsJsonObject().get("id").getAsString());
            item.add("title", element.getAsJsonObject().get(titleKey));
            items.add(item);
        }
        return items;
    }

    /**
     * The user's report in the course: each knowledge point is weak or mastered as the user's
     * record says, else unmastered; the lists group the points by category.
     */
    JsonObject learningReport(Request request) {
        JsonObject course = course(request.get("courseId"));
        if (course == null) {
            return error(20001, "课程不存在");
        }
        JsonElement record = course.getAsJsonObject("reports").get(String.valueOf(request.get("uid")));
        JsonObject mine = record == null ? new JsonObject() : record.getAsJsonObject();
        String[] lists = {"unMasterList", "weakList", "masterList"};
        List<Map<String, JsonArray>> groups = List.of(new java.util.LinkedHashMap<>(), new java.util.LinkedHashMap<>(),
                new java.util.LinkedHashMap<>());
        JsonArray points = course.getAsJsonArray("knowPoints");
        int[] counts = new int[3];
        for (JsonElement element : points) {
            JsonObject point = element.getAsJsonObject();
            String name = point.get("name").getAsString();
            int state = mine.has("mastered") && mine.getAsJsonArray("mastered").contains(point.get("name")) ? 2
                    : mine.has("weak") && mine.getAsJsonArray("weak").contains(point.get("name")) ? 1 : 0;
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            groups.get(state).computeIfAbsent(point.get("category").getAsString(), c -> new JsonArray()).add(item);
            counts[state]++;
        }
        JsonObject answer = ok();
        String[] percents = {"unMasteredPercent", "weakPecent", "masteredPecent"};
        for (int i = 0; i < 3; i++) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.get(i).entrySet()) {
                JsonObject category = new JsonObject();
                category.addProperty("name", group.getKey());
                category.add("knowPointList", group.getValue());
                list.add(category);
            }
            answer.add(lists[i], list);
            answer.addProperty(percents[i], (points.size() == 0 ? 0 : Math.round(counts[i] * 100f / points.size())) + "%");
        }
        answer.addProperty("preScore", mine.has("preScore") ? mine.get("preScore").getAsInt() : 0);
        answer.addProperty("totalKnowPointCount", points.size());
        return answer;
    }

    /** The material list under the id, each url pointing at this server's /files/. */
    JsonObject knowPointData(Request request) {
        JsonElement files = data.getAsJsonObject("materials").get(String.valueOf(request.get("id")));
        JsonArray list = new JsonArray();
        if (files != null) {
            for (JsonElement file : files.getAsJsonArray()) {
                JsonObject item = new JsonObject();
                item.addProperty("title", file.getAsJsonObject().get("title").getAsString());
                item.addProperty("url", "http://" + request.host + "/files/" + file.getAsJsonObject().get("file").getAsString());
                list.add(item);
            }
        }
        JsonObject answer = ok();
        answer.add("list", list);
        return answer;
    }

    private boolean drawn(Request request) {
        return draws.getOrDefault(request.get("id"), Set.of()).contains(request.get("uid"));
    }

    /**
     * The coupon activity (type "1" coupon, else exchange voucher; state "1" active, "2" expired,
     * else all claimed) with useState "-1" until this user draws it; the coupons come once drawn.
     */
    JsonObject couponData(Request request) {
        JsonObject activity = data.getAsJsonObject("couponActivities").getAsJsonObject(String.valueOf(request.get("id")));
        if (activity == null) {
            return error(30001, "活动不存在");
        }
        JsonObject answer = activity.deepCopy();
        for (Map.Entry<String, JsonElement> field : ok().entrySet()) {
            answer.add(field.getKey(), field.getValue());
        }
        boolean drawn = drawn(request);
        answer.addProperty("useState", drawn ? "1" : "-1");
        if (!drawn) {
            answer.remove("couponList");
        }
        return answer;
    }

    JsonObject drawCoupon(Request request) {
        JsonObject activity = data.getAsJsonObject("couponActivities").getAsJsonObject(String.valueOf(request.get("id")));
        if (activity == null) {
            return error(30001, "活动不存在");
        }
        if (!"1".equals(activity.get("state").getAsString())) {
            return error(30002, "券已失效");
        }
        if (drawn(request)) {
            return error(30003, "您已领取过");
        }
        draws.computeIfAbsent(request.get("id"), id -> new HashSet<>()).add(request.get("uid"));
        return ok();
    }

    /** Stores an evaluation of five scores from 1 to 10; advice with special characters is refused. */
    JsonObject evaluate(Request request) {
        String[] scores = String.valueOf(request.get("evaluation")).split(",");
        if (scores.length != 5) {
            return error(40001, "请完成打分");
        }
        for (String score : scores) {
            if (!score.matches("[1-9]|10")) {
                return error(40001, "请完成打分");
            }
        }
        String advise = request.get("advise");
        if (advise != null && advise.matches("(?s).*[\\p{S}&&[^~～]].*")) {
            return error(40003, "评价语包含特殊字符");
        }
        evaluations.add(request.params);
        return ok();
    }

    /**
     * The category's lives: dateList the dates of livedate's month that have one, vip_list the
     * lives on livedate with timerHintDate "1" live now, "0" ended, else the time until the start.
     */
    JsonObject liveList(Request request) {
        JsonElement lives = data.getAsJsonObject("lives").get(String.valueOf(request.get("categoryid")));
        String day = String.valueOf(request.get("livedate"));
        String month = day.substring(0, Math.min(7, day.length()));
        Set<String> dates = new HashSet<>();
        JsonArray dateList = new JsonArray();
        JsonArray vipList = new JsonArray();
        for (JsonElement element : lives == null ? new JsonArray() : lives.getAsJsonArray()) {
            JsonObject live = element.getAsJsonObject().deepCopy();
            String date = live.remove("date").getAsString();
            if (date.startsWith(month) && dates.add(date)) {
                JsonObject item = new JsonObject();
                item.addProperty("date", date);
                dateList.add(item);
            }
            if (date.equals(day)) {
                LocalDateTime now = LocalDateTime.now(clock);
                LocalDateTime start = LocalDateTime.parse(date + "T" + live.get("starttime").getAsString());
                LocalDateTime end = LocalDateTime.parse(date + "T" + live.get("endtime").getAsString());
                Duration left = Duration.between(now, start);
                String hint = now.isBefore(end) ? "1" : "0";
                if (now.isBefore(start)) {
                    hint = left.toDays() + "天" + left.toHoursPart() + "小时" + left.toMinutesPart() + "分" + left.toSecondsPart() + "秒";
                }
                live.addProperty("timerHintDate", hint);
                vipList.add(live);
            }
        }
        JsonObject answer = ok();
        answer.add("dateList", dateList);
        answer.add("vip_list", vipList);
        return answer;
    }

    /**
     * The question-bank home of the user in the course: totals and accuracy from the user's record,
     * the course's daily paper (isStudy "1" once the user answered it), check-ins (signCount 1 when
     * one is today), the exam's teacher and ads, and the course's lives, stateNum 1 (replay) or 3
     * once ended, 2 while on, else 0.
     */
    JsonObject homeData(Request request) {
        JsonObject exam = exam(request.get("categoryId"));
        JsonObject course = course(request.get("courseId"));
        if (exam == null || course == null) {
            return error(20001, "课程不存在");
        }
        String uid = String.valueOf(request.get("uid"));
        JsonObject answer = ok();
        JsonElement record = course.getAsJsonObject("records").get(uid);
        answer.addProperty("totalNum", record == null ? "0" : record.getAsJsonObject().get("qusetionTotal").getAsString());
        answer.addProperty("accuracy", record == null ? "0%" : record.getAsJsonObject().get("totalAccuracy").getAsString());
        JsonObject paper = course.getAsJsonObject("dayPaper");
        answer.addProperty("paperId", paper == null ? "" : paper.get("id").getAsString());
        answer.addProperty("isStudy", paper != null && paper.getAsJsonArray("answered").contains(new JsonPrimitive(uid)) ? "1" : "0");
        JsonElement days = exam.getAsJsonObject("checkIns").get(uid);
        JsonArray signs = days == null ? new JsonArray() : days.getAsJsonArray();
        answer.addProperty("signCount", signs.contains(new JsonPrimitive(LocalDateTime.now(clock).toLocalDate().toString())) ? 1 : 0);
        answer.addProperty("totalSign", signs.size());
        answer.add("miniOriginId", exam.get("miniOriginId"));
        answer.add("teacherInfo", exam.get("teacher"));
        JsonArray top = new JsonArray();
        JsonArray middle = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("categoryId").getAsString().equals(request.get("categoryId")) && ad.has("position")) {
                ("topBanner".equals(ad.get("position").getAsString()) ? top : middle).add(ad);
            }
        }
        answer.add("adList", top);
        answer.add("middleAdList", middle);
        JsonArray lives = new JsonArray();
        JsonElement all = data.getAsJsonObject("lives").get(request.get("categoryId"));
        LocalDateTime now = LocalDateTime.now(clock);
        for (JsonElement element : all == null ? new JsonArray() : all.getAsJsonArray()) {
            JsonObject live = element.getAsJsonObject();
            if (!live.get("courseId").getAsString().equals(request.get("courseId"))) {
                continue;
            }
            String date = live.get("date").getAsString();
            LocalDateTime start = LocalDateTime.parse(date + "T" + live.get("starttime").getAsString());
            LocalDateTime end = LocalDateTime.parse(date + "T" + live.get("endtime").getAsString());
            JsonObject item = new JsonObject();
            item.add("id", live.get("id"));
            item.add("title", live.get("title"));
            item.addProperty("starttime", date + " " + live.get("starttime").getAsString() + ":00");
            item.addProperty("endtime", date + " " + live.get("endtime").getAsString() + ":00");
            item.addProperty("stateNum", now.isAfter(end) ? (live.has("replay") ? 1 : 3) : now.isBefore(start) ? 0 : 2);
            lives.add(item);
        }
        answer.add("liveList", lives);
        return answer;
    }

    /**
     * The course's daily paper with its questions (state "1" once the user answered it): 20004 for
     * a guest, 10003 while the user owes the exam's general agreement, 10004 while the course's own.
     */
    JsonObject dayExamPaper(Request request) {
        if (request.get("sessionid") == null || request.get("sessionid").isEmpty()) {
            return error(20004, "请先登录");
        }
        JsonObject course = course(request.get("courseid"));
        JsonObject paper = course == null ? null : course.getAsJsonObject("dayPaper");
        if (paper == null || !paper.get("id").getAsString().equals(request.get("paperid"))) {
            return error(20003, "试卷不存在");
        }
        JsonPrimitive uid = new JsonPrimitive(String.valueOf(request.get("uid")));
        if (data.getAsJsonArray("generalAgreementPending").contains(uid)) {
            return error(10003, "请先签署协议");
        }
        if (course.has("agreementSigned") && !course.getAsJsonArray("agreementSigned").contains(uid)) {
            return error(10004, "请先签署课程协议");
        }
        JsonObject answer = ok();
        answer.addProperty("state", paper.getAsJsonArray("answered").contains(uid) ? "1" : "0");
        answer.add("questionList", paper.get("questions"));
        return answer;
    }

    /** The user's own data under "mine"; null for an unknown session (the stand-in's sessions are "s" + uid). */
    private JsonObject mine(Request request) {
        String uid = String.valueOf(request.get("uid"));
        if (!("s" + uid).equals(request.get("sessionid"))) {
            return null;
        }
        JsonElement mine = data.getAsJsonObject("mine").get(uid);
        return mine == null ? new JsonObject() : mine.getAsJsonObject();
    }

    /** How many of the user's items of the list are in the state asked. */
    private static int inState(JsonObject mine, String list, String state) {
        int total = 0;
        for (JsonElement item : mine.has(list) ? mine.getAsJsonArray(list) : new JsonArray()) {
            total += item.getAsJsonObject().get("state").getAsString().equals(state) ? 1 : 0;
        }
        return total;
    }

    /** The user's unread notices under the exam (masterId). */
    JsonObject unreadNotices(Request request) {
        JsonObject mine = mine(request);
        if (mine == null) {
            return error(40002, "登录已失效");
        }
        JsonObject answer = ok();
        JsonElement unread = mine.has("unread") ? mine.getAsJsonObject("unread").get(String.valueOf(request.get("masterId"))) : null;
        answer.addProperty("unRead", unread == null ? 0 : unread.getAsInt());
        return answer;
    }

    /** The total of the user's orders in the state asked. */
    JsonObject myOrders(Request request) {
        JsonObject mine = mine(request);
        if (mine == null) {
            return error(40002, "登录已失效");
        }
        JsonObject answer = ok();
        answer.addProperty("total", inState(mine, "orders", request.get("state")));
        return answer;
    }

    /** The total (val.total) of the user's agreements in the state asked. */
    JsonObject myAgreements(Request request) {
        JsonObject mine = mine(request);
        if (mine == null) {
            return error(40002, "登录已失效");
        }
        JsonObject val = new JsonObject();
        val.addProperty("total", inState(mine, "agreements", request.get("state")));
        JsonObject answer = ok();
        answer.add("val", val);
        return answer;
    }

    /** A material file: as many bytes as the data file gives it. */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("materials").entrySet()) {
            for (JsonElement file : entry.getValue().getAsJsonArray()) {
                if (file.getAsJsonObject().get("file").getAsString().equals(name)) {
                    send(exchange, "application/pdf", new byte[file.getAsJsonObject().get("size").getAsInt()]);
                    return;
                }
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** A request's form parameters and the host it was sent to. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final String host;

        Request(HttpExchange exchange) throws IOException {
            host = exchange.getRequestHeaders().getFirst("Host");
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        String get(String key) {
            return params.get(key);
        }
    }
}
