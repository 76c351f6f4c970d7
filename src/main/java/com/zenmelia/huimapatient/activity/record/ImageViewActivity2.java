/*
 * Shows a report's picture full size, swaps it for a zoomable view when tapped, and hands the
 * report back to the caller as a delete request once the user confirms. getIntentData reads the
 * ReportModel, and initViews loads the image from AppConfig.IMAGE_URL plus the report's picture
 * path. The loader's completion callback stores the bitmap in bm, and both the zoom and delete
 * actions check bm first, so neither acts until loading has succeeded. No deletion happens here:
 * the activity only returns RESULT_OK with the report in the "data" extra.
 */
package com.zenmelia.huimapatient.activity.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.ReportModel;
import com.zenmelia.huimapatient.utils.DialogUtil;

/**
 * Description ：image big
 */

public class ImageViewActivity2 extends BaseActivity implements View.OnClickListener {

    private String imageUrl = "";

    private ImageView iv_image;

    private TextView tv_cancel, tv_delete;

    /**
     * Set only by the loading-complete callback; stays null while loading and after a failure.
     */
    private Bitmap bm;

    private DisplayImageOptions option;

    ReportModel reportModel = null;

    public ImageViewActivity2() {
        super(R.layout.act_record_photo);
    }

    @Override
    public void findIds() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void getIntentData() {
        reportModel = (ReportModel) getIntent().getSerializableExtra("data");
        // Without a report there is no picture path to load, so the screen closes.
        if (reportModel == null) {
            finish();
        }
    }

    @Override
    public void initViews() {
        imageUrl = AppConfig.IMAGE_URL + reportModel.getBpicurl();

        // The default_big drawable covers an empty or failed URI, EXIF orientation is applied, and
        // RGB_565 stores pixels in 2 bytes instead of 4 at the cost of transparency.
        option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_big).showImageOnFail(R.drawable.default_big).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.displayImage(imageUrl, iv_image, option, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                showToast("图片加载失败");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                bm = bitmap;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                // Tapping before the bitmap has arrived does nothing.
                if (bm == null) {
                    break;
                }
                // Hiding the plain view also means it can no longer be tapped, so the zoomable
                // copy is added to ll_img_view2 only once.
                iv_image.setVisibility(View.GONE);
                Bitmap mbitmap = bm;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                GestureImageView img = new GestureImageView(this);

                img.setImageBitmap(mbitmap);
                img.setLayoutParams(lp);
                ViewGroup ll_imgs = (ViewGroup) findViewById(R.id.ll_img_view2);
                ll_imgs.addView(img);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_delete:
                // Deleting needs a loaded image; otherwise the load-failure toast is shown and
                // nothing is returned.
                if (bm == null) {
                    showToast("图片加载失败");
                    return;
                }
                DialogUtil.getAlertDialog(this, "删除", "是否删除这项报告", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button's listener returns the report; the caller's
                        // result handler receives it and decides what to remove.
                        Intent intent = new Intent();
                        intent.putExtra("data", reportModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }).show();
                break;
        }
    }


}
