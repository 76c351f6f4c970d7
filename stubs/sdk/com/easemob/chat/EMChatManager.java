package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the chat SDK's EMChatManager: this build's own small chat client. Conversations and
 * messages are kept in memory, one EMConversation per other user (the lowercase user name); logins,
 * sends and new messages go through the replacement server over HTTPS.
 *
 * <p>Protocol (every call a POST to https://v.clinic-host.example/im/&lt;call&gt;, every reply a
 * JSON object; the optional "error_msg" / "error" of a failed reply are passed on to the app):
 * <ul>
 * <li>{@code login}: form {@code username, password} -> {"success":"t"|"f","error_msg":".."}.
 * The app logs in with its user id and one of several fixed passwords, so the server must accept
 * any password for a known user id.</li>
 * <li>{@code upload} (for image and voice messages, before their send): multipart/form-data with
 * part {@code username} and the file as part {@code file} -> {"success":"t","result":"&lt;URL
 * where the server serves the file&gt;"}.</li>
 * <li>{@code send}: form {@code from, to, type} (txt | img | voice), {@code body} (the text, or
 * the file URL from upload), {@code msgid}, {@code time} (client ms) and, for voice only,
 * {@code length} (whole seconds) -> {"success":"t"|"f","error_msg":".."}.</li>
 * <li>{@code poll}: form {@code username, since} (the largest "time" received so far, 0 at first)
 * -> {"success":"t","result":[{"msgid":"..","from":"..","to":"..","type":"txt|img|voice",
 * "body":"..","time":&lt;server ms&gt;,"length":&lt;s, voice only&gt;}, ...]}: the messages
 * addressed to the user and the user's own ones (filed as sent), newer than
 * {@code since}. Ids already held are skipped, so returning time &gt;= since is harmless. A reply
 * {"success":"f","error":"conflict"} means the account was signed in elsewhere: the client ends
 * the session and reports -1014.</li>
 * </ul>
 * After a login a background thread polls every 2 s until logout (or the next login). A new
 * message addressed to the user is added to the conversation of its sender and announced by an
 * ordered broadcast of getNewMessageBroadcastAction() (limited to the app's package, sent from the
 * main thread, one at a time) with extras "msgid", "from" and "type"; a received voice is first
 * downloaded into the app's files dir ("im/&lt;msgid&gt;.mp3"). The user's own messages of a poll
 * are filed as sent, so the first poll after a login brings the conversations back from the
 * server.
 *
 * <p>Error codes given to EMCallBack.onError and EMConnectionListener.onDisconnected: -1001 the
 * server cannot be reached or answered garbage, -1002 not logged in, -1003 the server refused the
 * call, -1005 login refused, -1011 the file of an image/voice message does not exist, -1014 the
 * account was signed in elsewhere. Callbacks run on the client's worker thread.
 */
public class EMChatManager {
    private static final String TAG = "EMChat";
    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
    private static final long POLL_INTERVAL = 2000;

    static final int ERROR_NETWORK = -1001;
    static final int ERROR_NOT_LOGGED_IN = -1002;
    static final int ERROR_SERVER = -1003;
    static final int ERROR_LOGIN_REFUSED = -1005;
    static final int ERROR_FILE_NOT_FOUND = -1011;
    static final int ERROR_CONFLICT = -1014;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private final Object pollLock = new Object();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "EMChat-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private volatile Context context;
    private volatile boolean debugMode;
    /** The logged-in user, null when logged out. */
    private volatile String currentUser;
    /** Raised at every login and logout; a poll thread runs while its session is current. */
    private volatile int session;
    private boolean connected;
    /** Whose conversations are in memory. */
    private String storeUser;
    /** The largest server time received for storeUser. */
    private long since;
    /** New-message broadcasts waiting for the one being sent (announcing). */
    private final List<Intent> announcements = new ArrayList<Intent>();
    private boolean announcing;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * Logs in on the worker thread. On success the poll thread starts and listeners hear
     * onConnected; logging in as another user than before first empties the conversations.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> form = new LinkedHashMap<String, String>();
                form.put("username", username);
                form.put("password", password);
                try {
                    JSONObject reply = ImServer.post("login", form);
                    if (!"t".equals(reply.optString("success"))) {
                        log("login refused: " + reply);
                        callback.onError(ERROR_LOGIN_REFUSED, errorText(reply));
                        return;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "login failed: " + e);
                    callback.onError(ERROR_NETWORK, e.toString());
                    return;
                } catch (JSONException e) {
                    Log.w(TAG, "login failed: " + e);
                    callback.onError(ERROR_NETWORK, e.toString());
                    return;
                }
                int mySession;
                synchronized (EMChatManager.this) {
                    if (!username.equalsIgnoreCase(storeUser)) {
                        conversations.clear();
                        messages.clear();
                        since = 0;
                        storeUser = username;
                    }
                    currentUser = username;
                    mySession = ++session;
                    connected = true;
                }
                log("logged in as " + username);
                dropAnnouncements();
                startPolling(mySession, username);
                callback.onSuccess();
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        });
    }

    /** Ends the session: polling stops. The conversations stay for the same user's next login. */
    public void logout() {
        synchronized (this) {
            currentUser = null;
            session++;
            connected = false;
        }
        dropAnnouncements();
        synchronized (pollLock) {
            pollLock.notifyAll();
        }
        log("logged out");
    }

    /**
     * The conversations live in memory and are filled by the poll thread; this asks it to fetch
     * from the server right away.
     */
    public void loadAllConversations() {
        synchronized (pollLock) {
            pollLock.notifyAll();
        }
    }

    /** The conversation with a user (created empty at first use). */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** A message sent or received in this session's conversations, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    /**
     * Sends on the worker thread: the file of an image or voice message is uploaded first, then the
     * message goes to the server. The caller files it in its conversation on onSuccess.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                String user = currentUser;
                if (user == null) {
                    callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                    return;
                }
                if (message.getFrom() == null) {
                    message.setFrom(user);
                }
                try {
                    MessageBody body = message.getBody();
                    if (body instanceof FileMessageBody
                            && ((FileMessageBody) body).remoteUrl.length() == 0) {
                        FileMessageBody fileBody = (FileMessageBody) body;
                        File file = new File(fileBody.localUrl);
                        if (!file.isFile()) {
                            callback.onError(ERROR_FILE_NOT_FOUND, "no file " + file);
                            return;
                        }
                        JSONObject up = ImServer.upload(user, file);
                        if (!"t".equals(up.optString("success")) || up.optString("result").length() == 0) {
                            callback.onError(ERROR_SERVER, errorText(up));
                            return;
                        }
                        fileBody.remoteUrl = up.getString("result");
                    }
                    Map<String, String> form = new LinkedHashMap<String, String>();
                    form.put("from", message.getFrom());
                    form.put("to", message.getTo());
                    form.put("type", message.serverType());
                    form.put("body", body == null ? "" : body.serverBody());
                    form.put("msgid", message.getMsgId());
                    form.put("time", String.valueOf(message.getMsgTime()));
                    if (body instanceof VoiceMessageBody) {
                        form.put("length", String.valueOf(((VoiceMessageBody) body).getLength()));
                    }
                    // held before it reaches the server, so that a poll meanwhile files no copy
                    remember(message);
                    JSONObject reply = ImServer.post("send", form);
                    if (!"t".equals(reply.optString("success"))) {
                        forget(message);
                        callback.onError(ERROR_SERVER, errorText(reply));
                        return;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "send failed: " + e);
                    forget(message);
                    callback.onError(ERROR_NETWORK, e.toString());
                    return;
                } catch (JSONException e) {
                    Log.w(TAG, "send failed: " + e);
                    forget(message);
                    callback.onError(ERROR_NETWORK, e.toString());
                    return;
                }
                log("sent " + message);
                callback.onSuccess();
            }
        });
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ---- inside the client ----

    String currentUser() {
        return currentUser;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    synchronized void remember(EMMessage message) {
        messages.put(message.getMsgId(), message);
    }

    private synchronized void forget(EMMessage message) {
        messages.remove(message.getMsgId());
    }

    /**
     * The running Application (the app also logs in without init: the task screen), or else the
     * context given by EMChat.init.
     */
    private Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return (Context) app;
            }
        } catch (Exception e) {
            Log.w(TAG, "no application context: " + e);
        }
        return context;
    }

    private void startPolling(final int mySession, final String user) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (session == mySession) {
                    pollOnce(mySession, user);
                    synchronized (pollLock) {
                        if (session != mySession) {
                            break;
                        }
                        try {
                            pollLock.wait(POLL_INTERVAL);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
                log("polling stopped for " + user);
            }
        }, "EMChat-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private void pollOnce(int mySession, String user) {
        Map<String, String> form = new LinkedHashMap<String, String>();
        form.put("username", user);
        synchronized (this) {
            form.put("since", String.valueOf(since));
        }
        JSONObject reply;
        try {
            reply = ImServer.post("poll", form);
        } catch (IOException e) {
            log("poll failed: " + e);
            setConnected(mySession, false, ERROR_NETWORK);
            return;
        } catch (JSONException e) {
            log("poll failed: " + e);
            setConnected(mySession, false, ERROR_NETWORK);
            return;
        }
        if ("t".equals(reply.optString("success"))) {
            setConnected(mySession, true, 0);
            JSONArray result = reply.optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject item = result.optJSONObject(i);
                if (item != null && session == mySession) {
                    receive(user, item);
                }
            }
        } else if ("conflict".equals(reply.optString("error"))) {
            synchronized (this) {
                if (session != mySession) {
                    return;
                }
                currentUser = null;
                session++;
                connected = false;
            }
            Log.w(TAG, user + " was signed in elsewhere");
            for (EMConnectionListener l : connectionListeners) {
                l.onDisconnected(ERROR_CONFLICT);
            }
        } else {
            log("poll refused: " + reply);
            setConnected(mySession, false, ERROR_SERVER);
        }
    }

    /** Files one message of a poll reply and announces it when it is addressed to the user. */
    private void receive(String user, JSONObject item) {
        String msgId = item.optString("msgid");
        String from = item.optString("from");
        String to = item.optString("to");
        String type = item.optString("type");
        String body = item.optString("body");
        long time = item.optLong("time", System.currentTimeMillis());
        synchronized (this) {
            if (time > since) {
                since = time;
            }
            if (msgId.length() == 0 || messages.containsKey(msgId)) {
                return;
            }
        }
        boolean mine = from.equalsIgnoreCase(user);
        EMMessage message;
        if ("img".equals(type)) {
            message = new EMMessage(EMMessage.Type.IMAGE, mine ? EMMessage.Direct.SEND
                    : EMMessage.Direct.RECEIVE, msgId, time, from, to);
            // the user's own picture (a conversation brought back) is shown from a local copy
            message.addBody(mine ? new ImageMessageBody(body, localCopy(body, msgId, ".jpg"))
                    : new ImageMessageBody(body));
        } else if ("voice".equals(type)) {
            message = new EMMessage(EMMessage.Type.VOICE, mine ? EMMessage.Direct.SEND
                    : EMMessage.Direct.RECEIVE, msgId, time, from, to);
            message.addBody(new VoiceMessageBody(body, localCopy(body, msgId, ".mp3"),
                    item.optInt("length", 0)));
        } else {
            message = new EMMessage(EMMessage.Type.TXT, mine ? EMMessage.Direct.SEND
                    : EMMessage.Direct.RECEIVE, msgId, time, from, to);
            message.addBody(new TextMessageBody(body));
        }
        String conversationId = (mine ? to : from).toLowerCase(Locale.ROOT);
        getConversation(conversationId).addMessage(message);
        log("received " + message);
        if (!mine) {
            announce(message);
        }
    }

    /** Downloads a received file into files/im/&lt;msgid&gt;&lt;ext&gt;; the URL itself when that fails. */
    private String localCopy(String url, String msgId, String ext) {
        Context ctx = context();
        if (ctx == null || url.length() == 0) {
            return url;
        }
        String name = msgId.replaceAll("[^A-Za-z0-9_-]", "_") + ext;
        File target = new File(new File(ctx.getFilesDir(), "im"), name);
        return ImServer.download(url, target) ? target.getAbsolutePath() : url;
    }

    private void announce(EMMessage message) {
        final Context ctx = context();
        if (ctx == null) {
            Log.w(TAG, "cannot announce " + message.getMsgId() + ": no context");
            return;
        }
        Intent intent = new Intent(NEW_MESSAGE_ACTION);
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("msgid", message.getMsgId());
        intent.putExtra("from", message.getFrom());
        intent.putExtra("type", message.getType().name());
        synchronized (announcements) {
            announcements.add(intent);
            if (announcing) {
                return;
            }
            announcing = true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                announceNext(ctx);
            }
        });
    }

    /**
     * Sends the next waiting announcement on the main thread, one a turn: the next one goes out
     * after the receivers already posted for the one before.
     */
    private void announceNext(final Context ctx) {
        Intent intent;
        synchronized (announcements) {
            if (announcements.isEmpty()) {
                announcing = false;
                return;
            }
            intent = announcements.remove(0);
        }
        ctx.sendOrderedBroadcast(intent, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                announceNext(ctx);
            }
        });
    }

    /** Drops the announcements of an ended session. */
    private void dropAnnouncements() {
        synchronized (announcements) {
            announcements.clear();
            announcing = false;
        }
    }

    /** Tells the listeners when the server becomes reachable or unreachable. */
    private void setConnected(int mySession, boolean now, int error) {
        synchronized (this) {
            if (session != mySession || connected == now) {
                return;
            }
            connected = now;
        }
        for (EMConnectionListener l : connectionListeners) {
            if (now) {
                l.onConnected();
            } else {
                l.onDisconnected(error);
            }
        }
    }

    private static String errorText(JSONObject reply) {
        String text = reply.optString("error_msg");
        return text.length() > 0 ? text : reply.optString("error");
    }

    private void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
