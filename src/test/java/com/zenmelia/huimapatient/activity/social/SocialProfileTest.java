/*
 * Covers the community profile screen: changing the nickname through ModifyNameActivity, and
 * replacing the avatar through the gallery and crop intents. Results from the started screens are
 * handed back by hand with receiveResult. Each change is confirmed by reading the user's post info
 * from the server.
 */
package com.zenmelia.huimapatient.activity.social;

import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.Server.waitForStart;
import static com.zenmelia.huimapatient.activity.social.SocialCommentTest.type;
import static com.zenmelia.huimapatient.activity.social.SocialPublishTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.UserModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community profile: nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class SocialProfileTest {

    @Before
    public void startApp() {
        // Repeats the app's third-party start-up setup before each test.
        ZenmeLiaApplication.getInstance().initThirdparty();
    }

    @Test
    public void theNicknameIsChanged() throws Exception {
        UserModel me = Server.loggedInUser();
        SocialMeActivity profile = Robolectric.buildActivity(SocialMeActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);
        // The profile shows the mobile masked: the first three digits, four stars, then the digits
        // from index 7 on.
        String masked = me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7);
        // The name arrives from the server after setup, hence the wait.
        waitFor(() -> masked.equals(name.getText().toString()));

        profile.findViewById(R.id.ll_name).performClick();
        Intent toName = waitForStart(profile);
        ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, toName).setup().get();
        // A name of only spaces is refused with the ui_input_true_name message, so the check works
        // on the trimmed text.
        type(modify, R.id.et_send_name, "  ");
        modify.findViewById(R.id.tv_right).performClick();
        assertEquals(profile.getString(R.string.ui_input_true_name), ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed: the profile and the server both show the name without
        // them.
        type(modify, R.id.et_send_name, " 控糖达人 ");
        modify.findViewById(R.id.tv_right).performClick();
        waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // The name screen's result intent is delivered to the profile by hand, which updates the
        // shown name.
        shadowOf(profile).receiveResult(toName, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("控糖达人", name.getText().toString());
        Map<String, Object> shown = Server.call("appuserinfohttpservice", "getUserPostInfo", "userid", me.getUserid());
        assertEquals("控糖达人", shown.get("username"));
    }

    /**
     * Waits for the replacement server to read a multipart body whose Content-Type carries a
     * charset after the boundary (as the app's uploads send it).
     */
    @Test
    public void theAvatarIsCroppedAndUploaded() throws Exception {
        UserModel me = Server.loggedInUser();
        // Permission is granted and storage mounted before the profile is built, so the avatar
        // flow finds storage available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SocialMeActivity profile = Robolectric.buildActivity(SocialMeActivity.class).setup().get();

        // a gallery photo, cropped by the phone's crop screen, then uploaded
        profile.findViewById(R.id.iv_head).performClick();
        // Item 1 of the avatar dialog is the gallery choice, which starts an ACTION_OPEN_DOCUMENT
        // picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = waitForStart(profile);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        // The picker result carries a generated JPEG's file URI, after which the profile starts
        // the crop intent.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo("me.jpg", Color.BLUE)));
        Intent crop = waitForStart(profile);
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop screen runs under the test, so the cropped image is written by hand to the
        // EXTRA_OUTPUT path the crop intent names. A null result intent then suffices, since the
        // image is read from that path.
        Files.copy(new File(photo("me-cropped.jpg", Color.CYAN).getPath()).toPath(), new File(cropped.getPath()).toPath());
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        // The success toast is the sign that the upload has finished.
        waitFor(() -> "头像更新成功".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> shown = Server.call("appuserinfohttpservice", "getUserPostInfo", "userid", me.getUserid());
        // The server stores the uploaded avatar under its upload path.
        assertTrue(((String) shown.get("headimg")).startsWith("/upload/"));
    }
}
