/*
 * Lets a user write a post with text, up to three images and an optional topic, then uploads it as
 * one multipart HTTP POST. Images come from the camera (request 7), the Matisse picker (request
 * 888) or a content pick (request 2). onActivityResult only stores a path or URIs, and onResume
 * hands each one to getImage. getImage writes an upload-size JPEG through saveBitmap and adds a
 * thumbnail to the grid. Topics fetched from the server become tappable chips that prefix the
 * text, and send runs uploadFile on a worker thread guarded by isSending.
 */
package com.zenmelia.huimapatient.activity.social;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mivarix.library.ui.FlowLayout;
import com.mivarix.library.ui.PermissionDialog;
import com.mivarix.library.utils.DisplayUtil;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseProtocolActivity;
import com.zenmelia.huimapatient.adapter.GridViewAdapter;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.UserModel;
import com.zenmelia.huimapatient.net.BaseModel;
import com.zenmelia.huimapatient.net.bill.ProtocolBill;
import com.zenmelia.huimapatient.utils.BitmapUtil;
import com.zenmelia.huimapatient.utils.CustomDialog;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.FileSizeUtil;
import com.zenmelia.huimapatient.utils.ImageUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements OnClickListener for the back and send views, OnTouchListener for scrolling inside the
 * text box, and AppConfig so DIR_IMG and the server URL constants can be used unqualified.
 */
