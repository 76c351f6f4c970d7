package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: drugs (daily check-in, medication plans, drug records).
 *
 * <ul>
 * <li>table "drugs" (seed data/drugs.json): the drug catalogue {drugid, drugname, drugdw};</li>
 * <li>table "drugtemplates": the medication plans, one per user and drug {acskey, userid, drugid,
 * drugname, drugdw, detail: the doses of the four times of day (早, 中, 晚, 睡前), "-1" = none};
 * the dose of time i (1-4) of plan p is checked in under the id p.acskey + "-" + i;</li>
 * <li>table "drugsigns": the check-ins {userid, drugtemplateid (that dose id), date, signtime};</li>
 * <li>table "drugrecords": the drug records {acskey, userid, drugtype, drugs: [{drugid, drugname,
 * drugcount, drugdw}], adddate, remark}, made by recordDrugInfo and by each check-in, each also
 * carrying the fields of a history row (recordtype "2", recordname, value, indicatorsvalue, unit,
 * date, time) and of the drug indicator (indicatorsid M0000000000001, indicatorsdata, recordid).</li>
 * </ul>
 */
class DrugCalls {

    private static final String RECORD = "hmylrecordhttpservice.";
    private static final String[] TIMES = {"早", "中", "晚", "睡前"};
    private static final String[] TIME_COLORS = {"#F5A623", "#7ED321", "#4A90E2", "#9013FE"};
    private static final String NONE = "-1";

