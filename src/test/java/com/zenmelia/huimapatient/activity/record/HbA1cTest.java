/*
 * Checks HbA1cActivity end to end. A value set on the wheels and a generated album photo are
 * saved, then checked both by a direct server query and in HistoryRecordActivity. A second test
 * creates a record through the server, opens it for editing, and confirms the save changes that
 * record instead of adding one. startApp runs before each test so the app's libraries are set up
 * and storage writing is granted. The photo step chains HbA1cActivity, PhotoPickerActivity and the
 * album by hand, pausing the host while the picker runs and passing each result back with
 * receiveResult.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.record.Health.pick;
import static com.zenmelia.huimapatient.activity.record.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.model.RecordHistoryModel;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import me.iwf.photopicker.PhotoPickerActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

/** HbA1c with photos (HbA1cActivity): the value and the pictures go up together. */
@RunWith(RobolectricTestRunner.class)
public class HbA1cTest {

    /** The start of the app (the splash screen) sets up its folders and libraries. */
    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
        // Granting the permission up front means a runtime check for storage writing in the photo
        // flow passes without a prompt.
        shadowOf(ZenmeLiaApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theValueAndPicturesAreUploadedAndTheHistoryShowsTheEntry() throws Exception {
        UserModel user = Server.loggedInUser();
        ActivityController<HbA1cActivity> controller = Robolectric.buildActivity(HbA1cActivity.class).setup();
        HbA1cActivity hba1c = controller.get();
        hba1c.findViewById(R.id.tv_blood_pressure).performClick();
        // The value dialog has two wheels, whole and tenth, so 6 and 8 read back as "6.8%".
        pick(6, 8);
        assertEquals("6.8%", text(hba1c, R.id.tv_blood_pressure));

        // the add tile opens the album (the photo picker), which hands back a picture
        GridView grid = hba1c.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Item 1 of the list dialog that the add tile opens is the one that starts the photo
        // picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult toPicker = shadowOf(hba1c).getNextStartedActivityForResult();
        // The screen allows at most three photos and tells the picker so through MAX_COUNT.
        assertEquals(3, toPicker.intent.getIntExtra("MAX_COUNT", 0));
        controller.pause();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toAlbum = shadowOf(picker).getNextStartedActivityForResult();
        // The picker's album request is answered with a file Uri to a 64×48 one-colour JPEG
        // written to the cache by Health.photo.
        shadowOf(picker).receiveResult(toAlbum.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Health.photo(hba1c, 0xFF3366CC)))));
        waitFor(picker::isFinishing);
        shadowOf(hba1c).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.resume();
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile

        hba1c.findViewById(R.id.tv_save).performClick();
        waitFor(hba1c::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Intent toHistory = shadowOf(hba1c).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), toHistory.getComponent().getClassName());

        // the server keeps the value and the picture; the HbA1c history shows the entry
        List<Map<String, Object>> rows = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "querytype", "3");
        assertEquals(1, rows.size());
        assertEquals("6.8", rows.get(0).get("value"));
        // The stored imagelist must be a URL that returns at least one byte, so the picture itself
        // was uploaded and not just a name.
        assertTrue(Health.served(String.valueOf(rows.get(0).get("imagelist"))));
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("data", "3")).setup().get();
        awaitRequests();
        ListView list = history.findViewById(R.id.lv_record);
        // Footer views are subtracted so only real record rows are counted.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("糖化血红蛋白", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
        assertEquals("6.8", text(list.getAdapter().getView(0, null, list), R.id.tv_value));
        assertEquals("%", text(list.getAdapter().getView(0, null, list), R.id.tv_unit));
    }

    @Test
    public void editingARecordChangesItInsteadOfAddingAnother() throws Exception {
        UserModel user = Server.loggedInUser();
        // Creates the record on the server first; the returned recordid is what makes the screen
        // edit this record rather than add a new one.
        Map<String, Object> saved = Server.api("hba1c", "savehba1c", "userid", user.getUserid(),
                "indicatorsdata", "6.8", "adddate", "2024-05-01 08:30:00");
        // the record to edit, as the screen takes it ("data")
        RecordHistoryModel record = new RecordHistoryModel();
        record.setRecordid((String) saved.get("recordid"));
        record.setRecordtype("3");
        record.setValue("6.8");
        record.setAdddate("2024-05-01 08:30:00");
        // A RecordHistoryModel passed as "data" opens the screen on an existing record.
        HbA1cActivity hba1c = Robolectric.buildActivity(HbA1cActivity.class,
                new Intent().putExtra("data", record)).setup().get();
        hba1c.findViewById(R.id.tv_blood_pressure).performClick();
        pick(7, 2);
        hba1c.findViewById(R.id.tv_save).performClick();
        waitFor(hba1c::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        List<Map<String, Object>> rows = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "querytype", "3");
        // Still one row, now holding 7.2, so the save replaced the value instead of adding a
        // second record.
        assertEquals(1, rows.size());
        assertEquals("7.2", rows.get(0).get("value"));
    }
}
