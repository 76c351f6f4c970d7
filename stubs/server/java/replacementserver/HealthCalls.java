package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the health profile and the other indicators (HbA1c, check
 * reports, blood pressure, BMI, lipids).
 *
 * <p>Every value is a record in the form of the app's RecordCompleteModel: recordid, patientid
 * (and userid), indicatorsid, indicatorsdata, indicatorsvalue (the key of the item chosen from a
 * list), remark, remark1, remark2, adddate "yyyy-MM-dd HH:mm:ss".
 * <ul>
 * <li>table "healthinfo": the profile, one record per patient and indicator, replaced when it is
 * saved again (diabetes type with the pregnancy week and due date in remark1/remark2, diagnosis
 * year, waist, C-peptide with its unit in remark, ACR, smoking, AF, symptoms and conditions,
 * treatment, glucometer, medical history, other, remark);</li>
 * <li>the measurements, one record per reading, listed by the record history (BloodCalls.kind):
 * "hba1c" (type 3, with imagelist), "bmi" (4; remark1 height, remark2 weight), "bloodpressure"
 * (5; "120/80"), "bloodlipids" (6; indicatorsid M..04 total cholesterol, M..20 HDL, M..21
 * triglycerides, M..22 LDL; remark1 the unit), "examreports" (9; indicatorsdata the report name,
 * imagelist the pictures' addresses joined by ';').</li>
 * </ul>
 * getLatestRecordInfo answers the profile, the latest reading of each measurement and the latest
 * drug record (DrugCalls' "drugrecords"). The lists to choose from are seed tables of SymptomModel
 * rows (acskey, infoname, infodiff, infotype): diabetestypes (infodiff "1": asks for the pregnancy
 * week and due date), onsetsymptoms, cursymptoms, complications, condiseases, treatments,
 * glucometermodels.
 */
class HealthCalls {

    private static final String RECORD = "hmylrecordhttpservice.";
    private static final String LISTS = "hmyldrughttpservice.";
    /** where the app finds uploaded pictures (its IMAGE_URL) */
    private static final String IMAGE_URL = "https://v.clinic-host.example/hmyl";
    private static final String PROFILE = "healthinfo";
    private static final String HBA1C = "M0000000000003";
    private static final String BMI = "M0000000000005";
    private static final String PRESSURE = "M0000000000007";
    private static final String REPORT = "M0000000000018";
    /** lipid indicator -> its name in the history */
    private static final Map<String, String> LIPIDS = new LinkedHashMap<>();
    /** measured indicator -> its table (the history types 3, 4, 5, 6) */
    private static final Map<String, String> MEASURED = new LinkedHashMap<>();
    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}) (\\d{1,2}):(\\d{1,2})(:\\d{1,2})?");

    static {
        LIPIDS.put("M0000000000004", "总胆固醇");
        LIPIDS.put("M0000000000020", "高密度脂蛋白胆固醇");
        LIPIDS.put("M0000000000021", "甘油三酯");
        LIPIDS.put("M0000000000022", "低密度脂蛋白胆固醇");
        MEASURED.put(HBA1C, "hba1c");
        MEASURED.put(BMI, "bmi");
        MEASURED.put(PRESSURE, "bloodpressure");
        for (String lipid : LIPIDS.keySet()) {
            MEASURED.put(lipid, "bloodlipids");
        }
    }

    static void register(Store store) {
        BloodCalls.kind("3", "hba1c", record -> row(record, "糖化血红蛋白"), HealthCalls::edit);
        BloodCalls.kind("4", "bmi", record -> {
            Map<String, Object> row = row(record, "BMI");
            row.put("mfat", record.get("remark1"));
            row.put("mweight", record.get("remark2"));
            return row;
        }, HealthCalls::edit);
        BloodCalls.kind("5", "bloodpressure", record -> row(record, "血压"), HealthCalls::edit);
        BloodCalls.kind("6", "bloodlipids", record -> {
            Map<String, Object> row = row(record, LIPIDS.get(String.valueOf(record.get("indicatorsid"))));
            row.put("mfat", record.get("remark1"));
            return row;
        }, HealthCalls::edit);
        BloodCalls.kind("9", "examreports", record -> row(record, "检查报告"), null);

        String[][] lists = {{"getDiabetesTypeList", "diabetestypes"}, {"getOnsetSymptomsList", "onsetsymptoms"},
                {"getCurSymptomsList", "cursymptoms"}, {"getConSymptomsList", "complications"},
                {"getConDiseaseList", "condiseases"}, {"getPresenttreatmentList", "treatments"},
                {"getClucometerList", "glucometermodels"}};
        for (String[] list : lists) {
            on(LISTS + list[0], r -> {
                List<Map<String, Object>> items = store.table(list[1]);
                synchronized (items) {
                    return new ArrayList<>(items);
                }
            });
        }

        // one indicator (submitRecordInfo, 3 and 4: the profile, or a measurement with its time)
        on(RECORD + "submitRecordInfo", r -> {
            User patient = store.user(r.param("patientid"));
            save(store, patient.id(), r.param("indicatorsid"), r.param("indicatorsdata"), r.param("indicatorsvalue"),
                    r.param("remark"), r.param("remark1"), r.param("remark2"), r.param("adddate"));
            // the doctor's chat asks for the profile until the patient has two health records
            patient.recordcount = String.valueOf(latest(store, patient.id()).size());
            r.say("保存成功");
            return null;
        });
        // several measurements at once: comma lists of indicators and their values (the lipids)
        on(RECORD + "submitRecordInfo2", r -> {
            User patient = store.user(r.param("patientid"));
            String[] ids = r.param("indicatorsid").split(",");
            String[] values = r.param("indicatorsdata").split(",");
            if (ids.length != values.length) {
                throw new Fail("数据有误");
            }
            for (int i = 0; i < ids.length; i++) {
                Map<String, Object> last = latest(store.where(table(ids[i]), "userid", patient.id()), ids[i]);
                save(store, patient.id(), ids[i], values[i], "", "",
                        last == null ? "mmol/L" : String.valueOf(last.get("remark1")), "", "");
            }
            r.say("保存成功");
            return null;
        });
        on(RECORD + "getLatestRecordInfo", r -> latest(store, store.user(r.param("patientid")).id()));

        // HbA1c with pictures (multipart; the app looks for "成功" in the reply); with recordid, that
        // record of the user takes the value and time, and the pictures when some are sent
        on("hba1c/savehba1c", r -> {
            User patient = store.user(r.param("userid"));
            boolean editing = !r.param("recordid").isEmpty();
            Map<String, Object> record = editing ? store.find("hba1c", "recordid", r.param("recordid"))
                    : save(store, patient.id(), HBA1C, r.param("indicatorsdata"), "", "", "", "", r.param("adddate"));
            if (record == null || !patient.id().equals(record.get("userid"))) {
                throw new Fail("记录不存在");
            }
            List<Map<String, Object>> records = store.table("hba1c");
            synchronized (records) {
                if (editing) {
                    edit(record, r);
                }
                if (!editing || r.file("file") != null) {
                    record.put("imagelist", pictures(r.file("file")));
                }
            }
            r.say("保存成功");
            return Map.of("recordid", record.get("recordid"));
        });

        // check reports: pictures first (the app looks for "完成"), then the report with their addresses
        on("examreport/uploadimage", r -> {
            store.user(r.param("userid"));
            if (r.file("file") == null) {
                throw new Fail("请选择图片");
            }
            r.say("上传完成");
            return Map.of("imagelist", pictures(r.file("file")));
        });
        on("examreport/addexamreport", r -> {
            User patient = store.user(r.param("userid"));
            Map<String, Object> record = record(store, patient.id(), REPORT, "");
            report(store, r, record);
            List<Map<String, Object>> reports = store.table("examreports");
            synchronized (reports) {
                reports.add(record);
            }
            r.say("保存成功");
            return null;
        });
        on("examreport/editexamreport", r -> {
            User patient = store.user(r.param("userid"));
            Map<String, Object> record = store.find("examreports", "recordid", r.param("recordid"));
            if (record == null || !patient.id().equals(record.get("userid"))) {
                throw new Fail("记录不存在");
            }
            report(store, r, record);
            r.say("保存成功");
            return null;
        });
        // the older report screen: the pictures of one upload (imgs0, imgs1...) make a report; with
        // reportids, the picture to delete
        on(RECORD + "recordReport", r -> {
            User patient = store.user(r.param("patientid"));
            if (!r.param("reportids").isEmpty()) {
                deletePicture(store, patient.id(), r.param("reportids"));
                return null;
            }
            List<String> pictures = new ArrayList<>();
            for (int i = 0; r.file("imgs" + i) != null; i++) {
                pictures.add(IMAGE_URL + r.file("imgs" + i));
            }
            if (pictures.isEmpty()) {
                throw new Fail("请选择图片");
            }
            Map<String, Object> record = record(store, patient.id(), REPORT, date(""));
            record.put("indicatorsdata", "检查报告");
            record.put("imagelist", String.join(";", pictures));
            List<Map<String, Object>> reports = store.table("examreports");
            synchronized (reports) {
                reports.add(record);
            }
            return null;
        });
        // each picture of the patient's reports, newest first (ReportModel; bpicurl after IMAGE_URL)
        on(RECORD + "getReportList", r -> {
            String patientid = store.user(r.param("patientid")).id();
            List<Map<String, Object>> reports = store.where("examreports", "userid", patientid);
            reports.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("adddate"))).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> report : reports) {
                String[] pictures = String.valueOf(report.get("imagelist")).split(";");
                for (int i = 0; i < pictures.length; i++) {
                    Map<String, Object> picture = new LinkedHashMap<>();
                    picture.put("acskey", report.get("recordid"));
                    picture.put("reportid", report.get("recordid") + "-" + i);
                    picture.put("patientid", patientid);
                    picture.put("adddate", report.get("adddate"));
                    picture.put("bpiname", report.get("indicatorsdata"));
                    picture.put("bpicurl", pictures[i].startsWith(IMAGE_URL)
                            ? pictures[i].substring(IMAGE_URL.length()) : pictures[i]);
                    list.add(picture);
                }
            }
            return list;
        });
    }

    /**
     * Stores a value: a measurement is a new record of its table, a profile field replaces the
     * patient's record of that indicator.
     */
    private static Map<String, Object> save(Store store, String patientid, String indicatorsid, String data,
                                            String value, String remark, String remark1, String remark2,
                                            String adddate) throws Fail {
        if (indicatorsid.isEmpty()) {
            throw new Fail("数据有误");
        }
        String table = table(indicatorsid);
        List<Map<String, Object>> records = store.table(table);
        Map<String, Object> record;
        if (MEASURED.containsKey(indicatorsid)) {
            check(indicatorsid, data);
            record = record(store, patientid, indicatorsid, date(adddate));
            synchronized (records) {
                records.add(record);
            }
        } else {
            record = null;
            for (Map<String, Object> each : store.where(PROFILE, "patientid", patientid)) {
                if (indicatorsid.equals(each.get("indicatorsid"))) {
                    record = each;
                }
            }
            synchronized (records) {
                if (record == null) {
                    record = record(store, patientid, indicatorsid, "");
                    records.add(record);
                }
                record.put("adddate", date(""));
            }
        }
        synchronized (records) {
            record.put("indicatorsdata", data);
            record.put("indicatorsvalue", value);
            record.put("remark", remark);
            record.put("remark1", remark1);
            record.put("remark2", remark2);
        }
        return record;
    }

    private static String table(String indicatorsid) {
        return MEASURED.getOrDefault(indicatorsid, PROFILE);
    }

    /** A new record of the patient (the fields of RecordCompleteModel, and userid). */
    private static Map<String, Object> record(Store store, String patientid, String indicatorsid, String adddate) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("recordid", store.newId());
        record.put("userid", patientid);
        record.put("patientid", patientid);
        record.put("indicatorsid", indicatorsid);
        record.put("indicatorsdata", "");
        record.put("indicatorsvalue", "");
        record.put("remark", "");
        record.put("remark1", "");
        record.put("remark2", "");
        record.put("adddate", adddate);
        return record;
    }

    /** A measurement's value as the app shows it again: "120/80" (systolic above diastolic) or a number. */
    private static void check(String indicatorsid, String data) throws Fail {
        Matcher pressure = Pattern.compile("(\\d{2,3})/(\\d{2,3})").matcher(data);
        if (PRESSURE.equals(indicatorsid)) {
            if (!pressure.matches()) {
                throw new Fail("请输入血压值");
            }
            if (Integer.parseInt(pressure.group(1)) <= Integer.parseInt(pressure.group(2))) {
                throw new Fail("收缩压必须大于舒张压，请重新选择数值");
            }
        } else if (!data.matches("\\d+(\\.\\d+)?") || Double.parseDouble(data) <= 0) {
            throw new Fail("您输入的数值有误");
        }
    }

    /** "yyyy-MM-dd H:m[:s]" as "yyyy-MM-dd HH:mm:ss"; now when empty. */
    private static String date(String adddate) throws Fail {
        if (adddate.isEmpty()) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        Matcher m = DATE.matcher(adddate.trim());
        if (!m.matches()) {
            throw new Fail("测量时间有误");
        }
        return String.format("%s %02d:%02d:%s", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(4) == null ? "00" : String.format("%02d",
                        Integer.parseInt(m.group(4).substring(1))));
    }

    /** The patient's profile, the latest reading of each measurement and the latest drug record. */
    private static List<Map<String, Object>> latest(Store store, String patientid) {
        List<Map<String, Object>> list = new ArrayList<>(store.where(PROFILE, "patientid", patientid));
        for (Map.Entry<String, String> measured : MEASURED.entrySet()) {
            Map<String, Object> last = latest(store.where(measured.getValue(), "userid", patientid), measured.getKey());
            if (last != null) {
                list.add(last);
            }
        }
        Map<String, Object> drug = latest(store.where("drugrecords", "userid", patientid), "M0000000000001");
        if (drug != null) {
            list.add(model(store, drug));
        }
        return list;
    }

    /** The latest (by adddate) of the records with this indicator, or null. */
    private static Map<String, Object> latest(List<Map<String, Object>> records, String indicatorsid) {
        Map<String, Object> latest = null;
        for (Map<String, Object> record : records) {
            if (indicatorsid.equals(record.get("indicatorsid")) && (latest == null
                    || String.valueOf(record.get("adddate")).compareTo(String.valueOf(latest.get("adddate"))) >= 0)) {
                latest = record;
            }
        }
        return latest;
    }

    /** A drug record as the indicator M0000000000001 (RecordCompleteModel). */
    private static Map<String, Object> model(Store store, Map<String, Object> drug) {
        Map<String, Object> model = record(store, String.valueOf(drug.get("userid")), "M0000000000001",
                String.valueOf(drug.get("adddate")));
        model.put("recordid", drug.get("recordid"));
        model.put("indicatorsdata", drug.get("indicatorsdata"));
        return model;
    }

    /** A measurement's own fields of its history row. */
    private static Map<String, Object> row(Map<String, Object> record, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("recordname", name);
        row.put("value", record.get("indicatorsdata"));
        row.put("indicatorsid", record.get("indicatorsid"));
        row.put("imagelist", record.get("imagelist") == null ? "" : record.get("imagelist"));
        return row;
    }

    /** editHistoryRecord on a measurement: the fields the edit screens send. */
    private static void edit(Map<String, Object> record, Request r) throws Fail {
        check(String.valueOf(record.get("indicatorsid")), r.param("indicatorsdata"));
        record.put("indicatorsdata", r.param("indicatorsdata"));
        if (!r.param("adddate").isEmpty()) {
            record.put("adddate", date(r.param("adddate")));
        }
        for (String field : new String[] {"remark", "remark1", "remark2"}) {
            if (r.params.containsKey(field)) {
                record.put(field, r.param(field));
            }
        }
    }

    /** Fills a check report from add/editexamreport. */
    private static void report(Store store, Request r, Map<String, Object> record) throws Fail {
        if (r.param("reportname").trim().isEmpty()) {
            throw new Fail("请输入检查报告名称");
        }
        if (r.param("imagelist").isEmpty()) {
            throw new Fail("请至少上传一张检查报告图");
        }
        List<Map<String, Object>> reports = store.table("examreports");
        synchronized (reports) {
            record.put("indicatorsdata", r.param("reportname").trim());
            record.put("imagelist", r.param("imagelist"));
            record.put("adddate", date(r.param("adddate")));
        }
    }

    /** Deletes one picture ("recordid-index") of a report; a report left without pictures goes too. */
    private static void deletePicture(Store store, String patientid, String reportid) throws Fail {
        int dash = reportid.lastIndexOf('-');
        List<Map<String, Object>> reports = store.table("examreports");
        synchronized (reports) {
            for (Iterator<Map<String, Object>> it = reports.iterator(); it.hasNext(); ) {
                Map<String, Object> report = it.next();
                if (dash > 0 && reportid.substring(0, dash).equals(report.get("recordid"))
                        && patientid.equals(report.get("userid"))) {
                    List<String> pictures = new ArrayList<>(List.of(String.valueOf(report.get("imagelist")).split(";")));
                    int index = Integer.parseInt(reportid.substring(dash + 1));
                    if (index >= pictures.size()) {
                        break;
                    }
                    pictures.remove(index);
                    if (pictures.isEmpty()) {
                        it.remove();
                    } else {
                        report.put("imagelist", String.join(";", pictures));
                    }
                    return;
                }
            }
        }
        throw new Fail("记录不存在");
    }

    /** The uploaded pictures' addresses, joined by ";" as the app splits them. */
    private static String pictures(String uploads) {
        if (uploads == null) {
            return "";
        }
        List<String> addresses = new ArrayList<>();
        for (String path : uploads.split(",")) {
            addresses.add(IMAGE_URL + path);
        }
        return String.join(";", addresses);
    }
}