public class AnnounceActivity extends BaseProtocolActivity implements
        OnClickListener, AppConfig, OnTouchListener {

    private GridView mGridView;
    private EditText et_content;
    private Button bt_send;
    private InputMethodManager imm;
    /**
     * Grid bitmaps: one thumbnail per image, followed by the add tile defualtBp, which is dropped
     * while the grid is full.
     */
    private List<Bitmap> data = new ArrayList<Bitmap>();
    /**
     * Absolute paths of the saved upload JPEGs, in grid order. showDelImageDialog removes the same
     * index from this list and from data.
     */
    private List<String> allIamgPath = new ArrayList<String>();
    private GridViewAdapter adapter;
    private String fromWho;
    private Bitmap defualtBp;
    private Bitmap newBp;
    private String filename;
    private String photoPath;
    private String imagepath;
    private Bitmap mBitmap1;
    private Bitmap bitmap;
    private String photoPath1;
    private UserModel user;
    /**
     * True when three images are shown and the add tile is gone, so every grid cell, the last one
     * included, is an image that can be deleted.
     */
    private boolean flag;
    protected CustomDialog dialog;
    /**
     * Set before the upload thread starts and cleared on its UI callback, so repeated taps on send
     * cannot start a second upload.
     */
    private boolean isSending;

    /**
     * Tells saveBitmap to overwrite the capture file in place rather than write a new file. It
     * also tells getImage that the thumbnail source has already been rotated.
     */
    private boolean isFromCamera;
    private String textlength = "";
    /**
     * Topic currently prefixed to the text; empty when none is applied. It is also sent as the
     * topicname form field.
     */
    private String topicname = "";
    private FlowLayout flowlayout_topic;

    public AnnounceActivity() {
        super(R.layout.activity_announce);
    }

    /**
     * Runs before initViews. It binds views, builds the non-cancelable progress dialog used while
     * sending, and reads the "from" and "data" extras.
     */
    @Override
    public void findIds() {
        bt_send = (Button) findViewById(R.id.bt_send);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        bt_send.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridView);
        et_content = (EditText) findViewById(R.id.et_content);

        // 解决EditText和ScrollView滑动冲突
        et_content.setOnTouchListener(this);
        flowlayout_topic = (FlowLayout) findViewById(R.id.flowlayout_topic);

        user = getNowUser();
        dialog = new CustomDialog(this, R.style.themedialog, "正在发布中...",
                R.anim.theme_dialog);
        dialog.setCancelable(false);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fromWho = getIntent().getStringExtra("from");
        String recordstr = getIntent().getStringExtra("data");
        // A non-empty "data" extra fills the text box and points photoPath at record.png in
        // DIR_IMG, so the first onResume loads that file as the first image.
        if (recordstr != null && recordstr.length() > 0) {
            String recordpath = AppConfig.DIR_IMG + File.separator + "record.png";
            File file = new File(recordpath);
            photoPath = file.getAbsolutePath();
            et_content.setText(recordstr);
        }
    }

    /**
     * Puts the add tile in the grid, wires grid taps and text watching, and requests the topic
     * list, whose answer arrives in onTaskSuccess.
     */
    @Override
    public void initViews() {
        // 加号
        defualtBp = BitmapFactory.decodeResource(getResources(),
                R.drawable.bt_add_picture);
        data.add(defualtBp);
        adapter = new GridViewAdapter(getApplicationContext(), data, mGridView);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // The last cell is the add tile only when flag is false. With three images, for
                // example, flag is true and every tap, even on the last cell, offers deletion.
                if (position == data.size() - 1 && !flag) {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                    showSelectImageDialog();
                } else if (flag) {
                    showDelImageDialog(position);
                } else if (position != data.size() - 1) {
                    showDelImageDialog(position);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long id) {
                if (flag) {
                    showDelImageDialog(position);
                } else if (position != data.size() - 1) {
                    showDelImageDialog(position);
                }
                return true;
            }
        });


        // Send starts grey because the text is shorter than the 10-character minimum checked in
        // onClick.
        bt_send.setTextColor(getResources().getColor(R.color.t9a9a9a));
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Colour follows the trimmed length: grey below 10 characters, blue from 10 up.
                if (et_content.getText().toString().trim().length() < 10) {
                    bt_send.setTextColor(getResources().getColor(R.color.t9a9a9a));
                } else {
                    bt_send.setTextColor(getResources().getColor(R.color.t00aeef));
                }
                // Cuts the text to its first 1000 characters and clamps the caret to the new end.
                // The setText call runs this watcher again, but the text is now at most 1000
                // characters, so it does not cut a second time.
                if (et_content.getText().toString().trim().length() > 1000) {
                    showToast("不能超过1000个字哦");
                    int editStart = Selection.getSelectionEnd(et_content.getText());
                    String newContent = et_content.getText().toString().substring(0, 1000);
                    et_content.setText(newContent);
                    if (editStart > et_content.getText().length()) {
                        editStart = et_content.getText().length();
                    }
                    Selection.setSelection(et_content.getText(), editStart);
                }

                try {
                    int topicnameLength = topicname.length();
                    if (topicnameLength > 0) {
                        // Reacts when one character is deleted inside the topic prefix. After that
                        // deletion the prefix left behind is one shorter, so the substring starts
                        // at topicnameLength - 1. Example: topic "#a#", text "#a#hi", deleting the
                        // second '#' gives "#ahi", and substring(2) leaves "hi".
                        if (start < topicnameLength && before == 1 && count == 0) {
                            // Cleared before setText so the watcher call triggered by setText
                            // skips this branch.
                            topicname = "";
                            int topicList = flowlayout_topic.getChildCount();
                            String textIs = et_content.getText().toString();
                            int textLength = textIs.length();
                            if(textLength>=topicnameLength){
                                int start1 = topicnameLength-1;
                                String finalText = textIs.substring(start1,textLength);
                                et_content.setText(finalText);
                            }else {
                                String finalText = "";
                                et_content.setText(finalText);
                            }
                            // Resets every chip to the unselected blue, since no topic remains
                            // applied.
                            for (int i = 0; i < topicList; i++) {
                                TextView txtview = (TextView) flowlayout_topic.getChildAt(i);
                                txtview.setTextColor(Color.parseColor("#00aeef"));
                            }
                        }
                    }
                }catch(Exception e){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ProtocolBill.getInstance().getposttopiclist(this, this);
    }

    /**
     * Offers the camera or the gallery. Both clear filename and imagepath first, so a cancelled
     * earlier choice leaves nothing behind.
     */
    private void showSelectImageDialog() {
        Builder builder = new Builder(this);
        String[] items1 = {"立即拍摄 ", "从相册中选取"};
        builder.setItems(items1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                filename = "";
                imagepath = "";
                switch (position) {
                    case 0:
                        // The capture goes to DIR_IMG as "<millis>.jpg". onActivityResult rebuilds
                        // that path from filename when request 7 returns.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            isFromCamera = true;
                            filename = System.currentTimeMillis() + ".jpg";
                            imagepath = DIR_IMG + File.separator + filename;
                            try {
                                startActivityForResult(ImageUtil.takePhoto(AnnounceActivity.this, imagepath), 7);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(AnnounceActivity.this, "摄像头尚未准备好", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AnnounceActivity.this, "照相出现问题", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        // Without storage permission this explains why, asks for it, and returns
                        // without opening the picker, so the user has to pick the option again.
                        if(ActivityCompat.checkSelfPermission(AnnounceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                            DialogUtil.getAlertDialog(AnnounceActivity.this, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionDialog.show(AnnounceActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】", new PermissionDialog.PermissionComplete() {
                                        @Override
                                        public void onRequestComplete(boolean isPersmision) {
                                        }
                                    });

                                }
                            }).show();
                            return;
                        }
                        isFromCamera = false;
                        // Drops any URIs left from an earlier pick so onResume does not add them
                        // twice.
                        if(mResults!=null){
                            mResults.clear();
                        }
                        Matisse.from(AnnounceActivity.this)
                                .choose(MimeType.ofImage())
                                .countable(true)
                                .maxSelectable(3 - allIamgPath.size())
                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dim300))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .theme(R.style.Matisse_Zhihu)
                                .imageEngine(new GlideEngine())
                                .forResult(888);
                        break;
                    default:
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Removes the image at position from both the grid and the upload list after the user
     * confirms.
     */
    protected void showDelImageDialog(final int position) {
        AlertDialog.Builder builder = new Builder(this);
        builder.setMessage("确认移除已添加图片吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        data.remove(position);
                        allIamgPath.remove(position);

                        // With three images the add tile is missing. After one of them is removed,
                        // size 2 means the tile has to come back at the end.
                        if (data.size() == 2 && flag) {
                            data.add(defualtBp);
                        }
                        flag = false;
                        adapter.notifyDataSetChanged();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Only records where the new image is. onResume does the decoding, and each result code has
     * its own way of producing the path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                getContentResolver();
                try {
                    // For request 2 the returned URI is queried for the MediaStore DATA column to
                    // get a file path. Any failure is printed and leaves photoPath unchanged.
                    Cursor cursor = managedQuery(data.getData(),new String[]{MediaStore.Images.Media.DATA}, null, null,null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    photoPath = cursor.getString(column_index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 7 && resultCode == RESULT_OK) {
            // The camera writes to the path chosen in showSelectImageDialog, so it is rebuilt from
            // filename.
            File fileAA = new File(DIR_IMG + File.separator + filename);
            photoPath = fileAA.getAbsolutePath();
        } else if (requestCode == 888 && resultCode == RESULT_OK) {
            if (data != null) {
                mResults = Matisse.obtainResult(data);
            }
        }
    }

    /**
     * URIs returned by Matisse and waiting for onResume; emptied after they are processed.
     */
    private List<Uri> mResults;

    /**
     * Processes images chosen while the activity was paused. The single pending photoPath goes
     * first, then each picked URI.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(photoPath)) {
            getImage(photoPath);
        }

        // 融入多选图片到后面
        if (mResults != null && mResults.size() > 0) {
            for (Uri uri : mResults) {
                String mPath = null;
                // From KitKat on the URI is resolved with getPath, and earlier versions use
                // getRealPathFromURI. Both return a file path for getImage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mPath = ImageUtil.getPath(getApplicationContext(), uri);
                } else {
                    mPath = ImageUtil.getRealPathFromURI(uri, getApplicationContext());
                }

                getImage(mPath);
            }
        }
        // Cleared so that a later resume with no new result does not add these images again.
        if (mResults != null) {
            mResults.clear();
        }
    }

    /**
     * Turns one image file into an upload file and a grid thumbnail. The 720×1280 decode goes to
     * saveBitmap, and the 300×300 decode becomes the thumbnail only when saveBitmap actually added
     * a path.
     */
    private void getImage(String photoPath) {
		/*拍摄图片并且压缩*/
		/*压缩到最终发布的大小，这样获取尺寸比较快*/

        int rotateAngle = BitmapUtil.readPictureDegree(photoPath);
        // saveBitmap reads photoPath1 when it overwrites a camera capture, so the path is stored
        // before saving.
        photoPath1 = photoPath;
        bt_send.setTextColor(getResources().getColor(R.color.t9a9a9a));
        // Send stays disabled until saveBitmap has run or the image fails to decode.
        bt_send.setEnabled(false);
        // Compared with the size after saving to see whether saveBitmap kept a new path; a failed
        // write removes the path again.
        int savedCount = allIamgPath.size();

		/*720*1280是最终发布的尺寸，到了发布界面只需要加上图片的size就好了，，这几句代码只是大小不精确处理*/
        mBitmap1 = BitmapUtil.decodeSampledBitmapFromFd(photoPath1, 720, 1280);
        if (mBitmap1 != null) {
            // Applies the EXIF rotation read above before saving, so the uploaded JPEG is upright.
            if (rotateAngle != 0) {
                int width = mBitmap1.getWidth();
                int height = mBitmap1.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                mBitmap1 = Bitmap.createBitmap(mBitmap1, 0, 0, width, height,
                        matrix, true);
                SystemClock.sleep(200);
                saveBitmap(mBitmap1);
            } else {
                SystemClock.sleep(200);
                saveBitmap(mBitmap1);
            }
        } else {
            // Nothing was decoded, so send is re-enabled here because saveBitmap will not do it.
            bt_send.setEnabled(true);
        }

        bitmap = BitmapUtil.decodeSampledBitmapFromFd(photoPath, 300, 300);
        if (bitmap != null && allIamgPath.size() > savedCount) {
            // A camera file was just overwritten by saveBitmap with the rotated bitmap, so its
            // thumbnail needs no further turn. Gallery originals are left untouched, so theirs is
            // rotated.
            if (rotateAngle != 0 && !isFromCamera) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateAngle);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                newBp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                        true);
            } else {
                newBp = BitmapUtil.decodeSampledBitmapFromFd(photoPath, 300, 300);
            }
            // Takes the add tile off the end, appends the new thumbnail, then puts the tile back
            // last.
            data.remove(data.size() - 1);
            data.add(newBp);
            data.add(defualtBp);

            // Clearing the pending path stops the next onResume from adding it again. If decoding
            // or saving failed, it stays set and is tried again then.
            this.photoPath = null;
            // Four entries means three images plus the tile. Example: [a, b, c, +] loses + and
            // flag becomes true.
            if (data.size() >= 4) {
                data.remove(data.size() - 1);
                flag = true;
            } else {
                flag = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every file saveBitmap targeted, including ones whose write failed; onDestroy deletes them
     * all.
     */
    public List<File> files = new ArrayList<File>();

    /**
     * Writes the upload JPEG at quality 90 and records its path in allIamgPath, kept only if the
     * write succeeds, and in files. files are deleted in onDestroy.
     */
    public synchronized void saveBitmap(Bitmap b) {
        File file;
        // For the camera the capture is deleted and the compressed bitmap written to the same
        // path. Otherwise a new file is created in DIR_IMG.
        if (isFromCamera) {
            file = new File(photoPath1);
            if (file.exists()) {
                file.delete();
            }
            Log.e("pathafter1", file.getAbsolutePath());
            allIamgPath.add(file.getAbsolutePath());
        } else {
            // The random part is added to the millisecond count as a number, not appended to it.
            // Example: 1000 + 42 gives "1042.jpg".
            filename = System.currentTimeMillis() + (int) (Math.random() * 100) + ".jpg";
            file = new File(DIR_IMG + File.separator + filename);
            allIamgPath.add(file.getAbsolutePath());
            Log.e("pathafter2", file.getAbsolutePath());
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            Log.e("out", FileSizeUtil.getFileOrFilesSize(file.getAbsolutePath(), 2) + "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The path added above is taken back, so allIamgPath lists only files that were
            // written.
            allIamgPath.remove(allIamgPath.size() - 1);
        } catch (IOException e) {
            e.printStackTrace();
            allIamgPath.remove(allIamgPath.size() - 1);
        }
        files.add(file);
        // When called from the UI thread, as getImage does, this runs at once. It turns send blue
        // if the text has at least 10 characters and re-enables it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (et_content.getText().toString().length() > 9) {
                    bt_send.setTextColor(getResources().getColor(R.color.t00aeef));
                }
                bt_send.setEnabled(true);
            }
        });
    }

    /**
     * Turns each topic string in an RQ_TOPICLIST result into a chip with 6dp left, top and right
     * margins. Any exception while building them is ignored.
     */
    @Override
    public void onTaskSuccess(BaseModel baseModel) {
        try {
            if (baseModel.getRequest_code().equals("RQ_TOPICLIST")) {
                if (baseModel.getResult() != null) {
                    List<String> mData = (List<String>) baseModel.getResult();
                    if (mData != null && mData.size() > 0) {
                        for (final String topic : mData) {
                            final TextView t = new TextView(this);
                            t.setText(topic);
                            t.setTextColor(Color.parseColor("#00aeef"));
                            t.setBackgroundResource(R.drawable.flag_01);
                            LinearLayout.LayoutParams tt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            int px = DisplayUtil.dip2px(this, 6.0f);
                            tt.setMargins(px, px, px, 0);
                            flowlayout_topic.addView(t, tt);
                            // Applying a topic greys this chip, makes the others blue, and
                            // replaces any current topic prefix with this one.
                            t.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    int childCount = flowlayout_topic.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        TextView txtview = (TextView) flowlayout_topic.getChildAt(i);
                                        txtview.setTextColor(Color.parseColor("#00aeef"));
                                    }
                                    t.setTextColor(Color.parseColor("#a7a7a7"));
                                    String etstr = et_content.getText().toString();
                                    int indexStart = -1;
                                    // When a topic is applied, it is taken to run from index 0 to
                                    // the first '#' at index 1 or later. If no topic is applied or
                                    // there is no such '#', indexStart stays -1 and the whole text
                                    // is kept. Example: "#a#hi" gives index 2, so "hi" is kept.
                                    int index = etstr.indexOf("#", 1);
                                    if (index != -1 && topicname.length() > 0) {
                                        indexStart = index;
                                    }
                                    // Example with no topic applied: text "hi" and topic "#a#"
                                    // give indexStart -1, so etstrs is "hi" and the text becomes
                                    // "#a#hi".
                                    String etstrs = etstr.substring(indexStart + 1, etstr.length());
                                    et_content.setText(topic + etstrs);
                                    et_content.setSelection((topic + etstrs).length());
                                    topicname = topic;
                                    String topicLength = et_content.getText().toString();
                                    int endstart = -1;
                                    // Finds where the new prefix ends in order to colour it.
                                    // Example: "#a#hi" gives end 2, so the span covers indexes 0
                                    // to 2. With no such '#' the span is empty.
                                    int end = topicLength.indexOf("#", 1);
                                    if (end != -1) {
                                        endstart = end;
                                    }
                                    SpannableString spannableString = new SpannableString(topicLength);
                                    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLUE);
                                    spannableString.setSpan(fcs, 0, endstart + 1,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // setText with the span moves the caret, so its position is
                                    // saved first and put back afterwards.
                                    int selectionEnd = et_content.getSelectionEnd();
                                    et_content.setText(spannableString);
                                    et_content.setSelection(selectionEnd);
                                }
                            });
                        }
                    }
                    flowlayout_topic.invalidate();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bt_send:
                String content = et_content.getText().toString();
                // Needs at least 10 non-blank characters, so an image on its own cannot be posted.
                if (content.trim().length() < 10) {
                    showToast("必须输入10个文字以上哟");
                    return;
                }
                if (!TextUtils.isEmpty(content) || allIamgPath.size() > 0) {
                    if (!isSending) {
                        isSending = true;
                        dialog.show();
                        bt_send.setTextColor(getResources().getColor(R.color.t9a9a9a));
                        // The upload runs off the UI thread. Failures come back on the UI thread
                        // to hide the dialog, show an error and allow sending again.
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
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            showToast("上传出错");
                                            bt_send.setTextColor(getResources().getColor(R.color.t00aeef));
                                            isSending = false;
                                        }
                                    });
                                }
                            }
                        }).start();

                    }

                } else {
                    showToast("请输入内容或者选择图片哦");
                }
                break;
            default:
                break;
        }
    }

    // 上传带图文件
    private void uploadFile() throws Exception {
        MultipartEntity entitys = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, "----------ThIs_Is_tHe_bouNdaRY_$",
                Charset.defaultCharset());
        entitys.addPart("userid", new StringBody(user.getUserid(), Charset.forName("UTF-8")));
        entitys.addPart("content",
                new StringBody(et_content.getText().toString(), Charset.forName("UTF-8")));
        entitys.addPart("usertype", new StringBody(user.getUsertype(), Charset.forName("UTF-8")));
        entitys.addPart("adtitle", new StringBody("", Charset.forName("UTF-8")));
        entitys.addPart("adknowledgeid", new StringBody("", Charset.forName("UTF-8")));
        entitys.addPart("topicname", new StringBody(topicname, Charset.forName("UTF-8")));
        if (allIamgPath != null && allIamgPath.size() != 0) {
            // Each image goes in as a "file" part followed by a "filename" part holding its index.
            // For two images that is file, "0", file, "1".
            for (int a = 0; a < allIamgPath.size(); a++) {
                entitys.addPart("file",
                        new FileBody(new File(allIamgPath.get(a))));
                entitys.addPart("filename", new StringBody(a + ""));
                Log.e("out", FileSizeUtil.getFileOrFilesSize(
                        new File(allIamgPath.get(a)).getAbsolutePath(), 2)
                        + "");
                Log.e("out", allIamgPath.get(a));
            }
        }
        HttpPost httpPost = new HttpPost(AppConfig.HEAD_NEW_URL + "post/post_t2");
        httpPost.setEntity(entitys);
        // The header repeats the boundary given to MultipartEntity so the server can split the
        // parts.
        httpPost.addHeader("Content-Type", "multipart/form-data; boundary=----------ThIs_Is_tHe_bouNdaRY_$");
        DefaultHttpClient client = new DefaultHttpClient();
        final StringBuffer buffer = new StringBuffer();
        try {
            HttpResponse response = client.execute(httpPost);
            HttpEntity entity = response.getEntity();
            InputStream ins = entity.getContent();
            BufferedReader br = new BufferedReader(new InputStreamReader(ins));
            try {
                String line = "";
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }
            } finally {
                br.close();
            }
        } finally {
            // The connection manager is shut down even when execute or reading throws.
            client.getConnectionManager().shutdown();
        }
        System.out.println("上传收到的返回：" + buffer.toString());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bt_send.setTextColor(getResources().getColor(R.color.t00aeef));
                isSending = false;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Success is judged by the reply text containing "成功", not by the HTTP status.
                if (buffer.toString().contains("成功")) {
                    showToast("发布成功");
                    // The caller decides what happens next. MyAnnounceActivity gets result 200,
                    // SocialActivity leads on to MyAnnounceActivity, and any other caller leads to
                    // SocialActivity.
                    if ("MyAnnounceActivity".equals(fromWho)) {
                        setResult(200, getIntent());
                        finish();
                    } else if ("SocialActivity".equals(fromWho)) {
                        Intent intent = new Intent(AnnounceActivity.this,
                                MyAnnounceActivity.class);
                        intent.putExtra("from", "AnnounceActivity");
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(AnnounceActivity.this,
                                SocialActivity.class);
                        intent.putExtra("from", "AnnounceActivity");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    showToast("上传出错");
                }
            }
        });
    }

    /**
     * Recycles the bitmaps still held in fields and deletes every file in files, which includes
     * camera captures overwritten in place.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBitmap1 != null) {
            mBitmap1.recycle();
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (newBp != null) {
            newBp.recycle();
        }
        if (files != null && files.size() > 0) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Lets the text box scroll inside a scrolling parent. While the text can scroll, the parent is
     * told not to take the gesture, and it gets it back on ACTION_UP. Returning false leaves
     * normal EditText handling in place.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_content) {
            if (canVerticalScroll(et_content)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the text is taller than its visible area. Example: content 500px, visible
     * 300px gives a difference of 200, and scrollY 0 is below 199, so the result is true.
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // A difference of 0 means the text fits exactly. When the text is shorter the difference
        // is negative and both tests below are false.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);

    }
}
