/*
 * Drives the body-fat scale screen end to end: the home's tile opens it, and a simulated scale is
 * found by the LE scan and connected. One Body Composition Measurement indication is then pushed
 * through the GATT callback, and the screen's figures, the saved toast and the server's data are
 * checked. The scale is then disconnected and found again to check that it is stored once.
 */
package com.zenmelia.huimapatient.vscale;

import static com.zenmelia.huimapatient.Server.awaitRequests;
import static com.zenmelia.huimapatient.Server.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.Server;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.record.TaskActivity;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The body-fat scale screen, opened from the home's icon: it keeps the scale it finds and uploads what it measures. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatScaleTest {

    private static final String ADDRESS = "D0:3E:7A:11:52:9C";

    /**
     * The scale, as the phone's Bluetooth (Robolectric's shadows) sees it: it shows up in a scan
     * for the Body Composition Service and, once the phone connects, offers that service.
     */
    private static BluetoothGatt scaleFound() {
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(scale).setName("体脂秤 BF-1");
        // Delivers the advertisement through the one LE scan callback the screen registered, with
        // a signal strength of -58 and an empty scan record; the idle lets the screen act on it
        // and open its connection.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(scale, -58, new byte[0]);
        shadowOf(Looper.getMainLooper()).idle();
        List<BluetoothGatt> gatts = shadowOf(scale).getBluetoothGatts();
        // The newest connection is taken because scaleFound runs twice: the second call must hook
        // up the connection opened after the disconnection, not the first one.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
                UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_INDICATE, 0);
        // The 0x2902 client configuration descriptor is added so the app has a descriptor to write
        // when it enables indications.
        measurement.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(measurement);
        link.notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    /**
     * The scale indicates a Body Composition Measurement (kg, m): fat 0.1 %, basal metabolism kJ,
     * muscle 0.1 %, body water 5 g, weight 5 g, height 1 mm.
     */
    private static void measures(BluetoothGatt gatt, int fat, int basal, int muscle, int water, int weight, int height) {
        ByteBuffer value = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        // The flags mark basal metabolism, muscle, body water, weight and height as present after
        // the always-present fat field; with bit 0 clear the units are kg and m. Two flag bytes
        // plus six shorts fill the 14 bytes.
        value.putShort((short) (0x0008 | 0x0010 | 0x0100 | 0x0400 | 0x0800));
        for (int field : new int[] {fat, basal, muscle, water, weight, height}) {
            value.putShort((short) field);
        }
        BluetoothGattCharacteristic measurement = gatt.getService(UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb"))
                .getCharacteristic(UUID.fromString("00002a9c-0000-1000-8000-00805f9b34fb"));
        measurement.setValue(value.array());
        // Calls the app's GATT callback directly, as an arriving indication would; nothing is
        // idled here, so the caller has to wait for the result.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
    }

    private static String text(DeviceControlActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theScaleIsKeptAndItsMeasurementStoredAndUploaded() throws Exception {
        SPUtil.saveboolean("key_is_first", false);
        ZenmeLiaApplication.getInstance().initThirdparty();
        UserModel user = Server.loggedInUser();
        TaskActivity home = Robolectric.buildActivity(TaskActivity.class).setup().get();
        awaitRequests();
        // Drains what the home started on its own, so the next read gets only the tile's launch.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the home's own notices
        }
        home.findViewById(R.id.home_tizhi).performClick();
        Intent toScale = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceControlActivity.class.getName(), toScale.getComponent().getClassName());

        // Enabled before the screen is built, so its set-up runs with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<DeviceControlActivity> controller = Robolectric.buildActivity(DeviceControlActivity.class, toScale).setup();
        DeviceControlActivity screen = controller.get();
        waitFor(() -> "暂无测量数据".equals(text(screen, R.id.tv_content)));
        assertEquals("尚未绑定体脂秤", text(screen, R.id.tv_name));

        BluetoothGatt gatt = scaleFound();
        assertEquals("体脂秤 BF-1  " + ADDRESS, text(screen, R.id.tv_name));
        assertEquals("体脂秤已连接，请赤脚站上体脂秤", text(screen, R.id.tv_status));
        // Worked numbers: weight 14480 × 5 g = 72.4 kg; fat 235 → 23.5 %; muscle 382 → 38.2 %;
        // water 7960 × 5 g = 39.8 kg, which is 55.0 % of 72.4 kg; 6527 kJ ÷ 4.184 ≈ 1560 kcal; BMI
        // 72.4 ÷ 1.72² ≈ 24.5.
        measures(gatt, 235, 6527, 382, 7960, 14480, 1720);
        waitFor(() -> "测量结果已保存".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("72.4kg", text(screen, R.id.tv_weight));
        assertEquals("24.5", text(screen, R.id.tv_bmi));
        // Bone mass and visceral fat read -- because the indication carries no fields for them.
        assertEquals("体脂率：23.5%\n水分：55.0%\n肌肉：38.2%\n骨量：--kg\n内脏脂肪：--\n基础代谢：1560千卡",
                text(screen, R.id.tv_content));
        Map<String, Object> latest = Server.api("bodyfat", "getuserlatestbodyfat", "userid", user.getUserid(), "token", user.getToken());
        assertEquals("72.4", latest.get("mweight"));
        assertEquals("23.5", latest.get("mfat"));
        List<Map<String, Object>> history = Server.api("record", "getrecordlistfromapp", "userid", user.getUserid(),
                "token", user.getToken(), "querytype", "8", "page", "1", "pagesize", "20");
        // Exactly one history row shows that the measurement was uploaded once.
        assertEquals(1, history.size());
        assertEquals("72.4", history.get(0).get("mweight"));

        // the scale switches off; when it shows up again it is the same scale, kept once
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();
        scaleFound();
        // Read straight from the screen's local device store: after a disconnect and a second
        // discovery, the address must still appear once, with its advertised name and auto-connect
        // set to 1.
        List<DeviceInfo> kept = VScaleDBManager.getInstance(RuntimeEnvironment.getApplication()).queryDeviceInfoList();
        assertEquals(1, kept.size());
        assertEquals(ADDRESS, kept.get(0).getAddress());
        assertEquals("体脂秤 BF-1", kept.get(0).getName());
        assertEquals(1, kept.get(0).getAutoConnect());
        assertTrue(text(screen, R.id.tv_name).endsWith(ADDRESS));
    }
}
