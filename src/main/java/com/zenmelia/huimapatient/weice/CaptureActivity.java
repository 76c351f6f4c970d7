/*
 * The camera opens once the preview surface exists and hands every frame to onPreviewFrame. It is
 * released on pause, when the surface is destroyed, or as soon as a frame decodes. A scanned
 * frame, a chosen picture and the OK button all end in bind, which stores the trimmed number in
 * code and sends the matching binding request. onTaskSuccess returns that stored number only for
 * the two binding request codes; other responses leave the screen open.
 */
package com.zenmelia.huimapatient.weice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;

import java.io.InputStream;

/**
 * 扫码绑定血糖仪。The device number comes from the QR code the camera sees (each preview frame is
 * decoded with zxing until one holds a code), from a picture of the code, or is typed in; it is
 * then bound on the server: the 小糖医 meter when "whoActivity" is "XiaotangyiBindActivity", the
 * 微策 meter otherwise. On success the screen returns RESULT_OK with the number in extra "result".
 */
public class CaptureActivity extends BaseProtocolActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Lets onActivityResult tell the picture-picker result apart from any other.
     */
    private static final int REQUEST_PICK_IMAGE = 100;

    private SurfaceView sv_preview;
    private Camera camera;
    private EditText et_code;
    private TextView tv_ok;
    private TextView tv_btn;
    /**
     * Null when the extra is missing, which sends the number to the 微策 binding.
     */
    private String whoActivity;
    /**
     * Set by bind and read back by onTaskSuccess, so the result holds the last number sent.
     */
    private String code;

    public CaptureActivity() {
        super(R.layout.act_capture);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        whoActivity = getIntent().getStringExtra("whoActivity");
    }

    @Override
    public void findIds() {
        initTitle("绑定血糖仪");
        title.getLeft().setOnClickListener(this);
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_btn = (TextView) findViewById(R.id.tv_btn);
    }

    @Override
    public void initViews() {
        tv_ok.setOnClickListener(this);
        tv_btn.setOnClickListener(this);
        // The camera is opened from surfaceCreated, so it never starts before the surface exists.
        sv_preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null when there is no back-facing camera; the next call then
            // throws and lands in the catch below.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a camera that opened but failed to start, leaving typed entry and pictures
            // as the only paths.
            closeCamera();
            showToast("无法打开相机，请输入设备号或选择二维码照片");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // Clearing the callback before stopping keeps frames from reaching onPreviewFrame
            // after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting null makes a second call, such as onPause followed by surfaceDestroyed, do
            // nothing.
            camera = null;
        }
    }

    /**
     * A preview frame (NV21: its first width x height bytes are the luminance); the first one that
     * holds a QR code stops the preview and binds the number it carries.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // Only the luminance plane is used: for 640x480 that is the first 307200 bytes, and
            // the colour data after it is ignored.
            LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                    size.width, size.height, false);
            // Throws when the frame holds no readable code, which the catch swallows.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Closing first stops further frames from starting a second bind for the same code.
            closeCamera();
            et_code.setText(text);
            bind(text);
        } catch (Exception e) {
            // no code in this frame: the next one is tried
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_ok:
                bind(et_code.getText().toString());
                break;
            case R.id.tv_btn:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_PICK_IMAGE);
                break;
            default:
                break;
        }
    }

    private void bind(String text) {
        // Trims the input, and null becomes empty: " 123 " is sent as "123", while "  " stops with
        // a toast.
        code = text == null ? "" : text.trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入设备号或选择二维码图片");
            return;
        }
        // Exact, case-sensitive match; any other caller gets the 微策 binding.
        if ("XiaotangyiBindActivity".equals(whoActivity)) {
            ProtocolBill.getInstance().bindXtydevice(this, this, code);
        } else {
            ProtocolBill.getInstance().bindWeicedevice(this, this, code);
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Other responses are ignored and leave the screen open.
        if ("rq_set_weice_binding".equals(baseModel.getRequest_code())
                || "rq_xiaotangyi_binding".equals(baseModel.getRequest_code())) {
            Intent data = new Intent();
            data.putExtra("result", code);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a uri, is silently ignored.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decode(data.getData());
            if (TextUtils.isEmpty(text)) {
                showToast("未识别到二维码");
            } else {
                et_code.setText(text);
                bind(text);
            }
        }
    }

    /**
     * Reads the QR code in the picture; null when there is none or the picture can't be read.
     */
    private String decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass reads only the picture's size, without allocating pixels.
            opts.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // Large photos are read at a reduced size; a QR code stays readable at ~1000 px.
            int sample = 1;
            // Halving continues until the longer side fits: 4000x3000 tries 4000, then 2000, then
            // 1000, ending with sample 4, about 1000x750.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > 1200) {
                sample *= 2;
            }
            // A fresh Options clears inJustDecodeBounds, so this pass decodes pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            // Null when the stream is not an image the platform can decode.
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One packed colour int per pixel, so 1000x750 needs 750000 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
