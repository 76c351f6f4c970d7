package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the user centre (profile, settings, messages, relatives, reminders, points, coupons, orders, sign-in, feedback).
 *
 * <p>Tables: messages (system messages: userid "" for everyone, or one user's; type "coupon" for
 * the coupon kind), messagereads, signs, relatives, reminds, gifts (the points mall),
 * giftrecords (exchanges), coupons (status "0" unused, "1" used; expired is computed from
 * endtime), orders, suggestions, taskrecords, shares, pushstatus. The share task of the
 * recommending screen is one of the home's tasks (HomeCalls, task/finishtask). Seed rows of coupons and orders
 * with an empty userid belong to the user with their mobile (mobile / mobileNumber): an order
 * placed on the insurance partner's site is known by the buyer's number.
 */
class AccountCalls {

    /** the home's task 每日签到: a day's sign-in completes it and gets its points (5) */
    static final String SIGN_TASK = "5599d96c0fa69ef37d82744a";
    /** the bonuses on the 3rd and 7th day of a streak */
    static final int SIGN_BONUS3 = 5;
    static final int SIGN_BONUS7 = 10;
    /** points for a friend reached by an SMS recommendation */
    static final int SMS_REFERRAL_POINTS = 30;
    /** relatives' numbers a patient may bind */
    static final int MAX_RELATIVES = 2;
    /** days an exchanged consultation coupon is valid */
    static final int COUPON_DAYS = 30;

