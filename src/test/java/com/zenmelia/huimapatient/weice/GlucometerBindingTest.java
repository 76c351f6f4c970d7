/*
 * Tests the 4G glucometer binding page against the test server. With the camera permission
 * granted, the bind button starts the scanner for a result, QrCamera feeds it frames holding a
 * random serial, and the scanner's result is handed back to the page. The page must then show the
 * bound meter from the server, and unbinding after the confirm dialog must restore the unbound
 * view and clear the server's serial.
 */
package com.zenmelia.huimapatient.weice;

import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;

/** The 4G glucometer (微策): bound by scanning its QR code, shown, unbound. */
@RunWith(RobolectricTestRunner.class)
public class GlucometerBindingTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aMeterIsBoundByScanningItsQrCodeThenUnbound() throws Exception {
        UserModel user = Server.loggedInUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<WeiceBindActivity> controller = Robolectric.buildActivity(WeiceBindActivity.class).setup();
        WeiceBindActivity screen = controller.get();
        View unbound = screen.findViewById(R.id.ll_bind_weice_device);
        View bound = screen.findViewById(R.id.ll_binded_weice);
        waitFor(() -> unbound.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.tv_bind_weice_device).performClick();
        IntentForResult toScanner = shadowOf(screen).getNextStartedActivityForResult();
        // The page must start the scanner with request code 1024, the code under which the result
        // is delivered back below.
        assertEquals(1024, toScanner.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner.intent).setup().get();
        String sn = String.format("WC%010d", new Random().nextInt(1000000000));
        QrCamera.film(scanner, sn);
        // film stops feeding frames once the scanner's camera field is null; the scanner finishing
        // shows that it read the code.
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(sn, shadowOf(scanner).getResultIntent().getStringExtra("result"));

        // back on the meter's page: the notice, and the bound meter as the server keeps it
        controller.pause();
        shadowOf(screen).receiveResult(toScanner.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        controller.resume();
        assertEquals("绑定成功！每次测完血糖后，您的数据将自动上传。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_xty_binding_content)).getText().toString());
        waitFor(() -> sn.equals(text(screen, R.id.tv_weice_devicesn)));
        assertEquals(View.VISIBLE, bound.getVisibility());
        assertEquals(View.GONE, unbound.getVisibility());
        // Only the shape is checked, a yyyy-MM-dd date, a space, then anything, because the actual
        // date depends on when the test runs.
        assertTrue(text(screen, R.id.tv_weice_bindingdate).matches("\\d{4}-\\d{2}-\\d{2} .*"));

        screen.findViewById(R.id.tv_weice_unbind).performClick();
        // The unbind confirmation quotes the serial, so it must be the one just bound.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要解绑血糖仪吗？（设备号：" + sn + "）",
                ((TextView) confirm.findViewById(R.id.tv_xty_unbind_content)).getText().toString());
        confirm.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unbound.getVisibility());
        assertEquals(View.GONE, bound.getVisibility());
        Map<String, Object> device = Server.api("weicegprs", "getuserweicegprsdevice",
                "userid", user.getUserid(), "token", user.getToken());
        assertEquals("", device.get("devicesn"));
    }
}
