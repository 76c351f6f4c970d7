/*
 * Shows one image from a URL in a zoomable view and lets the user save it to local storage as a
 * JPEG. newInstance puts the URL into the fragment arguments, and onCreate reads it back and
 * builds the loader options. onCreateView attaches the tap and long-press handlers, and
 * onActivityCreated then starts the asynchronous load. The load's completion callback stores the
 * bitmap in bm, and the save path later reads bm on a background thread. The save action therefore
 * only has something to write once loading has finished.
 */
package com.zenmelia.huimapatient.activity.social;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mivarix.library.ui.PermissionDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.social.photoview.PhotoViewAttacher;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.utils.BitmapUtil;
import com.zenmelia.huimapatient.utils.DialogUtil;
import com.zenmelia.huimapatient.utils.widget.IosDialog;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;
    private DisplayImageOptions options;
    private PhotoViewAttacher mAttacher;
    private BaseActivity activity;
    /**
     * Stays null until onLoadingComplete runs; saveBitmap turns a null value into a caught
     * exception and a failure toast.
     */
    private Bitmap bm;

    /**
     * The "url" key must match the one read in onCreate; a null or empty URL makes the loader show
     * the default icon configured through showImageForEmptyUri.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the URL is null, which falls into the empty-URI case of the options
        // below.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
        // rather than 4 MB; memory and disk caching let a reopened URL skip the download.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_list_default_icon)
                .showImageOnFail(R.drawable.ic_list_default_icon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The cast requires the host to be a BaseActivity, or it throws ClassCastException;
        // saveBitmap and the permission check both rely on this reference.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher wraps the image view and receives the tap and long-press listeners set
        // below.
        mAttacher = new PhotoViewAttacher(mImageView);


        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // A single tap finishes the whole host activity, not just this page.
                getActivity().finish();
            }
        });

        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without storage permission, an explanation dialog opens the permission request;
                // its completion callback is empty, so no save follows and the user has to
                // long-press again after granting.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.getAlertDialog(activity, "权限", "需要使用储存权限访问相册", "我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionDialog.show(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, "【储存】",
                                    new PermissionDialog.PermissionComplete() {

                                        @Override
                                        public void onRequestComplete(boolean isGrant) {

                                        }
                                    });
                        }
                    }).show();
                } else {
                    // With permission granted, a confirmation sheet is shown, and choosing save
                    // runs saveBitmap on a new thread so the compression and file write stay off
                    // the UI thread.
                    new IosDialog(getActivity()).builder()
                            .setTitle("保存此图片么？")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("保存", IosDialog.SheetItemColor.Red,
                                    new IosDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    saveBitmap(activity, bm);
                                                }
                                            }).start();
                                        }
                                    }).show();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Each FailReason type listed in the switch maps to its own toast text.
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "下载错误";
                        break;
                    case DECODING_ERROR:
                        message = "图片无法显示";
                        break;
                    case NETWORK_DENIED:
                        message = "网络有问题，无法下载";
                        break;
                    case OUT_OF_MEMORY:
                        message = "图片太大无法显示";
                        break;
                    case UNKNOWN:
                        message = "未知的错误";
                        break;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Storing the bitmap here is what lets a later save write it; an earlier save
                // attempt reaches the null check in saveBitmap.
                bm = loadedImage;
                progressBar.setVisibility(View.GONE);
                // Lets the attacher refresh now that the image view holds the loaded bitmap.
                mAttacher.update();
            }
        });
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap
     */
    public void saveBitmap(BaseActivity activity, Bitmap bitmap) {

        // The file name is DIR_IMG followed directly by "saved", the current millis and ".jpg", so
        // a millis value of 12345 gives DIR_IMG + "saved12345.jpg"; DIR_IMG must therefore end
        // with a path separator.
        String filename = AppConfig.DIR_IMG + "saved" + System.currentTimeMillis() + ".jpg";
        FileOutputStream outStream = null;
        try {
            // A null bitmap is routed into the catch block so the user gets the failure toast.
            if (bitmap == null) {
                throw new IllegalStateException("bitmap not loaded");
            }
            outStream = new FileOutputStream(filename);
            // JPEG quality 90 on the 0–100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);

            // This method runs on a worker thread, so each toast is posted to the UI thread
            // through the activity field.
            ImageDetailFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageDetailFragment.this.activity.showToast("图片存储成功，路径：" + filename);
                }
            });
            // 通知扫描媒体文件
            BitmapUtil.scanPhoto(activity, filename);
        } catch (Exception e) {
            e.printStackTrace();
            ImageDetailFragment.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageDetailFragment.this.activity.showToast("图片存储失败");
                }
            });
        } finally {
            // Closing in finally releases the stream whether compression succeeded or threw; an
            // error while closing is only logged.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
        }
    }
}
