package replacementserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the chat service the app's chat client (stubs/sdk, see
 * com.easemob.chat.EMChatManager for the protocol) talks to -- logins of known users, messages kept
 * in memory and handed out by poll, files uploaded for image and voice messages.
 */
class ChatCalls {

    private static final List<Map<String, Object>> MESSAGES = new ArrayList<>();

    static void register(Store store) {
        on("im/login", r -> {
            // the app logs in with the user id and one of several fixed passwords
            store.user(r.param("username"));
            return null;
        });
        on("im/upload", r -> {
            String path = r.file("file");
            if (path == null) {
                throw new Fail("没有文件");
            }
            return "https://v.clinic-host.example/hmyl" + path;
        });
        on("im/send", r -> {
            store.user(r.param("from"));
            Map<String, Object> message = new LinkedHashMap<>();
            for (String field : new String[] {"msgid", "from", "to", "type", "body"}) {
                message.put(field, r.param(field));
            }
            if (!r.param("length").isEmpty()) {
                message.put("length", Integer.parseInt(r.param("length")));
            }
            add(message);
            return null;
        });
        on("im/poll", r -> {
            String user = r.param("username");
            long since = r.param("since").isEmpty() ? 0 : Long.parseLong(r.param("since"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (MESSAGES) {
                for (Map<String, Object> message : MESSAGES) {
                    if ((user.equals(message.get("to")) || user.equals(message.get("from")))
                            && (Long) message.get("time") >= since) {
                        list.add(message);
                    }
                }
            }
            return list;
        });
    }

    /** Keeps a message, stamped with the server's time. */
    static void add(Map<String, Object> message) {
        synchronized (MESSAGES) {
            message.put("time", System.currentTimeMillis());
            MESSAGES.add(message);
        }
    }
}
