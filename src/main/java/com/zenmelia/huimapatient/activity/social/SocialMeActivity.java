package com.zenmelia.huimapatient.activity.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mivarix.library.ui.PermissionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.activity.social.dashang.DashangListActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.finals.RequestCodeSet;
import com.zenmelia.huimapatient.model.HeadimgModel;
import com.zenmelia.huimapatient.model.TodoInfoModel;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;

import java.io.File;

/**
 * Profile page. Request codes used here: 7 is the camera, 2 is the gallery, 8 is the crop, 100 is
 * the name edit and 200 is my posts.
 */
public class SocialMeActivity extends BaseProtocolActivity implements View.OnClickListener, RequestCodeSet {

    // bound in SocialMeActivity_ViewBinding
    ImageView iv_head;
    LinearLayout ll_name;
    LinearLayout ll_myannounce;
    LinearLayout ll_comment;
    TextView tv_comment;
    TextView tv_name;
    TextView tv_dashang;

    private String filename;
    private Uri imageUri;

    private boolean isEditHead;
    private String username;//昵称
    public SocialMeActivity() {
        super(R.layout.activity_socialme);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {

    }

    private UserModel nowUser;

    @Override
    public void findIds() {
        ButterKnife.bind(this);
        initTitle("个人主页");

        // onResume reads nowUser, so it must be set before the activity first resumes.
        nowUser = getNowUser();
        ProtocolBill.getInstance().getUserPostInfo(this, this, nowUser.getUserid());

        // A corner radius of 300 makes head images up to 600 px across render as circles. RGB_565
        // halves memory against ARGB_8888, at 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_head_default).showImageOnFail
                (R.drawable
                .bg_head_default).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(300)).build();
    }

    void back() {
        finish();
    }

    void changeHead() {
        showDialog();
    }

    void changeName() {
        Intent it = new Intent(this, ModifyNameActivity
                .class);
        it.putExtra("name", username);
        // The 100 result branch reads the "name" extra back, so both screens must use the same
        // key.
        startActivityForResult(it, 100);
    }

    void myannounce() {
        startActivityForResult(new Intent(this, MyAnnounceActivity
                .class), 200);
    }

    void receivecomment() {
        startActivity(new Intent(this, ReceiveCommentActivity
                .class));
    }

    void myrewardlist() {
        startActivity(new Intent(this, DashangListActivity
                .class));
    }

