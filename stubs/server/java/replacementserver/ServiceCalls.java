package replacementserver;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: paid doctor services (consult orders, coupons, payment, service records, phone education).
 *
 * <p>Tables: "serviceorders" (the orders: picture/text consult "tw" (the doctor's twid, twprice
 * a time), monthly consult "by" (byid, byprice a month, count months), phone consult "phone"
 * (a 10-minute call at a free half-hour slot of the doctor's visiting periods, adviseprice) and a
 * tip to the doctor "gift"; status "0" unpaid, "1" paid), "servicerights" (written when an order
 * is paid: patientid, doctorid, orderid, starttime, endtime; DoctorCalls' service status reads
 * it through {@link #served}), "phoneeducations" (seed: the doctors' phone lectures) and
 * "phoneedusignups" (patientid, educationid). Coupons are the user centre's table "coupons"
 * (AccountCalls), marked used ("1") when an order using one is paid.
 *
 * <p>The server prices every order itself: price x count, less the coupon's face value, less the
 * points (POINT_RATE points a yuan); an order whose amount is not the app's is refused. An order
 * that comes to 0 is paid at once. Otherwise it waits for the payment service, which this build
 * does not have (the app's Alipay, UnionPay and WeChat stand-ins answer unpaid): it stays unpaid.
 */
class ServiceCalls {

    static final String PHONE_PRODUCT = "56cc1df267c490c661f64856";
    static final String GIFT_PRODUCT = "56cd1d5067c482c1f0740000";
    /** points that count as one yuan */
    static final int POINT_RATE = 10;
    /** days a picture/text consult stays open */
    static final int TW_DAYS = 3;
    /** the most a tip may be */
    static final int GIFT_MAX = 200;
    private static final String IMAGE_URL = "https://v.clinic-host.example/hmyl";
    private static final String[][] PERIODS = {{"100", "08:00", "12:00"}, {"101", "13:30", "17:00"}, {"102", "18:00", "21:00"}};
    private static final String[][] GROUPS = {{"服务中", "#00AEEF"}, {"待支付", "#FF8A00"}, {"已结束", "#959595"}};
    private static final SecureRandom RANDOM = new SecureRandom();
    /** the key the app signs its Alipay order with (the app takes it from the order's reply) */
    private static String alipayKey;

    static void register(Store store) {
        // ---- ordering and paying
        String advise = "hmyladvisehttpservice.";
        on(advise + "orderProduct", r -> alipay(order(store, r)));
        on(advise + "orderAdvise", r -> alipay(order(store, r)));
        on("wxpayapi/getprepayid", r -> wechat(order(store, r)));
        on(advise + "getPayNumber", r -> {
            Map<String, Object> order = own(store, r.param("patientid"), r.param("orderid"));
            Map<String, Object> pay = new LinkedHashMap<>();
            synchronized (store.table("serviceorders")) {
                if ("1".equals(order.get("status"))) {
                    throw new Fail("订单已支付");
                }
                // the UnionPay trade number of the order (its "tn")
                if (str(order.get("tn")).isEmpty()) {
                    order.put("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                            + String.format("%06d", RANDOM.nextInt(1000000)));
                }
                pay.put("orderid", order.get("orderid"));
                pay.put("orderno", order.get("tn"));
            }
            return pay;
        });
        on("coupon/availablecoupon", r -> {
            User user = store.user(r.param("userid"));
            List<Map<String, Object>> coupons = new ArrayList<>();
            if (!GIFT_PRODUCT.equals(r.param("productid"))) {
                for (Map<String, Object> coupon : coupons(store, user)) {
                    if (usable(coupon, r.param("productid"))) {
                        coupons.add(coupon);
                    }
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("count", coupons.size());
            reply.put("pointrate", String.valueOf(POINT_RATE));
            reply.put("totalpoint", user.points());
            reply.put("couponlist", coupons);
            return reply;
        });

        // ---- phone consults
        on(advise + "getDoctorAdvisePrice", r -> {
            Map<String, Object> doctor = DoctorCalls.doctor(store, r.param("doctorid"));
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("price", doctor.get("adviseprice"));
            return price;
        });
        on(advise + "getDoctorAdviseTimeList", r -> freeSlots(store, DoctorCalls.doctor(store, r.param("doctorid")),
                r.param("orderdate")));
        on(advise + "getPatientAdviseList", r -> {
            User patient = store.user(r.param("patientid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> order : orders(store, patient.userid)) {
                if ("phone".equals(order.get("kind"))) {
                    list.add(adviseRow(store, order));
                }
            }
            return Store.page(list, r.param("page"), r.param("pagesize"));
        });
        on(advise + "cancelAdvise", r -> {
            Map<String, Object> order = own(store, r.param("patientid"), r.param("orderid"));
            List<Map<String, Object>> orders = store.table("serviceorders");
            synchronized (orders) {
                if (!"phone".equals(order.get("kind"))) {
                    throw new Fail("预约不存在");
                }
                if ("1".equals(order.get("status"))) {
                    throw new Fail("已支付的预约不能删除");
                }
                // operflag "1": the patient deletes the unpaid booking
                if (!"1".equals(r.param("operflag"))) {
                    throw new Fail("参数错误");
                }
                orders.remove(order);
            }
            r.say("删除成功");
            return null;
        });
        // whether the basic health information (diabetes type, year of diagnosis) is filled in
        on("user/basicinfo_finish", r -> {
            User user = store.user(r.param("userid"));
            boolean type = false;
            boolean year = false;
            for (Map<String, Object> record : store.where("healthinfo", "patientid", user.userid)) {
                type |= "M0000000000009".equals(record.get("indicatorsid")) && !str(record.get("indicatorsdata")).isEmpty();
                year |= "M0000000000011".equals(record.get("indicatorsid")) && !str(record.get("indicatorsdata")).isEmpty();
            }
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("status", type && year ? "1" : "0");
            return status;
        });

        // ---- service records
        on("doctorservice/getpatientallproductlist", r -> services(store, store.user(r.param("patientid")).userid, ""));
        on("doctorservice/getpatientservicelist", r -> services(store, store.user(r.param("patientid")).userid,
                str(DoctorCalls.doctor(store, r.param("doctorid")).get("userid"))));

        // ---- phone health education (the doctors' phone lectures)
        on("education/getUserPhoneEducationList", r -> {
            User user = store.user(r.param("userid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> lecture : lectures(store)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("title", lecture.get("title"));
                row.put("educationtime", lecture.get("educationtime"));
                row.put("educationurl", lecture.get("educationurl"));
                row.put("monthtag", monthTag(lecture));
                row.put("signupstatus", signedUp(store, user.userid, lecture) ? "1" : "0");
                list.add(row);
            }
            return list;
        });
        on("doctorservice/getpatientallphoneedulist", r -> {
            User patient = store.user(r.param("patientid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> lecture : lectures(store)) {
                if (signedUp(store, patient.userid, lecture)) {
                    Map<String, Object> doctor = DoctorCalls.doctor(store, str(lecture.get("doctorid")));
                    boolean over = str(lecture.get("endtime")).compareTo(Store.now()) < 0;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("acskey", lecture.get("educationid"));
                    row.put("title", lecture.get("title"));
                    row.put("userrealname", doctor.get("userrealname"));
                    row.put("positionname", doctor.get("positionname"));
                    row.put("hospitalname", doctor.get("hospitalname"));
                    row.put("starttime", lecture.get("educationtime"));
                    row.put("endtime", lecture.get("endtime"));
                    row.put("educationtime", lecture.get("educationtime"));
                    row.put("educationurl", lecture.get("educationurl"));
                    row.put("monthtag", monthTag(lecture));
                    row.put("active", monthTag(lecture));
                    row.put("productstatus", over ? "已结束" : "已报名");
                    row.put("color", over ? GROUPS[2][1] : GROUPS[0][1]);
                    list.add(row);
                }
            }
            return list;
        });
        // posted by a lecture's page (its educationurl, "点击报名"), not by the app's own code
        on("education/signup", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> lecture = store.find("phoneeducations", "educationid", r.param("educationid"));
            if (lecture == null) {
                throw new Fail("该患教不存在");
            }
            List<Map<String, Object>> signups = store.table("phoneedusignups");
            synchronized (signups) {
                if (str(lecture.get("educationtime")).compareTo(Store.now()) < 0) {
                    throw new Fail("该患教已开始，不能报名");
                }
                if (signedUp(store, user.userid, lecture)) {
                    throw new Fail("您已报名");
                }
                Map<String, Object> signup = new LinkedHashMap<>();
                signup.put("patientid", user.userid);
                signup.put("educationid", lecture.get("educationid"));
                signup.put("adddate", Store.now());
                signups.add(signup);
            }
            r.say("报名成功");
            return null;
        });
    }

    /** Whether the patient has a paid service of the doctor running now. */
    static boolean served(Store store, String patientid, String doctorid) {
        String now = Store.now();
        for (Map<String, Object> right : store.where("servicerights", "patientid", patientid)) {
            if (doctorid.equals(right.get("doctorid")) && str(right.get("starttime")).compareTo(now) <= 0
                    && now.compareTo(str(right.get("endtime"))) < 0) {
                return true;
            }
        }
        return false;
    }

    // ---- orders

    /**
     * Makes the order of orderProduct / orderAdvise / getprepayid: the product (by its id, or a
     * phone consult without one), its price computed here, the coupon and points; paid at once
     * when it comes to 0.
     */
    private static Map<String, Object> order(Store store, Request r) throws Fail {
        User patient = store.user(r.param("patientid"));
        Map<String, Object> doctor = DoctorCalls.doctor(store, r.param("doctorid"));
        String productid = r.param("productid");
        Map<String, Object> order = new LinkedHashMap<>();
        int count = 1;
        double price;
        if (productid.isEmpty() || PHONE_PRODUCT.equals(productid)) {
            if (!"0".equals(doctor.get("advisedisabled"))) {
                throw new Fail("该医生尚未开通电话咨询");
            }
            order.put("kind", "phone");
            order.put("productname", "电话咨询");
            productid = PHONE_PRODUCT;
            price = offered(doctor.get("adviseprice"));
            slot(store, doctor, r, order);
        } else if (GIFT_PRODUCT.equals(productid)) {
            order.put("kind", "gift");
            order.put("productname", "心意");
            price = number(r.param("orderprice"));
            if (price < 1 || price > GIFT_MAX || price != Math.floor(price)) {
                throw new Fail("红包金额为1至" + GIFT_MAX + "元");
            }
        } else if (productid.equals(doctor.get("twid"))) {
            order.put("kind", "tw");
            order.put("productname", "图文咨询");
            price = offered(doctor.get("twprice"));
        } else if (productid.equals(doctor.get("byid"))) {
            order.put("kind", "by");
            order.put("productname", "包月咨询");
            price = offered(doctor.get("byprice"));
            try {
                count = Integer.parseInt(r.param("productcount"));
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < 1 || count > 99) {
                throw new Fail("请选择购买月数");
            }
        } else {
            throw new Fail("该服务不存在");
        }
        double amount = price * count;
        Map<String, Object> coupon = null;
        if (!r.param("couponid").isEmpty() && !"gift".equals(order.get("kind"))) {
            coupon = store.find("coupons", "couponid", r.param("couponid"));
            if (coupon == null || !coupons(store, patient).contains(coupon) || !usable(coupon, productid)) {
                throw new Fail("咨询券不可用");
            }
        }
        double due = Math.max(0, amount - (coupon == null ? 0 : number(coupon.get("facevalue"))));
        int points = (int) number(r.param("points"));
        if (points < 0 || points > patient.points()) {
            throw new Fail("积分不足");
        }
        double pay = due - (double) points / POINT_RATE;
        if (pay < -0.005) {
            throw new Fail("积分抵扣不能超过订单金额");
        }
        if (Math.abs(pay - number(r.param("orderprice"))) >= 0.005) {
            throw new Fail("订单金额有误，请重新下单");
        }
        order.put("orderid", store.newId());
        order.put("patientid", patient.userid);
        order.put("doctorid", doctor.get("userid"));
        order.put("productid", productid);
        order.put("productcount", count);
        order.put("price", money(price));
        order.put("amount", money(amount));
        order.put("couponid", coupon == null ? "" : coupon.get("couponid"));
        order.put("points", points);
        order.put("payprice", money(Math.max(0, pay)));
        order.put("ordertype", r.param("ordertype"));
        order.put("status", "0");
        order.put("adddate", Store.now());
        List<Map<String, Object>> orders = store.table("serviceorders");
        synchronized (orders) {
            orders.add(order);
        }
        if (pay < 0.005) {
            paid(store, order);
        }
        return order;
    }

    /** A price the doctor offers ("-1": not offered). */
    private static double offered(Object value) throws Fail {
        double price = number(value);
        if (price < 0) {
            throw new Fail("该医生尚未开通此服务");
        }
        return price;
    }

    /** The phone consult's time: a free slot of the doctor, and the number the doctor calls. */
    private static void slot(Store store, Map<String, Object> doctor, Request r, Map<String, Object> order) throws Fail {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-M-d HH:mm:ss").parse(r.param("ordertime"));
        } catch (ParseException e) {
            throw new Fail("请选择预约时间");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(time);
        String hour = new SimpleDateFormat("HH:mm").format(time);
        boolean free = false;
        for (Map<String, Object> slot : freeSlots(store, doctor, date)) {
            free |= hour.equals(slot.get("timeinfo")) && r.param("timetype").equals(slot.get("timetype"));
        }
        if (!free) {
            throw new Fail("该时段已被预约或不可预约，请重新选择");
        }
        if (!r.param("ordermobile").matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        order.put("ordertime", date + " " + hour);
        order.put("timetype", r.param("timetype"));
        order.put("ordermobile", r.param("ordermobile"));
    }

    /**
     * The doctor's phone-consult slots of a day (tomorrow up to a week ahead): every half hour of
     * the visiting periods of that weekday, less the slots paid for by patients.
     */
    private static List<Map<String, Object>> freeSlots(Store store, Map<String, Object> doctor, String date) {
        List<Map<String, Object>> slots = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return slots;
        }
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DAY_OF_MONTH, 7);
        if (!"0".equals(doctor.get("advisedisabled")) || date.compareTo(date(first)) < 0 || date.compareTo(date(last)) > 0) {
            return slots;
        }
        // the doctors' datetype: 0 Monday ... 6 Sunday
        String weekday = String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> work = (List<Map<String, Object>>) doctor.get("worktime");
        for (String[] period : PERIODS) {
            if (work.stream().noneMatch(w -> weekday.equals(w.get("datetype")) && period[0].equals(w.get("timetype")))) {
                continue;
            }
            for (String time = period[1]; time.compareTo(period[2]) < 0; time = halfHourAfter(time)) {
                if (!taken(store, doctor, date + " " + time)) {
                    Map<String, Object> slot = new LinkedHashMap<>();
                    slot.put("timeinfo", time);
                    slot.put("timetype", period[0]);
                    slot.put("price", doctor.get("adviseprice"));
                    slots.add(slot);
                }
            }
        }
        return slots;
    }

    private static boolean taken(Store store, Map<String, Object> doctor, String ordertime) {
        for (Map<String, Object> order : store.where("serviceorders", "doctorid", doctor.get("userid"))) {
            if (ordertime.equals(order.get("ordertime")) && "1".equals(order.get("status"))) {
                return true;
            }
        }
        return false;
    }

    private static String halfHourAfter(String time) {
        int minutes = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3)) + 30;
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    /** A paid order: the coupon is used, the points spent, and the service starts. */
    private static void paid(Store store, Map<String, Object> order) throws Fail {
        User patient = store.user(str(order.get("patientid")));
        synchronized (store.table("coupons")) {
            Map<String, Object> coupon = store.find("coupons", "couponid", order.get("couponid"));
            if (coupon != null) {
                coupon.put("status", "1");
            }
        }
        synchronized (patient) {
            patient.addPoints(-((Number) order.get("points")).intValue());
        }
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String kind = str(order.get("kind"));
        if ("phone".equals(kind)) {
            // the chat stays open for the consult until the end of its day
            try {
                end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(str(order.get("ordertime"))));
            } catch (ParseException e) {
                throw new Fail("预约时间有误");
            }
            end.add(Calendar.DAY_OF_MONTH, 1);
        } else if ("by".equals(kind)) {
            end.add(Calendar.MONTH, ((Number) order.get("productcount")).intValue());
        } else {
            end.add(Calendar.DAY_OF_MONTH, TW_DAYS);
        }
        synchronized (store.table("serviceorders")) {
            order.put("status", "1");
            order.put("paydate", Store.now());
            order.put("starttime", time(start));
            order.put("endtime", time(end));
        }
        if (!"gift".equals(kind)) {
            Map<String, Object> right = new LinkedHashMap<>();
            right.put("patientid", order.get("patientid"));
            right.put("doctorid", order.get("doctorid"));
            right.put("orderid", order.get("orderid"));
            right.put("starttime", order.get("starttime"));
            right.put("endtime", order.get("endtime"));
            List<Map<String, Object>> rights = store.table("servicerights");
            synchronized (rights) {
                rights.add(right);
            }
        }
    }

    /** The order as the app's OrderAlipayModel reads it: what it signs and hands to Alipay. */
    private static Map<String, Object> alipay(Map<String, Object> order) throws Fail {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderid", order.get("orderid"));
        reply.put("pk", alipayKey());
        reply.put("subject", order.get("productname"));
        reply.put("body", order.get("productname") + "（订单" + order.get("orderid") + "）");
        reply.put("notify_url", "https://v.clinic-host.example/hmyl/alipay/notify");
        reply.put("seller_id", "pay@clinic-host.example");
        reply.put("partner", "2088000000000000");
        return reply;
    }

    /** The order's WeChat prepay (OrderWeixinModel), signed with the merchant key. */
    private static Map<String, Object> wechat(Map<String, Object> order) throws Fail {
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", "wx0000000000000000");
        fields.put("partnerid", "1900000000");
        fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("orderid"));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", new BigInteger(128, RANDOM).toString(16));
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        signed.append("key=replacement-merchant-key");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderid", order.get("orderid"));
        reply.put("appid", fields.get("appid"));
        reply.put("partnerid", fields.get("partnerid"));
        reply.put("prepayid", fields.get("prepayid"));
        reply.put("packagse", fields.get("package"));
        reply.put("noncestr", fields.get("noncestr"));
        reply.put("timestamp", fields.get("timestamp"));
        try {
            reply.put("sign", String.format("%032X", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8")))));
        } catch (Exception e) {
            throw new Fail("签名失败");
        }
        return reply;
    }

    /** The RSA private key (PKCS8, Base64) of the Alipay orders, made once. */
    private static synchronized String alipayKey() throws Fail {
        if (alipayKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new Fail("签名失败");
            }
        }
        return alipayKey;
    }

    /** One of the patient's orders. */
    private static Map<String, Object> own(Store store, String patientid, String orderid) throws Fail {
        User patient = store.user(patientid);
        Map<String, Object> order = store.find("serviceorders", "orderid", orderid);
        if (order == null || !patient.userid.equals(order.get("patientid"))) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** The patient's orders, the newest first (ids grow). */
    private static List<Map<String, Object>> orders(Store store, String patientid) {
        List<Map<String, Object>> list = store.where("serviceorders", "patientid", patientid);
        list.sort(Comparator.comparing((Map<String, Object> o) -> str(o.get("orderid"))).reversed());
        return list;
    }

    /**
     * A phone consult as the app's OrderModel reads it. Status: "0" unpaid, "2" paid and waiting
     * for the doctor's call, "7" not paid before its time.
     */
    private static Map<String, Object> adviseRow(Store store, Map<String, Object> order) throws Fail {
        Map<String, Object> doctor = DoctorCalls.doctor(store, str(order.get("doctorid")));
        String status = "1".equals(order.get("status")) ? "2"
                : str(order.get("ordertime")).compareTo(Store.now()) < 0 ? "7" : "0";
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("acskey", order.get("orderid"));
        row.put("orderid", order.get("orderid"));
        row.put("patientid", order.get("patientid"));
        row.put("doctorid", doctor.get("userid"));
        row.put("userrealname", doctor.get("userrealname"));
        row.put("headimg", doctor.get("headimg"));
        row.put("headname", doctor.get("hospitalname"));
        row.put("headsite", doctor.get("departmentname"));
        row.put("orderprice", order.get("price"));
        row.put("ordertime", order.get("ordertime"));
        row.put("ordertype", order.get("ordertype"));
        row.put("ordermobile", order.get("ordermobile"));
        row.put("timetype", order.get("timetype"));
        row.put("datetype", "");
        row.put("status", status);
        return row;
    }

    // ---- coupons

    /**
     * The user's coupons: those with the user's id, and seed rows without one whose mobile is the
     * user's number.
     */
    private static List<Map<String, Object>> coupons(Store store, User user) {
        List<Map<String, Object>> list = new ArrayList<>(store.where("coupons", "userid", user.userid));
        for (Map<String, Object> coupon : store.where("coupons", "userid", "")) {
            if (user.mobile.equals(coupon.get("mobile"))) {
                list.add(coupon);
            }
        }
        return list;
    }

    /** Unused, within its dates, and for the product (a coupon without a product is for any consult). */
    private static boolean usable(Map<String, Object> coupon, String productid) {
        String today = date(Calendar.getInstance());
        return "0".equals(coupon.get("status")) && str(coupon.get("starttime")).compareTo(today) <= 0
                && today.compareTo(str(coupon.get("endtime"))) <= 0
                && (str(coupon.get("productid")).isEmpty() || str(coupon.get("productid")).equals(productid));
    }

    // ---- service records

    /**
     * The patient's consults (all, or one doctor's) as DoctorAllServiceModel groups: running,
     * waiting to be paid, ended.
     */
    private static List<Map<String, Object>> services(Store store, String patientid, String doctorid) throws Fail {
        Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
        for (String[] group : GROUPS) {
            groups.put(group[0], new ArrayList<>());
        }
        String now = Store.now();
        for (Map<String, Object> order : orders(store, patientid)) {
            if ("gift".equals(order.get("kind")) || !doctorid.isEmpty() && !doctorid.equals(order.get("doctorid"))) {
                continue;
            }
            boolean phone = "phone".equals(order.get("kind"));
            Map<String, Object> doctor = DoctorCalls.doctor(store, str(order.get("doctorid")));
            int group;
            String status;
            String range;
            if ("1".equals(order.get("status"))) {
                String end = phone ? callEnd(order) : str(order.get("endtime"));
                group = now.compareTo(end) < 0 ? 0 : 2;
                status = group == 2 ? "已结束" : phone ? "待通话" : "服务中";
                range = phone ? order.get("ordertime") + "-" + end.substring(11, 16)
                        : str(order.get("starttime")).substring(0, 10) + "至" + str(order.get("endtime")).substring(0, 10);
            } else {
                boolean late = phone && str(order.get("ordertime")).compareTo(now) < 0;
                group = late ? 2 : 1;
                status = late ? "已过期" : "待支付";
                range = phone ? order.get("ordertime") + "-" + callEnd(order).substring(11, 16)
                        : "下单于" + str(order.get("adddate")).substring(0, 16);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("active", GROUPS[group][0]);
            row.put("productname", order.get("productname"));
            row.put("productprice", order.get("payprice"));
            row.put("productstatus", status);
            row.put("timerange", range);
            row.put("color", GROUPS[group][1]);
            row.put("productimg", IMAGE_URL + (phone ? "/upload/gift_phone.png" : "/upload/gift_consult.png"));
            row.put("productsmallimg", "");
            row.put("userrealname", doctor.get("userrealname"));
            row.put("hospitalname", doctor.get("hospitalname"));
            row.put("departmentname", doctor.get("departmentname"));
            row.put("positionname", doctor.get("positionname"));
            row.put("headimg", IMAGE_URL + doctor.get("headimg"));
            groups.get(GROUPS[group][0]).add(row);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> group : groups.entrySet()) {
            if (!group.getValue().isEmpty()) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("active", group.getKey());
                model.put("servicelist", group.getValue());
                list.add(model);
            }
        }
        return list;
    }

    /** When a phone consult's 10 minutes end ("yyyy-MM-dd HH:mm:ss"). */
    private static String callEnd(Map<String, Object> order) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(order.get("ordertime")));
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(start.getTime() + 10 * 60 * 1000));
        } catch (ParseException e) {
            return str(order.get("ordertime"));
        }
    }

    // ---- phone education

    /** The lectures, the latest first. */
    private static List<Map<String, Object>> lectures(Store store) {
        List<Map<String, Object>> table = store.table("phoneeducations");
        List<Map<String, Object>> list;
        synchronized (table) {
            list = new ArrayList<>(table);
        }
        list.sort(Comparator.comparing((Map<String, Object> l) -> str(l.get("educationtime"))).reversed());
        return list;
    }

    private static boolean signedUp(Store store, String userid, Map<String, Object> lecture) {
        for (Map<String, Object> signup : store.where("phoneedusignups", "patientid", userid)) {
            if (lecture.get("educationid").equals(signup.get("educationid"))) {
                return true;
            }
        }
        return false;
    }

    /** "2026年12月" */
    private static String monthTag(Map<String, Object> lecture) {
        String time = str(lecture.get("educationtime"));
        return time.substring(0, 4) + "年" + time.substring(5, 7) + "月";
    }

    // ---- helpers

    private static double number(Object value) {
        try {
            return Double.parseDouble(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount as the app shows it: "30", "9.5". */
    private static String money(double amount) {
        String text = String.format("%.2f", amount);
        return text.replaceAll("\\.?0+$", "");
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String time(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
    }
}