    static void register(Store store) {
        // ---- counters, messages
        on("hmylpatientttpservice.getTodoInfo", r -> {
            User user = store.user(r.param("patientid"));
            int unread = 0, unreadCoupon = 0, all = 0;
            Set<String> read = readMessages(store, user);
            for (Map<String, Object> message : messages(store, user)) {
                all++;
                if (!read.contains(str(message, "messageid"))) {
                    if ("coupon".equals(message.get("type"))) {
                        unreadCoupon++;
                    } else {
                        unread++;
                    }
                }
            }
            Map<String, String> todo = new LinkedHashMap<>();
            todo.put("point", user.totalpoint);
            todo.put("unreadsysmsgcount", String.valueOf(unread));
            todo.put("unreadcouponcount", String.valueOf(unreadCoupon));
            todo.put("readsysmsgcount", String.valueOf(all - unread - unreadCoupon));
            todo.put("allsysmsgcount", String.valueOf(all));
            todo.put("unreadmsgcount", String.valueOf(unread + unreadCoupon));
            todo.put("unreadeducation", "0");
            // the community's counters
            todo.put("unreadreply", String.valueOf(SocialCalls.unreadReplies(store, user.userid)));
            todo.put("unreadreward", String.valueOf(SocialCalls.unreadRewards(store, user.userid)[0]));
            return todo;
        });
        on("hmylmessagehttpservice.getMessageList", r -> {
            User user = store.user(r.param("userid"));
            Set<String> read = readMessages(store, user);
            List<Map<String, Object>> page = Store.page(messages(store, user), r.param("page"), r.param("pagesize"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> message : page) {
                Map<String, Object> shown = message(message, read);
                list.add(shown);
                // a listed message counts as read from now on (the list shows it whole)
                markRead(store, user, str(message, "messageid"));
            }
            return list;
        });
        on("hmylmessagehttpservice.getMessageInfo", r -> {
            User user = store.user(r.param("userid"));
            for (Map<String, Object> message : messages(store, user)) {
                if (str(message, "messageid").equals(r.param("messageid"))) {
                    markRead(store, user, r.param("messageid"));
                    return message(message, readMessages(store, user));
                }
            }
            throw new Fail("消息不存在");
        });

        // ---- daily sign-in
        on("sign/signstatus", r -> signInfo(store, store.user(r.param("userid"))));
        on("sign/signinfo", r -> signInfo(store, store.user(r.param("userid"))));
        on("sign/dailysign", r -> {
            User user = store.user(r.param("userid"));
            List<Map<String, Object>> signs = store.table("signs");
            int bonus;
            synchronized (signs) {
                if (signedOn(store, user, today())) {
                    throw new Fail("亲，您今天已签过了！");
                }
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("userid", user.userid);
                sign.put("date", today());
                signs.add(sign);
                int day = cycleDay(streak(store, user));
                bonus = day == 3 ? SIGN_BONUS3 : day == 7 ? SIGN_BONUS7 : 0;
                user.addPoints(bonus);
            }
            HomeCalls.taskDone(store, user, SIGN_TASK);
            return Map.of("extrapoints", String.valueOf(bonus));
        });

        // ---- settings
        on("exercise/getRankStatus", r -> Map.of("rankStatus", store.user(r.param("userid")).rankstatus));
        on("exercise/rankStatus", r -> {
            User user = store.user(r.param("userid"));
            user.rankstatus = flag(r, "status");
            return null;
        });
        on("doctorservice/getapppushstatus", r -> Map.of("status", pushStatus(store, store.user(r.param("userid")))));
        on("doctorservice/enableapppush", r -> {
            User user = store.user(r.param("userid"));
            String status = flag(r, "status");
            List<Map<String, Object>> table = store.table("pushstatus");
            synchronized (table) {
                Map<String, Object> record = store.find("pushstatus", "userid", user.userid);
                if (record == null) {
                    record = new LinkedHashMap<>();
                    record.put("userid", user.userid);
                    table.add(record);
                }
                record.put("status", status);
            }
            return Map.of("status", status);
        });
        on("appsuggestionhttpservice.saveSuggestion", r -> {
            User user = store.user(r.param("userid"));
            if (r.param("content").trim().isEmpty()) {
                throw new Fail("请输入反馈内容");
            }
            Map<String, Object> suggestion = new LinkedHashMap<>();
            suggestion.put("userid", user.userid);
            suggestion.put("content", r.param("content"));
            suggestion.put("adddate", now());
            List<Map<String, Object>> table = store.table("suggestions");
            synchronized (table) {
                table.add(suggestion);
            }
            r.say("感谢您的反馈");
            return null;
        });

        // ---- relatives' numbers
        String relatives = "hmylpatientrelativeservice.";
        on(relatives + "getPatientRelativeList", r -> {
            User user = store.user(r.param("patientid"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> relative : store.where("relatives", "userid", user.userid)) {
                list.add(Map.of("acskey", relative.get("acskey"), "mobile", relative.get("mobile")));
            }
            return list;
        });
        on(relatives + "createPatientRelative", r -> {
            User user = store.user(r.param("patientid"));
            String mobile = relativeMobile(store, user, r, null);
            List<Map<String, Object>> table = store.table("relatives");
            synchronized (table) {
                if (store.where("relatives", "userid", user.userid).size() >= MAX_RELATIVES) {
                    throw new Fail("最多绑定" + MAX_RELATIVES + "位亲友");
                }
                Map<String, Object> relative = new LinkedHashMap<>();
                relative.put("acskey", store.newId());
                relative.put("userid", user.userid);
                relative.put("mobile", mobile);
                table.add(relative);
            }
            r.say("添加成功");
            return null;
        });
        on(relatives + "updatePatientRelativeInfo", r -> {
            User user = store.user(r.param("patientid"));
            Map<String, Object> relative = relative(store, user, r.param("relativeid"));
            relative.put("mobile", relativeMobile(store, user, r, relative));
            r.say("修改成功");
            return null;
        });
        on(relatives + "removePatientRelative", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> relative = relative(store, user, r.param("relativeid"));
            List<Map<String, Object>> table = store.table("relatives");
            synchronized (table) {
                table.remove(relative);
            }
            r.say("删除成功");
            return null;
        });

        // ---- reminders
        String remind = "hmylremindhttpservice.";
        on(remind + "getPatientRemindList", r -> {
            User user = store.user(r.param("patientid"));
            List<Map<String, Object>> list = store.where("reminds", "patientid", user.userid);
            list.sort(Comparator.comparing(m -> str(m, "remindtime")));
            return list;
        });
        on(remind + "setPatientRemind", r -> {
            User user = store.user(r.param("patientid"));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("remindid", store.newId());
            record.put("patientid", user.userid);
            fillRemind(record, r);
            List<Map<String, Object>> table = store.table("reminds");
            synchronized (table) {
                table.add(record);
            }
            return record;
        });
        on(remind + "modifyPatientRemind", r -> {
            User user = store.user(r.param("patientid"));
            Map<String, Object> record = remind(store, user, r.param("remindid"));
            synchronized (store.table("reminds")) {
                fillRemind(record, r);
            }
            return record;
        });
        on(remind + "removePatientRemind", r -> {
            User user = store.user(r.param("patientid"));
            Map<String, Object> record = remind(store, user, r.param("remindid"));
            List<Map<String, Object>> table = store.table("reminds");
            synchronized (table) {
                table.remove(record);
            }
            return record;
        });

        // ---- points mall
        on("hmylknowledgettpservice.getShoppingList", r -> {
            List<Map<String, Object>> gifts = store.where("gifts", "typecode", r.param("typecode"));
            return Store.page(gifts, r.param("page"), r.param("pagesize"));
        });
        on("hmylknowledgettpservice.exchangePoints", r -> {
            User user = store.user(r.param("userid"));
            Map<String, Object> gift = store.find("gifts", "knowledgeid", r.param("knowledgeid"));
            if (gift == null) {
                throw new Fail("礼品不存在");
            }
            int cost = Integer.parseInt(str(gift, "remark"));
            synchronized (user) {
                if (user.points() < cost) {
                    throw new Fail("积分不足");
                }
                user.addPoints(-cost);
            }
            boolean coupon = "coupon".equals(gift.get("type"));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", user.userid);
            record.put("title", gift.get("title"));
            record.put("descr", gift.get("descr"));
            record.put("bpicurl", "https://v.clinic-host.example/hmyl" + gift.get("bpicurl"));
            record.put("porint", String.valueOf(cost));
            record.put("updatetime", now());
            record.put("status", coupon ? "已发放" : "待发货");
            record.put("deliverytype", "");
            record.put("deliverynumber", "");
            insertFirst(store.table("giftrecords"), record);
            if (coupon) {
                giveCoupon(store, user, gift);
            }
            r.say("兑换成功");
            return user;
        });
        on("gift/getGift", r -> store.where("giftrecords", "userid", store.user(r.param("userid")).userid));

        // ---- coupons, orders
        on("coupon/getusercoupon", r -> {
            User user = store.user(r.param("userid"));
            List<Map<String, Object>> unused = new ArrayList<>();
            List<Map<String, Object>> used = new ArrayList<>();
            List<Map<String, Object>> expired = new ArrayList<>();
            for (Map<String, Object> coupon : owned(store, "coupons", "mobile", user)) {
                if ("1".equals(coupon.get("status"))) {
                    used.add(coupon);
                } else if (str(coupon, "endtime").compareTo(today()) < 0) {
                    expired.add(coupon);
                } else {
                    unused.add(coupon);
                }
            }
            String status = r.param("couponstatus");
            List<Map<String, Object>> list = "1".equals(status) ? used : "2".equals(status) ? expired : unused;
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("unusedcount", unused.size());
            reply.put("usedcount", used.size());
            reply.put("expiredcount", expired.size());
            reply.put("couponlist", Store.page(list, r.param("page"), r.param("pagesize")));
            return reply;
        });
        on("datebao/orderlist", r -> {
            // the screen has no paging: all the user's orders, the newest first
            List<Map<String, Object>> orders = owned(store, "orders", "mobileNumber", store.user(r.param("userid")));
            orders.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "bookingTime")).reversed());
            return orders;
        });

        // ---- recommending the app
        on("appinfohttpservice.increasePoints", r -> {
            User user = store.user(r.param("userid"));
            // the app asks for the referral's points itself: only that amount, once a day
            if (!String.valueOf(SMS_REFERRAL_POINTS).equals(r.param("points"))) {
                throw new Fail("积分数额不正确");
            }
            List<Map<String, Object>> table = store.table("taskrecords");
            synchronized (table) {
                for (Map<String, Object> record : table) {
                    if (user.userid.equals(record.get("userid")) && "sms".equals(record.get("taskid"))
                            && today().equals(record.get("date"))) {
                        throw new Fail("今天已获得推荐积分");
                    }
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("userid", user.userid);
                record.put("taskid", "sms");
                record.put("date", today());
                table.add(record);
                user.addPoints(SMS_REFERRAL_POINTS);
            }
            return null;
        });
        on("knowledge/sharepage", r -> {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("userid", r.param("userid"));
            share.put("knowledgeid", r.param("knowledgeid"));
            share.put("url", r.param("url"));
            share.put("adddate", now());
            List<Map<String, Object>> table = store.table("shares");
            synchronized (table) {
                table.add(share);
            }
            return null;
        });
    }

    /** Orders not paid yet: the count the user centre shows on its order entry. */
    static String orderNotifyNum(Store store, User user) {
        int unpaid = 0;
        for (Map<String, Object> order : owned(store, "orders", "mobileNumber", user)) {
            if ("1".equals(order.get("orderStatus"))) {
                unpaid++;
            }
        }
        return String.valueOf(unpaid);
    }

    // ---- messages

    /** The system messages the user sees (everyone's and the user's own), the newest first. */
    private static List<Map<String, Object>> messages(Store store, User user) {
        List<Map<String, Object>> list = new ArrayList<>(store.where("messages", "userid", ""));
        list.addAll(store.where("messages", "userid", user.userid));
        list.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "adddate")).reversed());
        return list;
    }

    private static Set<String> readMessages(Store store, User user) {
        Set<String> read = new HashSet<>();
        for (Map<String, Object> record : store.where("messagereads", "userid", user.userid)) {
            read.add(str(record, "messageid"));
        }
        return read;
    }

    private static void markRead(Store store, User user, String messageid) {
        List<Map<String, Object>> table = store.table("messagereads");
        synchronized (table) {
            for (Map<String, Object> record : table) {
                if (user.userid.equals(record.get("userid")) && messageid.equals(record.get("messageid"))) {
                    return;
                }
            }
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("userid", user.userid);
            record.put("messageid", messageid);
            table.add(record);
        }
    }

    /** A message as MessageModel reads it, with the user's read flag. */
    private static Map<String, Object> message(Map<String, Object> message, Set<String> read) {
        Map<String, Object> shown = new LinkedHashMap<>();
        for (String field : new String[] {"messageid", "title", "content", "adddate", "htmlurl"}) {
            shown.put(field, message.get(field));
        }
        shown.put("isread", read.contains(str(message, "messageid")) ? "1" : "0");
        return shown;
    }

    // ---- sign-in

    private static Map<String, String> signInfo(Store store, User user) {
        int streak = streak(store, user);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("canSignToday", signedOn(store, user, today()) ? "0" : "1");
        // the screen marks the days of the current 7-day round of the streak
        info.put("consistentSginDays", String.valueOf(cycleDay(streak)));
        info.put("totalSignDays", String.valueOf(store.where("signs", "userid", user.userid).size()));
        info.put("points", user.totalpoint);
        info.put("extrapoints1", String.valueOf(SIGN_BONUS3));
        info.put("extrapoints2", String.valueOf(SIGN_BONUS7));
        return info;
    }

    private static boolean signedOn(Store store, User user, String date) {
        for (Map<String, Object> sign : store.where("signs", "userid", user.userid)) {
            if (date.equals(sign.get("date"))) {
                return true;
            }
        }
        return false;
    }

    /** Days signed in a row up to today (or up to yesterday while today is not signed yet). */
    private static int streak(Store store, User user) {
        Calendar day = Calendar.getInstance();
        if (!signedOn(store, user, date(day))) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        int streak = 0;
        while (signedOn(store, user, date(day))) {
            streak++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return streak;
    }

    /** The day (1-7) of the streak's current round of seven, 0 without a streak. */
    private static int cycleDay(int streak) {
        return streak == 0 ? 0 : (streak - 1) % 7 + 1;
    }

    // ---- settings, relatives, reminders

    private static String pushStatus(Store store, User user) {
        Map<String, Object> record = store.find("pushstatus", "userid", user.userid);
        return record == null ? "1" : str(record, "status");
    }

    private static String flag(Request r, String name) throws Fail {
        String value = r.param(name);
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new Fail("参数错误");
        }
        return value;
    }

    private static String relativeMobile(Store store, User user, Request r, Map<String, Object> self) throws Fail {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        if (mobile.equals(user.mobile)) {
            throw new Fail("不能绑定自己的手机号");
        }
        for (Map<String, Object> relative : store.where("relatives", "userid", user.userid)) {
            if (relative != self && mobile.equals(relative.get("mobile"))) {
                throw new Fail("该亲友已绑定");
            }
        }
        return mobile;
    }

    private static Map<String, Object> relative(Store store, User user, String acskey) throws Fail {
        Map<String, Object> relative = store.find("relatives", "acskey", acskey);
        if (relative == null || !user.userid.equals(relative.get("userid"))) {
            throw new Fail("亲友不存在");
        }
        return relative;
    }

    private static Map<String, Object> remind(Store store, User user, String remindid) throws Fail {
        Map<String, Object> record = store.find("reminds", "remindid", remindid);
        if (record == null || !user.userid.equals(record.get("patientid"))) {
            throw new Fail("提醒不存在");
        }
        return record;
    }

    private static void fillRemind(Map<String, Object> record, Request r) throws Fail {
        if (r.param("remindname").trim().isEmpty()) {
            throw new Fail("请选择提醒项目");
        }
        if (!r.param("remindtime").matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d")) {
            throw new Fail("请选择提醒时间");
        }
        boolean someDay = false;
        for (int i = 1; i <= 8; i++) {
            someDay |= "1".equals(r.param("flag" + i));
        }
        if (!someDay) {
            throw new Fail("请选择提醒频率");
        }
        record.put("remindname", r.param("remindname"));
        record.put("remindtime", r.param("remindtime"));
        for (int i = 1; i <= 8; i++) {
            record.put("flag" + i, "1".equals(r.param("flag" + i)) ? "1" : "0");
        }
        record.put("status", "1".equals(r.param("status")) ? "1" : "0");
    }

    // ---- coupons, orders

    /** A consultation coupon from an exchanged gift, and the coupon message that tells of it. */
    private static void giveCoupon(Store store, User user, Map<String, Object> gift) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, COUPON_DAYS - 1);
        Map<String, Object> coupon = new LinkedHashMap<>();
        coupon.put("couponid", store.newId());
        coupon.put("couponname", gift.get("title"));
        coupon.put("facevalue", gift.get("facevalue"));
        coupon.put("starttime", today());
        coupon.put("endtime", date(end));
        coupon.put("timerange", today() + "至" + date(end));
        coupon.put("color", gift.get("color"));
        coupon.put("status", "0");
        coupon.put("userid", user.userid);
        insertFirst(store.table("coupons"), coupon);

        Map<String, Object> message = new LinkedHashMap<>();
        String id = store.newId();
        message.put("messageid", id);
        message.put("userid", user.userid);
        message.put("type", "coupon");
        message.put("title", "咨询券已到账");
        message.put("content", "<p>您用积分兑换的" + gift.get("title") + "已存入“我的-咨询券”，有效期至" + date(end) + "。</p>");
        message.put("adddate", now());
        message.put("htmlurl", "https://v.clinic-host.example/hmylxcx/message.html?messageid=" + id);
        List<Map<String, Object>> messages = store.table("messages");
        synchronized (messages) {
            messages.add(message);
        }
    }

    /**
     * The user's records of a table: those with the user's id, and seed rows without one whose
     * mobile field holds the user's number.
     */
    private static List<Map<String, Object>> owned(Store store, String table, String mobileField, User user) {
        List<Map<String, Object>> list = new ArrayList<>(store.where(table, "userid", user.userid));
        for (Map<String, Object> record : store.where(table, "userid", "")) {
            if (user.mobile.equals(record.get(mobileField))) {
                list.add(record);
            }
        }
        return list;
    }

    // ---- helpers

    private static void insertFirst(List<Map<String, Object>> table, Map<String, Object> record) {
        synchronized (table) {
            table.add(0, record);
        }
    }

    private static String str(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value == null ? "" : String.valueOf(value);
    }

    private static String today() {
        return date(Calendar.getInstance());
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
