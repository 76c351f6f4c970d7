/*
 * Bound service that holds at most one BluetoothGatt connection and turns its callbacks into
 * broadcasts. A client binds to get the service through LocalBinder and calls initialize before
 * connect. After ACTION_GATT_SERVICES_DISCOVERED it can look up a service, switch on notifications
 * and write characteristics. Read and notified values go out hex-encoded under
 * ACTION_DATA_AVAILABLE. mBluetoothGatt and mBluetoothDeviceAddress are set together by connect
 * and cleared together by close, which also runs when the last client unbinds.
 */
package com.zenmelia.huimapatient.weice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * 管理与血糖仪的 BLE 连接（GATT）。
 * Connection changes, discovered services and incoming data are broadcast with the
 * "com.example.bluetooth.le.*" actions WeiceBind2Activity listens for; data travels in
 * EXTRA_DATA as an upper-case hex string ("7B01...7D").
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Address of the current GATT object; connect compares against it to decide whether to reuse
     * that object.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Null before the first connect and after close; every public method checks for that before
     * using it.
     */
    private BluetoothGatt mBluetoothGatt;
    private final IBinder mBinder = new LocalBinder();

    /**
     * The callbacks only log and broadcast; none of them changes the service's fields.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                // Discovery starts as soon as the link is up; the log shows only whether the
                // request was accepted, and the outcome arrives in onServicesDiscovered.
                Log.i(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends no broadcast, so receivers waiting for
            // ACTION_GATT_SERVICES_DISCOVERED get nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Read results use the same action as notifications, so a receiver cannot tell the
                // two apart.
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        byte[] data = characteristic.getValue();
        // A null or empty value still sends the intent, but without EXTRA_DATA, so getStringExtra
        // returns null on the receiving side.
        if (data != null && data.length > 0) {
            StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                // Masking with 0xFF makes each byte unsigned, giving two digits per byte: bytes
                // 0x7B and -1 become "7B" and "FF", so 3 bytes yield 6 characters.
                hex.append(String.format("%02X", b & 0xFF));
            }
            intent.putExtra(EXTRA_DATA, hex.toString());
        }
        sendBroadcast(intent);
    }

    /**
     * Lets clients in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The connection is released when the screen unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * @return false when the phone has no Bluetooth
     */
    public boolean initialize() {
        // The adapter is looked up once; later calls reuse it.
        if (mBluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
            mBluetoothAdapter = manager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Connects to the device with this address; the result comes later as ACTION_GATT_CONNECTED.
     * A known address reuses its GATT connection.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Same address with a live GATT object: the old object is asked to reconnect instead of a
        // new one being created.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        BluetoothDevice device;
        try {
            // A malformed MAC address makes getRemoteDevice throw, which is reported as false.
            device = mBluetoothAdapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid address " + address);
            return false;
        }
        // Releasing the previous GATT object first keeps only one connection open when switching
        // devices.
        close();
        // autoConnect is false, so this is a direct connection attempt; its outcome comes later
        // through onConnectionStateChange.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // Stored after connectGatt so a later connect with the same address takes the reuse path.
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // The GATT object is kept, so connect with the same address can bring the link back;
            // close drops it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // Cleared even when no GATT object exists, so the next connect always creates a new one.
        mBluetoothDeviceAddress = null;
    }

    /**
     * The value arrives as ACTION_DATA_AVAILABLE.
     */
    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt != null && characteristic != null) {
            mBluetoothGatt.readCharacteristic(characteristic);
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (mBluetoothGatt == null || characteristic == null || value == null) {
            return false;
        }
        // The value is set on the characteristic object itself, and writeCharacteristic sends that
        // stored value; the return only says whether the write was started.
        characteristic.setValue(value);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Switches notifications on or off, locally and on the device (through the client
     * configuration descriptor).
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothGatt == null || characteristic == null) {
            return;
        }
        // Enabling locally only routes incoming notifications to onCharacteristicChanged; the
        // device starts sending once the descriptor write below reaches it.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        // Without the descriptor only the local flag changes.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * The discovered service with this UUID, or null.
     */
    public BluetoothGattService getSupportedGattServices(UUID uuid) {
        // Null before connect or after close.
        if (mBluetoothGatt == null) {
            return null;
        }
        return mBluetoothGatt.getService(uuid);
    }
}
