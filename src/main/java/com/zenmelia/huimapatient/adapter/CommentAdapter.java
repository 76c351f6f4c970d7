/*
 * Shows replies to the user's posts. Each row has the replier's rounded avatar, name, an official
 * or doctor badge, time, reply text collapsed to five lines with an expand link, a reply-status
 * label and a box holding the related post's content. Taps on the reply label and on the post box
 * go to two separately set listeners, each with the row position. updateItemView writes a new
 * reply status into the model and, when that row is on screen, rebinds only that row instead of
 * refreshing the whole list.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.ReplyInfoModel;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	/**
	 * listener1 receives taps on the reply label and listener2 taps on the post box; either may
	 * stay null, and then those taps do nothing.
	 */
	private OnCustomListener listener1, listener2;
	private final Context mContext;
	private final List<ReplyInfoModel> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options, options1;

	public CommentAdapter(Context mContext, List<ReplyInfoModel> mList) {
		this.mContext = mContext;
		this.mList = mList;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(false).cacheOnDisk(true)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.default_125)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		// Avatar options: a default head image for empty or failed URIs, and a corner radius of
		// 200 to round the avatar.
		options1 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_head_default)
				.showImageOnFail(R.drawable.bg_head_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(200)).build();

		imageLoader = ImageLoader.getInstance();
	}

	public int getCount() {
		// A null list is treated as empty.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int i) {
		return mList == null ? null : mList.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public void setListenerComment(OnCustomListener listener1) {
		this.listener1 = listener1;
	}

	public void setListenerArticle(OnCustomListener listener2) {
		this.listener2 = listener2;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.lv_item_comment, null);
			holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_official = (ImageView) view
					.findViewById(R.id.iv_official);
			holder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.tv_commentcontent = (TextView) view
					.findViewById(R.id.tv_commentcontent);
			holder.tv_lookall = (TextView) view.findViewById(R.id.tv_lookall);
			holder.ll_article = (LinearLayout) view
					.findViewById(R.id.ll_article);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Because the tag is set just before it is checked, the avatar load runs only when headimg
		// is non-null.
		holder.iv_head.setTag(mList.get(position).headimg);
		if (holder.iv_head.getTag() != null
				&& holder.iv_head.getTag().equals(mList.get(position).headimg)) {
			imageLoader.displayImage(mList.get(position).headimg,
					holder.iv_head, options1);
		}

		// username must not be null, since trim() is called on it.
		holder.tv_name.setText(mList.get(position).username.trim());
		holder.tv_time.setText(mList.get(position).adddate);

		// posttype "1" takes priority and shows the official badge. Otherwise usertype "1" shows
		// the doctor badge, and any other pair of values hides the badge.
		if ("1".equals(mList.get(position).posttype)) {
			holder.iv_official.setBackgroundResource(R.drawable.ic_official);
			holder.iv_official.setVisibility(View.VISIBLE);
		} else if (!"1".equals(mList.get(position).posttype)
				&& "1".equals(mList.get(position).usertype)) {
			holder.iv_official.setBackgroundResource(R.drawable.ic_doctortype);
			holder.iv_official.setVisibility(View.VISIBLE);
		} else {
			holder.iv_official.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mList.get(position).replycontent)) {
			holder.tv_commentcontent.setText(mList.get(position).replycontent);
			holder.tv_commentcontent.setVisibility(View.VISIBLE);
			final ViewHolder itemHolder = holder;
			// The line count is read in a posted runnable because getLineCount reflects wrapped
			// text only after the view has been laid out.
			holder.tv_commentcontent.post(new Runnable() {

				@Override
				public void run() {
					final int lineCount = itemHolder.tv_commentcontent
							.getLineCount();
					Log.e(position + "", "---" + lineCount);
					// Long text is clamped: with 8 lines, 5 are shown and the link appears;
					// tapping the link sets max lines back to 8 and hides it.
					if (lineCount > 5) {
						itemHolder.tv_commentcontent.setMaxLines(5);
						itemHolder.tv_lookall.setVisibility(View.VISIBLE);
						itemHolder.tv_lookall.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								itemHolder.tv_commentcontent
										.setMaxLines(lineCount);
								itemHolder.tv_lookall.setVisibility(View.GONE);
							}
						});
					} else {
						itemHolder.tv_commentcontent.setMaxLines(lineCount);
						itemHolder.tv_lookall.setVisibility(View.GONE);
					}
				}
			});
		} else {
			holder.tv_commentcontent.setVisibility(View.GONE);
			holder.tv_lookall.setVisibility(View.GONE);
		}

		// replystatus "1" marks a reply already sent; this is the field that updateItemView
		// changes.
		if ("1".equals(mList.get(position).replystatus)) {
			holder.tv_reply.setText("已回");
			holder.tv_reply.setTextColor(mContext.getResources().getColor(
					R.color.te72246));
		} else {
			holder.tv_reply.setText("回复");
			holder.tv_reply.setTextColor(mContext.getResources().getColor(
					R.color.t00aeef));
		}
		if (!TextUtils.isEmpty(mList.get(position).content)) {
			holder.tv_content.setText(mList.get(position).content);
		} else {
			// Fallback label used when the post has no content.
			holder.tv_content.setText("查看我的帖子详情");
		}

		// Click handlers are rebound on every bind so a recycled row passes its current position.
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (listener1 != null) {
					listener1.onCustomerListener(view, position);
				}
			}
		});

		holder.ll_article.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (listener2 != null) {
					listener2.onCustomerListener(view, position);
				}
			}
		});
		return view;
	}

	public static class ViewHolder {
		public ImageView iv_head, iv_official;
		public TextView tv_name, tv_reply, tv_time, tv_commentcontent,
				tv_lookall, tv_content;
		public LinearLayout ll_article;
	}

	public void updateItemView(ListView listView, int position,
			String replystatus) {
		// Maps the adapter position to a child index: with first visible 10 and position 12, child
		// 2 is rebound.
		int visiblePosition = listView.getFirstVisiblePosition();
		// 只有当要更新的view在可见的位置的时候才更新，不可见时，跳过不更新
		int offset = position - visiblePosition;
		// The model always takes the new status, so an off-screen row shows it when scrolled back.
		mList.get(position).replystatus = replystatus;
		// The bounds check skips positions above or below the children currently attached to the
		// ListView.
		if (offset >= 0 && offset < listView.getChildCount()) {
			View view = listView.getChildAt(offset);
			// Passing the existing child as convertView reuses its ViewHolder, so the row updates
			// in place without a new view.
			getView(position, view, listView);
		}
	}

}
