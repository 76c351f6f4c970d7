/*
 * Lets a patient create or edit an examination report record made of a name, a measurement date
 * and time, and up to three report images. Images taken with the camera or chosen in a photo
 * picker are decoded, turned upright, written back as JPEG files, shown as thumbnails in a grid,
 * and uploaded on a background thread. The server's returned image URLs are appended to the
 * ';'-separated imagelist string. Saving sends the name, a "date time:00" string and imagelist
 * through ProtocolBill, and onTaskSuccess or onTaskFail then closes the screen or resets the
 * sending state. The grid's bitmap list, the URL and local path lists and imagelist must stay
 * aligned, because removal indexes into them by grid position.
 */
package com.zenmelia.huimapatient.activity.record;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.knowledge.KnowledgeInfoPatientActivity;
import com.zenmelia.huimapatient.adapter.GridViewAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.KnowledgeModel;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.BitmapUtil;
import com.zenmelia.huimapatient.utils.CustomDialog;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.FileSizeUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.widget.CommonTitleBar;
import com.zenmelia.huimapatient.utils.widget.NumberPickFive;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout id goes to the base constructor, and findIds, getIntentData and initViews override
 * base hooks. The class itself receives view clicks, picker and camera results, and protocol
 * callbacks.
 */
public class MedicalReportActivity extends BaseProtocolActivity implements RequestCodeSet, View.OnClickListener {


    private LinearLayout ll_medical_report, ll_measure_time;

    private NumberPickFive number_five;
    private EditText tv_medical_report_name;
    private TextView tv_measure_time, tv_remark, tv_save, tv_delete, tv_measure_date, tv_measure_hour;

    private Calendar cal;
    private UserModel user;

    private RecordHistoryNewModel recordHistory;

    /**
     * defualtBp is the add-picture cell, kept as the last grid entry while fewer than three images
     * are shown.
     */
    private Bitmap defualtBp, newBp;
    private HashMap<String, String> map;
    String recordtypeString = null;
    /**
     * Grid cells in order: one bitmap per image, with URL images before local ones, then defualtBp
     * unless flag is set. A null entry is a URL image that is still loading.
     */
    private List<Bitmap> data = new ArrayList<Bitmap>();

    private GridView mGridView;
    private GridViewAdapter adapter;
    /**
     * True when the grid holds three images and the add cell has been dropped; the click handlers
     * then treat every position as an image.
     */
    private boolean flag;
    private String photoPath, photoPath1;
    private Uri imageUri;

    /**
     * Server image URLs joined by ';'. This is the value sent on save, and it is rebuilt after
     * removals and after each successful upload.
     */
    private String imagelist = "";
    /**
     * JPEG paths written by saveBitmap that have not been uploaded yet; a successful upload clears
     * the list.
     */
    private List<String> allLocalImgPath = new ArrayList<String>();
    /**
     * URLs already stored on the server, in the same order as the first cells of data.
     */
    private List<String> allUrlImgPath = new ArrayList<String>();

    /**
     * Blocks a second upload or save while one is in flight. onTaskFail and the upload result
     * handler clear it; a successful save closes the screen instead.
     */
    private boolean isSending;
    protected CustomDialog dialog;

    private Bitmap mBitmap1;
    private Bitmap bitmap;
    private String measure_date, measure_time, measure_hour;
    private ImageLoader imageLoader;
    /**
     * Every file that saveBitmap wrote or tried to write; onDestroy deletes them all.
     */
    public List<File> files = new ArrayList<File>();
    private String filename;
    /**
     * Set by the image chooser. It decides whether saveBitmap overwrites the captured photo in
     * place and whether getImage rotates the thumbnail.
     */
    private boolean isFromCamera;
    private ArrayList<String> mResults;

    public MedicalReportActivity() {
        super(R.layout.act_medical);
    }