    private void showDialog() {
        Dialog dialog = new AlertDialog.Builder(this).setItems(new String[]{"立即拍摄 ", "从相册中选取"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clear state from any earlier pick, so a cancelled or failed attempt cannot
                // upload an old file.
                imageUri = null; // 照片地址
                filename = ""; // 照片名称
                if (which == 0) { // 拍照
                    // 判断系统中是否有储存卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The crop result (code 8) deletes a file by this same literal name, so
                        // the two names must match.
                        filename = "temp.jpg"; // 定义这张照片的名字
                        try {
                            Intent it = ImageUtil.takePhoto
                                    (SocialMeActivity.this, AppConfig.DIR_IMG + filename);

                            startActivityForResult(it, 7);
                        } catch (ActivityNotFoundException nofound) {
                            // 提示没拍照的应用
                            Toast.makeText(SocialMeActivity.this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(SocialMeActivity.this, "照相出现问题", Toast.LENGTH_SHORT).show();
                    }

                } else if (which == 1) {//选择相册

                    // Without storage permission, explain and return without opening the picker.
                    // The grant callback does nothing, so the user has to choose the gallery
                    // again.
                    if (ActivityCompat.checkSelfPermission(SocialMeActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.getAlertDialog(SocialMeActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionDialog.show(SocialMeActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", "【储存】", new PermissionDialog.PermissionComplete() {
                                            @Override
                                            public void onRequestComplete(boolean isPermissed) {
                                            }
                                        });
                                    }

                                }
                        ).show();
                        return;
                    }
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(SocialMeActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // API 19 is KITKAT. OPEN_DOCUMENT returns document URIs, which is why the code
                    // 2 result branch resolves paths with ImageUtil.getPath on 19 and above.
                    String action = Build.VERSION.SDK_INT >= 19 ? Intent.ACTION_OPEN_DOCUMENT : Intent
                            .ACTION_PICK;

                    Intent it1 = new Intent(action);
                    it1.setType("image/*");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        it1.putExtra("return-data", true);
                        it1.addCategory(Intent.CATEGORY_OPENABLE);
                    }

                    startActivityForResult(it1, 2);

                }
            }
        }).create();

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the unread badges on every resume, so the counts update after coming back from
        // the comment or reward list.
        ProtocolBill.getInstance().getTodoInfo(this, this, nowUser.getUserid());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled result is dropped here, including a crop, so nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 7) { //照完
            try {
                // imageUri is the camera source. filename is then renamed to a
                // millisecond-timestamp name, so each crop writes a new file.
                imageUri = Uri.parse("file://" + AppConfig.DIR_IMG
                        + filename);

                filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Uri dest = Uri.parse("file://" + AppConfig.DIR_IMG
                        + filename);
                Intent it = ImageUtil.cropImage(this, imageUri, dest);

                startActivityForResult(it, 8);

                // Set after launching the crop. Code 8 only checks that it is non-null and builds
                // the path from filename.
                imageUri = dest;// 得到最终前头文件的Uri
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 8) { // 截图完毕
            // Deletes the camera temp file after any crop. After a gallery crop there is usually
            // nothing to delete.
            File f = new File(AppConfig.DIR_IMG + "temp.jpg");
            if (f.exists() && f.isFile()) {
                f.delete();
            }

            // imageUri is non-null only when this instance started the crop from code 7 or code 2.
            if (imageUri != null) {
                isEditHead = true;
                // Show the cropped file right away, before the upload replies.
                imageLoader.displayImage("file://" + AppConfig.DIR_IMG + filename, iv_head, options);
                ProtocolBill.getInstance().editPostHeadImg(this, this, nowUser.getUserid(), AppConfig
                        .DIR_IMG + filename);
            }

        } else if (requestCode == 2) {
            if (data != null) {
                imageUri = data.getData();

                String path = Build.VERSION.SDK_INT >= 19 ? ImageUtil.getPath(this
                        .getApplicationContext(), imageUri)
                        : ImageUtil.getRealPathFromURI(imageUri, this.getApplicationContext());
                imageUri = Uri.parse("file://" + path);
                filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                Uri dest = Uri.parse("file://" + AppConfig.DIR_IMG
                        + filename);
                Intent it = ImageUtil.cropImage(this, imageUri, dest);

                startActivityForResult(it, 8);

                imageUri = dest;// 得到最终前头文件的Uri

            }
        } else if (requestCode == 100) {
            username = data.getStringExtra("name");
            tv_name.setText(username);

        }
    }

    @Override
    public void onTaskSuccess(BaseModel bm) {
        if ("rq_getuserinfo".equals(bm.getRequest_code())) {
            UserModel um = (UserModel) bm.getResult();
            username = um.getUsername();
            loadWebImage(iv_head, um.getHeadimg(), options);
            tv_name.setText(username);

        } else if ("rq_headimg".equals(bm.getRequest_code())) {
            HeadimgModel hm = (HeadimgModel) bm.getResult();
            showToast("头像更新成功");
        }else if("rq_gettodoinfo".equals(bm.getRequest_code())){
            TodoInfoModel tim=(TodoInfoModel)bm.getResult();
            if(tim!=null){
            	// An empty or "0" unread count hides the badge. Any other string shows it.
            	if(TextUtils.isEmpty(tim.getUnreadreply())||"0".equals(tim.getUnreadreply())){//未读回复数目为0
            		tv_comment.setVisibility(View.GONE);
            	}else{
            		tv_comment.setVisibility(View.VISIBLE);
            	}
            	if(TextUtils.isEmpty(tim.getUnreadreward())||"0".equals(tim.getUnreadreward())){//未读打赏数目为0
            		tv_dashang.setVisibility(View.GONE);
            	}else{
            		tv_dashang.setVisibility(View.VISIBLE);
            	}
            }
        }
    }
}
