package com.zenmelia.huimapatient.weice;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenmelia.huimapatient.R;

import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The phone's camera as the scanner sees it: its preview surface appears, then it films a QR code. */
public final class QrCamera {

    private QrCamera() {
    }

    /**
     * Shows the scanner a QR code holding the text: preview frames as the camera hands them over
     * (the code a little further right in each) until the scanner has read one and closed the camera.
     */
    public static void film(CaptureActivity scanner, String text) throws Exception {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.sv_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        for (int shift = 0; shift < 40 && ReflectionHelpers.getField(scanner, "camera") != null; shift += 4) {
            shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height, shift));
        }
    }

    /** An NV21 frame of the size: a black-on-white QR code near the middle of a white picture. */
    private static byte[] frame(String text, int width, int height, int shift) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128); // no colour
        int left = (width - code.getWidth()) / 2 + shift;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
