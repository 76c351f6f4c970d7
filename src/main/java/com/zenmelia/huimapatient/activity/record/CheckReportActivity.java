/*
 * Shows the user's check-report photos in a grid of four per row and uploads new ones taken with
 * the camera or picked from the gallery. initViews requests the list, each list result replaces
 * list_report, and updateReport rebuilds the grid views from it. showDialog starts the camera
 * under request code 7 or the picker under 2; onActivityResult compresses the image, saves a copy
 * under DIR_IMG, puts its path in imgs and uploads it. Each successful upload or delete reloads
 * the whole list. Tapping a photo opens ImageViewActivity2 under 1026, and a returned report that
 * has an id is deleted.
 */
package com.zenmelia.huimapatient.activity.record;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.ReportModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DateUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zenmelia.huimapatient.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class CheckReportActivity extends BaseProtocolActivity implements RequestCodeSet,
        View.OnClickListener, AppConfig {
    private LinearLayout ll_report;
    private TextView tv_add_report;
    private TextView tv_save;
    private UserModel user;
    /**
     * Reports drawn in the grid: replaced on each list response, and appended to locally after a
     * new image until the reload arrives.
     */
    private ArrayList<ReportModel> list_report;

    public CheckReportActivity() {
        super(R.layout.act_check_report);
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_get_report".equals(bm.getRequest_code())) {

            ArrayList<ReportModel> list = (ArrayList<ReportModel>) bm.getResult();
            // An empty or missing list still clears the old grid and shows the tips text.
            if (list == null || list.size() == 0) {
                list_report.clear();
                if (list != null) {
                    list_report.addAll(list);
                }
                updateReport();
                tips.setVisibility(View.VISIBLE);
                return;
            }
            list_report.clear();
            list_report.addAll(list);
            updateReport();
        } else if ("rq_record_report".equals(bm.getRequest_code())) {
            // Upload and delete both hide the tips and reload the full list rather than editing
            // list_report in place.
            tips.setVisibility(View.GONE);
            showToast("操作成功");
            ProtocolBill.getInstance().getReportList(this, this, user.getUserid());
        } else if ("rq_del_record_report".equals(bm.getRequest_code())) {
            tips.setVisibility(View.GONE);
            showToast("操作成功");
            ProtocolBill.getInstance().getReportList(this, this, user.getUserid());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add button and the title's right icon both open the same source chooser.
            case R.id.tv_add_report:
                showDialog();
                break;
            case R.id.tv_right:
                showDialog();
                break;
        }
    }

    private void updateReport() {
        // The row count is size/4 rounded up: size 9 gives row 3 and more 1; size 8 gives row 3,
        // then row 2 because more is 0.
        int row = (list_report.size()) / 4 + 1;
        int more = (list_report.size()) % 4;
        if (more == 0) {
            row = row - 1;
        }
        // Old views are removed first so each call redraws from scratch; an empty list leaves the
        // grid empty.
        ll_report.removeAllViews();
        if (row == 0 && more == 0) {
            return;
        }
        for (int i = 0; i < row; i++) {
            LinearLayout ll_weight_report = new LinearLayout(this);
            ll_weight_report.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ll_weight_report.setOrientation(7);
            for (int j = 0; j < (4); j++) {
                View ll_item = LayoutInflater.from(this).inflate(R.layout.ll_item_check_report,
                        null);
                // Each cell is a quarter of the screen width less dim40, and the picture is a
                // square a quarter of the width less dim110, so the picture is narrower than its
                // cell.
                int width = (ZenmeLiaApplication.getInstance().getmWidth() - getResources().getDimensionPixelOffset(
                        R.dimen.dim40))
                        / 4;
                int width2 = (ZenmeLiaApplication.getInstance().getmWidth()
                        - getResources().getDimensionPixelOffset(R.dimen.dim110)) / 4;
                ll_item.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                TextView tv_report_date = (TextView) ll_item.findViewById(R.id.tv_report_date);
                ImageView iv_report_pic = (ImageView) ll_item.findViewById(R.id.iv_report_pic);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width2, width2);
                params.gravity = 1;
                params.setMargins(0, 70, 0, 0);
                iv_report_pic.setLayoutParams(params);
                // Index i*4+j walks the list row by row; the break below keeps it inside the list
                // on a partial last row.
                final ReportModel model = list_report.get(i * 4 + j);
                String url = null;
                // Entries without a reportid were added on the device and hold a local URI or
                // path, used as is; server entries get IMAGE_URL prefixed.
                if (TextUtils.isEmpty(model.getReportid())) {
                    url = model.getBpicurl();
                } else {
                    url = IMAGE_URL + model.getBpicurl();
                }
                // Only the first ten characters of the add date are shown.
                tv_report_date.setText(StringUtil.subString(model.getAdddate(),0,10));
                imageLoader.displayImage(url, iv_report_pic, options);
                iv_report_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer may return this report under 1026 to have it deleted.
                        startActivityForResult(ImageViewActivity2.class, model, 1026);
                    }
                });
                ll_weight_report.addView(ll_item);
                // The last row stops after more cells, so with 9 reports the third row holds one;
                // when more is 0 this never matches and the row is full.
                if (i == row - 1 && j == more - 1) {
                    break;
                }
            }
            ll_report.addView(ll_weight_report);
        }
    }

    @Override
    public void findIds() {
        initTitle(R.string.ui_check_report);
        title.getRight().setBackgroundResource(R.drawable.ic_dc_add);
        ll_report = (LinearLayout) findViewById(R.id.ll_report);
        tv_add_report = (TextView) findViewById(R.id.tv_add_report);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tips = (TextView) findViewById(R.id.tips);
    }

    @Override
    public void initViews() {
        user = getNowUser();
        list_report = new ArrayList<>();
        tv_add_report.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tips.setOnClickListener(this);
        title.getRight().setOnClickListener(this);
        imgs = new ArrayList<>();
        imgs2 = new ArrayList<>();
        // First load; the result arrives in onTaskSuccess as rq_get_report.
        ProtocolBill.getInstance().getReportList(this, this, user.getUserid());
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"立即拍摄 ", "从相册中选取"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both are reset before either source is chosen, so a result does not reuse an
                // earlier choice.
                imageUri = null;
                filename = "";
                switch (which) {
                    case 0:
                        // The camera writes to a fixed temp.jpg under DIR_IMG, which case 7 reads
                        // and overwrites.
                        filename = "temp.jpg";
                        try {
                            startActivityForResult(ImageUtil.takePhoto(CheckReportActivity.this,
                                    AppConfig.DIR_IMG + filename), 7);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(CheckReportActivity.this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // The gallery needs storage permission; without it, an explanation dialog
                        // leads to the permission request, and its callback does not open the
                        // picker, so the user chooses the album option again.
                        if (ActivityCompat.checkSelfPermission(CheckReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            DialogUtil.getAlertDialog(CheckReportActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(CheckReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            "【储存】", new PermissionDialog.PermissionComplete() {
                                                @Override
                                                public void onRequestComplete(boolean success) {
                                                }
                                            });
                                }
                            }).show();
                        } else {
                            String action = Intent.ACTION_PICK;
                            // From KitKat on, the document picker is used with CATEGORY_OPENABLE;
                            // older versions use ACTION_PICK.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                action = Intent.ACTION_OPEN_DOCUMENT;
                            }
                            Intent intent = new Intent(action);
                            intent.setType("image/*");
                            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT) { //4.4
                                intent.putExtra("return-data", true);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                            }
                            startActivityForResult(intent, 2);
                        }
                        break;
                }
            }
        }).create().show();
    }

    /**
     * imgs holds the path of the one file being uploaded and is cleared before each new one; imgs2
     * is the list sent with delete requests.
     */
    private ArrayList<String> imgs = null;
    private ArrayList<String> imgs2 = null;
    /**
     * filename and imageUri are set when a source is chosen and read when its result returns.
     */
    private String filename;

    private Uri imageUri;
    private String reportid = null;
    private TextView tips;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK != resultCode)
            return;
        switch (requestCode) {
            // 查看大图后删除报告
            case 1026:
                ReportModel report = (ReportModel) data.getSerializableExtra("data");
                if (report != null) {
                    // Only reports with a server id are deleted; an entry added on the device has
                    // none and is ignored.
                    reportid = report.getReportid();
                    if (!TextUtils.isEmpty(reportid)) {
                        ProtocolBill.getInstance().delReport(this, this, user.getUserid(),
                                imgs2, reportid);
                    }
                }
                break;
            case 7:
                imgs.clear();
                // This path matches the one passed to takePhoto in showDialog.
                String photoPath = DIR_IMG + filename;
                Uri o = Uri.parse("file://" + photoPath);
                // 将相机获取到的原始图片保存到SD卡指定文件中
                Bitmap bitmap;
                // A failed compress or save is only logged, and the upload still goes ahead with
                // whatever file is at the path.
                try {
                    bitmap = ImageUtil.compressBySize(photoPath);
                    ImageUtil.saveFile(bitmap, photoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imgs.add(photoPath);
                ReportModel report1 = new ReportModel();
                report1.setBpicurl(o.toString());
                report1.setAdddate(DateUtil.dateToStr(new Date()));
                list_report.add(report1);
                if (imgs.size() != 0) {
                    ProtocolBill.getInstance().recordReport(this, this, user.getUserid(), imgs, null);
                }
                break;

            case 8:
                // Removes the camera temp file; the rest runs only when imageUri is set.
                File file = new File(AppConfig.DIR_IMG + "temp.jpg");
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                if (imageUri != null) {
                    imgs.clear();
                    // 将裁剪图片从SD卡中取出
                    bitmap = ImageUtil.compressBySize(DIR_IMG
                            + filename);
                    // A millisecond-timestamp name keeps each saved copy apart from earlier ones.
                    filename = System.currentTimeMillis() + ".jpg";
                    // 将修改后的图片保存到SD卡中指定位置
                    String filepath = DIR_IMG + filename;
                    try {
                        ImageUtil.saveFile(bitmap, filepath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    imgs.add(filepath);
                    ReportModel report2 = new ReportModel();
                    report2.setBpicurl(imageUri.toString());
                    report2.setAdddate(DateUtil.dateToStr(new Date()));
                    list_report.add(report2);
                    if (imgs.size() != 0) {
                        ProtocolBill.getInstance().recordReport(this, this, user.getUserid(),
                                imgs, null);
                    }
                }
                break;
            // 从相册选取照片返回
            case 2:
                String path = "";
                if (data != null) {
                    // The picker returns a content URI, which getRealPathFromURI turns into a file
                    // path; with no data the path stays "".
                    imageUri = data.getData();
                    path = ImageUtil.getRealPathFromURI(imageUri, getApplicationContext());
                }
                bitmap = ImageUtil.compressBySize(path);
                // An unreadable image shows a message and stops before anything is uploaded.
                if (bitmap == null) {
                    showToast("图片读取失败");
                    break;
                }
                filename = System.currentTimeMillis() + ".jpg";
                String filepath = DIR_IMG + filename;
                try {
                    ImageUtil.saveFile(bitmap, filepath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed save also stops, leaving imgs as the previous upload left it.
                    showToast("图片保存失败");
                    break;
                }
                // imgs is cleared only after the copy is saved, so it then holds just this file.
                imgs.clear();
                imgs.add(filepath);
                ReportModel report4 = new ReportModel();
                report4.setBpicurl(path);
                report4.setAdddate(DateUtil.dateToStr(new Date()));
                list_report.add(report4);
                if (imgs.size() != 0) {
                    ProtocolBill.getInstance().recordReport(this, this, user.getUserid(),
                            imgs, null);
                }
                break;

        }

    }

}