    @Override
    public void findIds() {
        imageLoader = ImageLoader.getInstance();
        ll_medical_report = (LinearLayout) findViewById(R.id.ll_medical_report);
        ll_measure_time = (LinearLayout) findViewById(R.id.ll_measure_time);
        tv_medical_report_name = (EditText) findViewById(R.id.tv_medical_report_name);
        tv_measure_time = (TextView) findViewById(R.id.tv_measure_time);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_measure_date = (TextView) findViewById(R.id.tv_measure_date);
        tv_measure_hour = (TextView) findViewById(R.id.tv_measure_hour);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        mGridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        // The "data" extra is the record being edited, and null means a new report. When
        // "recordtypeString" is present, close reopens the history list with "9".
        recordHistory = (RecordHistoryNewModel) getIntent().getSerializableExtra("data");
        recordtypeString = (String) getIntent().getSerializableExtra("recordtypeString");
    }

    @Override
    public void initViews() {
        title = new CommonTitleBar(this);
        user = getNowUser();
        // Non-cancelable progress dialog, shown during both image upload and save.
        dialog = new CustomDialog(this, R.style.themedialog, "正在保存中...",
                R.anim.theme_dialog);
        dialog.setCancelable(false);
        cal = Calendar.getInstance();
        ll_medical_report.setOnClickListener(this);
        ll_measure_time.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        // The add-picture bitmap is the only cell at start, so a new report opens with a single
        // add button.
        defualtBp = BitmapFactory.decodeResource(getResources(),
                R.drawable.bt_add_picture);
        data.add(defualtBp);

        adapter = new GridViewAdapter(getApplicationContext(), data, mGridView);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With two images, data is [img, img, add]: position 2 with flag false opens the
                // chooser, and positions 0 and 1 open the removal dialog. With three images flag
                // is true and every position opens removal.
                if (position == data.size() - 1 && !flag) {
                    showSelectImageDialog();
                } else {
                    if (flag) {
                        showDelImageDialog(position);
                    } else if (position != data.size() - 1) {
                        showDelImageDialog(position);
                    }
                }
            }
        });
        // A long press never opens the chooser, and returning true consumes the event so no click
        // follows.
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (flag) {
                    showDelImageDialog(position);
                } else if (position != data.size() - 1) {
                    showDelImageDialog(position);
                }
                return true;
            }
        });
        initIDs();

        // New report: the date and time default to now, and the title's right button opens the
        // history list.
        if (recordHistory == null) {
            measure_date = DateUtil.dateToStr(new Date());
            measure_time = DateUtil.dateToStr(new Date(), "HH:mm");
            title.setTitle(getResources().getString(R.string.ui_check_report));
            title.getRight().setText(
                    getResources().getString(R.string.ui_history_record));
            title.getRight().setOnClickListener(this);
            imagelist = "";
            allUrlImgPath.clear();
        } else {
            // Edit mode shows the delete button and fills the fields from the stored record.
            title.setTitle("修改" + getResources().getString(R.string.ui_check_report));
            tv_delete.setVisibility(View.VISIBLE);
            tv_delete.setOnClickListener(this);
            tv_medical_report_name.setText(recordHistory.getValue());
            measure_date = recordHistory.getDate();
            measure_time = recordHistory.getTime();
            imagelist = recordHistory.getImagelist();
            // The stored list is one string of image URLs separated by ';'; each is loaded
            // in the background and put into its cell once it arrives.
            String[] allImg = imagelist.split(";");
            allUrlImgPath.clear();
            // data is cleared so each null placeholder sits at the same index as its URL in
            // allUrlImgPath.
            data.clear();
            for (int i = 0; i < allImg.length; i++) {
                allUrlImgPath.add(allImg[i]);
                data.add(null);
                imageLoader.loadImage(allImg[i], new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The callback finds its cell by looking the finished URL up in
                        // allUrlImgPath, because loads can complete in any order.
                        int index = allUrlImgPath.indexOf(imageUri);
                        if (index >= 0 && index < data.size()) {
                            data.set(index, loadedImage);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            // The add cell is appended and then dropped once there are four entries. For example,
            // three URLs give [null, null, null, add], so add is removed and flag is set.
            data.add(defualtBp);
            if (data.size() >= 4) {
                data.remove(data.size() - 1);
                flag = true;
            } else {
                flag = false;
            }
            adapter.notifyDataSetChanged();
        }
        // Save and upload later read the date and time back from these two text views, not from
        // measure_date or measure_time.
        tv_measure_date.setText(measure_date);
        tv_measure_hour.setText(measure_time);
        initTime();
    }

    private void initIDs() {

        // Maps the report type label to its fixed code; this is the only entry.
        map = new HashMap<String, String>();
        map.put("检查报告", "M0000000000018");

    }

    private void initTime() {

        // The picker receives the same date and time text views that save and upload read.
        number_five = new NumberPickFive(this, tv_measure_date, tv_measure_hour);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_measure_time:
                number_five.show();

                break;
            case R.id.tv_left:
                // The title bar's left button leaves the screen through close, so the history list
                // is reopened.
                close();
                break;
            case R.id.tv_right:
                startActivity(HistoryRecordActivity.class, "9");
                break;
            case R.id.tv_save:
                // The name must contain something other than whitespace.
                if (tv_medical_report_name.getText().length() == 0 || tv_medical_report_name.getText().toString().trim().isEmpty()) {
                    showToast("请输入检查报告名称");
                    return;
                }
                // Fewer than five characters means no uploaded URL yet. Local images still waiting
                // for upload do not count toward this check.
                if (imagelist.length() < 5) {
                    showToast("请至少上传一张检查报告图");
                    return;
                }
                // With no edited record this adds a new report; otherwise it edits the stored one
                // by its acskey. For either, a time text of "08:30" is sent as the date text, a
                // space and "08:30:00".
                if (recordHistory == null) {
                    if (!isSending) {
                        isSending = true;
                        dialog.show();
                        ProtocolBill.getInstance().addExamreport(this, this, tv_medical_report_name.getText()
                                .toString().trim(), tv_measure_date.getText().toString() + " "
                                + tv_measure_hour.getText().toString() + ":00", imagelist);
                    }

                } else {
                    if (!isSending) {
                        isSending = true;
                        dialog.show();
                        ProtocolBill.getInstance().editExamreport(this, this,
                                tv_medical_report_name.getText().toString()
                                        .trim(), tv_measure_date.getText()
                                        .toString()
                                        + " " + tv_measure_hour.getText().toString() + ":00",
                                imagelist, recordHistory.getAcskey());
                    }

                }

                break;
            case R.id.tv_delete:
                // The delete button is only made visible in edit mode, so recordHistory is set
                // here. The success callback then closes the screen.
                ProtocolBill.getInstance().deleteHistoryRecord(this, this,
                        user.getUserid(), recordHistory.getRecordtype(),
                        recordHistory.getAcskey());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 only stores the file path from the MediaStore DATA column in photoPath;
        // nothing further is done with it here.
        if (requestCode == 2 && resultCode == RESULT_OK) {

            if (data != null) {
                this.getContentResolver();
                try {
                    Cursor cursor = this.managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    photoPath = cursor.getString(column_index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // The camera wrote to DIR_IMG/filename, where filename was chosen in the image chooser
            // just before the capture started.
            photoPath = new File(AppConfig.DIR_IMG + File.separator + filename).getAbsolutePath();

            if (!TextUtils.isEmpty(photoPath)) {
                getImage(photoPath);
                // If an upload is already in flight, the image stays in allLocalImgPath and goes
                // out with the next upload.
                if (!isSending) {
                    isSending = true;
                    dialog.show();
                    // uploadFile blocks on the network, so it runs off the UI thread, and its
                    // failure path resets the state back on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                uploadFile();
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("上传出错");
                                        isSending = false;
                                        if (dialog != null)
                                            dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }).start();
                }

            }
        } else if (requestCode == 888 && resultCode == RESULT_OK) {
            // The picker returns its paths under "SELECTED_PHOTOS". Each path goes through
            // getImage first, and then a single upload sends all of them.
            if (data != null) {
                mResults = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (mResults != null && mResults.size() > 0) {
                    for (String path : mResults) {
                        getImage(path);
                    }
                    if (!isSending) {
                        isSending = true;
                        dialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    uploadFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("上传出错");
                                            isSending = false;
                                            if (dialog != null)
                                                dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the picker results so that returning to this screen starts from an empty
        // selection.
        if (mResults != null)
            mResults.clear();
    }

    private void close() {
        // Both branches end on the history list. Only an edited record passed recordtypeString
        // reopens it with "9".
        if (recordHistory == null) {
            finish();
            startActivity(HistoryRecordActivity.class);
        } else {
            if (recordtypeString == null) {
                startActivity(HistoryRecordActivity.class);
            } else {
                startActivity(HistoryRecordActivity.class, "9");
            }
            finish();
        }
    }

    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        // Dispatches on the request code. Each save, edit or delete success shows a message and
        // closes the screen.
        if (baseModel.getRequest_code().equals("rq_getKnowledgeInfo")) {
            if (baseModel.getResult() != null) {
                startActivity(KnowledgeInfoPatientActivity.class,
                        (KnowledgeModel) baseModel.getResult());
            }
        } else if ("rq_submit_record".equals(baseModel
                .getRequest_code())) {
            showToast(baseModel.getError_msg());
            close();
        } else if ("rq_editexamreport".equals(baseModel
                .getRequest_code())) {
            showToast("操作成功");
            close();
        } else if ("rq_deleteHistoryRecord".equals(baseModel
                .getRequest_code())) {
            showToast("删除成功");
            close();
        } else if ("rq_addexamreport".equals(baseModel
                .getRequest_code())) {
            showToast("保存成功");
            close();
        }

    }

    @Override
    public void onTaskFail(BaseModel baseModel) {
        // Any failed protocol request shows the server message and re-enables sending, so the user
        // can try again.
        showToast(baseModel.getError_msg());
        isSending = false;
        dialog.dismiss();
    }


    /**
     * Offers camera capture or album selection. Each choice resets imageUri and filename first.
     */
    private void showSelectImageDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(new String[]{"立即拍摄 ", "从相册中选取"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                imageUri = null;
                                filename = "";
                                switch (which) {
                                    case 0:

                                        String status = Environment.getExternalStorageState();
                                        // Capture needs mounted external storage. The file is
                                        // named by the current millisecond count, and
                                        // onActivityResult reopens it by that name under request
                                        // 7.
                                        if (status.equals(Environment.MEDIA_MOUNTED)) {
                                            isFromCamera = true;
                                            filename = System.currentTimeMillis() + ".jpg";
                                            try {
                                                startActivityForResult(ImageUtil.takePhoto(MedicalReportActivity.this, AppConfig.DIR_IMG + File.separator + filename), 7);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(MedicalReportActivity.this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(MedicalReportActivity.this, "照相出现问题", Toast.LENGTH_SHORT).show();
                                        }

                                        break;
                                    case 1:
                                        // The album needs the storage write permission. Without it
                                        // the user sees an explanation, the permission is
                                        // requested, and the choice ends, so the user has to pick
                                        // again after granting it.
                                        if (ActivityCompat.checkSelfPermission(MedicalReportActivity.this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            DialogUtil.getAlertDialog(MedicalReportActivity.this, "权限", "需要使用储存权限访问相册",
                                                    "我知道了", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            PermissionDialog.show(MedicalReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                                                                @Override
                                                                public void onRequestComplete(boolean requestSuccess) {

                                                                }
                                                            });
                                                        }
                                                    }).show();
                                            return;
                                        }
                                        isFromCamera = false;
                                        if (mResults != null)
                                            mResults.clear();
                                        PhotoPickerIntent intent = new PhotoPickerIntent(MedicalReportActivity.this);
                                        // Limits the picker to the slots left after uploaded
                                        // images; for example, one uploaded URL allows two more.
                                        intent.setPhotoCount(3 - allUrlImgPath.size());
                                        intent.setShowCamera(false);
                                        startActivityForResult(intent, 888);
                                        break;

                                    default:
                                        return;
                                }
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Removes one image after confirmation. It keeps data, the path lists, imagelist and the add
     * cell consistent.
     */
    protected void showDelImageDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                data.remove(position);
                // Grid positions cover URL images first and local images after them. For example,
                // with URLs [u0, u1] and local [p0], position 2 removes local index 0.
                if (position < allUrlImgPath.size()) {
                    allUrlImgPath.remove(position);
                } else if (position - allUrlImgPath.size() < allLocalImgPath.size()) {
                    allLocalImgPath.remove(position - allUrlImgPath.size());
                }
                // Rebuilds imagelist from the remaining URLs: [a, b] gives "a;b;", and the
                // trailing ';' is then cut to leave "a;b".
                imagelist = "";
                for (String url : allUrlImgPath) {
                    imagelist = imagelist + url + ";";
                }
                if (imagelist.length() > 0)
                    imagelist = imagelist.substring(0, imagelist.length() - 1);
                // Two cells with flag set means there were three images and no add cell, so the
                // add button comes back. In every other case it was still present.
                if (data.size() == 2 && flag) {
                    data.add(defualtBp);
                }
                flag = false;
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Decodes an image at no more than 720x1280, turns it upright by the degree BitmapUtil
     * reports, writes it through saveBitmap, and then appends a 300x300 thumbnail before the add
     * cell.
     */
    private void getImage(String photoPath) {
        int degree = BitmapUtil.readPictureDegree(photoPath);
        photoPath1 = photoPath;
        // Saving stays disabled from here until saveBitmap has run or the image fails to decode,
        // so a report cannot be submitted while an image is still being prepared.
        tv_save.setEnabled(false);
        mBitmap1 = BitmapUtil.decodeSampledBitmapFromFd(photoPath1, 720, 1280);
        if (mBitmap1 == null) {
            tv_save.setEnabled(true);
            return;
        }
        // saveBitmap removes the path it added when writing fails. An unchanged count therefore
        // means the write failed and no thumbnail is added.
        int savedCount = allLocalImgPath.size();
        int width = mBitmap1.getWidth();
        int height = mBitmap1.getHeight();
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            mBitmap1 = Bitmap.createBitmap(mBitmap1, 0, 0, width, height,
                    matrix, true);
            SystemClock.sleep(200);
            saveBitmap(mBitmap1);
        } else {
            SystemClock.sleep(200);
            saveBitmap(mBitmap1);
        }
        if (allLocalImgPath.size() == savedCount) {
            return;
        }

        bitmap = BitmapUtil.decodeSampledBitmapFromFd(photoPath1, 300, 300);

        // A camera image has just been overwritten upright at the same path, so decoding it again
        // needs no rotation. A gallery original is unchanged on disk, so its thumbnail is rotated
        // here.
        if (degree != 0 && !isFromCamera) {
            Matrix matrix = new Matrix();

            matrix.postRotate(degree);
            int width1 = bitmap.getWidth();
            int height1 = bitmap.getHeight();
            newBp = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix,
                    true);
        } else {
            newBp = BitmapUtil.decodeSampledBitmapFromFd(photoPath, 300, 300);
        }

        // Removes the trailing add cell so the new thumbnail goes in before it.
        if (data.size() >= 0) {
            data.remove(data.size() - 1);
        }

        data.add(newBp);
        data.add(defualtBp);
        this.photoPath = null;
        // Reaching four entries means three images, so the add cell is dropped and flag is set.
        if (data.size() >= 4) {
            data.remove(data.size() - 1);
            flag = true;
        } else {
            flag = false;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 and records the path for upload. It re-enables the
     * save button on the UI thread when it finishes.
     */
    public synchronized void saveBitmap(Bitmap bitmap) {

        File file = null;
        // Camera images are rewritten at the captured path, so the upright version replaces the
        // original file.
        if (isFromCamera) {
            file = new File(photoPath1);
            if (file.exists())
                file.delete();
            Log.e("pathafter1", file.getAbsolutePath());
            allLocalImgPath.add(file.getAbsolutePath());
        } else {
            // The millisecond count and a random 0–99 are added as numbers before the name is
            // built: 1000 plus 42 gives "1042.jpg".
            filename = System.currentTimeMillis() + (int) (Math.random() * 100) + ".jpg";

            file = new File(AppConfig.DIR_IMG + File.separator + filename);

            allLocalImgPath.add(file.getAbsolutePath());
            Log.e("pathafter2", file.getAbsolutePath());
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Log.e("out", "" + FileSizeUtil.getFileOrFilesSize(file.getAbsolutePath(), 2));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The path is dropped because the write failed, which is how getImage detects the
            // failure.
            allLocalImgPath.remove(allLocalImgPath.size() - 1);
        } catch (IOException e) {
            e.printStackTrace();
            allLocalImgPath.remove(allLocalImgPath.size() - 1);
        }
        // The file is recorded for deletion in onDestroy even when writing failed.
        files.add(file);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_save.setEnabled(true);
            }
        });

    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int dayOfMonth) {

            if (year > cal.get(Calendar.YEAR)
                    || (year == cal.get(Calendar.YEAR) && month > cal
                    .get(Calendar.MONTH))
                    || (year == cal.get(Calendar.YEAR)
                    && month == cal.get(Calendar.MONTH) && dayOfMonth > cal
                    .get(Calendar.DATE))) {
                showToast("您选择了一个未来的时间段，请重新选择");
            } else {

                measure_date = year + "-"
                        + String.format("%02d", month + 1) + "-"
                        + String.format("%02d", dayOfMonth);
                tv_measure_date.setText(measure_date);
            }

        }
    };

    TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            measure_hour = hourOfDay + ":" + minute;
            tv_measure_hour.setText(measure_hour);

            tv_measure_time.setText("");

        }
    };

    /***
     * 上传文件
     *
     * @throws Exception
     */
    private void uploadFile() throws Exception {
        // Sends userid, adddate as the date and time text plus ":00", and each local JPEG. The
        // boundary given here matches the one in the Content-Type header.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                "----------ThIs_Is_tHe_bouNdaRY_$", Charset.defaultCharset());
        entity.addPart("userid", new StringBody(user.getUserid(), Charset.forName("UTF-8")));
        entity.addPart("adddate", new StringBody(tv_measure_date.getText().toString() + " "
                + tv_measure_hour.getText().toString() + ":00", Charset.forName("UTF-8")));
        if (allLocalImgPath != null && allLocalImgPath.size() != 0) {
            // Each file part is followed by a "filename" part that holds its index: "0", "1", and
            // so on.
            for (int i = 0; i < allLocalImgPath.size(); i++) {
                entity.addPart("file", new FileBody(new File(allLocalImgPath.get(i))));
                entity.addPart("filename", new StringBody(i + ""));
                Log.e("out", "" + FileSizeUtil.getFileOrFilesSize(new File(allLocalImgPath.get(i)).getAbsolutePath(), 2));
                Log.e("out", allLocalImgPath.get(i));
            }
        }
        HttpPost post = new HttpPost(AppConfig.HEAD_NEW_URL + "examreport/uploadimage");
        post.setEntity(entity);
        post.addHeader("Content-Type", "multipart/form-data; boundary=----------ThIs_Is_tHe_bouNdaRY_$");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        final StringBuffer buffer = new StringBuffer();
        // Reads the whole response into buffer. The finally blocks close the reader and shut the
        // client down even if the request throws.
        try {
            HttpResponse response = httpClient.execute(post);

            final HttpEntity httpEntity = response.getEntity();
            InputStream is = httpEntity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                String inputLine = "";
                while ((inputLine = br.readLine()) != null) {
                    buffer.append(inputLine);
                }
            } finally {
                br.close();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        System.out.println("上传收到的返回：" + buffer.toString());
        // The result is handled on the UI thread because it touches the dialog, toasts and the
        // lists the grid reads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                isSending = false;
                if (dialog != null)
                    dialog.dismiss();
                // An upload counts as successful only when the response text contains "完成".
                // Otherwise the local paths are kept and an error toast is shown.
                if (buffer.toString().contains("完成")) {

                    allLocalImgPath.clear();
                    if (mResults != null)
                        mResults.clear();
                    try {
                        String img = new JSONObject(buffer.toString()).getJSONObject("result").getString("imagelist");
                        // New URLs are appended when imagelist already holds URLs: "u1" plus
                        // "u2;u3" gives "u1;u2;u3", which becomes three entries in allUrlImgPath.
                        if (imagelist.startsWith("http")) {
                            imagelist = imagelist + ";" + img;
                        } else {
                            imagelist = img;
                        }
                        String[] allImg = imagelist.split(";");
                        allUrlImgPath.clear();
                        for (int i = 0; i < allImg.length; i++) {
                            allUrlImgPath.add(allImg[i]);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("上传出错");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmaps this screen decoded and deletes every JPEG that saveBitmap wrote.
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
        if (mBitmap1 != null)
            mBitmap1.recycle();
        if (bitmap != null)
            bitmap.recycle();
        if (newBp != null)
            newBp.recycle();
        if (files != null && files.size() > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

}
