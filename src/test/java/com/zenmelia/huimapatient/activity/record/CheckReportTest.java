/*
 * Covers the two screens for check-report pictures. On MedicalReportActivity the user names a
 * report and picks photos from the album, and each photo is uploaded as soon as it is picked. The
 * saved report comes back from the server with a semicolon-separated image list, the history
 * screen lists it with thumbnails, and reopening it allows a rename that leaves the images alone.
 * On CheckReportActivity one picture is added from the album, listed, and then removed through the
 * full-size view. Both tests rely on the set-up in startApp and a logged-in user from Server.
 */
package com.zenmelia.huimapatient.activity.record;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static com.zenmelia.huimapatient.activity.record.Health.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Check reports (MedicalReportActivity): the photos go up one by one, the report lists them. */
@RunWith(RobolectricTestRunner.class)
public class CheckReportTest {

    /** The start of the app (the splash screen) sets up its folders and the image loader. */
    @Before
    public void startApp() {
        ZenmeLiaApplication.getInstance().initThirdparty();
        // Write access to external storage is granted up front, since the tests answer no
        // permission prompt.
        shadowOf(ZenmeLiaApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Picks a photo in the album from the grid's add tile; the screen uploads it at once. */
    private static void addPhoto(ActivityController<MedicalReportActivity> controller, int color) throws Exception {
        MedicalReportActivity report = controller.get();
        GridView grid = report.findViewById(R.id.gridView);
        // The add tile is the last cell of the grid, after any photos already chosen, so its
        // position is count - 1.
        int tile = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        // Item 1 of the chooser dialog is the entry that starts the album picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult toPicker = shadowOf(report).getNextStartedActivityForResult();
        // Pausing before the result is delivered and resuming after it mirrors leaving for the
        // picker and coming back.
        controller.pause();
        shadowOf(report).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(Health.photo(report, color)))));
        controller.resume();
        // Uploading shows a progress dialog, so once it no longer shows, the photo has been
        // uploaded and added to the grid.
        waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing()); // 正在保存中...
    }

    @Test
    public void thePhotosAreUploadedAndListed() throws Exception {
        UserModel user = Server.loggedInUser();
        ActivityController<MedicalReportActivity> controller = Robolectric.buildActivity(MedicalReportActivity.class)
                .setup();
        MedicalReportActivity report = controller.get();
        ((EditText) report.findViewById(R.id.tv_medical_report_name)).setText("血常规");
        report.findViewById(R.id.tv_save).performClick();
        // Saving with a name but no photo is refused with a toast that asks for at least one
        // picture.
        assertEquals("请至少上传一张检查报告图", ShadowToast.getTextOfLatestToast());
        addPhoto(controller, 0xFFCC3333);
        addPhoto(controller, 0xFF33CC33);
        // Three cells: the two uploaded photos and the add tile.
        assertEquals(3, ((GridView) report.findViewById(R.id.gridView)).getAdapter().getCount());
        report.findViewById(R.id.tv_save).performClick();
        // The save goes to the server, so the test waits until the screen finishes itself.
        waitFor(report::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // the server keeps the report with both pictures; the history lists it with them
        List<Map<String, Object>> rows = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "querytype", "9");
        assertEquals(1, rows.size());
        // The stored report keeps its pictures in one string, with one path per picture between
        // semicolons.
        String[] pictures = String.valueOf(rows.get(0).get("imagelist")).split(";");
        assertEquals(2, pictures.length);
        assertTrue(Health.served(pictures[0]) && Health.served(pictures[1]));
        // The "data" extra of 9 matches the querytype 9 above, so the history shows the same kind
        // of record.
        HistoryRecordActivity history = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("data", "9")).setup().get();
        awaitRequests();
        ListView list = history.findViewById(R.id.lv_record);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("检查报告：血常规", text(row, R.id.tv_name));
        // With two pictures the row shows the second thumbnail and leaves the third INVISIBLE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_image3).getVisibility());

        // the row opens the report again, with its name and pictures
        list.performItemClick(row, 0, 0);
        // The row starts the report screen for a result, and building it from that intent opens
        // the saved report.
        MedicalReportActivity edit = Robolectric.buildActivity(MedicalReportActivity.class,
                shadowOf(history).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("血常规", text(edit, R.id.tv_medical_report_name));
        // Reopened, the grid again holds both pictures plus the add tile.
        assertEquals(3, ((GridView) edit.findViewById(R.id.gridView)).getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.tv_medical_report_name)).setText("血常规（复查）");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> edited = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "querytype", "9");
        assertEquals("血常规（复查）", edited.get(0).get("value"));
        // Renaming leaves the stored image list exactly as it was.
        assertEquals(rows.get(0).get("imagelist"), edited.get(0).get("imagelist"));

        // the report screen lists each picture
        CheckReportActivity reports = Robolectric.buildActivity(CheckReportActivity.class).setup().get();
        awaitRequests();
        LinearLayout grid = reports.findViewById(R.id.ll_report);
        // The list holds one child layout, which has two entries, one per picture.
        assertEquals(1, grid.getChildCount());
        assertEquals(2, ((LinearLayout) grid.getChildAt(0)).getChildCount());
    }

    @Test
    public void theOlderReportScreenUploadsAPictureAndDeletesIt() throws Exception {
        Server.loggedInUser();
        CheckReportActivity reports = Robolectric.buildActivity(CheckReportActivity.class).setup().get();
        awaitRequests();
        LinearLayout grid = reports.findViewById(R.id.ll_report);
        // A new user starts with no pictures.
        assertEquals(0, grid.getChildCount());

        reports.findViewById(R.id.tv_add_report).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult toAlbum = shadowOf(reports).getNextStartedActivityForResult();
        // This screen takes the picked picture as a file Uri in the result's data, not as the
        // SELECTED_PHOTOS list used by MedicalReportActivity.
        shadowOf(reports).receiveResult(toAlbum.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(Health.photo(reports, 0xFF3333CC)))));
        // The check waits on the child count, because the list changes only after both the upload
        // and the reload have finished.
        waitFor(() -> grid.getChildCount() == 1); // uploaded, then listed again
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // the picture opens full size, where it is deleted
        ((LinearLayout) grid.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_report_pic).performClick();
        ImageViewActivity2 picture = Health.open(reports, ImageViewActivity2.class);
        // The private field bm is read by reflection, because the screen gives no other sign that
        // its bitmap has arrived.
        waitFor(() -> ReflectionHelpers.getField(picture, "bm") != null); // loaded from the server
        picture.findViewById(R.id.tv_delete).performClick();
        // Confirms the delete; the idle then runs the work that the confirm click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Health.back(reports, picture);
        waitFor(() -> grid.getChildCount() == 0);
    }
}
