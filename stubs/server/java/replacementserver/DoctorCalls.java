package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Part of the replacement server: doctors (my doctors, finding a doctor, profiles, service chats,
 * letters, assessment).
 *
 * <p>Tables: "doctors" and "hospitals" (seed data; a doctor's id is the same value wherever the app
 * calls it userid, doctorid or acskey), "mydoctors" (patientid, doctorid, doctortype "1" my doctor
 * / "2" applied), "praises" (patientid, doctorid, date), "letters" (patient and doctor letters),
 * "customerservice" (the 糖博士 and 健康头条 stream; userid "" reaches every patient), "healthinfo"
 * (per patient: indicatorsid, indicatorsdata, indicatorsvalue, remark1, remark2, remark, recordid,
 * adddate; the latest row per indicatorsid counts), "diabetestypes", "assess" (templates) and
 * "assessresults"; the service status asks ServiceCalls whether a paid consult is running.
 */
class DoctorCalls {

    /** The text the app matches to offer a praise paid with points. */
    static final String PRAISE_LIMIT = "您今天已为该医生点赞1次。如需继续点赞，需要消耗5个积分。是否确认兑换？";
    private static final int PRAISE_POINTS = 5;
    /** the home's task 糖尿病风险评估 (once ever): a risk assessment completes it */
    private static final String ASSESS_TASK = "566e72aeb23d19bc2451562e";
    private static final String[] DAYS = {"0", "1", "2", "3", "4", "5", "6"};
    private static final String[][] PERIODS = {{"100", "08:00-12:00"}, {"101", "13:30-17:00"}, {"102", "18:00-21:00"}};
    /** the last stamp given in the customer-service stream (one stamp per message, in order) */
    private static long lastStamp;
    /** per patient, when the 糖博士 stream was last read */
    private static final Map<String, String> READ = new LinkedHashMap<>();

    static void register(Store store) {
        // ---- my doctors and the doctor profile
        on("hmylpatientttpservice.getMyDoctorList", r -> {
            String patient = store.user(r.param("patientid")).userid;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> link : store.where("mydoctors", "patientid", patient)) {
                list.add(doctor(store, patient, doctor(store, str(link.get("doctorid")))));
            }
            return list;
        });
        on("hmylpatientttpservice.getDoctorInfo", r ->
                doctor(store, r.param("patientid"), doctor(store, r.param("doctorid"))));
        on("hmyladvisehttpservice.getDoctorWorkingTime", r -> workingTime(doctor(store, r.param("doctorid"))));
        on("doctorservice/getpatientservicestatus", r -> {
            Map<String, Object> doctor = doctor(store, r.param("doctorid"));
            // a paid consult of this doctor running now (ServiceCalls, table "servicerights") opens
            // the chat, the picture/text service and the tip entry
            boolean served = ServiceCalls.served(store, r.param("patientid"), str(doctor.get("userid")));
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", "1".equals(doctorType(store, r.param("patientid"), r.param("doctorid"))) || served ? "1" : "0");
            status.put("rate", "0");
            status.put("rateurl", "");
            status.put("displaypatientgift", served ? "1" : "0");
            status.put("vip", served ? "1" : "0");
            status.put("grouptype", doctor.get("grouptype"));
            return status;
        });
        on("hmylhospitalhttpservice.addDoctor", r -> {
            User patient = store.user(r.param("patientid"));
            Map<String, Object> doctor = doctor(store, r.param("doctorid"));
            List<Map<String, Object>> links = store.table("mydoctors");
            synchronized (links) {
                if (link(links, patient.userid, doctor) != null) {
                    throw new Fail("该医生已经是您的医生");
                }
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("patientid", patient.userid);
                link.put("doctorid", doctor.get("userid"));
                link.put("doctortype", "1");
                link.put("adddate", Store.now());
                links.add(link);
            }
            r.say("添加成功，" + doctor.get("userrealname") + "医生已成为您的医生");
            return null;
        });
        on("hmylpatientttpservice.removeDoctor", r -> unlink(store, r, "1"));
        on("hmylhospitalhttpservice.cancelApply", r -> unlink(store, r, "2"));
        on("hmylpatientttpservice.savePraiseDoctor", r -> praise(store, r));
        on("hmylpatientttpservice.getCustomerNum", r -> {
            String patient = store.user(r.param("patientid")).userid;
            String read;
            synchronized (READ) {
                read = READ.getOrDefault(patient, "");
            }
            int unread = 0;
            for (Map<String, Object> message : stream(store, patient)) {
                if (!"1".equals(message.get("usertype")) && str(message.get("adddate")).compareTo(read) > 0) {
                    unread++;
                }
            }
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("unreadcount", String.valueOf(unread));
            return count;
        });

