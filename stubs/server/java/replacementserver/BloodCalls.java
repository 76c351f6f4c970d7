package replacementserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: blood sugar (records, history, reports, targets).
 *
 * <p>Blood-sugar records live in the table "bloodsugar", one JSON object per measurement:
 * recordid, userid, recordtype "1", bsvalue (one decimal, mmol/L), period (0 fasting, 1 after
 * breakfast, 2 before lunch, 3 after lunch, 4 before dinner, 5 after dinner, 6 bedtime, 7 early
 * morning, 8 random), islowblood, isdrug ("1"/"0"), adddate "yyyy-MM-dd HH:mm:ss", remark and
 * blooddevice ("0" typed in, "1" from a meter). {@link #addRecord} stores one (meter uploads use it
 * too). The targets are kept per user in the table "bloodtarget"; data/bloodreport.json holds the
 * default targets and the report's advice.
 *
 * <p>The history (record/getrecordlistfromapp, deleteHistoryRecord, editHistoryRecord) lists every
 * registered record type: {@link #kind} registers a type ("1".."9", the app's recordtype) with its
 * table (records carrying recordid, userid and adddate) and how a record shows as a history row;
 * blood sugar is type "1". Another area adds its type the same way from its own register().
 * getIsDrugStatus answers flag "1" when the user has records of type "2" (drugs).
 */
class BloodCalls {

    private static final String BEAN = "hmylrecordhttpservice.";
    static final String TABLE = "bloodsugar";
    private static final String TARGETS = "bloodtarget";
    /** the error text the app answers by offering to replace the record it already has */
    static final String DUPLICATE = "已记录，不能重复记录";
    /** below these a value is (very) low whatever the targets; at or above VERY_HIGH very high */
    private static final double VERY_LOW = 2.8;
    private static final double HYPO = 3.9;
    private static final double VERY_HIGH = 16.7;

    /** A record type the history lists. */
    static class Kind {
        final String table;
        /** the type's own fields of a history row (RecordHistoryNewModel) for one record */
        final Function<Map<String, Object>, Map<String, Object>> row;
        /** applies editHistoryRecord's fields to a record; null when the type is not edited so */
        final Editor editor;

        Kind(String table, Function<Map<String, Object>, Map<String, Object>> row, Editor editor) {
            this.table = table;
            this.row = row;
            this.editor = editor;
        }
    }

    interface Editor {
        void edit(Map<String, Object> record, Request request) throws Fail;
    }

    private static final Map<String, Kind> KINDS = new TreeMap<>();

    /** Registers a record type of the history. */
    static synchronized void kind(String recordtype, String table,
                                  Function<Map<String, Object>, Map<String, Object>> row, Editor editor) {
        KINDS.put(recordtype, new Kind(table, row, editor));
    }

    private static synchronized Map<String, Kind> kinds() {
        return new TreeMap<>(KINDS);
    }

    private static Map<String, Object> config;

    static void register(Store store) {
        config = store.load("bloodreport.json", new TypeToken<Map<String, Object>>() { });
        kind("1", TABLE, BloodCalls::historyRow, (record, r) -> {
            record.put("bsvalue", value(r.param("indicatorsdata")));
            if (!r.param("adddate").isEmpty()) {
                record.put("adddate", r.param("adddate"));
            }
            if (!r.param("remark").isEmpty()) {
                record.put("remark", r.param("remark"));
            }
        });

        on(BEAN + "recordBlood", r -> {
            User user = store.user(r.param("patientid"));
            String date = day(r.param("adddate"));
            Map<String, Object> same = find(store, user.id(), date, r.param("period"));
            if (same != null) {
                // the app offers to replace the record and reads its recordid from this result
                throw new Fail(DUPLICATE, DUPLICATE, Map.of("recordid", same.get("recordid")));
            }
            Map<String, Object> record = addRecord(store, user.id(), r.param("bsvalue"), r.param("period"),
                    r.param("islowblood"), r.param("isdrug"), r.param("adddate"), r.param("remark"), "0");
            // the first record made today completes the home's task 记录血糖, whose points the tip shows
            int points = HomeCalls.taskDone(store, user, HomeCalls.BLOOD_TASK);
            return tip(store, user, record, points);
        });
        on(BEAN + "updateBlood", r -> {
            User user = store.user(r.param("patientid"));
            Map<String, Object> record = record(store, user.id(), r.param("recordid"));
            Map<String, Object> same = find(store, user.id(), day(r.param("adddate")), r.param("period"));
            if (same != null && same != record) {
                throw new Fail(DUPLICATE);
            }
            List<Map<String, Object>> table = store.table(TABLE);
            synchronized (table) {
                fill(record, r.param("bsvalue"), r.param("period"), r.param("islowblood"), r.param("isdrug"),
                        r.param("adddate"), r.param("remark"));
            }
            return tip(store, user, record, 0);
        });
        on(BEAN + "getBloodInfo", r -> bsrecord(record(store, r.param("patientid"), r.param("recordid"))));
        on(BEAN + "getBloodType", r -> {
            String date = day(r.param("adddate"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> record : where(store, r.param("patientid"), date, date)) {
                list.add(bsrecord(record));
            }
            return list;
        });
        on(BEAN + "getIsDrugStatus", r -> {
            Kind drugs = kinds().get("2");
            boolean has = drugs != null && !store.where(drugs.table, "userid", r.param("patientid")).isEmpty();
            Map<String, Object> flag = new LinkedHashMap<>();
            flag.put("flag", has ? "1" : "0");
            return flag;
        });

        on("bloodreport/gettargetindicators", r -> targets(store, r.param("userid")));
        on("bloodreport/settargetindicators", r -> {
            String userid = store.user(r.param("userid")).id();
            String[] limits = {r.param("emptymin"), r.param("emptymax"), r.param("noemptymin"), r.param("noemptymax")};
            boolean reset = String.join("", limits).isEmpty();
            if (!reset && (number(limits[0]) >= number(limits[1]) || number(limits[2]) >= number(limits[3]))) {
                throw new Fail("设置的最小值不能大于最大值");
            }
            List<Map<String, Object>> table = store.table(TARGETS);
            synchronized (table) {
                Map<String, Object> targets = store.find(TARGETS, "userid", userid);
                if (targets == null) {
                    targets = new LinkedHashMap<>();
                    targets.put("userid", userid);
                    table.add(targets);
                }
                targets.put("emptymin", limits[0]);
                targets.put("emptymax", limits[1]);
                targets.put("noemptymin", limits[2]);
                targets.put("noemptymax", limits[3]);
                targets.put("hba1c", r.param("hba1c"));
            }
            return null;
        });

        on(BEAN + "getBloodReport2018", r -> report(store, r.param("patientid"), r.param("startdate"), r.param("enddate")));
        on(BEAN + "getBloodStatis", r -> statis(store, r.param("patientid"), r.param("startdate"), r.param("enddate")));

        on("record/getrecordlistfromapp", r -> {
            String userid = r.param("userid");
            String type = r.param("querytype");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, Kind> kind : kinds().entrySet()) {
                if (!type.isEmpty() && !"0".equals(type) && !type.equals(kind.getKey())) {
                    continue;
                }
                for (Map<String, Object> record : store.where(kind.getValue().table, "userid", userid)) {
                    String adddate = String.valueOf(record.get("adddate"));
                    if (inRange(day(adddate), r.param("startdate"), r.param("enddate"))) {
                        rows.add(historyRow(kind.getKey(), kind.getValue(), record));
                    }
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> row) -> row.get("date") + " " + row.get("time"))
                    .reversed());
            return Store.page(rows, r.param("page"), r.param("pagesize"));
        });
        on(BEAN + "deleteHistoryRecord", r -> {
            Kind kind = kinds().get(r.param("recordtype"));
            if (kind == null) {
                throw new Fail("记录不存在");
            }
            List<Map<String, Object>> table = store.table(kind.table);
            synchronized (table) {
                for (Iterator<Map<String, Object>> it = table.iterator(); it.hasNext(); ) {
                    Map<String, Object> record = it.next();
                    if (r.param("recordid").equals(record.get("recordid"))
                            && r.param("patientid").equals(record.get("userid"))) {
                        it.remove();
                        return null;
                    }
                }
            }
            throw new Fail("记录不存在");
        });
        on(BEAN + "editHistoryRecord", r -> {
            for (Kind kind : kinds().values()) {
                List<Map<String, Object>> table = store.table(kind.table);
                synchronized (table) {
                    for (Map<String, Object> record : table) {
                        if (r.param("recordid").equals(record.get("recordid"))
                                && r.param("patientid").equals(record.get("userid"))) {
                            if (kind.editor == null) {
                                throw new Fail("该记录不能在此修改");
                            }
                            kind.editor.edit(record, r);
                            return null;
                        }
                    }
                }
            }
            throw new Fail("记录不存在");
        });
    }

    // ---- records

    /**
     * Stores a blood-sugar record (blooddevice "1" for a meter's) and returns it; the value is kept
     * with one decimal ("8" -> "8.0").
     */
    static Map<String, Object> addRecord(Store store, String userid, String bsvalue, String period,
                                         String islowblood, String isdrug, String adddate, String remark,
                                         String blooddevice) throws Fail {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordid", store.newId());
        record.put("userid", userid);
        record.put("recordtype", "1");
        fill(record, bsvalue, period, islowblood, isdrug, adddate, remark);
        record.put("blooddevice", blooddevice);
        List<Map<String, Object>> table = store.table(TABLE);
        synchronized (table) {
            table.add(record);
        }
        return record;
    }

    private static void fill(Map<String, Object> record, String bsvalue, String period, String islowblood,
                             String isdrug, String adddate, String remark) throws Fail {
        if (!period.matches("[0-8]")) {
            throw new Fail("请选择测量时段");
        }
        if (!adddate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
            throw new Fail("测量时间有误");
        }
        record.put("bsvalue", value(bsvalue));
        record.put("period", period);
        record.put("islowblood", "1".equals(islowblood) ? "1" : "0");
        record.put("isdrug", "1".equals(isdrug) ? "1" : "0");
        record.put("adddate", adddate.length() == 16 ? adddate + ":00" : adddate);
        record.put("remark", remark);
    }

    /** The value with one decimal; refused outside 1.0 to 35.0 mmol/L. */
    private static String value(String bsvalue) throws Fail {
        double v = number(bsvalue);
        if (v < 1 || v > 35) {
            throw new Fail("您输入的数值有误，请注意血糖的单位是否为mmol/L");
        }
        return String.format("%.1f", v);
    }

    private static double number(String text) throws Fail {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Fail("您输入的数值有误");
        }
    }

    /** The user's record with this id. */
    private static Map<String, Object> record(Store store, String userid, String recordid) throws Fail {
        Map<String, Object> record = store.find(TABLE, "recordid", recordid);
        if (record == null || !userid.equals(record.get("userid"))) {
            throw new Fail("记录不存在");
        }
        return record;
    }

    /** The user's record of that day and period, or null. */
    static Map<String, Object> find(Store store, String userid, String date, String period) {
        for (Map<String, Object> record : where(store, userid, date, date)) {
            if (period.equals(record.get("period"))) {
                return record;
            }
        }
        return null;
    }

    /** The user's records from one day to another (yyyy-MM-dd, both included), oldest first. */
    private static List<Map<String, Object>> where(Store store, String userid, String from, String to) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : store.where(TABLE, "userid", userid)) {
            if (inRange(day(String.valueOf(record.get("adddate"))), from, to)) {
                found.add(record);
            }
        }
        found.sort(Comparator.comparing(record -> String.valueOf(record.get("adddate"))));
        return found;
    }

    private static boolean inRange(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static String day(String adddate) {
        return adddate.length() >= 10 ? adddate.substring(0, 10) : adddate;
    }

    /** A record as the app's BSrecordModel reads it. */
    private static Map<String, Object> bsrecord(Map<String, Object> record) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("patientid", record.get("userid"));
        for (String field : new String[]{"bsvalue", "period", "islowblood", "isdrug", "adddate", "remark"}) {
            model.put(field, record.get(field));
        }
        return model;
    }

    /** A blood-sugar record's own fields of its history row. */
    private static Map<String, Object> historyRow(Map<String, Object> record) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("recordname", "血糖");
        row.put("value", record.get("bsvalue"));
        row.put("period", record.get("period"));
        row.put("blooddevice", record.get("blooddevice"));
        return row;
    }

    /** A history row (RecordHistoryNewModel): the fields every type has, then the type's own. */
    private static Map<String, Object> historyRow(String recordtype, Kind kind, Map<String, Object> record) {
        String adddate = String.valueOf(record.get("adddate"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("acskey", record.get("recordid"));
        row.put("recordtype", recordtype);
        row.put("date", day(adddate));
        row.put("time", adddate.length() >= 16 ? adddate.substring(11, 16) : "");
        row.put("remark", record.get("remark") == null ? "" : record.get("remark"));
        row.putAll(kind.row.apply(record));
        return row;
    }

    // ---- targets and verdicts

    /** The user's targets, the defaults filling in what the user has not set. */
    private static Map<String, Object> targets(Store store, String userid) {
        @SuppressWarnings("unchecked")
        Map<String, Object> defaults = (Map<String, Object>) config.get("targets");
        Map<String, Object> own = store.find(TARGETS, "userid", userid);
        Map<String, Object> targets = new LinkedHashMap<>();
        for (String field : new String[]{"emptymin", "emptymax", "noemptymin", "noemptymax", "hba1c"}) {
            Object value = own == null ? null : own.get(field);
            targets.put(field, value == null || "".equals(value) ? defaults.get(field) : value);
        }
        targets.put("defaultbloodrateurl", config.get("defaultbloodrateurl"));
        return targets;
    }

    /** Fasting and before-meal periods (0, 2, 4) have the fasting targets. */
    private static boolean fasting(String period) {
        return "0".equals(period) || "2".equals(period) || "4".equals(period);
    }

    /**
     * The verdict on a value: 0 normal, 1 very low, 2 low (hypoglycaemia), 3 below target, 4 above
     * target, 5 very high. A value at a target limit is out of range, as the record screen colours
     * it.
     */
    private static String status(Map<String, Object> targets, String period, double v) {
        double min = Double.parseDouble(String.valueOf(targets.get(fasting(period) ? "emptymin" : "noemptymin")));
        double max = Double.parseDouble(String.valueOf(targets.get(fasting(period) ? "emptymax" : "noemptymax")));
        if (v < VERY_LOW) {
            return "1";
        } else if (v < HYPO) {
            return "2";
        } else if (v <= min) {
            return "3";
        } else if (v >= VERY_HIGH) {
            return "5";
        } else if (v >= max) {
            return "4";
        }
        return "0";
    }

    /** The report's class of a status: "0" normal, "1" high, "2" low. */
    private static String level(String status) {
        return "0".equals(status) ? "0" : "4".equals(status) || "5".equals(status) ? "1" : "2";
    }

    /** The tip the app shows after a record is saved (RecorderBloodTipModel). */
    private static Map<String, Object> tip(Store store, User user, Map<String, Object> record, int points) {
        Map<String, Object> tip = new LinkedHashMap<>();
        tip.put("score", String.valueOf(points));
        tip.put("status", status(targets(store, user.id()), String.valueOf(record.get("period")),
                Double.parseDouble(String.valueOf(record.get("bsvalue")))));
        tip.put("isBindRelativePhoneNum", "0");
        return tip;
    }

    // ---- reports

    /** One row per day with records, newest first: the values of periods 0..7 (ReportDayModel). */
    private static List<Map<String, Object>> report(Store store, String userid, String from, String to) {
        Map<String, Object> targets = targets(store, userid);
        TreeMap<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> record : where(store, userid, from, to)) {
            days.computeIfAbsent(day(String.valueOf(record.get("adddate"))), d -> new ArrayList<>()).add(record);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
            List<Map<String, Object>> cells = new ArrayList<>();
            for (int period = 0; period < 8; period++) {
                Map<String, Object> cell = new LinkedHashMap<>();
                cell.put("value", "");
                cell.put("type", "");
                cell.put("suggestion", "0");
                for (Map<String, Object> record : day.getValue()) {
                    if (String.valueOf(period).equals(record.get("period"))) {
                        String v = String.valueOf(record.get("bsvalue"));
                        cell.put("value", v);
                        cell.put("type", level(status(targets, String.valueOf(period), Double.parseDouble(v))));
                    }
                }
                cells.add(cell);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("adddate", day.getKey());
            row.put("dataList", cells);
            rows.add(row);
        }
        return rows;
    }

    /** Counts, averages, highest and lowest and the advice over a date range (RecordCountModel). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> statis(Store store, String userid, String from, String to) {
        Map<String, Object> targets = targets(store, userid);
        int[] counts = new int[3];
        double max = 0;
        double min = 0;
        // empty, before meals, after meals, bedtime
        double[] sums = new double[4];
        int[] numbers = new int[4];
        List<Map<String, Object>> records = where(store, userid, from, to);
        for (Map<String, Object> record : records) {
            String period = String.valueOf(record.get("period"));
            double v = Double.parseDouble(String.valueOf(record.get("bsvalue")));
            counts[Integer.parseInt(level(status(targets, period, v)))]++;
            max = Math.max(max, v);
            min = min == 0 ? v : Math.min(min, v);
            int group = "0".equals(period) ? 0 : "2".equals(period) || "4".equals(period) ? 1
                    : "1".equals(period) || "3".equals(period) || "5".equals(period) ? 2 : "6".equals(period) ? 3 : -1;
            if (group >= 0) {
                sums[group] += v;
                numbers[group]++;
            }
        }
        Map<String, Object> statis = new LinkedHashMap<>();
        statis.put("normal", String.valueOf(counts[0]));
        statis.put("high", String.valueOf(counts[1]));
        statis.put("low", String.valueOf(counts[2]));
        statis.put("maxbsvalue", decimal(max));
        statis.put("minbsvalue", decimal(min));
        String[] names = {"empty", "before", "after", "sleep"};
        String[] periods = {"0", "2", "1", "6"};
        Map<String, Object> colors = (Map<String, Object>) config.get("colors");
        for (int i = 0; i < names.length; i++) {
            double avg = numbers[i] == 0 ? 0 : Math.round(sums[i] / numbers[i] * 10) / 10.0;
            statis.put("avg" + names[i] + "bsvalue", decimal(avg));
            String level = avg == 0 ? "0" : level(status(targets, periods[i], avg));
            statis.put("avg" + names[i] + "bscolor", colors.get(level));
        }
        String advice = records.isEmpty() ? null : counts[2] > 0 ? "low" : counts[1] > counts[0] ? "high" : "normal";
        Map<String, Object> solution = advice == null ? null
                : (Map<String, Object>) ((Map<String, Object>) config.get("solutions")).get(advice);
        statis.put("solution", solution == null ? "" : solution.get("text"));
        statis.put("solutionbloodrateurl", solution == null ? "" : solution.get("url"));
        statis.put("defaultbloodrateurl", config.get("defaultbloodrateurl"));
        return statis;
    }

    /** "0" for none, else one decimal ("6.5"). */
    private static String decimal(double v) {
        return v == 0 ? "0" : String.format("%.1f", v);
    }
}
