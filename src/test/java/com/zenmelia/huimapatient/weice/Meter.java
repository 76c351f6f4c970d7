package com.zenmelia.huimapatient.weice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The 微策 Bluetooth glucometer as the phone's Bluetooth (Robolectric's shadows) sees it: it shows
 * up in a scan, offers its serial-port service, and answers the commands written to it the way
 * the meter does: it drops a frame whose CRC is wrong, echoes a good one, then sends its reply
 * frames in notifications of at most 20 bytes. Frames: 7B, payload (address, command, 0x66, data
 * length, data), the CRC-16 of the payload as four bytes of one hex digit each (low byte first),
 * 7D.
 */
final class Meter {

    static final String ADDRESS = "C8:FD:19:4A:2B:01";

    private final String sn;
    /** the stored readings: year - 2000, month, day, hour, minute, then the value in 0.1 mmol/L */
    private final List<int[]> readings = new ArrayList<>();
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic command;
    private BluetoothGattCharacteristic notify;
    /** the commands (their command byte) the meter took, their CRC being right */
    final List<Integer> taken = new ArrayList<>();

    Meter(String sn) {
        this.sn = sn;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Glucose BLE");
        // the phone's Bluetooth service, as the app binds it
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), BluetoothLeService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(bind));
    }

    /** A reading the meter keeps (a measurement made on it). */
    void measured(int year, int month, int day, int hour, int minute, double mmol) {
        readings.add(new int[] {year - 2000, month, day, hour, minute, (int) Math.round(mmol * 10)});
    }

    /** The meter is switched on: the phone's scan finds it; the phone connects and talks to it. */
    void switchOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.YJ_BLE_Service),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        command = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.YJ_BLE_READ_WRITE),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.YJ_BLE_NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(notify);
        link.notifyConnection(ADDRESS);
        answer();
    }

    /** Answers each command the phone writes, until it writes no more. */
    void answer() {
        byte[] last = null;
        while (true) {
            idle();
            byte[] frame = command.getValue();
            if (frame == null || frame == last) {
                return;
            }
            last = frame;
            if (!crcRight(frame)) {
                continue;
            }
            int code = frame[5] & 0xFF;
            taken.add(code);
            send(frame);
            if (code == 0x77) { // serial number
                byte[] data = Arrays.copyOf(sn.getBytes(StandardCharsets.US_ASCII), 16);
                send(frame(0x77, data));
            } else if (code == 0x22) { // the readings not yet handed over, then the end
                for (int[] reading : readings) {
                    byte[] data = new byte[31];
                    for (int i = 0; i < 5; i++) {
                        data[i] = (byte) reading[i];
                    }
                    data[5] = (byte) (reading[5] / 100);
                    data[6] = (byte) (reading[5] % 100);
                    send(frame(0x22, data));
                }
                readings.clear();
                send(frame(0x22, new byte[] {5}));
            }
        }
    }

    private static boolean crcRight(byte[] frame) {
        byte[] payload = Arrays.copyOfRange(frame, 1, frame.length - 5);
        return Arrays.equals(crc(payload), Arrays.copyOfRange(frame, frame.length - 5, frame.length - 1));
    }

    /** The CRC as the frame carries it: the hex digits of the low byte, then of the high byte. */
    private static byte[] crc(byte[] payload) {
        int crc = CRC16Util.calcCrc16(payload);
        int low = crc & 0xFF;
        int high = crc >> 8;
        return new byte[] {(byte) (low >> 4), (byte) (low & 15), (byte) (high >> 4), (byte) (high & 15)};
    }

    private static byte[] frame(int code, byte[] data) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.writeBytes(new byte[] {1, 32, 1, 16, (byte) code, 0x66, (byte) (data.length >> 8), (byte) data.length});
        payload.writeBytes(data);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x7B);
        frame.writeBytes(payload.toByteArray());
        frame.writeBytes(crc(payload.toByteArray()));
        frame.write(0x7D);
        return frame.toByteArray();
    }

    /** A frame in notifications of at most 20 bytes. */
    private void send(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
