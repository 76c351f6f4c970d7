/*
 * Registers the handlers for account calls, each reading the user, codes and tables from the
 * shared Store. Registration, SMS-code login, password login, a bound WeChat login and phone
 * binding all return the user after Store.login gives them a new token. Password login sets
 * needverify to "1" when the request's imei is not among the user's confirmed devices, and
 * user/verify_login_code clears it after checking the code. WeChat login maps a random token to
 * the auth code in the static SOCIAL map, so addMobileForSocailUser only works with a token from
 * an earlier socialUserLogin. A profile edit with name, sex and birthday completes the profile
 * task, and once it pays points, the recommender gets PROFILE_POINTS.
 */
package replacementserver;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import replacementserver.ReplacementServer.Fail;
import replacementserver.ReplacementServer.Request;
import replacementserver.Store.User;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: accounts -- SMS codes, registration, the three logins (SMS code,
 * password with an SMS check on a new device, WeChat with a bound phone), passwords, the
 * profile and the logs (table "logs").
 */
class UserCalls {

    private static final String BEAN = "appuserinfohttpservice.";
    /** the home's task 完善个人资料 (once ever): a profile with name, sex and birth year completes it */
    private static final String PROFILE_TASK = "55da7f190fa64d86e0f51071";
    /** points for the recommender of a user who completes the basic profile */
    private static final int PROFILE_POINTS = 10;

    /** WeChat identities by the social token the app carries between its bind screens */
    private static final Map<String, String> SOCIAL = new LinkedHashMap<>();

