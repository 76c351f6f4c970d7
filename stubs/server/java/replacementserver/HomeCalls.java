package replacementserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the home screen (tasks, ads, icons, notices, headlines, version check).
 *
 * <p>Seed tables: homeads (the ad carousel), homeicons (the home, top and bottom-bar icons, one
 * record per icon with its category), homebanners (mall / exchangepoint / wemart), homenotices
 * (the pop-up notices), hometasks (the task definitions), homeversions (the app's releases),
 * codemapping. Kept at run time: taskdone (one record per task a user finished: userid, taskid,
 * day), noticeshown (userid, acskey: a notice pops up once per user), evaluate (userid, answer,
 * tasks: the rating prompt).
 */
class HomeCalls {

    /** the task "记录血糖": the home's reminder to measure goes off once it is done today */
    static final String BLOOD_TASK = "5599de510fa6de515b6da4c3";
    /** where the app finds the server's pictures (its IMAGE_URL) */
    private static final String IMAGE_URL = "https://v.clinic-host.example/hmyl";
    /** finished tasks after which (or after "later", after as many again) the app asks for a rating */
    private static final int TASKS_BEFORE_RATING = 3;

    static void register(Store store) {
        on("system/codemapping", r -> {
            // "0": the user has no 4G glucometer, so the home's record button opens manual entry
            r.command(store.where("weicegprs", "userid", r.param("userid")).isEmpty() ? "0" : "1");
            List<Map<String, Object>> codes = new ArrayList<>();
            for (Map<String, Object> code : store.where("codemapping", "code", r.param("code"))) {
                codes.add(pick(code, "codename", "codevalue"));
            }
            return codes;
        });
        on("ad/adlist", r -> sorted(store, "homeads"));
        on("icon/geticon", r -> {
            Map<Object, Map<String, Object>> categories = new LinkedHashMap<>();
            for (Map<String, Object> icon : sorted(store, "homeicons")) {
                categories.computeIfAbsent(icon.get("category"), category -> {
                    Map<String, Object> group = new LinkedHashMap<>();
                    group.put("category", category);
                    group.put("icons", new ArrayList<>());
                    return group;
                });
                ((List<Object>) categories.get(icon.get("category")).get("icons")).add(icon);
            }
            return new ArrayList<>(categories.values());
        });
        on("banner/bannerlist", r -> store.table("homebanners"));
        on("user/getbloodsugarremind", r -> Map.of("bloodsugarremind",
                done(store, r.param("userid"), BLOOD_TASK, Store.today()) > 0 ? "0" : "1"));
        on("dropad/dropadlist", r -> {
            // each notice pops up once for a user
            String userid = r.param("userid");
            List<Map<String, Object>> notices = new ArrayList<>();
            List<Map<String, Object>> shown = store.table("noticeshown");
            synchronized (shown) {
                for (Map<String, Object> notice : store.table("homenotices")) {
                    boolean seen = false;
                    for (Map<String, Object> s : shown) {
                        seen |= userid.equals(s.get("userid")) && notice.get("acskey").equals(s.get("acskey"));
                    }
                    if (!seen) {
                        notices.add(notice);
                        shown.add(record("userid", userid, "acskey", notice.get("acskey")));
                    }
                }
            }
            return notices;
        });
        on("knowledge/getpatienttopnews", r -> {
            // the newest pinned article of the headlines (typecode JRTT, the home's article list)
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> article : store.where("knowledge", "typecode", "JRTT")) {
                if ("1".equals(article.get("istop"))) {
                    top.add(article);
                }
            }
            top.sort(Comparator.comparing(k -> String.valueOf(k.get("adddate"))));
            if (top.isEmpty()) {
                throw new Fail("暂无热点");
            }
            // this newer call gives the picture as a full address (the home shows it as it comes)
            Map<String, Object> news = new LinkedHashMap<>(top.get(top.size() - 1));
            news.put("bpicurl", IMAGE_URL + news.get("bpicurl"));
            return news;
        });
        on("user/getuserextensioninfo", r -> {
            Map<String, Object> info = new LinkedHashMap<>();
            if (!Store.GUEST.equals(r.param("userid"))) {
                User user = store.user(r.param("userid"));
                info.put("userid", user.userid);
                info.put("usersex", user.usersex);
                info.put("birthday", user.birthday);
            }
            return info;
        });
        on("task/gettasklist", r -> {
            User user = store.user(r.param("userid"));
            List<Map<String, Object>> tasks = new ArrayList<>();
            for (Map<String, Object> task : sorted(store, "hometasks")) {
                Map<String, Object> row = pick(task, "acskey", "taskname", "content", "taskimgurl", "points",
                        "times", "pagename", "knowledgeid");
                row.put("finishedTimes", String.valueOf(finished(store, user.userid, task)));
                tasks.add(row);
            }
            return tasks;
        });
        on("task/finishtask", r -> {
            User user = store.user(r.param("userid"));
            int points = taskDone(store, user, r.param("taskid"));
            if (points == 0) {
                throw new Fail("今日任务已完成");
            }
            return Map.of("points", String.valueOf(points));
        });
        on("appversionhttpservice.updateNewVersion", r -> {
            Map<String, Object> latest = null;
            for (Map<String, Object> release : store.where("homeversions", "appname", r.param("appname"))) {
                if (latest == null || number(release.get("versioncode")) > number(latest.get("versioncode"))) {
                    latest = release;
                }
            }
            if (latest == null) {
                throw new Fail("没有该应用");
            }
            long version = number(r.param("versioncode"));
            Map<String, Object> reply = pick(latest, "versioncode", "descr", "updateurl");
            reply.put("isNeedUpdate", version < number(latest.get("versioncode")) ? "1" : "0");
            reply.put("qzupdate", version < number(latest.get("minversioncode")) ? "1" : "0");
            return reply;
        });
        on("user/evaluateapp", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> evaluate = evaluate(store, user.userid);
            synchronized (store.table("evaluate")) {
                evaluate.put("answer", r.param("actiontype"));
                evaluate.put("tasks", 0L);
            }
            user.evaluate = "0";
            return null;
        });
    }

    /**
     * Marks the task done for the user today (other calls may call this when their action is a
     * task, e.g. a blood-sugar record for BLOOD_TASK) and gives its points; returns the points
     * given, 0 when the task had no turn left today (or ever, for a one-off task).
     */
    static int taskDone(Store store, User user, String taskid) throws Fail {
        Map<String, Object> task = store.find("hometasks", "acskey", taskid);
        if (task == null) {
            throw new Fail("任务不存在");
        }
        if (finished(store, user.userid, task) >= number(task.get("times"))) {
            return 0;
        }
        List<Map<String, Object>> done = store.table("taskdone");
        synchronized (done) {
            done.add(record("userid", user.userid, "taskid", taskid, "day", Store.today()));
        }
        int points = (int) number(task.get("points"));
        user.addPoints(points);
        // after a few finished tasks the app asks for a rating, unless it was rated or answered with a suggestion
        Map<String, Object> evaluate = evaluate(store, user.userid);
        synchronized (store.table("evaluate")) {
            long tasks = number(evaluate.get("tasks")) + 1;
            evaluate.put("tasks", tasks);
            Object answer = evaluate.get("answer");
            if (!"1".equals(answer) && !"2".equals(answer) && tasks >= TASKS_BEFORE_RATING) {
                user.evaluate = "1";
            }
        }
        return points;
    }

    /** how often the user did the task: today for a daily task, ever for a one-off */
    private static int finished(Store store, String userid, Map<String, Object> task) {
        return done(store, userid, String.valueOf(task.get("acskey")),
                Boolean.TRUE.equals(task.get("daily")) ? Store.today() : null);
    }

    private static int done(Store store, String userid, String taskid, String day) {
        int count = 0;
        for (Map<String, Object> done : store.where("taskdone", "userid", userid)) {
            if (taskid.equals(done.get("taskid")) && (day == null || day.equals(done.get("day")))) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, Object> evaluate(Store store, String userid) {
        List<Map<String, Object>> table = store.table("evaluate");
        synchronized (table) {
            for (Map<String, Object> evaluate : table) {
                if (userid.equals(evaluate.get("userid"))) {
                    return evaluate;
                }
            }
            Map<String, Object> evaluate = record("userid", userid, "answer", "", "tasks", 0L);
            table.add(evaluate);
            return evaluate;
        }
    }

    /** The table's records in their "orderby" order. */
    private static List<Map<String, Object>> sorted(Store store, String name) {
        List<Map<String, Object>> table = store.table(name);
        List<Map<String, Object>> list;
        synchronized (table) {
            list = new ArrayList<>(table);
        }
        list.sort(Comparator.comparingLong(record -> number(record.get("orderby"))));
        return list;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... fields) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (String field : fields) {
            to.put(field, from.get(field));
        }
        return to;
    }

    private static Map<String, Object> record(Object... fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            record.put((String) fields[i], fields[i + 1]);
        }
        return record;
    }

    private static long number(Object value) {
        String text = String.valueOf(value);
        return text.isEmpty() || "null".equals(text) ? 0 : (long) Double.parseDouble(text);
    }
}
