package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: sport (steps, step target, exercises, ranking, history, sport
 * knowledge).
 *
 * <ul>
 * <li>sport types (data/sporttype.json, table "sporttype"): exercisetypeid, goal (the name),
 * calorie (kcal) burnt in minute minutes; getCalorie scales it to the minutes asked for;</li>
 * <li>the table "exercise" (not seeded) holds each user's exercise records in the form the app's
 * SportHistoryModel reads (acskey, exercisetypeid, goal, meter, starttime "yyyy-MM-dd HH:mm:ss",
 * exercisetime in minutes, calorie, remark; plus userid, and recordid = acskey and adddate =
 * starttime, the fields of a record the shared history lists), and one pedometer record per user
 * and day (goal "计步器", exercisetime = the day's steps, starttime = the last upload);</li>
 * <li>exercise/exercise keeps the day's steps (the highest count the app sent that day: a count
 * sent from a fresh or paused counter does not lower it) and answers them with the target (table
 * "steptarget", {@value #DEFAULT_TARGET} until the user sets one) and their calories
 * ({@value #KCAL_PER_STEP} kcal a step);</li>
 * <li>the ranking lists the day's steps of every user who walked that day (and the asking user),
 * most first, the top {@value #RANK_SIZE} with the likes each got that day (table "steppraise");
 * a user whose rank status (Store.User.rankstatus, set in the settings) is "1" is shown hidden;</li>
 * <li>sport knowledge: the articles of the shared "knowledge" table with typecode "ydzs"
 * (data/knowledge-sport.json), in pages (top first, newest first) and searched by title.</li>
 * </ul>
 */
class SportCalls {

    static final String TABLE = "exercise";
    private static final String PEDOMETER = "计步器";
    private static final String DEFAULT_TARGET = "8000";
    private static final double KCAL_PER_STEP = 0.04;
    private static final int RANK_SIZE = 20;
    /** the knowledge type of sport articles */
    private static final String SPORT_KNOWLEDGE = "ydzs";
    /** the home's task 运动打卡: done once the day's exercises come to TASK_MINUTES */
    private static final String SPORT_TASK = "55da7c5e0fa6723ead7f2668";
    private static final int TASK_MINUTES = 30;

    static void register(Store store) {
        // exercise records are listed in the record history too (BloodCalls)
        BloodCalls.kind("7", TABLE, SportCalls::historyRow, null);
        on("exercise/exercise", r -> {
            User user = store.user(r.param("userid"));
            int step = number(r.param("step"), "步数不正确");
            String today = Store.today();
            Map<String, Object> pedometer;
            List<Map<String, Object>> table = store.table(TABLE);
            synchronized (table) {
                pedometer = pedometer(store, user.id(), today);
                if (pedometer == null && step > 0) {
                    pedometer = new LinkedHashMap<>();
                    String id = store.newId();
                    pedometer.put("acskey", id);
                    pedometer.put("recordid", id);
                    pedometer.put("userid", user.id());
                    pedometer.put("exercisetypeid", "");
                    pedometer.put("goal", PEDOMETER);
                    pedometer.put("meter", "");
                    pedometer.put("exercisetime", "0");
                    pedometer.put("remark", "");
                    table.add(pedometer);
                }
                if (pedometer != null && step > steps(pedometer)) {
                    String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    pedometer.put("exercisetime", String.valueOf(step));
                    pedometer.put("calorie", calorie(step));
                    pedometer.put("starttime", now);
                    pedometer.put("adddate", now);
                }
            }
            int steps = pedometer == null ? 0 : steps(pedometer);
            Map<String, Object> sport = new LinkedHashMap<>();
            sport.put("step", String.valueOf(steps));
            sport.put("target", target(store, user.id()));
            sport.put("calorie", calorie(steps));
            sport.put("day", today);
            return sport;
        });
        on("exercise/addTarget", r -> {
            User user = store.user(r.param("userid"));
            int steps = number(r.param("target"), "请输入正确的目标步数");
            if (steps <= 0) {
                throw new Fail("请输入正确的目标步数");
            }
            List<Map<String, Object>> table = store.table("steptarget");
            synchronized (table) {
                Map<String, Object> target = store.find("steptarget", "userid", user.id());
                if (target == null) {
                    target = new LinkedHashMap<>();
                    target.put("userid", user.id());
                    table.add(target);
                }
                target.put("target", String.valueOf(steps));
            }
            return null;
        });

        on("exercise/exerciseType", r -> store.table("sporttype"));
        on("exercise/getSeekExercise", r -> {
            List<Map<String, Object>> found = new ArrayList<>();
            List<Map<String, Object>> types = store.table("sporttype");
            synchronized (types) {
                for (Map<String, Object> type : types) {
                    if (String.valueOf(type.get("goal")).contains(r.param("searchterm"))) {
                        found.add(type);
                    }
                }
            }
            return found;
        });
        on("exercise/getCalorie", r -> Map.of("calorie",
                calorie(type(store, r.param("exercisetypeid")), r.param("exercisetime"))));

        on("exercise/addExercis", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> record = new LinkedHashMap<>();
            String id = store.newId();
            record.put("acskey", id);
            record.put("recordid", id);
            record.put("userid", user.id());
            record.put("meter", "");
            fill(store, record, r);
            List<Map<String, Object>> table = store.table(TABLE);
            synchronized (table) {
                table.add(record);
            }
            sportTask(store, user);
            r.say("添加成功");
            return null;
        });
        on("exercise/updateExerciseRecord", r -> {
            List<Map<String, Object>> table = store.table(TABLE);
            synchronized (table) {
                fill(store, exercise(store, r.param("userid"), r.param("acskey")), r);
            }
            sportTask(store, store.user(r.param("userid")));
            r.say("修改成功");
            return null;
        });
        on("exercise/delectExerciseRecord", r -> {
            List<Map<String, Object>> table = store.table(TABLE);
            synchronized (table) {
                table.remove(exercise(store, r.param("userid"), r.param("acskey")));
            }
            r.say("删除成功");
            return null;
        });
        on("exercise/getRecord", r -> {
            String from = r.param("startdate");
            String to = r.param("enddate");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> record : store.where(TABLE, "userid", r.param("userid"))) {
                String day = day(record);
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    rows.add(new LinkedHashMap<>(record));
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> row) -> String.valueOf(row.get("starttime")))
                    .reversed());
            return Store.page(rows, r.param("page"), r.param("pagesize"));
        });

        on("exercise/exerciseRank", r -> rank(store, store.user(r.param("userid"))));
        on("exercise/parise", r -> {
            User user = store.user(r.param("userid"));
            User praised = store.user(r.param("praiseuserid"));
            String today = Store.today();
            List<Map<String, Object>> table = store.table("steppraise");
            synchronized (table) {
                if (!praised(store, user.id(), praised.id(), today)) {
                    Map<String, Object> praise = new LinkedHashMap<>();
                    praise.put("userid", user.id());
                    praise.put("praiseuserid", praised.id());
                    praise.put("day", today);
                    table.add(praise);
                }
            }
            return null;
        });

        on("exercise/ydzs", r -> Store.page(knowledge(store, ""), r.param("page"), r.param("pagesize")));
        on("exercise/getMovementKnowledge", r -> knowledge(store, r.param("searchterm")));
    }

    /**
     * A record of the table as a row of the shared history (RecordHistoryNewModel, record type
     * "7"): the type's own fields; the history adds acskey, date, time and remark.
     */
    static Map<String, Object> historyRow(Map<String, Object> record) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("recordname", record.get("goal"));
        row.put("value", record.get("exercisetime"));
        row.put("exercisetypeid", record.get("exercisetypeid"));
        row.put("exercisetime", record.get("exercisetime"));
        row.put("calorie", record.get("calorie"));
        row.put("starttime", record.get("starttime"));
        return row;
    }

    // ---- steps

    private static String day(Map<String, Object> record) {
        String starttime = String.valueOf(record.get("starttime"));
        return starttime.length() >= 10 ? starttime.substring(0, 10) : starttime;
    }

    /** The user's pedometer record of the day, or null. */
    private static Map<String, Object> pedometer(Store store, String userid, String day) {
        for (Map<String, Object> record : store.where(TABLE, "userid", userid)) {
            if (PEDOMETER.equals(record.get("goal")) && day.equals(day(record))) {
                return record;
            }
        }
        return null;
    }

    private static int steps(Map<String, Object> pedometer) {
        return Integer.parseInt(String.valueOf(pedometer.get("exercisetime")));
    }

    private static String calorie(int steps) {
        return String.valueOf(Math.round(steps * KCAL_PER_STEP));
    }

    private static String target(Store store, String userid) {
        Map<String, Object> target = store.find("steptarget", "userid", userid);
        return target == null ? DEFAULT_TARGET : String.valueOf(target.get("target"));
    }

    private static int number(String value, String message) throws Fail {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(message);
        }
    }

    // ---- exercises

    private static Map<String, Object> type(Store store, String exercisetypeid) throws Fail {
        Map<String, Object> type = store.find("sporttype", "exercisetypeid", exercisetypeid);
        if (type == null) {
            throw new Fail("请选择运动类型");
        }
        return type;
    }

    /** The calories (kcal, whole) the type burns in the given minutes. */
    private static String calorie(Map<String, Object> type, String minutes) throws Fail {
        int time = number(minutes, "请输入正确的运动时长");
        double perMinute = Double.parseDouble(String.valueOf(type.get("calorie")))
                / Double.parseDouble(String.valueOf(type.get("minute")));
        return String.valueOf(Math.round(perMinute * time));
    }

    /** Sets an exercise record's fields from an add or update call. */
    private static void fill(Store store, Map<String, Object> record, Request r) throws Fail {
        Map<String, Object> type = type(store, r.param("exercisetypeid"));
        number(r.param("exercisetime"), "请输入正确的运动时长");
        record.put("exercisetypeid", type.get("exercisetypeid"));
        record.put("goal", type.get("goal"));
        record.put("starttime", r.param("starttime"));
        record.put("adddate", r.param("starttime"));
        record.put("exercisetime", r.param("exercisetime"));
        record.put("calorie", r.param("calorie"));
        record.put("remark", r.param("remark"));
    }

    /** Completes the home's sport task once the day's exercises come to its minutes. */
    private static void sportTask(Store store, User user) throws Fail {
        int minutes = 0;
        for (Map<String, Object> record : store.where(TABLE, "userid", user.id())) {
            if (!PEDOMETER.equals(record.get("goal")) && Store.today().equals(day(record))) {
                minutes += Integer.parseInt(String.valueOf(record.get("exercisetime")).trim());
            }
        }
        if (minutes >= TASK_MINUTES) {
            HomeCalls.taskDone(store, user, SPORT_TASK);
        }
    }

    /** The user's exercise record (not a pedometer one) with this acskey. */
    private static Map<String, Object> exercise(Store store, String userid, String acskey) throws Fail {
        Map<String, Object> record = store.find(TABLE, "acskey", acskey);
        if (record == null || !userid.equals(record.get("userid")) || PEDOMETER.equals(record.get("goal"))) {
            throw new Fail("运动记录不存在");
        }
        return record;
    }

    // ---- ranking

    private static Map<String, Object> rank(Store store, User me) throws Fail {
        String today = Store.today();
        List<Map<String, Object>> walkers = new ArrayList<>();
        boolean meListed = false;
        List<Map<String, Object>> table = store.table(TABLE);
        synchronized (table) {
            for (Map<String, Object> record : table) {
                if (PEDOMETER.equals(record.get("goal")) && today.equals(day(record))) {
                    walkers.add(record);
                    meListed |= me.id().equals(record.get("userid"));
                }
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> record : walkers) {
            rows.add(rankRow(store, me, store.user(String.valueOf(record.get("userid"))), steps(record), today));
        }
        if (!meListed) {
            rows.add(rankRow(store, me, me, 0, today));
        }
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (Integer) row.get("step")).reversed());
        int myrank = 0;
        while (!me.id().equals(rows.get(myrank).get("userid"))) {
            myrank++;
        }
        Map<String, Object> mine = rows.get(myrank);
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("myrank", String.valueOf(myrank + 1));
        rank.put("step", mine.get("step"));
        rank.put("headsite", mine.get("headsite"));
        rank.put("headname", mine.get("headname"));
        rank.put("list", rows.subList(0, Math.min(RANK_SIZE, rows.size())));
        return rank;
    }

    private static Map<String, Object> rankRow(Store store, User me, User user, int steps, String today) {
        int likes = 0;
        for (Map<String, Object> praise : store.where("steppraise", "praiseuserid", user.id())) {
            if (today.equals(praise.get("day"))) {
                likes++;
            }
        }
        int slash = user.headimg.lastIndexOf('/');
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", user.id());
        row.put("userrealname", user.userrealname);
        row.put("headsite", slash < 0 ? "" : user.headimg.substring(0, slash).replaceFirst("^/", ""));
        row.put("headname", user.headimg.substring(slash + 1));
        row.put("step", steps);
        row.put("exercisetime", String.valueOf(steps));
        row.put("praise", String.valueOf(likes));
        row.put("praisestatus", praised(store, me.id(), user.id(), today) ? "1" : "0");
        row.put("sex", user.usersex);
        row.put("hide", "1".equals(user.rankstatus) ? "1" : "0");
        return row;
    }

    private static boolean praised(Store store, String userid, String praiseuserid, String day) {
        for (Map<String, Object> praise : store.where("steppraise", "userid", userid)) {
            if (praiseuserid.equals(praise.get("praiseuserid")) && day.equals(praise.get("day"))) {
                return true;
            }
        }
        return false;
    }

    // ---- knowledge

    /** The sport articles whose title has the term, top ones first, then the newest. */
    private static List<Map<String, Object>> knowledge(Store store, String term) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : store.where("knowledge", "typecode", SPORT_KNOWLEDGE)) {
            if (String.valueOf(article.get("title")).contains(term)) {
                found.add(article);
            }
        }
        found.sort(Comparator.comparing((Map<String, Object> a) -> !"1".equals(a.get("istop")))
                .thenComparing(a -> String.valueOf(a.get("adddate")), Comparator.reverseOrder()));
        return found;
    }
}
