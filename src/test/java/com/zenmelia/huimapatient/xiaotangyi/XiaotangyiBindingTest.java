/*
 * Walks a user through binding and unbinding the 小糖医 meter under Robolectric: from the glucometer
 * page to the binding screen, then the QR scanner, and back to the screen. Robolectric only
 * records started activities, so each next screen is built by hand from the recorded intent. A
 * generated IMEI-like code is filmed into the scanner, and its result is handed back to the
 * binding screen. The test then checks the screen's panels, its dialogs and the device the server
 * reports for the logged-in user, first after binding and then after unbinding.
 * Server.awaitRequests and waitFor cover the screens' asynchronous network work.
 */
package com.zenmelia.huimapatient.xiaotangyi;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.weice.CaptureActivity;
import com.zenmelia.huimapatient.weice.QrCamera;
import com.zenmelia.huimapatient.weice.WeiceBind2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.Random;

/** The 小糖医 meter, the glucometer page's third tab: bound by scanning its QR code, shown, unbound. */
@RunWith(RobolectricTestRunner.class)
public class XiaotangyiBindingTest {

    @Test
    public void aMeterIsBoundByScanningItsImeiThenUnbound() throws Exception {
        UserModel user = Server.loggedInUser();
        WeiceBind2Activity meters = Robolectric.buildActivity(WeiceBind2Activity.class).setup().get();
        // Lets the page's startup requests finish before the header is clicked.
        awaitRequests();
        meters.findViewById(R.id.tv_common_head_center3).performClick();
        Intent toTab = shadowOf(meters).getNextStartedActivity();
        assertEquals(XiaotangyiBindActivity.class.getName(), toTab.getComponent().getClassName());

        ActivityController<XiaotangyiBindActivity> controller = Robolectric.buildActivity(XiaotangyiBindActivity.class, toTab).setup();
        XiaotangyiBindActivity screen = controller.get();
        View unbound = screen.findViewById(R.id.ll_bind_xiaotangyi_device);
        View bound = screen.findViewById(R.id.ll_binded_xiaotangyi);
        TextView imei = screen.findViewById(R.id.tv_xty_imei);
        // The unbound panel shows only after the screen's asynchronous start, so it is polled for
        // rather than asserted.
        waitFor(() -> unbound.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_bind_xiaotangyi_device).performClick();
        IntentForResult toScanner = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1024, toScanner.requestCode);
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, toScanner.intent).setup().get();
        // Builds "86" plus 13 zero-padded digits, 15 characters; for example a draw of 0.0000123
        // gives 123000000, formatted as "860000123000000". Drawing it per run means the later
        // matches prove this run's binding.
        String code = String.format("86%013d", (long) (new Random().nextDouble() * 1e13));
        QrCamera.film(scanner, code);
        waitFor(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Pausing, then delivering the result, then resuming gives the screen the scan result in
        // the platform's own order.
        controller.pause();
        shadowOf(screen).receiveResult(toScanner.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        controller.resume();
        waitFor(() -> code.equals(imei.getText().toString()));
        assertEquals(View.VISIBLE, bound.getVisibility());
        assertEquals(View.GONE, unbound.getVisibility());
        // Asks the server directly, so the check does not rest on what the screen shows.
        Map<String, Object> device = Server.api("xty", "getuserdevicebyapp", "userid", user.getUserid(), "token", user.getToken());
        assertEquals(code, device.get("deviceimei"));

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("绑定成功！每次测完血糖后，您的数据将自动上传。",
                ((TextView) notice.findViewById(R.id.tv_xty_binding_content)).getText().toString());
        // The notice is dismissed first, so the next getLatestDialog returns the unbind
        // confirmation and not this dialog.
        notice.findViewById(R.id.tv_iknow).performClick();
        screen.findViewById(R.id.tv_xiaotangyi_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要解绑智能血糖仪吗？（设备IMEI号：" + code + "）",
                ((TextView) confirm.findViewById(R.id.tv_xty_unbind_content)).getText().toString());
        confirm.findViewById(R.id.tv_determine).performClick();
        waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, unbound.getVisibility());
        assertEquals(View.GONE, bound.getVisibility());
        device = Server.api("xty", "getuserdevicebyapp", "userid", user.getUserid(), "token", user.getToken());
        // After unbinding, the server reports an empty IMEI rather than dropping the field.
        assertEquals("", device.get("deviceimei"));
    }
}
