/*
 * Tests the post composer, AnnounceActivity. Picking a topic chip puts the topic in front of the
 * text, posts shorter than ten characters are refused, and pictures from a multi-select gallery
 * result are uploaded with the post. After publishing, the composer finishes and opens
 * MyAnnounceActivity, and the paused feed shows the new post once resumed. photo is also used by
 * the profile test to make gallery images.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.social.SocialCommentTest.type;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.row;
import static com.zenmelia.huimapatient.activity.social.SocialFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarix.library.ui.FlowLayout;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.model.UserModel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post with a topic, text and pictures. */
@RunWith(RobolectricTestRunner.class)
public class SocialPublishTest {

    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    /** A photo in the phone's gallery. */
    static Uri photo(String name, int color) throws Exception {
        // The image is written to the app's cache dir and returned as a file URI, which the
        // screens read like a gallery pick.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 64×48 bitmap filled with one color is saved as JPEG at quality 90, so different colors
        // give distinct files.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aTopicPickedAfterTheTextKeepsAllTheText() throws Exception {
        Server.loggedInUser();
        AnnounceActivity announce = Robolectric.buildActivity(AnnounceActivity.class,
                new Intent().putExtra("from", "SocialActivity")).setup().get();
        FlowLayout topics = announce.findViewById(R.id.flowlayout_topic);
        // The four topic chips load from the server; the test waits for them before clicking.
        waitFor(() -> topics.getChildCount() == 4);
        type(announce, R.id.et_content, "空腹6.1，餐后#2小时8.2");
        // Chip 1 puts "#饮食打卡#" in front of the whole typed text, and the '#' already inside the
        // text stays where it was.
        topics.getChildAt(1).performClick();
        assertEquals("#饮食打卡#空腹6.1，餐后#2小时8.2",
                ((EditText) announce.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aPostWithATopicAndPicturesIsPublishedToTheFeedAndMyPosts() throws Exception {
        UserModel me = Server.loggedInUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SocialActivity> feedController = Robolectric.buildActivity(SocialActivity.class).setup();
        SocialActivity feed = feedController.get();
        SocialFragment all = tab(feed, "getpostlist");
        waitFor(() -> all.mLv_content.getAdapter().getCount() > 1);
        // The send icon on the feed tab starts the composer, and the feed is then paused as it
        // would be behind it.
        all.getView().findViewById(R.id.iv_send).performClick();
        Intent toAnnounce = waitForStart(feed);
        feedController.pause();

        ActivityController<AnnounceActivity> controller = Robolectric.buildActivity(AnnounceActivity.class, toAnnounce).setup();
        AnnounceActivity announce = controller.get();
        FlowLayout topics = announce.findViewById(R.id.flowlayout_topic);
        waitFor(() -> topics.getChildCount() == 4);

        // too short: refused before anything is sent
        type(announce, R.id.et_content, "血糖6.1");
        // "血糖6.1" is 5 characters, under the 10 the toast asks for, so nothing is sent.
        announce.findViewById(R.id.bt_send).performClick();
        assertEquals("必须输入10个文字以上哟", ShadowToast.getTextOfLatestToast());

        // Picking the topic after typing keeps the typed text behind the topic.
        topics.getChildAt(1).performClick();
        EditText text = announce.findViewById(R.id.et_content);
        assertEquals("#饮食打卡#血糖6.1", text.getText().toString());
        text.append("，早餐吃了燕麦和鸡蛋，感觉很稳定");

        // three pictures from the gallery (the last grid cell is the "+")
        GridView grid = announce.findViewById(R.id.gridView);
        // Clicking cell 0 while no picture is chosen opens the source sheet. Its item 1 starts the
        // gallery picker, which must allow several picks.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(1);
        Intent picker = shadowOf(announce).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // ClipData carries the three picks the way a multi-select gallery returns them: the first
        // as the clip's own item, the others added after it.
        ClipData picked = ClipData.newRawUri("photos", photo("breakfast1.jpg", Color.YELLOW));
        picked.addItem(new ClipData.Item(photo("breakfast2.jpg", Color.GREEN)));
        picked.addItem(new ClipData.Item(photo("breakfast3.jpg", Color.RED)));
        Intent result = new Intent();
        result.setClipData(picked);
        // Pausing and resuming around the result follows the lifecycle of coming back from the
        // picker.
        controller.pause();
        shadowOf(announce).receiveResult(picker, Activity.RESULT_OK, result);
        controller.resume();
        // The grid holds three cells once the three pictures are added.
        assertEquals(3, grid.getAdapter().getCount());

        announce.findViewById(R.id.bt_send).performClick();
        waitFor(announce::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Publishing also starts the user's own post list, which is built from that intent below.
        Intent toMine = shadowOf(announce).getNextStartedActivity();
        assertEquals(MyAnnounceActivity.class.getName(), toMine.getComponent().getClassName());

        // my posts: the new one first, with its pictures
        MyAnnounceActivity mine = Robolectric.buildActivity(MyAnnounceActivity.class, toMine).setup().get();
        ListView myList = mine.findViewById(R.id.lv_content);
        waitFor(() -> myList.getAdapter().getCount() > 1);
        // Two items: the one new post, since this user has posted nothing else, plus the footer.
        assertEquals(2, myList.getAdapter().getCount());
        SocialInfoModel post = (SocialInfoModel) myList.getAdapter().getItem(0);
        assertEquals("#饮食打卡#血糖6.1，早餐吃了燕麦和鸡蛋，感觉很稳定", post.content);
        assertEquals(me.getUserid(), post.userid);
        // The first and third picture URLs point under the server's upload path, so the first and
        // last pictures were uploaded.
        assertTrue(post.spicurl1.startsWith("https://v.clinic-host.example/hmyl/upload/"));
        assertTrue(post.spicurl3.startsWith("https://v.clinic-host.example/hmyl/upload/"));

        // and the feed shows it on return
        feedController.resume();
        // Resuming the feed and letting its requests finish puts the new post at the top, with the
        // poster's masked mobile as the name.
        awaitRequests();
        assertEquals(post.acskey, row(all, 0).acskey);
        TextView name = all.mLv_content.getAdapter().getView(0, null, all.mLv_content).findViewById(R.id.tv_name);
        assertEquals(me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7), name.getText().toString());
    }
}
