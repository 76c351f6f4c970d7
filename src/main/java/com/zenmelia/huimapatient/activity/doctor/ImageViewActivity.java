/*
 * Shows one picture full-screen from the URL in the "data" extra. The inherited imageLoader loads
 * it with memory and disk caching and shows a fallback drawable when the URL is empty or loading
 * fails. The loaded bitmap is kept in bm, which both the zoom tap and the save button need.
 * Tapping the image swaps it for a GestureImageView showing the same bitmap, save hands bm to
 * BitmapUtil, and cancel closes the screen.
 */
package com.zenmelia.huimapatient.activity.doctor;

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
import com.zenmelia.huimapatient.utils.BitmapUtil;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_image;
    private TextView tv_cancel;
    private TextView tv_save;
    private String imageUrl = "";
    private DisplayImageOptions option;
    /**
     * Stays null until onLoadingComplete fires, and remains null if loading fails.
     */
    private Bitmap bm;

    public ImageViewActivity() {
        super(R.layout.act_talk_photo);
    }

    @Override
    public void findIds() {
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        imageUrl = (String) getIntent().getSerializableExtra("data");
        // RGB_565 uses two bytes per pixel, half of ARGB_8888, so large pictures take less memory
        // but lose any alpha channel.
        option = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_big)
                .showImageOnFail(R.drawable.default_big).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(imageUrl, iv_image, option,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        showToast("图片加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // This is the only place bm is set, so both tap handlers depend on this
                        // callback having run.
                        bm = loadedImage;
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                // Hiding iv_image means this branch can run only once. A tap before loading
                // finishes, or after it fails, is ignored.
                if (bm == null) {
                    break;
                }
                iv_image.setVisibility(View.GONE);

                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                GestureImageView mImageView = new GestureImageView(this);
                mImageView.setImageBitmap(bm);
                mImageView.setLayoutParams(mLayoutParams);
                ViewGroup ll_img = (ViewGroup) findViewById(R.id.ll_img_view);
                ll_img.addView(mImageView);

                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save:
                // Saving needs the decoded bitmap. Before loading completes, or after it fails,
                // the load-failed toast is shown instead.
                if (bm == null) {
                    showToast("图片加载失败");
                    return;
                }
                BitmapUtil.saveBitmap(this, bm);
                break;
        }
    }
}