        // ---- finding a doctor
        on("hmylhospitalhttpservice.getDoctorList", r -> {
            String patient = r.param("userid");
            String word = r.param("searchdata").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> doctor : all(store, "doctors")) {
                if (matches(doctor, "hospitalid", r.param("hospitalid")) && matches(doctor, "proviceid", r.param("proviceid"))
                        && matches(doctor, "cityid", r.param("cityid"))
                        && (word.isEmpty() || contains(doctor, word, "userrealname", "hospitalname", "departmentname"))) {
                    found.add(doctor(store, patient, doctor));
                }
            }
            if ("2".equals(r.param("searchsort"))) {
                found.sort(Comparator.comparingInt((Map<String, Object> d) -> Integer.parseInt(str(d.get("praisecount")))).reversed());
            } else {
                found.sort(Comparator.comparingInt(d -> Integer.parseInt(str(d.get("searchsort")))));
            }
            return Store.page(found, r.param("page"), r.param("pagesize"));
        });
        on("hmylhospitalhttpservice.getHospitalList", r -> {
            String area = r.param("areaid");
            String word = r.param("searchdata").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> hospital : all(store, "hospitals")) {
                boolean inArea = area.isEmpty() || area.equals(hospital.get("proviceid"))
                        || area.equals(hospital.get("cityid")) || area.equals(hospital.get("areaid"));
                if (inArea && (word.isEmpty() || str(hospital.get("name")).contains(word))) {
                    Map<String, Object> row = new LinkedHashMap<>(hospital);
                    row.put("doctornum", String.valueOf(store.where("doctors", "hospitalid", hospital.get("hospitalid")).size()));
                    found.add(row);
                }
            }
            return Store.page(found, r.param("page"), r.param("pagesize"));
        });

        // ---- letters to a doctor
        on("hmylletterhttpservice.getPatientLetterList", r -> {
            User patient = store.user(r.param("fromuser"));
            Map<String, Object> doctor = doctor(store, r.param("touser"));
            String lastid = r.param("lastid");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> letters = store.table("letters");
            synchronized (letters) {
                for (int i = letters.size() - 1; i >= 0; i--) {
                    Map<String, Object> letter = letters.get(i);
                    if (patient.userid.equals(letter.get("patientid")) && doctor.get("userid").equals(letter.get("doctorid"))
                            && (lastid.isEmpty() || str(letter.get("messageid")).compareTo(lastid) < 0)) {
                        if (doctor.get("userid").equals(letter.get("fromuser"))) {
                            letter.put("read", "1");
                        }
                        list.add(letter(store, letter, doctor));
                    }
                }
            }
            return Store.page(list, "1", r.param("pagesize"));
        });
        on("hmylletterhttpservice.sendLetter", r -> {
            User patient = store.user(r.param("fromuser"));
            Map<String, Object> doctor = doctor(store, r.param("touser"));
            if (!"1".equals(doctorType(store, patient.userid, str(doctor.get("userid"))))) {
                throw new Fail("请先添加该医生为我的医生");
            }
            Map<String, Object> letter = message(r, r.param("messagetype"), "2", "3");
            letter.put("messageid", store.newId());
            letter.put("patientid", patient.userid);
            letter.put("doctorid", doctor.get("userid"));
            letter.put("fromuser", patient.userid);
            letter.put("touser", doctor.get("userid"));
            letter.put("messagetype", r.param("messagetype"));
            letter.put("adddate", Store.now());
            List<Map<String, Object>> letters = store.table("letters");
            synchronized (letters) {
                letters.add(letter);
            }
            Map<String, Object> reply = letter(store, letter, doctor);
            // "2": the doctor is busy and may not answer soon
            reply.put("remark", "1".equals(doctor.get("busy")) ? "2" : "");
            return reply;
        });

        // ---- 糖博士 (customer service) and 健康头条
        on("hmylcustomerhttpservice.getLatestCustomerServiceList", r -> {
            User user = store.user(r.param("userid"));
            String before = r.param("adddate");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : stream(store, user.userid)) {
                if (before.isEmpty() || str(message.get("adddate")).compareTo(before) < 0) {
                    list.add(message);
                }
            }
            list.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("adddate"))).reversed());
            if (before.isEmpty()) {
                synchronized (READ) {
                    READ.put(user.userid, list.isEmpty() ? "" : str(list.get(0).get("adddate")));
                }
            }
            return Store.page(list, "1", r.param("pagesize"));
        });
        on("hmylcustomerhttpservice.commitCustomerService", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> message = message(r, r.param("msgtype"), "3", "2");
            message.put("userid", user.userid);
            message.put("msgtype", r.param("msgtype"));
            message.put("usertype", "1");
            message.put("userrealname", user.userrealname);
            message.put("headimg", user.headimg);
            message.put("knowledgeid", "");
            message.put("remark", "");
            List<Map<String, Object>> messages = store.table("customerservice");
            synchronized (messages) {
                message.put("adddate", stamp(messages));
                messages.add(message);
            }
            return message;
        });

        // ---- the health information the doctor asks for (CompleteInfoActivity) is saved and read
        // by the health profile's calls (HealthCalls: submitRecordInfo, getLatestRecordInfo)

        // ---- assessment
        on("assess/getAssessList", r -> all(store, "assess"));
        on("assess/getRiskAssessList", r -> {
            List<Map<String, Object>> list = store.where("assessresults", "userid", store.user(r.param("userid")).userid);
            list.sort(Comparator.comparing((Map<String, Object> m) -> str(m.get("adddate"))).reversed());
            return list;
        });
        // posted by the assessment's web form (assessrisk.html), not by the app's own code
        on("assess/saveRiskAssess", r -> riskAssess(store, r));
    }

    // ---- doctors

    static Map<String, Object> doctor(Store store, String doctorid) throws Fail {
        Map<String, Object> doctor = doctorid.isEmpty() ? null : store.find("doctors", "userid", doctorid.toLowerCase());
        if (doctor == null) {
            throw new Fail("该医生不存在");
        }
        return doctor;
    }

    /** The doctor as the app's MyDoctorModel reads it, seen by the patient (doctortype, unreadcount). */
    static Map<String, Object> doctor(Store store, String patientid, Map<String, Object> doctor) {
        Map<String, Object> row = new LinkedHashMap<>(doctor);
        row.remove("worktime");
        row.remove("busy");
        row.put("acskey", doctor.get("userid"));
        row.put("doctorid", doctor.get("userid"));
        row.put("doctortype", doctorType(store, patientid, str(doctor.get("userid"))));
        int unread = 0;
        for (Map<String, Object> letter : store.where("letters", "patientid", patientid)) {
            if (doctor.get("userid").equals(letter.get("fromuser")) && !"1".equals(letter.get("read"))) {
                unread++;
            }
        }
        row.put("unreadcount", String.valueOf(unread));
        return row;
    }

    /** "1" my doctor, "2" applied, "3" not added. */
    static String doctorType(Store store, String patientid, String doctorid) {
        for (Map<String, Object> link : store.where("mydoctors", "patientid", patientid)) {
            if (doctorid.equals(link.get("doctorid"))) {
                return str(link.get("doctortype"));
            }
        }
        return "3";
    }

    private static Map<String, Object> link(List<Map<String, Object>> links, String patientid, Map<String, Object> doctor) {
        for (Map<String, Object> link : links) {
            if (patientid.equals(link.get("patientid")) && doctor.get("userid").equals(link.get("doctorid"))) {
                return link;
            }
        }
        return null;
    }

    private static Object unlink(Store store, Request r, String type) throws Fail {
        User patient = store.user(r.param("patientid"));
        Map<String, Object> doctor = doctor(store, r.param("doctorid"));
        List<Map<String, Object>> links = store.table("mydoctors");
        synchronized (links) {
            Map<String, Object> link = link(links, patient.userid, doctor);
            if (link == null || !type.equals(link.get("doctortype"))) {
                throw new Fail("1".equals(type) ? "该医生不是您的医生" : "没有待处理的申请");
            }
            links.remove(link);
        }
        return null;
    }

    /** A week of visiting slots (datetype 0-6 Monday to Sunday, timetype 100/101/102). */
    private static List<Map<String, Object>> workingTime(Map<String, Object> doctor) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> work = (List<Map<String, Object>>) doctor.get("worktime");
        List<Map<String, Object>> week = new ArrayList<>();
        for (String day : DAYS) {
            List<Map<String, Object>> slots = new ArrayList<>();
            for (String[] period : PERIODS) {
                Map<String, Object> slot = new LinkedHashMap<>();
                slot.put("timetype", period[0]);
                slot.put("datetype", day);
                slot.put("doctorid", doctor.get("userid"));
                slot.put("isselect", work.stream().anyMatch(w -> day.equals(w.get("datetype"))
                        && period[0].equals(w.get("timetype"))) ? "1" : "0");
                slot.put("timeinfo", period[1]);
                slots.add(slot);
            }
            Map<String, Object> date = new LinkedHashMap<>();
            date.put("datetype", day);
            date.put("timeList", slots);
            week.add(date);
        }
        return week;
    }

    /**
     * One free praise per doctor a day; more cost points, asked for each time unless the patient
     * said not to ask again (status "1").
     */
    private static Object praise(Store store, Request r) throws Fail {
        User patient = store.user(r.param("patientid"));
        Map<String, Object> doctor = doctor(store, r.param("doctorid"));
        if (!"1".equals(doctorType(store, patient.userid, str(doctor.get("userid"))))) {
            throw new Fail("只能为您的医生点赞");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> praises = store.table("praises");
        synchronized (praises) {
            boolean praised = false;
            boolean dontAsk = false;
            for (Map<String, Object> praise : praises) {
                if (patient.userid.equals(praise.get("patientid"))) {
                    dontAsk |= "1".equals(praise.get("status"));
                    praised |= doctor.get("userid").equals(praise.get("doctorid")) && today.equals(praise.get("date"));
                }
            }
            boolean paid = praised;
            if (praised && !"1".equals(r.param("praisedoctor")) && !dontAsk) {
                throw new Fail(PRAISE_LIMIT);
            }
            if (paid) {
                if (patient.points() < PRAISE_POINTS) {
                    throw new Fail("积分不足");
                }
                patient.addPoints(-PRAISE_POINTS);
            }
            Map<String, Object> praise = new LinkedHashMap<>();
            praise.put("patientid", patient.userid);
            praise.put("doctorid", doctor.get("userid"));
            praise.put("date", today);
            praise.put("status", "1".equals(r.param("status")) ? "1" : "0");
            praises.add(praise);
            synchronized (store.table("doctors")) {
                doctor.put("praisecount", String.valueOf(Integer.parseInt(str(doctor.get("praisecount"))) + 1));
            }
        }
        r.say("点赞成功");
        return null;
    }

    // ---- letters and customer service

    /**
     * The fields of a sent message: content, and the uploaded file (part "headimg") for a picture
     * or voice message, whose type codes differ between letters and customer service.
     */
    private static Map<String, Object> message(Request r, String type, String image, String voice) throws Fail {
        Map<String, Object> message = new LinkedHashMap<>();
        String file = r.file("headimg");
        if (type.equals(image) || type.equals(voice)) {
            if (file == null) {
                throw new Fail(type.equals(image) ? "请选择图片" : "录音失败，请重试");
            }
            message.put("content", "");
        } else if ("1".equals(type) || "5".equals(type)) {
            if (r.param("content").trim().isEmpty()) {
                throw new Fail("输入文字不能为空");
            }
            message.put("content", r.param("content"));
            file = "";
        } else {
            throw new Fail("不支持的消息类型");
        }
        message.put("bpicurl", file);
        message.put("bpicsize", type.equals(voice) ? r.param("bpicsize") : "");
        return message;
    }

    /** A letter as the app's TalkModel reads it; messdirection "1" came from the doctor. */
    private static Map<String, Object> letter(Store store, Map<String, Object> letter, Map<String, Object> doctor) throws Fail {
        User patient = store.user(str(letter.get("patientid")));
        boolean fromDoctor = doctor.get("userid").equals(letter.get("fromuser"));
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : new String[] {"messageid", "fromuser", "touser", "content", "messagetype", "bpicurl", "bpicsize", "adddate", "doctorid"}) {
            row.put(field, letter.get(field));
        }
        row.put("acskey", letter.get("messageid"));
        row.put("messdirection", fromDoctor ? "1" : "2");
        row.put("usertype", fromDoctor ? "1" : "2");
        row.put("fromusername", fromDoctor ? doctor.get("userrealname") : patient.userrealname);
        row.put("tousername", fromDoctor ? patient.userrealname : doctor.get("userrealname"));
        row.put("headimga", fromDoctor ? doctor.get("headimg") : patient.headimg);
        row.put("headimgb", fromDoctor ? patient.headimg : doctor.get("headimg"));
        row.put("remark", "");
        return row;
    }

    /** The patient's customer-service stream: their own messages and those to every patient. */
    private static List<Map<String, Object>> stream(Store store, String userid) {
        List<Map<String, Object>> list = new ArrayList<>(store.where("customerservice", "userid", userid));
        list.addAll(store.where("customerservice", "userid", ""));
        return list;
    }

    /** The next stamp of the stream: now, or one second after the last one (the paging cursor is the stamp). */
    private static String stamp(List<Map<String, Object>> messages) {
        long stamp = Math.max(System.currentTimeMillis() / 1000 * 1000, lastStamp + 1000);
        lastStamp = stamp;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stamp));
    }

    // ---- assessment

    /**
     * The Chinese diabetes risk score (age, systolic pressure, BMI, waist by sex, family history,
     * sex); 25 points or more is high risk.
     */
    private static Object riskAssess(Store store, Request r) throws Fail {
        User user = store.user(r.param("userid"));
        // oneself "0": the patient (sex and birth year from the profile when given), "1": another person
        boolean self = !"1".equals(r.param("oneself"));
        String gender = self && !user.usersex.isEmpty() ? user.usersex : r.param("gender");
        String year = self && user.birthday.length() >= 4 ? user.birthday.substring(0, 4) : r.param("year");
        int age;
        double sbp;
        double bmi;
        double waist;
        try {
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year);
            sbp = Double.parseDouble(r.param("sbp"));
            double height = Double.parseDouble(r.param("height")) / 100;
            bmi = Double.parseDouble(r.param("weight")) / (height * height);
            waist = Double.parseDouble(r.param("waist"));
        } catch (NumberFormatException e) {
            throw new Fail("请完整填写评估信息");
        }
        if (!"1".equals(gender) && !"0".equals(gender)) {
            throw new Fail("请选择性别");
        }
        boolean male = "1".equals(gender);
        int score = band(age, new double[] {25, 35, 40, 45, 50, 55, 60, 65}, new int[] {0, 4, 8, 11, 12, 13, 15, 16, 18})
                + band(sbp, new double[] {110, 120, 130, 140, 150, 160}, new int[] {0, 1, 3, 6, 7, 8, 10})
                + band(bmi, new double[] {22, 24, 30}, new int[] {0, 1, 3, 5})
                + band(waist, male ? new double[] {75, 80, 85, 90, 95} : new double[] {70, 75, 80, 85, 90},
                        new int[] {0, 3, 5, 7, 8, 10})
                + ("1".equals(r.param("family")) ? 6 : 0) + (male ? 2 : 0);
        Map<String, Object> result = new LinkedHashMap<>();
        String id = store.newId();
        result.put("resultid", id);
        result.put("userid", user.userid);
        result.put("oneself", self ? "0" : "1");
        result.put("username", user.userrealname);
        result.put("othername", self ? "" : r.param("othername"));
        result.put("headimg", self && !user.headimg.isEmpty() ? "https://v.clinic-host.example/hmyl" + user.headimg : "");
        result.put("gender", gender);
        result.put("year", year);
        result.put("month", r.param("month"));
        result.put("resulttype", score >= 25 ? "1" : "0");
        result.put("diabetestype", (score >= 25 ? "糖尿病高危" : "糖尿病低危") + "（" + score + "分）");
        result.put("htmlurl", "https://v.clinic-host.example/hmylxcx/hmyl/view/assessriskresult.html?resultid=" + id);
        result.put("adddate", Store.now());
        List<Map<String, Object>> results = store.table("assessresults");
        synchronized (results) {
            results.add(result);
        }
        HomeCalls.taskDone(store, user, ASSESS_TASK);
        return result;
    }

    /** The points of the band the value falls in: below limits[0] gives points[0], and so on. */
    private static int band(double value, double[] limits, int[] points) {
        int i = 0;
        while (i < limits.length && value >= limits[i]) {
            i++;
        }
        return points[i];
    }

    // ---- helpers

    private static List<Map<String, Object>> all(Store store, String name) {
        List<Map<String, Object>> table = store.table(name);
        synchronized (table) {
            return new ArrayList<>(table);
        }
    }

    private static boolean matches(Map<String, Object> record, String field, String value) {
        return value.isEmpty() || value.equals(record.get(field));
    }

    private static boolean contains(Map<String, Object> record, String word, String... fields) {
        for (String field : fields) {
            if (str(record.get(field)).contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
