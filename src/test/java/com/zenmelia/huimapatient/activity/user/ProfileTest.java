/*
 * Edits the profile through PersonInfoActivity and the screens it opens (name, sex, birthday,
 * place, postal address and the avatar) and checks each change on screen and in the server's
 * stored user. Before each test the app state is set up, MediaScanner is registered under the
 * media store authority and external storage is reported as mounted, which the camera path needs.
 * Screens opened from the profile are built from the intent it started; after they finish, back
 * pauses and resumes the profile so it refetches the user. The avatar test writes the files the
 * camera and crop intents point to, and hands both results back in that order.
 */
package com.zenmelia.huimapatient.activity.user;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.activity.doctor.SendMessageActivity;
import com.zenmelia.huimapatient.activity.login.SelectPlaceActivity;
import com.zenmelia.huimapatient.model.UserModel;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Editing the profile (PersonInfoActivity and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The phone's media provider, which the platform asks to scan the camera's output file (a
     * file Uri) before the camera opens: it hands the file's Uri back as it is.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call with a Bundle whose EXTRA_STREAM is a file Uri for the path passed as
         * arg; method and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports successful creation; the remaining operations do nothing and return null or
            // 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void appStarted() {
        UserCentre.appStarted();
        // Registers MediaScanner under MediaStore.AUTHORITY, so calls made to the media provider
        // within the test reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with storage
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen comes back to the front after another one closed: it fetches the user again. */
    private static void back(ActivityController<PersonInfoActivity> info) throws Exception {
        info.pause().resume();
        awaitRequests();
    }

    /**
     * Walks every adapter position, builds its row and compares the row's first child's text with
     * name; the click goes to that TextView, only the first match is clicked, and no match ends in
     * an AssertionError naming the row.
     */
    private static void clickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row must be a ViewGroup whose first child is a TextView; a row of another shape
            // fails the cast.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.getChildAt(0);
            if (name.equals(text.getText().toString())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The picture the camera or the crop screen writes where the intent asks. */
    private static void writePicture(Intent intent) throws Exception {
        // The intent must carry EXTRA_OUTPUT; without it out is null and reading its path fails.
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // Parent directories are created first, since Files.write does not create them.
        file.getParentFile().mkdirs();
        // The content is four fixed bytes; the later assertions only look at the stored path and
        // the other fields.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
    }

    @Test
    public void nameSexBirthdayPlaceAndAddressAreSaved() throws Exception {
        UserModel user = Server.loggedInUser();
        // Seeds a known name, sex and birthday so the screen opens with values to change and the
        // avatar test can check that the name survives.
        UserCentre.profile(user, "张三", "1", "1970年00月");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        awaitRequests();
        account.findViewById(R.id.ll_top).performClick();
        Intent toInfo = shadowOf(account).getNextStartedActivity();
        ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class, toInfo).setup();
        PersonInfoActivity info = controller.get();
        // The profile fetches the user during setup, so its fields are read only after the pending
        // requests are awaited.
        awaitRequests();
        assertEquals("张三", text(info, R.id.et_name));
        assertEquals(user.getMobile(), text(info, R.id.tv_phone));

        info.findViewById(R.id.rl_name).performClick();
        SendMessageActivity name = Robolectric.buildActivity(SendMessageActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        UserCentre.type(name, R.id.et_send_name, "张三丰");
        name.findViewById(R.id.tv_right).performClick();
        // Saving closes the name screen; the name reaches the profile only through the refetch in
        // back.
        waitFor(name::isFinishing);
        back(controller);
        assertEquals("张三丰", text(info, R.id.et_name));

        info.findViewById(R.id.rl_sex).performClick();
        // Choosing female shows 女, and the final check expects it stored as usersex "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sex_female).performClick();
        awaitRequests();
        assertEquals("女", text(info, R.id.tv_sex));

        info.findViewById(R.id.rl_brithday).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        NumberPicker year = birth.findViewById(R.id.numberPicker1);
        NumberPicker month = birth.findViewById(R.id.numberPicker2);
        // The listeners are called directly with old and new values, year 1970 to 1985 and month 1
        // to 3, which the confirm button turns into 1985年03月.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, 1970, 1985);
        shadowOf(month).getOnValueChangeListener().onValueChange(month, 1, 3);
        birth.findViewById(R.id.tv_confirm).performClick();
        awaitRequests();
        assertEquals("1985年03月", text(info, R.id.tv_birthday));

        info.findViewById(R.id.ll_address).performClick();
        SelectPlaceActivity place = Robolectric.buildActivity(SelectPlaceActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ListView provinces = place.findViewById(R.id.lv_province);
        ListView cities = place.findViewById(R.id.lv_city);
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        // The city list fills only after a province is picked, so each wait guards the click that
        // follows it.
        clickRow(provinces, "浙江省");
        waitFor(() -> cities.getAdapter().getCount() > 0);
        clickRow(cities, "宁波市");
        // Picking a city closes the screen by itself; the profile shows province and city joined,
        // and the server stores cityid "330200".
        waitFor(place::isFinishing);
        back(controller);
        assertEquals("浙江省宁波市", text(info, R.id.tv_address));

        info.findViewById(R.id.ll_postal_address).performClick();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        UserCentre.type(address, R.id.et_address, "宁波市海曙区中山西路1号");
        address.findViewById(R.id.tv_right).performClick();
        waitFor(address::isFinishing);
        back(controller);
        assertEquals("宁波市海曙区中山西路1号", text(info, R.id.tv_postal_address));

        // These checks read the server's copy, so each edit must have been sent, not only shown.
        Map<String, Object> stored = UserCentre.serverUser(user.getUserid());
        assertEquals("张三丰", stored.get("userrealname"));
        assertEquals("0", stored.get("usersex"));
        assertEquals("1985年03月", stored.get("birthday"));
        assertEquals("330200", stored.get("cityid"));
        assertEquals("宁波市海曙区中山西路1号", stored.get("address"));
    }

    /*
     * Needs the replacement server to read a multipart body whose Content-Type carries a charset
     * after the boundary ("multipart/form-data; boundary=...; charset=UTF-8", as httpmime sends
     * it): ReplacementServer cuts the boundary at the first ';'. Passes with that fix.
     */

    @Test
    public void theAvatarIsTakenCroppedAndUploaded() throws Exception {
        UserModel user = Server.loggedInUser();
        UserCentre.profile(user, "张三", "1", "1970年00月");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        awaitRequests();

        // Tapping the avatar opens a choice dialog; item 0 leads to the camera, as the
        // ACTION_IMAGE_CAPTURE check below confirms.
        info.findViewById(R.id.im_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Idling the main looper runs the posted work, so the camera intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(camera);
        // Handing back the camera result makes the screen start the crop intent, whose output file
        // is written the same way before its result is returned.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        writePicture(crop);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        awaitRequests();
        awaitRequests();

        Map<String, Object> stored = UserCentre.serverUser(user.getUserid());
        assertTrue(((String) stored.get("headimg")).startsWith("/upload/"));
        // The name seeded earlier is unchanged, so the avatar upload left the other fields as they
        // were.
        assertEquals("张三", stored.get("userrealname"));
    }
}
