package replacementserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the replacement server: the data every area shares, kept in memory -- the users, their
 * sessions (one token per user; a newer login ends the older session), the SMS codes (sent to the
 * outbox file server.dir/outbox.txt instead of a phone: the SMS gateway is a sign-in service this
 * build does not have), uploaded files, and the seed data files of stubs/server/data/.
 */
public class Store {

    /** A patient account, in the form the app's UserModel reads. */
    public static class User {
        String userid;
        String token;
        String username;
        String userrealname = "";
        String usersex = "";
        String usertype = "2";
        String birthday = "";
        String nl = "";
        String mobile;
        String headimg = "";
        String proviceid = "";
        String provicename = "";
        String cityid = "";
        String cityname = "";
        String address = "";
        String totalpoint = "0";
        String ordernotifynum = "0";
        String rankstatus = "0";
        String needverify = "0";
        String evaluate = "0";
        String recordcount = "0";
        transient String password = "";
        /** the devices (imei field) the user has confirmed with an SMS code */
        transient Set<String> devices = new HashSet<>();
        /** the WeChat identity bound to this account */
        transient String wechat;

        public String id() {
            return userid;
        }

        public int points() {
            return Integer.parseInt(totalpoint);
        }

        public void addPoints(int points) {
            totalpoint = String.valueOf(points() + points);
        }
    }

    /** The guest account's id; the app sends it when nobody is logged in. */
    public static final String GUEST = "888888888888888888888888";
    /** Calls that need no session (they start one, or come before one). */
    private static final Set<String> OPEN = Set.of(
            "appuserinfohttpservice.userRegister", "appuserinfohttpservice.userLogin",
            "appuserinfohttpservice.mobileCodeLogin", "appuserinfohttpservice.socialUserLogin",
            "appuserinfohttpservice.addMobileForSocailUser", "user/verify_login_code");

    private static final SecureRandom RANDOM = new SecureRandom();

    final File dir;
    private final File data;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private int nextUser = 1;
    private long nextId = 1;

    Store(File dir, File data) {
        this.dir = dir;
        this.data = data;
        new File(dir, "upload").mkdirs();
    }

    /** A seed data file of stubs/server/data, read as the given type. */
    public <T> T load(String name, Type type) {
        try (Reader in = Files.newBufferedReader(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
            return ReplacementServer.GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("seed data " + name, e);
        }
    }

    public <T> T load(String name, TypeToken<T> type) {
        return load(name, type.getType());
    }

    /**
     * A table of records (JSON objects) kept in memory, seeded from data/&lt;name&gt;.json and any
     * data/&lt;name&gt;-*.json (arrays of objects; each area may add its own seed file). Lock the
     * list while using it.
     */
    public synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            File[] files = data.listFiles((dir, file) -> file.equals(name + ".json")
                    || file.startsWith(name + "-") && file.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    table.addAll(load(file.getName(), new TypeToken<List<Map<String, Object>>>() { }));
                }
            }
            tables.put(name, table);
        }
        return table;
    }

    /** The first record of the table whose field has the value, or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> list = table(table);
        synchronized (list) {
            for (Map<String, Object> record : list) {
                if (String.valueOf(value).equals(String.valueOf(record.get(field)))) {
                    return record;
                }
            }
        }
        return null;
    }

    /** The records of the table whose field has the value. */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> list = table(table);
        synchronized (list) {
            for (Map<String, Object> record : list) {
                if (String.valueOf(value).equals(String.valueOf(record.get(field)))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    /** A new id, unique in this server's run (24 hex digits, the form the app's ids have). */
    public synchronized String newId() {
        return String.format("6a%022x", nextId++);
    }

    /** The time now, as the records keep it: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Today: "yyyy-MM-dd". */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Page `page` (from 1) of `size` records. */
    public static <T> List<T> page(List<T> list, String page, String size) {
        int p = page.isEmpty() ? 1 : Integer.parseInt(page);
        int n = size.isEmpty() ? 10 : Integer.parseInt(size);
        int from = Math.min(list.size(), Math.max(0, (p - 1) * n));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + n)));
    }

    // ---- users and sessions

    public synchronized User user(String userid) throws ReplacementServer.Fail {
        User user = users.get(userid);
        if (user == null) {
            throw new ReplacementServer.Fail("用户不存在");
        }
        return user;
    }

    public synchronized User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    synchronized User byWechat(String wechat) {
        for (User user : users.values()) {
            if (wechat.equals(user.wechat)) {
                return user;
            }
        }
        return null;
    }

    synchronized User newUser(String mobile) {
        User user = new User();
        user.userid = String.format("5f%022d", nextUser++);
        user.mobile = mobile;
        user.username = mobile;
        users.put(user.userid, user);
        return user;
    }

    /** Starts a new session for the user (a new token ends any older one). */
    synchronized User login(User user, String device) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        if (device != null && !device.isEmpty()) {
            user.devices.add(device);
        }
        return user;
    }

    /**
     * A call made with the token of an older session of its user is refused the way the app
     * expects when the account has logged in on another device.
     */
    synchronized void checkSession(String call, ReplacementServer.Request request) throws ReplacementServer.Fail {
        String token = request.param("token");
        User user = users.get(request.param("userid"));
        if (!OPEN.contains(call) && !token.isEmpty() && user != null && !token.equals(user.token)) {
            throw new ReplacementServer.Fail("账号在其他设备登录,请重新登录");
        }
    }

    // ---- SMS codes

    /** Makes a new 6-digit code for the number and "sends" it: a line in the outbox. */
    public synchronized void sendCode(String mobile, String how) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, code);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (FileWriter out = new FileWriter(new File(dir, "outbox.txt"), StandardCharsets.UTF_8, true)) {
            out.write(time + "\t" + mobile + "\t" + how + "\t" + code + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks the last code sent to the number; with use, a matched code is used up. */
    public synchronized void checkCode(String mobile, String code, boolean use) throws ReplacementServer.Fail {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            throw new ReplacementServer.Fail("验证码错误");
        }
        if (use) {
            codes.remove(mobile);
        }
    }

    // ---- uploads

    synchronized String saveUpload(String filename, byte[] content) throws IOException {
        int dot = filename.lastIndexOf('.');
        String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : filename.substring(dot));
        Files.write(new File(dir, "upload/" + name).toPath(), content);
        return "/upload/" + name;
    }

    /** An uploaded file, or a seed file of data/files (the splash ad's picture...). */
    File upload(String name) {
        if (name.contains("/")) {
            return null;
        }
        File file = new File(dir, "upload/" + name);
        File seed = new File(data, "files/" + name);
        return file.isFile() ? file : seed.isFile() ? seed : null;
    }
}
