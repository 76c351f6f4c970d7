package replacementserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Fail;

import static replacementserver.ReplacementServer.on;

/**
 * Part of the replacement server: the chat service the app's chat client (stubs/sdk, see
 * com.easemob.chat.EMChatManager for the protocol) talks to -- logins of known users (patients, or
 * the doctors of the shared table "doctors"; any password), files uploaded for image and voice
 * messages, messages sent between them and handed out by poll. The doctors' side uses the same
 * service (im/send from the doctor's id). Every message is one record of the table "chat" (not
 * seeded): msgid, from, to, type (txt, img or voice), body (the text, or the file's URL), length
 * (voice, seconds), time (server ms).
 */
class ChatCalls {

    static void register(Store store) {
        on("im/login", r -> {
            // the app logs in with the user id and one of several fixed passwords
            known(store, r.param("username"));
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
            known(store, r.param("from"));
            known(store, r.param("to"));
            Map<String, Object> message = new LinkedHashMap<>();
            for (String field : new String[] {"msgid", "from", "to", "type", "body"}) {
                message.put(field, r.param(field));
            }
            if (!r.param("length").isEmpty()) {
                message.put("length", Integer.parseInt(r.param("length")));
            }
            add(store, message);
            return null;
        });
        on("im/poll", r -> {
            String user = r.param("username");
            long since = r.param("since").isEmpty() ? 0 : Long.parseLong(r.param("since"));
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> messages = store.table("chat");
            synchronized (messages) {
                for (Map<String, Object> message : messages) {
                    if ((user.equalsIgnoreCase((String) message.get("to")) || user.equalsIgnoreCase((String) message.get("from")))
                            && (Long) message.get("time") >= since) {
                        list.add(message);
                    }
                }
            }
            return list;
        });
    }

    /** Keeps a message, stamped with the server's time. */
    static void add(Store store, Map<String, Object> message) {
        List<Map<String, Object>> messages = store.table("chat");
        synchronized (messages) {
            message.put("time", System.currentTimeMillis());
            messages.add(message);
        }
    }

    /** A patient or a doctor; anyone else is refused. */
    private static void known(Store store, String id) throws Fail {
        if (store.find("doctors", "userid", id) == null) {
            store.user(id);
        }
    }
}
