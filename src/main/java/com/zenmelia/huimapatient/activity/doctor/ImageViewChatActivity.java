/*
 * Shows one chat image full screen and lets the user save it or close the screen. initViews reads
 * the ChatModel from the "data" extra and branches on its message direction. For "1" the picture
 * is fetched from its URL through ImageLoader and the loaded Bitmap is kept in bm. Otherwise it is
 * decoded from a local path into bitmap and shown at once in a GestureImageView added to
 * ll_img_view. onClick reads whichever field matches the direction, so tap and save depend on that
 * load having finished.
 */
package com.zenmelia.huimapatient.activity.doctor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.polites.android.GestureImageView;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.activity.chat.ChatModel;
import com.zenmelia.huimapatient.utils.BitmapUtil;

public class ImageViewChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Local-path image, set only when the direction is not "1"; save uses it for that direction.
	 */
	private Bitmap bitmap;
	private ImageView iv_image;
	private ChatModel chatModel;
	private String messdirection;
	private String imageUrl = "";
	/**
	 * Bitmap handed back by ImageLoader when the remote load completes; stays null until then or
	 * after a failure, which both the tap and save handlers check.
	 */
	private Bitmap bm;
	private TextView tv_cancel;
	private TextView tv_save;
	private DisplayImageOptions option;

	public ImageViewChatActivity() {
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
		// The "data" extra must hold a ChatModel with a non-null direction, since equalsIgnoreCase
		// is called on it here and in onClick.
		chatModel = (ChatModel) getIntent().getSerializableExtra("data");
		messdirection = chatModel.getMessdirection();
		imageUrl = chatModel.getBpicurl();
		if (messdirection.equalsIgnoreCase("1")) {
			// Shows the default icon for an empty URI or a failed load, caches in memory and on
			// disk, and decodes as RGB_565 at two bytes per pixel instead of four.
			option = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_list_default_icon)
					.showImageOnFail(R.drawable.ic_list_default_icon)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imageUrl, iv_image, option,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							showToast("图片加载失败");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Kept so a later tap can build the zoomable view and save can write
							// this image.
							bm = loadedImage;
						}

					});
		} else {
			bitmap = BitmapUtil.getLoacalBitmap(imageUrl);
			if (bitmap != null) {
				iv_image.setVisibility(View.GONE);
				iv_image.setImageBitmap(bitmap);
				// Here the zoomable view fills its parent, unlike the tap path, which uses
				// WRAP_CONTENT.
				android.widget.LinearLayout.LayoutParams parem = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				GestureImageView imageView = new GestureImageView(this);
				imageView.setImageBitmap(bitmap);
				imageView.setLayoutParams(parem);
				ViewGroup layout = (ViewGroup) findViewById(R.id.ll_img_view);
				layout.addView(imageView);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap swaps the preview for a zoomable view sized to its content, showing bm once it
		// has loaded.
		case R.id.iv_image:
			// Taps that arrive before the remote load has set bm do nothing.
			if (bm == null) {
				break;
			}
			iv_image.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams parem = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			GestureImageView imageView = new GestureImageView(this);
			imageView.setImageBitmap(bm);
			imageView.setLayoutParams(parem);
			ViewGroup layout = (ViewGroup) findViewById(R.id.ll_img_view);
			layout.addView(imageView);
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_save:
			// Uses the same source that the direction chose in initViews; a null image gives the
			// load-failed toast and nothing is written.
			if (messdirection.equalsIgnoreCase("1")) {
				if (bm == null) {
					showToast("图片加载失败");
					return;
				}
				BitmapUtil.saveBitmap(ImageViewChatActivity.this, bm);
			} else {
				if (bitmap == null) {
					showToast("图片加载失败");
					return;
				}
				BitmapUtil.saveBitmap(ImageViewChatActivity.this, bitmap);
			}
			break;
		default:
			break;
		}
	}
}