    static void register(Store store) {
        on(BEAN + "sendMobileLoginCode", r -> {
            store.sendCode(mobile(r), "sms");
            r.say("验证码已发送");
            return null;
        });
        on(BEAN + "sendMobileVerificationCode", r -> {
            String mobile = mobile(r);
            boolean known = store.byMobile(mobile) != null;
            if ("1".equals(r.param("requesttype")) && known) {
                throw new Fail("该手机号已注册");
            }
            if ("2".equals(r.param("requesttype")) && !known) {
                throw new Fail("该手机号未注册");
            }
            store.sendCode(mobile, "sms");
            r.say("短信发送成功!");
            return null;
        });
        on("user/send_voice_code", r -> {
            store.sendCode(mobile(r), "voice");
            r.say("语音验证码已发送，请注意接听");
            return null;
        });
        on("user/patientmobileexist", r -> {
            Map<String, String> exist = new LinkedHashMap<>();
            exist.put("exist", store.byMobile(mobile(r)) != null ? "1" : "0");
            return exist;
        });
        on(BEAN + "userRegister", r -> {
            String mobile = r.param("username");
            if (store.byMobile(mobile) != null) {
                throw new Fail("该手机号已注册");
            }
            store.checkCode(mobile, r.param("verificationcode"), true);
            User user = store.newUser(mobile);
            user.password = r.param("userpswd");
            return store.login(user, r.param("imei"));
        });
        on(BEAN + "mobileCodeLogin", r -> {
            String mobile = r.param("mobile");
            User user = store.byMobile(mobile);
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            store.checkCode(mobile, r.param("verificationcode"), true);
            return store.login(user, r.param("imei"));
        });
        on(BEAN + "userLogin", r -> {
            User user = store.byMobile(r.param("username"));
            if (user == null || user.password.isEmpty() || !user.password.equals(r.param("userpswd"))) {
                throw new Fail("用户名或密码错误");
            }
            // a device the user has not confirmed by SMS yet needs the code first
            user.needverify = user.devices.contains(r.param("imei")) ? "0" : "1";
            return store.login(user, null);
        });
        on("user/get_login_verify_code", r -> {
            User user = store.user(r.param("userid"));
            if (!user.mobile.equals(r.param("mobile"))) {
                throw new Fail("手机号与账号不符");
            }
            store.sendCode(user.mobile, "sms");
            return null;
        });
        on("user/verify_login_code", r -> {
            User user = store.user(r.param("userid"));
            store.checkCode(user.mobile, r.param("code"), true);
            user.devices.add(r.param("imei"));
            user.needverify = "0";
            return null;
        });
        on(BEAN + "checkVerificationCode", r -> {
            // only checks: the code is used by the password change that follows
            store.checkCode(mobile(r), r.param("verificationcode"), false);
            return null;
        });
        on(BEAN + "forgetPSWD", r -> {
            String mobile = mobile(r);
            User user = store.byMobile(mobile);
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            String password = newPassword(r);
            store.checkCode(mobile, r.param("verificationcode"), true);
            user.password = password;
            r.say("密码修改成功");
            return user;
        });
        on(BEAN + "modifyPSWD", r -> {
            User user = store.user(r.param("userid"));
            if (!user.password.equals(r.param("olduserpswd"))) {
                throw new Fail("原密码错误");
            }
            user.password = newPassword(r);
            r.say("密码修改成功");
            return user;
        });
        on(BEAN + "socialUserLogin", r -> {
            // the WeChat auth code stands for the WeChat identity here
            String wechat = r.param("code");
            if (wechat.isEmpty()) {
                throw new Fail("微信授权失败");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (SOCIAL) {
                SOCIAL.put(token, wechat);
            }
            User user = store.byWechat(wechat);
            if (user != null) {
                return store.login(user, r.param("imei"));
            }
            Map<String, String> unbound = new LinkedHashMap<>();
            unbound.put("token", token);
            unbound.put("username", "");
            return unbound;
        });
        on(BEAN + "addMobileForSocailUser", r -> {
            String wechat;
            synchronized (SOCIAL) {
                wechat = SOCIAL.get(r.param("token"));
            }
            if (wechat == null) {
                throw new Fail("微信授权已失效，请重新登录");
            }
            String mobile = mobile(r);
            store.checkCode(mobile, r.param("code"), true);
            User user = store.byMobile(mobile);
            if (user == null) {
                user = store.newUser(mobile);
            }
            user.wechat = wechat;
            return store.login(user, r.param("imei"));
        });
        on(BEAN + "editUserInfo", r -> {
            User user = store.user(r.param("userid"));
            user.userrealname = r.param("userrealname");
            user.usersex = r.param("usersex");
            user.birthday = r.param("birthday");
            user.nl = age(user.birthday);
            user.address = r.params.containsKey("address") ? r.param("address") : user.address;
            CommonCalls.place(store, user, r.param("proviceid"), r.param("cityid"));
            // the task's points come once (not for "skip", which gives no sex and birth year)
            int points = user.userrealname.isEmpty() || user.usersex.isEmpty() || user.birthday.isEmpty() ? 0
                    : HomeCalls.taskDone(store, user, PROFILE_TASK);
            if (points > 0) {
                User recommender = store.byMobile(r.param("recouser"));
                if (recommender != null && recommender != user) {
                    recommender.addPoints(PROFILE_POINTS);
                }
                r.say("资料已完善，获得" + points + "积分");
            } else {
                r.say("保存成功");
            }
            return user;
        });
        on(BEAN + "editHeadImg", r -> headImage(store, r));
        on("user/getuserinfobyapp", r -> {
            User user = store.user(r.param("userid"));
            user.ordernotifynum = AccountCalls.orderNotifyNum(store, user);
            return user;
        });
        // the logs: the device a user logged in with, the app coming to the front (in) and going to the back (out)
        on("log/device4android", r -> {
            User user = store.user(r.param("userid"));
            log(store, r, "device");
            return user;
        });
        on("log/in", r -> {
            log(store, r, "in");
            return null;
        });
        on("log/out", r -> {
            log(store, r, "out");
            return null;
        });
    }

    /** Keeps a log call's record in the table "logs": who, what, when and on which device. */
    private static void log(Store store, Request r, String action) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("userid", r.param("userid"));
        record.put("action", action);
        record.put("adddate", Store.now());
        record.put("devicetoken", r.param("devicetoken"));
        record.put("imei", r.param("imei"));
        List<Map<String, Object>> logs = store.table("logs");
        synchronized (logs) {
            logs.add(record);
        }
    }

    private static Object headImage(Store store, Request r) throws Fail {
        User user = store.user(r.param("userid"));
        String path = r.file("headimg");
        if (path == null) {
            throw new Fail("请选择头像");
        }
        user.headimg = path;
        Map<String, String> head = new LinkedHashMap<>();
        head.put("headimg", path);
        return head;
    }

    private static String mobile(Request r) throws Fail {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return mobile;
    }

    private static String newPassword(Request r) throws Fail {
        String password = r.param("userpswd");
        if (password.length() < 6 || password.length() > 16) {
            throw new Fail("密码为6-16位");
        }
        if (!password.equals(r.param("userpswd1"))) {
            throw new Fail("两次输入的密码不一致");
        }
        return password;
    }

    /** "1970年00月" (the birth year the app sends) -> "56岁" */
    static String age(String birthday) {
        if (birthday.length() < 4 || !birthday.substring(0, 4).matches("\\d{4}")) {
            return "";
        }
        return (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4))) + "岁";
    }
}
