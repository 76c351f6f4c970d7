/*
 * Drives the chat screen with a doctor end to end. The chat client signs a freshly registered
 * patient in against the replacement server's chat service. The test plays the doctor's side by
 * posting to and polling that service over HTTP. Helpers build the screen with a doctor from the
 * server's seed file, read rows back through the list adapter, and send a gallery picture by
 * answering the screen's document picker. The tests cover sending, receiving, structured messages,
 * and history kept on the phone or restored from the server.
 */
package com.zenmelia.huimapatient.activity.chat;

import static android.os.Looper.getMainLooper;
import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.doctor.CompleteInfoActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.MyDoctorModel;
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
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Chat with a doctor (ChatDetailActivity) through the chat client and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatWithDoctorTest {

    /** 赵文斌, of stubs/server/data/doctors-chat.json */
    static final String ZHAO = "5e1a7c2b9d3f4a6b8c0d2e41";
    /** 孙丽娟 */
    static final String SUN = "5e1a7c2b9d3f4a6b8c0d2e42";

    /**
     * Runs before every test, as Robolectric creates a fresh application for each one.
     */
    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /**
     * JUnit runs this even after a failed test, so a signed-in client never carries over into the
     * next test.
     */
    @After
    public void logOutOfChat() {
        // as the app's logout does: the client's polling stops
        EMChatManager.getInstance().logout();
    }

    /** A doctor of the seed data, as the doctor screens hand it to the chat. */
    static MyDoctorModel doctor(String id) throws Exception {
        // Parses the server's seed file with Gson into the same MyDoctorModel the doctor screens
        // pass in the "data" extra.
        List<MyDoctorModel> doctors = new Gson().fromJson(
                new String(Files.readAllBytes(Paths.get("stubs/server/data/doctors-chat.json")), StandardCharsets.UTF_8),
                new TypeToken<List<MyDoctorModel>>() { }.getType());
        for (MyDoctorModel doctor : doctors) {
            if (doctor.getUserid().equals(id)) {
                return doctor;
            }
        }
        // An id absent from the seed file fails the test with that id as message.
        throw new AssertionError(id);
    }

    /** A logged-in patient, signed in to the chat. */
    static UserModel patientInChat() throws Exception {
        // Registers, logs in and stores a new patient as the app's user before the chat sign-in,
        // which uses its user id as chat name.
        UserModel user = Server.loggedInUser();
        chatLogin(user);
        return user;
    }

    /** Signs the patient in to the chat as the app's login screens do. */
    static void chatLogin(UserModel user) throws Exception {
        final boolean[] done = new boolean[1];
        // Signs in with the patient's user id and a fixed password; the callback only records
        // success, and an error reports the client's code and message.
        EMChatManager.getInstance().login(user.getUserid(), "888888", new EMCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        // Runs the main looper until the flag is set, so a sign-in that never answers fails after
        // Server.waitFor's 15 seconds.
        waitFor(() -> done[0]);
        // Loads the conversations the client stored for this account, which getConversation and
        // the chat screen then read.
        EMChatManager.getInstance().loadAllConversations();
    }

    static ActivityController<ChatDetailActivity> openChat(MyDoctorModel doctor) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class);
        intent.putExtra("data", doctor);
        // The controller is returned, not the activity, so a test can later pause, stop and
        // destroy the screen.
        ActivityController<ChatDetailActivity> chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
        // Waits for the requests the screen made while opening, and runs their replies, before the
        // test acts on it.
        awaitRequests();
        return chat;
    }

    /** Test set-up, the doctors' side: the doctor sends through the chat service. */
    static void doctorSends(String doctor, String patient, String type, String body) throws Exception {
        // Each message gets a fresh random id and the current time in milliseconds.
        im("send", "msgid", UUID.randomUUID().toString(), "from", doctor, "to", patient, "type", type,
                "body", body, "time", String.valueOf(System.currentTimeMillis()));
    }

    /** The doctors' side: what the chat service holds between the doctor and the patient. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> doctorsMessages(String doctor, UserModel patient) throws Exception {
        List<Map<String, Object>> between = new ArrayList<>();
        // Polls as the doctor with since set to "0" and keeps only messages from or to this
        // patient, in the order the service returns them.
        for (Map<String, Object> message : (List<Map<String, Object>>) im("poll", "username", doctor, "since", "0")) {
            if (patient.getUserid().equals(message.get("from")) || patient.getUserid().equals(message.get("to"))) {
                between.add(message);
            }
        }
        return between;
    }

    private static Object im(String call, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Pairs are URL-encoded and joined by "&" with no leading separator:
            // "from","a","to","b" gives "from=a&to=b"; an odd number of fields throws
            // ArrayIndexOutOfBoundsException.
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://v.clinic-host.example/im/" + call)
                .openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            Map<String, Object> reply = new Gson().fromJson(in, LinkedHashMap.class);
            // Fails with the whole reply as message unless success is "t"; Gson turns the result
            // into maps and lists, with numbers as Double.
            assertEquals(reply.toString(), "t", reply.get("success"));
            return reply.get("result");
        }
    }

    static ChatModel row(ChatDetailActivity chat, int i) {
        // Reads the ChatModel behind a row from the adapter, whether or not the row is on screen.
        return (ChatModel) ((ListView) chat.findViewById(R.id.lv_talk)).getAdapter().getItem(i);
    }

    static int rows(ChatDetailActivity chat) {
        return ((ListView) chat.findViewById(R.id.lv_talk)).getAdapter().getCount();
    }

    static View rowView(ChatDetailActivity chat, int i) {
        ListView list = chat.findViewById(R.id.lv_talk);
        // A null convertView makes the adapter build a new view for each call, independent of the
        // ListView's layout.
        return list.getAdapter().getView(i, null, list);
    }

    /** Sends a picture picked in the gallery. */
    static void sendPicture(ChatDetailActivity chat) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the options panel, whose picture button starts the document picker for a result.
        chat.findViewById(R.id.im_option).performClick();
        // (the rows of the list have an im_picture too)
        chat.findViewById(R.id.ll_options).findViewById(R.id.im_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // Puts the server's sample picture in the app's cache and answers the picker with its file
        // URI; Files.copy throws if that file already exists.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "glucose.png");
        Files.copy(Paths.get("stubs/server/data/files/doctor-chat-zhao.png"), picture.toPath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void textEmoticonImageAndVoiceGoToTheDoctorAndStayInTheChat() throws Exception {
        UserModel user = patientInChat();
        MyDoctorModel zhao = doctor(ZHAO);
        ChatDetailActivity chat = openChat(zhao).get();
        assertEquals("赵文斌", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        // a text with an emoticon in it
        ((EditText) chat.findViewById(R.id.et_text)).setText("赵医生您好，我今天空腹血糖7.2[微笑]");
        chat.findViewById(R.id.im_enter).performClick();
        // The row appears only after the send is handled on the main looper, so the test waits for
        // it.
        waitFor(() -> rows(chat) == 1);
        // An outgoing text row is expected with type "1" and direction "0".
        assertEquals("1", row(chat, 0).getMessagetype());
        assertEquals("0", row(chat, 0).getMessdirection());
        Spanned shown = (Spanned) ((TextView) rowView(chat, 0).findViewById(R.id.tv_word)).getText();
        // The bracketed emoticon name in the text is shown as one ImageSpan.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

        // an emoticon of the panel
        chat.findViewById(R.id.im_expression).performClick();
        // The emoticon panel opens as a popup window; the looper is idled before its grid is read
        // and the first cell clicked.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(getMainLooper()).idle();
        GridView grid = panel.findViewById(R.id.gv_emoji);
        grid.getAdapter().getView(0, null, grid).performClick();
        waitFor(() -> rows(chat) == 2);
        // A panel emoticon goes out as its own message of type "5" whose content is the name
        // without brackets; the service receives it with brackets.
        assertEquals("5", row(chat, 1).getMessagetype());
        assertEquals("微笑", row(chat, 1).getContent());

        // a picture of the gallery
        sendPicture(chat);
        waitFor(() -> rows(chat) == 3);
        assertEquals("2", row(chat, 2).getMessagetype());
        // The picture row points at a file under AppConfig.DIR_IMG.
        assertTrue(row(chat, 2).getBpicurl().startsWith(AppConfig.DIR_IMG));

        // a voice message, the button held for over a second (the phone's storage is mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.im_sound).performClick();
        View talk = chat.findViewById(R.id.tv_talk);
        long down = SystemClock.uptimeMillis();
        // Real time passes between down and up, not only the event timestamps; the row then has
        // size "1" and the service stores length 1, read back by Gson as 1.0.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1200);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, 10, 10, 0));
        waitFor(() -> rows(chat) == 4);
        assertEquals("3", row(chat, 3).getMessagetype());
        assertEquals("1", row(chat, 3).getBpicsize());

        // the doctor's side holds the four, the files served by the server
        List<Map<String, Object>> atDoctor = doctorsMessages(ZHAO, user);
        // The text, emoticon, picture and voice, in sending order.
        assertEquals(4, atDoctor.size());
        assertEquals(user.getUserid(), atDoctor.get(0).get("from"));
        assertEquals("赵医生您好，我今天空腹血糖7.2[微笑]", atDoctor.get(0).get("body"));
        assertEquals("[微笑]", atDoctor.get(1).get("body"));
        assertEquals("img", atDoctor.get(2).get("type"));
        assertEquals("voice", atDoctor.get(3).get("type"));
        assertEquals(1.0, atDoctor.get(3).get("length"));
        // The picture's body is a URL the server answers with HTTP 200, so the upload reached it.
        assertEquals(200, ((HttpURLConnection) new URL((String) atDoctor.get(2).get("body")).openConnection())
                .getResponseCode());

        // a message that cannot be sent (the chat was signed out meanwhile) is not shown
        EMChatManager.getInstance().logout();
        ShadowToast.reset();
        ((EditText) chat.findViewById(R.id.et_text)).setText("还在吗？");
        chat.findViewById(R.id.im_enter).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("发送失败，请检查网络(-1002)", ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows(chat));
        assertEquals(4, doctorsMessages(ZHAO, user).size());
    }

    @Test
    public void aDoctorsRepliesArriveAndShowAsTheChatParsesThem() throws Exception {
        UserModel user = patientInChat();
        ChatDetailActivity chat = openChat(doctor(ZHAO)).get();

        doctorSends(ZHAO, user.getUserid(), "txt", "空腹7.2偏高，晚餐主食减半，明早再测一次[OK]");
        waitFor(() -> rows(chat) == 1);
        // An incoming row has direction "1" and carries the doctor's name as sender.
        assertEquals("1", row(chat, 0).getMessdirection());
        assertEquals("赵文斌", row(chat, 0).getFromusername());
        assertEquals("空腹7.2偏高，晚餐主食减半，明早再测一次[OK]",
                ((TextView) rowView(chat, 0).findViewById(R.id.tv_word)).getText().toString());

        // the structured messages
        doctorSends(ZHAO, user.getUserid(), "txt",
                "{type:8|||title:糖尿病患者的饮食原则|||content:点击查看|||url:https://v.clinic-host.example/hmylxcx/diet.html|||headimg:}");
        doctorSends(ZHAO, user.getUserid(), "txt", "{type:10|||content:请完善您的健康信息，方便医生了解病情}");
        doctorSends(ZHAO, user.getUserid(), "txt",
                "{type:20|||title:本周血糖报告|||content:点击查看本周血糖记录|||url:https://v.clinic-host.example/hmylxcx/report.html}");
        waitFor(() -> rows(chat) == 4);
        View article = rowView(chat, 1);
        assertEquals("4", row(chat, 1).getMessagetype());
        assertEquals("糖尿病患者的饮食原则", ((TextView) article.findViewById(R.id.tv_article_title)).getText().toString());
        assertEquals("点击查看", ((TextView) article.findViewById(R.id.tv_article_content)).getText().toString());
        assertEquals("请完善您的健康信息，方便医生了解病情",
                ((TextView) rowView(chat, 2).findViewById(R.id.tv_toinput)).getText().toString());
        assertEquals("本周血糖报告",
                ((TextView) rowView(chat, 3).findViewById(R.id.tv_bloodmessage_title)).getText().toString());
        assertEquals("https://v.clinic-host.example/hmylxcx/report.html", row(chat, 3).getBpicurl());
        // the article opens as a web page
        article.findViewById(R.id.ll_article).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals("https://v.clinic-host.example/hmylxcx/diet.html", web.getStringExtra("data"));
        // the prompt opens the health information form
        rowView(chat, 2).findViewById(R.id.tv_toinput).performClick();
        assertEquals(CompleteInfoActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // a picture from the doctor shows from the server
        doctorSends(ZHAO, user.getUserid(), "img", "https://v.clinic-host.example/hmyl/upload/doctor-chat-zhao.png");
        waitFor(() -> rows(chat) == 5);
        assertEquals("2", row(chat, 4).getMessagetype());
        assertEquals("https://v.clinic-host.example/hmyl/upload/doctor-chat-zhao.png", row(chat, 4).getBpicurl());

        // a reply of another doctor goes to that doctor's conversation, not into this chat
        doctorSends(SUN, user.getUserid(), "txt", "您好，我是孙医生");
        // The other doctor's message fills that doctor's conversation in the client; after idling,
        // this chat still has five rows.
        waitFor(() -> EMChatManager.getInstance().getConversation(SUN).getAllMessages().size() == 1);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, rows(chat));

    }

    @Test
    public void theChatHistoryIsKeptWithTheConversationsLastMessageAndUnreadCount() throws Exception {
        UserModel user = patientInChat();
        MyDoctorModel zhao = doctor(ZHAO);
        ActivityController<ChatDetailActivity> screen = openChat(zhao);
        ChatDetailActivity chat = screen.get();
        ((EditText) chat.findViewById(R.id.et_text)).setText("赵医生，二甲双胍饭前吃还是饭后吃？");
        chat.findViewById(R.id.im_enter).performClick();
        waitFor(() -> rows(chat) == 1);
        sendPicture(chat);
        waitFor(() -> rows(chat) == 2);
        // Takes the screen through its whole lifecycle, so the replies below arrive with no chat
        // screen open.
        screen.pause().stop().destroy();

        // replies that arrive while the chat is closed
        EMConversation conversation = EMChatManager.getInstance().getConversation(ZHAO);
        doctorSends(ZHAO, user.getUserid(), "txt", "饭后服用，可以减少胃肠道反应。");
        doctorSends(ZHAO, user.getUserid(), "txt", "[强]");
        // Two sent by the patient plus the two replies, held by the client's conversation.
        waitFor(() -> conversation.getAllMessages().size() == 4);
        assertEquals("[强]", ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());

        // Reopened, the screen rebuilds its rows from the conversation; the emoticon-only reply
        // becomes a type "5" row.
        ChatDetailActivity again = openChat(zhao).get();
        assertEquals(4, rows(again));
        assertEquals("赵医生，二甲双胍饭前吃还是饭后吃？", row(again, 0).getContent());
        assertEquals("2", row(again, 1).getMessagetype());
        assertEquals("饭后服用，可以减少胃肠道反应。", row(again, 2).getContent());
        assertEquals("5", row(again, 3).getMessagetype());

        // another account used the chat on this phone; back in, the history comes from the server
        patientInChat();
        assertEquals(0, EMChatManager.getInstance().getConversation(ZHAO).getAllMessages().size());
        // Restores the first patient and signs the client back in; the test waits until all four
        // messages are refilled from the server.
        SPUtil.saveObjectToShare("key_userinfo", user);
        chatLogin(user);
        waitFor(() -> EMChatManager.getInstance().getConversation(ZHAO).getAllMessages().size() == 4);
        ChatDetailActivity restored = openChat(zhao).get();
        assertEquals(4, rows(restored));
        assertEquals("0", row(restored, 0).getMessdirection());
        assertEquals("赵医生，二甲双胍饭前吃还是饭后吃？", row(restored, 0).getContent());
        // the own picture is shown from a copy on the phone
        assertEquals("0", row(restored, 1).getMessdirection());
        // The patient's own picture row points at a file that exists on the phone, not at the
        // server URL.
        assertTrue(new File(row(restored, 1).getBpicurl()).isFile());
        assertEquals("1", row(restored, 2).getMessdirection());
        // The reply "[强]" shows as content "强", the emoticon name without brackets.
        assertEquals("强", row(restored, 3).getContent());
    }
}
