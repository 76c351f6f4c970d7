package com.zenmelia.huimapatient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Test helpers for screens that talk to the replacement server (started by the build, see the
 * pom): waiting for replies, reading the SMS outbox, fresh phone numbers.
 */
public final class Server {

    private static final Random RANDOM = new Random();

    private Server() {
    }

    /**
     * A phone number nobody has registered yet. Tests start with it (or with loggedInUser), so it
     * first lets the requests an earlier test left running finish and handles their replies: the
     * serial executor and the main looper outlive a test, and a late reply to an earlier screen
     * (a stored user, say) must not land in this one.
     */
    public static String newMobile() throws Exception {
        awaitRequests();
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** Runs the main looper until the condition holds (replies arrive on it), for up to 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's reply");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until every request made so far has been answered and its reply handled: requests run
     * one after another on AsyncTask's serial executor, so a task queued behind them ends last.
     */
    public static void awaitRequests() throws Exception {
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute();
        waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * A slow network: requests made from now on wait behind a task on AsyncTask's serial executor
     * until the returned latch is counted down.
     */
    public static CountDownLatch holdRequests() {
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return held;
    }

    /** Waits until the activity starts another one, and returns that intent. */
    public static Intent waitForStart(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the SMS code the server sent to the number (the last one), as in its outbox. */
    public static String smsCode(String mobile) throws Exception {
        return smsCode(mobile, null);
    }

    /** Waits for a code sent to the number after the given earlier one. */
    public static String smsCode(String mobile, String earlier) throws Exception {
        final String[] code = new String[1];
        waitFor(() -> (code[0] = lastCode(mobile)) != null && !code[0].equals(earlier));
        return code[0];
    }

    /** A code that is not the given one. */
    public static String wrongCode(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /**
     * Test set-up: registers a patient with a password straight at the server (from another
     * device), and returns the reply's user (userid, token...).
     */
    public static Map<String, Object> register(String mobile, String password) throws Exception {
        call("appuserinfohttpservice", "sendMobileVerificationCode", "mobile", mobile, "requesttype", "1");
        return call("appuserinfohttpservice", "userRegister", "username", mobile, "userpswd", password,
                "verificationcode", smsCode(mobile), "imei", "another-device");
    }

    /**
     * Test set-up: a new registered patient (password "secret1") stored as the app's logged-in
     * user, the way a login leaves it.
     */
    public static UserModel loggedInUser() throws Exception {
        String mobile = newMobile();
        register(mobile, "secret1");
        Map<String, Object> session = login(mobile, "secret1");
        UserModel user = new Gson().fromJson(new Gson().toJson(session), UserModel.class);
        SPUtil.saveObjectToShare("key_userinfo", user);
        return user;
    }

    /** Test set-up: logs the patient in from another device, and returns the reply's user. */
    public static Map<String, Object> login(String mobile, String password) throws Exception {
        return call("appuserinfohttpservice", "userLogin", "username", mobile, "userpswd", password,
                "imei", "another-device");
    }

    /**
     * Test set-up: calls the server's old scheme (bean, method) directly with the given field
     * names and values, and returns the reply's result.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(String bean, String method, String... fields) throws Exception {
        return post("https://v.clinic-host.example/hmyl/servlet/ACSClientHttp",
                "beanName=" + bean + "&methodName=" + method, fields);
    }

    /** Test set-up: calls the server's new scheme (/api/module/method) directly. */
    public static <T> T api(String module, String method, String... fields) throws Exception {
        return post("https://v.clinic-host.example/api/" + module + "/" + method, "request_code=1", fields);
    }

    @SuppressWarnings("unchecked")
    private static <T> T post(String url, String start, String... fields) throws Exception {
        StringBuilder form = new StringBuilder(start);
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            Map<String, Object> reply = new Gson().fromJson(in, LinkedHashMap.class);
            if (!"t".equals(reply.get("success"))) {
                throw new AssertionError(url + ": " + reply.get("error_msg"));
            }
            return (T) reply.get("result");
        }
    }

    /** The last code in the outbox (lines: time, number, sms|voice, code) for the number. */
    private static String lastCode(String mobile) throws Exception {
        String code = null;
        File outbox = new File("target/server/outbox.txt");
        if (outbox.exists()) {
            for (String line : Files.readAllLines(outbox.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields[1].equals(mobile)) {
                    code = fields[3];
                }
            }
        }
        return code;
    }
}