    static void register(Store store) {
        // drug records are listed and deleted through the record history (BloodCalls)
        BloodCalls.kind("2", "drugrecords", record -> {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : new String[] {"recordname", "value", "indicatorsvalue", "unit"}) {
                row.put(field, record.get(field));
            }
            return row;
        }, null);
        on("hmyldrughttpservice.getDrugInfoList", r -> {
            String search = r.param("searchdata").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            List<Map<String, Object>> drugs = store.table("drugs");
            synchronized (drugs) {
                for (Map<String, Object> drug : drugs) {
                    if (String.valueOf(drug.get("drugname")).contains(search)) {
                        Map<String, Object> model = new LinkedHashMap<>(drug);
                        model.put("drugcount", "");
                        model.put("adddate", "");
                        model.put("remark", "");
                        found.add(model);
                    }
                }
            }
            return Store.page(found, r.param("page"), r.param("pagesize"));
        });
        on(RECORD + "recordDrugInfo", r -> recordDrugInfo(store, r));
        on(RECORD + "getDrugInfoByRecord", r -> {
            Map<String, Object> record = drugRecord(store, r.param("userid"), r.param("recordid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object drug : (List<?>) record.get("drugs")) {
                Map<String, Object> model = new LinkedHashMap<>(cast(drug));
                model.put("adddate", String.valueOf(record.get("adddate")).substring(0, 16));
                model.put("remark", record.get("remark"));
                list.add(model);
            }
            return list;
        });

        on("userdrug/template_list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> plan : store.where("drugtemplates", "userid", store.user(r.param("userid")).id())) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("drugid", plan.get("drugid"));
                model.put("drugname", plan.get("drugname"));
                StringBuilder desc = new StringBuilder();
                List<?> detail = (List<?>) plan.get("detail");
                for (int i = 0; i < TIMES.length; i++) {
                    if (!NONE.equals(detail.get(i))) {
                        desc.append(desc.length() == 0 ? "" : " ").append(TIMES[i]).append(detail.get(i))
                                .append(plan.get("drugdw"));
                    }
                }
                model.put("desc", desc.toString());
                list.add(model);
            }
            return list;
        });
        on("userdrug/template_info", r -> doses(plan(store, r.param("userid"), "", r.param("drugname"))));
        on("userdrug/record_drug_template", r -> {
            String userid = store.user(r.param("userid")).id();
            String drugname = r.param("drugname");
            String[] detail = r.param("drugdetail").split(",", -1);
            if (drugname.isEmpty()) {
                throw new Fail("请先选择药品名称");
            }
            if (detail.length != TIMES.length || Arrays.stream(detail).allMatch(NONE::equals)) {
                throw new Fail("请先选择用法");
            }
            Map<String, Object> plan;
            if (r.param("beforedrugname").isEmpty()) {
                plan = new LinkedHashMap<>();
                plan.put("acskey", store.newId());
                plan.put("userid", userid);
            } else {
                plan = plan(store, userid, r.param("beforedrugid"), r.param("beforedrugname"));
            }
            for (Map<String, Object> other : store.where("drugtemplates", "userid", userid)) {
                if (other != plan && drugname.equals(other.get("drugname"))) {
                    throw new Fail("用药方案中已有该药物");
                }
            }
            Map<String, Object> drug = store.find("drugs", "drugid", r.param("drugid"));
            List<Map<String, Object>> plans = store.table("drugtemplates");
            synchronized (plans) {
                plan.put("drugid", r.param("drugid"));
                plan.put("drugname", drugname);
                plan.put("drugdw", drug == null ? "" : drug.get("drugdw"));
                plan.put("detail", Arrays.asList(detail));
                if (r.param("beforedrugname").isEmpty()) {
                    plans.add(plan);
                }
            }
            return null;
        });
        on("userdrug/delete_drug_template", r -> {
            Map<String, Object> plan = plan(store, r.param("userid"), r.param("drugid"), r.param("drugname"));
            List<Map<String, Object>> plans = store.table("drugtemplates");
            synchronized (plans) {
                plans.remove(plan);
            }
            return doses(plan);
        });

        on("userdrug/drug_sign_info", r -> today(store, store.user(r.param("userid")).id()));
        on("userdrug/drug_sign", r -> {
            String userid = store.user(r.param("userid")).id();
            String doseId = r.param("drugtemplateid");
            Map<String, Object> dose = null;
            for (Map<String, Object> plan : store.where("drugtemplates", "userid", userid)) {
                for (Map<String, Object> each : doses(plan)) {
                    if (each.get("acskey").equals(doseId)) {
                        dose = each;
                    }
                }
            }
            if (dose == null) {
                throw new Fail("用药方案不存在");
            }
            String signtime = dateTime(r.param("signtime"));
            String date = signtime.substring(0, 10);
            List<Map<String, Object>> signs = store.table("drugsigns");
            synchronized (signs) {
                for (Map<String, Object> sign : signs) {
                    if (doseId.equals(sign.get("drugtemplateid")) && date.equals(sign.get("date"))) {
                        throw new Fail("该条已经打卡了！");
                    }
                }
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("userid", userid);
                sign.put("drugtemplateid", doseId);
                sign.put("date", date);
                sign.put("signtime", signtime);
                signs.add(sign);
            }
            // the dose taken is also a drug record (the check-in screen's history shows them)
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("acskey", store.newId());
            record.put("userid", userid);
            record.put("drugtype", "");
            record.put("drugs", List.of(drug(store, String.valueOf(dose.get("drugid")),
                    String.valueOf(dose.get("drugname")), String.valueOf(dose.get("drugcount")))));
            record.put("adddate", signtime);
            record.put("remark", dose.get("timerange") + "打卡");
            List<Map<String, Object>> records = store.table("drugrecords");
            synchronized (records) {
                records.add(history(record));
            }
            return today(store, userid);
        });
    }

    /** Stores a drug record: a new one when recordid is empty, else the user's record of that id. */
    private static Object recordDrugInfo(Store store, Request r) throws Fail {
        User patient = store.user(r.param("patientid"));
        String[] names = r.param("drugnames").split(",", -1);
        String[] ids = r.param("drugids").split(",", -1);
        String[] counts = r.param("drugcount").split(",", -1);
        List<Map<String, Object>> drugs = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            if (names[i].trim().isEmpty()) {
                throw new Fail("请先添加药物");
            }
            if (i >= counts.length || counts[i].trim().isEmpty()) {
                throw new Fail("请填写" + names[i] + "的剂量");
            }
            drugs.add(drug(store, i < ids.length ? ids[i] : "", names[i], counts[i].trim()));
        }
        Map<String, Object> record;
        if (r.param("recordid").isEmpty()) {
            record = new LinkedHashMap<>();
            record.put("acskey", store.newId());
            record.put("userid", patient.id());
            record.put("adddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            record.put("remark", "");
        } else {
            record = drugRecord(store, patient.id(), r.param("recordid"));
        }
        List<Map<String, Object>> records = store.table("drugrecords");
        synchronized (records) {
            record.put("drugtype", r.param("drugtype"));
            record.put("drugs", drugs);
            if (!r.param("adddate").isEmpty()) {
                record.put("adddate", dateTime(r.param("adddate")));
            }
            if (r.params.containsKey("remark")) {
                record.put("remark", r.param("remark"));
            }
            history(record);
            if (r.param("recordid").isEmpty()) {
                records.add(record);
            }
        }
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("recordid", record.get("acskey"));
        return saved;
    }

    /** One drug of a record, with the unit of the catalogue's drug (none for a drug typed in). */
    private static Map<String, Object> drug(Store store, String drugid, String drugname, String drugcount) {
        Map<String, Object> known = drugid.isEmpty() ? null : store.find("drugs", "drugid", drugid);
        Map<String, Object> drug = new LinkedHashMap<>();
        drug.put("drugid", drugid);
        drug.put("drugname", drugname);
        drug.put("drugcount", drugcount);
        drug.put("drugdw", known == null ? "" : known.get("drugdw"));
        return drug;
    }

    /** Sets the fields a history row and the drug indicator read off the record's drugs. */
    private static Map<String, Object> history(Map<String, Object> record) {
        List<?> drugs = (List<?>) record.get("drugs");
        StringBuilder names = new StringBuilder();
        StringBuilder value = new StringBuilder();
        for (Object each : drugs) {
            Map<String, Object> drug = cast(each);
            names.append(names.length() == 0 ? "" : ",").append(drug.get("drugname"));
            value.append(value.length() == 0 ? "" : "、").append(drug.get("drugname"));
            if (drugs.size() > 1) {
                value.append(" ").append(drug.get("drugcount")).append(drug.get("drugdw"));
            }
        }
        Map<String, Object> single = drugs.size() == 1 ? cast(drugs.get(0)) : null;
        String adddate = String.valueOf(record.get("adddate"));
        record.put("recordid", record.get("acskey"));
        record.put("patientid", record.get("userid"));
        record.put("recordtype", "2");
        record.put("recordname", "用药");
        record.put("value", value.toString());
        record.put("indicatorsvalue", single == null ? "" : single.get("drugcount"));
        record.put("unit", single == null ? "" : single.get("drugdw"));
        record.put("date", adddate.substring(0, 10));
        record.put("time", adddate.substring(11, 16));
        record.put("indicatorsid", "M0000000000001");
        record.put("indicatorsdata", names.toString());
        return record;
    }

    private static Map<String, Object> drugRecord(Store store, String userid, String recordid) throws Fail {
        Map<String, Object> record = store.find("drugrecords", "acskey", recordid);
        if (record == null || !String.valueOf(record.get("userid")).equals(userid)) {
            throw new Fail("记录不存在");
        }
        return record;
    }

    /** The user's plan of that drug (by name, and by id when one is given). */
    private static Map<String, Object> plan(Store store, String userid, String drugid, String drugname)
            throws Fail {
        for (Map<String, Object> plan : store.where("drugtemplates", "userid", userid)) {
            if (drugname.equals(plan.get("drugname")) && (drugid.isEmpty() || drugid.equals(plan.get("drugid")))) {
                return plan;
            }
        }
        throw new Fail("用药方案不存在");
    }

    /** The doses of a plan, one per time of day it has, as the app's DrugTemplateInfoModel reads them. */
    private static List<Map<String, Object>> doses(Map<String, Object> plan) {
        List<Map<String, Object>> doses = new ArrayList<>();
        List<?> detail = (List<?>) plan.get("detail");
        for (int i = 0; i < TIMES.length; i++) {
            if (!NONE.equals(detail.get(i))) {
                Map<String, Object> dose = new LinkedHashMap<>();
                dose.put("acskey", plan.get("acskey") + "-" + (i + 1));
                dose.put("extraname", "");
                dose.put("drugname", plan.get("drugname"));
                dose.put("timerange", TIMES[i]);
                dose.put("drugcount", detail.get(i));
                dose.put("drugdw", plan.get("drugdw"));
                dose.put("drugid", plan.get("drugid"));
                doses.add(dose);
            }
        }
        return doses;
    }

    /** Today's doses of all the user's plans (by time of day) with their check-ins. */
    private static Map<String, Object> today(Store store, String userid) {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> plans = store.where("drugtemplates", "userid", userid);
        List<Map<String, Object>> signs = store.where("drugsigns", "date", date);
        int signed = 0;
        for (int i = 0; i < TIMES.length; i++) {
            for (Map<String, Object> plan : plans) {
                for (Map<String, Object> dose : doses(plan)) {
                    if (!TIMES[i].equals(dose.get("timerange"))) {
                        continue;
                    }
                    String status = "0";
                    for (Map<String, Object> sign : signs) {
                        if (dose.get("acskey").equals(sign.get("drugtemplateid"))) {
                            status = "1";
                        }
                    }
                    signed += status.equals("1") ? 1 : 0;
                    dose.put("signstatus", status);
                    dose.put("timecolor", TIME_COLORS[i]);
                    list.add(dose);
                }
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalcount", String.valueOf(list.size()));
        info.put("signedcount", String.valueOf(signed));
        info.put("rate", (list.isEmpty() ? 0 : signed * 100 / list.size()) + "%");
        info.put("list", list);
        return info;
    }

    /** "yyyy-MM-dd HH:mm[:ss]" -> "yyyy-MM-dd HH:mm:ss" */
    private static String dateTime(String text) throws Fail {
        if (!text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")) {
            throw new Fail("时间格式不正确");
        }
        return text.length() == 16 ? text + ":00" : text;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object map) {
        return (Map<String, Object>) map;
    }
}
