/*
 * Binds a list of social posts to three row layouts, chosen per row from posttype and bpicname1:
 * posts with no pictures, posts with a picture grid, and full-width ad images. getView inflates a
 * row or reuses one through the ViewHolder stored in the view tag. It then fills text, badges,
 * counts and up to three thumbnails, loading images through the shared ImageLoader with one of
 * three option sets. Clicks on the head, article box, comment, reward and praise areas go to
 * caller-set listeners as (view, position), while thumbnail clicks open ImagePagerActivity with
 * the row's picture list from imgsMap. updateItemView and updateItemView1 write new counts into
 * the model and rebind a visible row by passing its existing child to getView.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.model.SocialInfoModel;
import com.zenmelia.huimapatient.utils.DimenSwitchUtil;
import com.zenmelia.huimapatient.utils.SPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 交流页面的适配器
 */
public class SocialAdapter extends BaseAdapter {
    /**
     * Row types returned by getItemViewType; they must stay within 0..2 because getViewTypeCount
     * reports 3.
     */
    private static final int TYPE_NO_PIC = 0;// 没有 图
    private static final int TYPE_PIC = 1;// 有 图
    private static final int TYPE_Ad = 2;// 广告

    private Context mContext;
    private List<SocialInfoModel> mList;
    private ImageLoader imageLoader;
    /**
     * Picture list built during the latest TYPE_PIC bind; each such bind replaces it and also
     * stores the new list in imgsMap.
     */
    private List<String> imgs;

    private DisplayImageOptions options, options1,options2;
    private OnCustomListener praiseListener;// 点赞

    private OnCustomListener commentListener;// 评论
    private OnCustomListener rewardsListener;// 打赏
    private OnCustomListener articleListener;// 攻略
    private OnCustomListener doctorInfoListener;// 头像
    /**
     * Large-picture URL lists keyed by list position. Each TYPE_PIC bind writes them and a
     * thumbnail click reads them, so a click uses the list from that position's most recent bind.
     */
    private Map<Integer, List<String>> imgsMap = new HashMap<Integer, List<String>>();

    /**
     * Read once in the constructor; used for the five-line text limit and for the thumbnail size.
     */
    private int width; // 手机屏幕的宽度

    public SocialAdapter(Context context, List<SocialInfoModel> list) {
        mContext = context;
        mList = list;
        // Thumbnail options: a placeholder while loading, caching in memory and on disk, RGB_565
        // bitmaps (2 bytes per pixel instead of 4 for ARGB_8888) and a corner radius of 0.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(false).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).showImageOnLoading(R.drawable.default_125)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        // Head options: a default head for an empty or failed URL and a 200-pixel corner radius
        // for rounded heads.
        options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.bg_head_default)
                .showImageOnFail(R.drawable.bg_head_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200)).build();
        // Article and ad image options: a placeholder while loading and no rounding displayer.
        options2 = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.default_125)
                .considerExifParams(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader = ImageLoader.getInstance();
        width = ZenmeLiaApplication.getInstance().getmWidth();
        // Width of five lines of text: with a 1080 px screen and density 3, 22 dp is 66 px, giving
        // (1080 - 66) * 5 = 5070 px. getView compares this with the content's single-line width.
        availableTextWidth = (width - dip2px(mContext, 22))*5;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad posts (posttype "100") win over the picture check. Otherwise a non-empty bpicname1
        // selects the picture layout, although the grid itself is driven by spicurl1..3.
        if ("100".equals(mList.get(position).posttype)) {
            return TYPE_Ad;
        } else {
            if (!TextUtils.isEmpty(mList.get(position).bpicname1))
                return TYPE_PIC;
            else
                return TYPE_NO_PIC;
        }

    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        boolean isModify;// 是否需要新建view
        // A recycled view is reused only if its holder was built for the same type; otherwise a
        // fresh layout is inflated, because each type has different children.
        if (view == null || type != ((ViewHolder) view.getTag()).viewtype) {
            isModify = true;
        } else {
            isModify = false;
        }
        if (isModify) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_NO_PIC:
                    view = View.inflate(mContext, R.layout.lv_item_social1, null);
                    holder.viewtype = TYPE_NO_PIC;
                    view.setTag(holder);
                    break;
                case TYPE_PIC:
                    view = View.inflate(mContext, R.layout.lv_item_social, null);
                    holder.ll_imgs = (LinearLayout) view.findViewById(R.id.ll_imgs);
                    holder.iv_image1 = (ImageView) view.findViewById(R.id.iv_image1);
                    holder.iv_image2 = (ImageView) view.findViewById(R.id.iv_image2);
                    holder.iv_image3 = (ImageView) view.findViewById(R.id.iv_image3);
                    holder.viewtype = TYPE_PIC;
                    view.setTag(holder);
                    break;
                case TYPE_Ad:
                    view = View.inflate(mContext, R.layout.image_ad_item_view, null);
                    holder.viewtype = TYPE_Ad;
                    view.setTag(holder);
                    break;
            }

            // These lookups run for every type; findViewById returns null for ids a layout lacks,
            // and for TYPE_Ad only iv_ad_pic is used below.
            holder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_official = (ImageView) view.findViewById(R.id.iv_official);
            holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
            holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
            holder.tv_content = (HtmlTextView) view.findViewById(R.id.tv_content);
            holder.tv_lookall = (TextView) view.findViewById(R.id.tv_lookall);
            holder.ll_article = (LinearLayout) view.findViewById(R.id.ll_article);
            holder.iv_articleimg = (ImageView) view.findViewById(R.id.iv_articleimg);
            holder.tv_articlecontent = (TextView) view
                    .findViewById(R.id.tv_articlecontent);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);

            holder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
            holder.tv_commentnum = (TextView) view.findViewById(R.id.tv_commentnum);

            holder.iv_good = (ImageView) view.findViewById(R.id.iv_good);
            holder.tv_goodnum = (TextView) view.findViewById(R.id.tv_goodnum);
            holder.ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
            holder.ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            holder.ll_rewards = (LinearLayout) view.findViewById(R.id.ll_rewards);
            holder.tv_rewardstxt = (TextView) view.findViewById(R.id.tv_rewardstxt);
            holder.iv_ad_pic = (ImageView) view.findViewById(R.id.iv_ad_pic);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Ad rows skip all post binding and only load bpicurl into the ad image.
        if (holder.viewtype != TYPE_Ad) {
            holder.tv_lookall.setTag(mList.get(position).headimg);
            if (!TextUtils.isEmpty(mList.get(position).content)) {

                String str = mList.get(position).content.trim();
                SpannableString spStr = new SpannableString(str);
                // Topic strings kept in shared preferences. Only the first occurrence of each
                // topic in the trimmed content is coloured blue, and a topic that throws is
                // skipped.
                List<String> list = (List<String>) SPUtil.getObjectFromShare("socialtopiclist");

                for (String s : list) {
                    try {
                        int index = str.indexOf(s);

                        if (index != -1) {
                            int right = index + s.length();
                            spStr.setSpan(new ForegroundColorSpan(Color.BLUE),
                                    index, right,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        continue;
                    }

                }

                holder.tv_content.setText(spStr);
                holder.tv_content.setVisibility(View.VISIBLE);

                final ViewHolder finalHolder = holder;
                // The content's width measured on one line is compared with five lines' width; for
                // example, 6000 px against 5070 px shows the toggle. The measure uses the
                // untrimmed content and ignores wrapping slack, so it is an estimate.
                if (availableTextWidth < getTextViewLength(holder.tv_content, mList.get(position).content)) {

                    holder.tv_lookall.setVisibility(View.VISIBLE);
                    // The expanded state lives in the model's isShow, so a recycled row shows this
                    // post's state and not that of the post it last held.
                    if (!mList.get(position).isShow) {
                        holder.tv_lookall.setText("查看全文");
                        holder.tv_content.setEllipsize(TextUtils.TruncateAt.END);
                        holder.tv_content.setMaxLines(5);

                    } else {
                        // 1024 lines serves as the expanded limit.
                        holder.tv_content.setMaxLines(1024);
                        holder.tv_lookall.setText("收起");
                    }

                    holder.tv_lookall.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The toggle reads its own label to choose a direction, then writes
                            // isShow so that later binds match.
                            if (finalHolder.tv_lookall.getText().equals("查看全文")) {

                                finalHolder.tv_content.setMaxLines(1024);
                                finalHolder.tv_lookall.setText("收起");
                                mList.get(position).isShow = true;
                            } else {
                                finalHolder.tv_lookall.setText("查看全文");
                                finalHolder.tv_content.setMaxLines(5);
                                mList.get(position).isShow = false;
                            }

                        }
                    });

                } else {
                    holder.tv_lookall.setVisibility(View.GONE);
                }
            } else {
                holder.tv_content.setVisibility(View.GONE);
                holder.tv_lookall.setVisibility(View.GONE);
            }

            // With a null headimg the tag is null and no load is started.
            holder.iv_head.setTag(mList.get(position).headimg);
            if (holder.iv_head.getTag()!=null && holder.iv_head.getTag().equals(mList.get(position).headimg)) {
                imageLoader.displayImage(mList.get(position).headimg,
                        holder.iv_head, options1);
            }
            holder.iv_head.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (doctorInfoListener != null) {
                        doctorInfoListener.onCustomerListener(v, position);
                    }

                }
            });

            holder.tv_name.setText(mList.get(position).username.trim());

            // A non-empty postlevel is shown as a badge.
            if (!TextUtils.isEmpty(mList.get(position).postlevel)) {
                holder.tv_tuijian.setVisibility(View.VISIBLE);
                holder.tv_tuijian.setText(mList.get(position).postlevel);

            } else {
                holder.tv_tuijian.setVisibility(View.GONE);
            }
            // posttype "1" shows the official badge; otherwise usertype "1" shows the doctor
            // badge; any other case hides the badge.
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

            if (!TextUtils.isEmpty(mList.get(position).bloodtype)) {
                holder.tv_type.setText(mList.get(position).bloodtype);

                holder.tv_type.setVisibility(View.VISIBLE);
            } else {
                holder.tv_type.setVisibility(View.GONE);
            }
            holder.tv_location.setText(mList.get(position).address);

            // A non-empty adurl shows the linked article box with adimg and adtitle.
            if (!TextUtils.isEmpty(mList.get(position).adurl)) {
                holder.ll_article.setVisibility(View.VISIBLE);
                imageLoader.displayImage(mList.get(position).adimg,
                        holder.iv_articleimg, options2);
                holder.tv_articlecontent.setText(mList.get(position).adtitle);

            } else {
                holder.ll_article.setVisibility(View.GONE);
            }
            if (type == TYPE_PIC) {

                LinearLayout.LayoutParams iv_image1Params = (LinearLayout.LayoutParams) holder.iv_image1
                        .getLayoutParams();
                // Three square thumbnails share the width left after 22 dp: a 1080 px screen at
                // density 3 gives (1080 - 66) / 3 = 338 px per side.
                int imageViewWidth = (width - DimenSwitchUtil.dip2px(22)) / 3;
                iv_image1Params.height = imageViewWidth;
                iv_image1Params.width = imageViewWidth;
                holder.iv_image1.setLayoutParams(iv_image1Params);
                LinearLayout.LayoutParams iv_image2Params = (LinearLayout.LayoutParams) holder.iv_image2
                        .getLayoutParams();
                LinearLayout.LayoutParams iv_image3Params = (LinearLayout.LayoutParams) holder.iv_image3
                        .getLayoutParams();
                iv_image2Params.height = imageViewWidth;
                iv_image2Params.width = imageViewWidth;
                iv_image3Params.height = imageViewWidth;
                iv_image3Params.width = imageViewWidth;
                holder.iv_image2.setLayoutParams(iv_image2Params);
                holder.iv_image3.setLayoutParams(iv_image3Params);

                // The viewer list holds the large URLs bpicurl1..3, each added only when its small
                // URL is non-empty, so indexes 0..2 line up with the thumbnails when the small
                // URLs fill from the first slot.
                imgs = new ArrayList<String>();
                if (!TextUtils.isEmpty(mList.get(position).spicurl1)) {
                    imgs.add(mList.get(position).bpicurl1);
                }
                if (!TextUtils.isEmpty(mList.get(position).spicurl2)) {
                    imgs.add(mList.get(position).bpicurl2);
                }
                if (!TextUtils.isEmpty(mList.get(position).spicurl3)) {
                    imgs.add(mList.get(position).bpicurl3);
                }
                imgsMap.put(position, imgs);
                // An empty first thumbnail hides the grid. One, two or three filled slots show
                // that many images, and unused slots become INVISIBLE so the shown images keep
                // their width and place. Other patterns, such as slots 1 and 3 only, match no
                // branch and keep the recycled visibility.
                if (TextUtils.isEmpty(mList.get(position).spicurl1)) {
                    holder.ll_imgs.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(mList.get(position).spicurl1)
                        && TextUtils.isEmpty(mList.get(position).spicurl2)
                        && TextUtils.isEmpty(mList.get(position).spicurl3)) {
                    holder.ll_imgs.setVisibility(View.VISIBLE);
                    holder.iv_image1.setVisibility(View.VISIBLE);
                    holder.iv_image2.setVisibility(View.INVISIBLE);
                    holder.iv_image3.setVisibility(View.INVISIBLE);

                    holder.iv_image1.setTag(mList.get(position).spicurl1);
                    if (holder.iv_image1.getTag()!=null && holder.iv_image1.getTag().equals(mList.get(position).spicurl1)) {
                        imageLoader.displayImage(mList.get(position).spicurl1,
                                holder.iv_image1, options);
                    }

                } else if (!TextUtils.isEmpty(mList.get(position).spicurl1)
                        && !TextUtils.isEmpty(mList.get(position).spicurl2)
                        && TextUtils.isEmpty(mList.get(position).spicurl3)) {
                    holder.ll_imgs.setVisibility(View.VISIBLE);
                    holder.iv_image1.setVisibility(View.VISIBLE);
                    holder.iv_image2.setVisibility(View.VISIBLE);

                    holder.iv_image3.setVisibility(View.INVISIBLE);

                    holder.iv_image1.setTag(mList.get(position).spicurl1);
                    if (holder.iv_image1.getTag()!=null && holder.iv_image1.getTag().equals(mList.get(position).spicurl1)) {
                        imageLoader.displayImage(mList.get(position).spicurl1,
                                holder.iv_image1, options);
                    }
                    holder.iv_image2.setTag(mList.get(position).spicurl2);
                    if (holder.iv_image2.getTag()!=null && holder.iv_image2.getTag().equals(mList.get(position).spicurl2)) {
                        imageLoader.displayImage(mList.get(position).spicurl2,
                                holder.iv_image2, options);
                    }
                } else if (!TextUtils.isEmpty(mList.get(position).spicurl1)
                        && !TextUtils.isEmpty(mList.get(position).spicurl2)
                        && !TextUtils.isEmpty(mList.get(position).spicurl3)) {
                    holder.ll_imgs.setVisibility(View.VISIBLE);
                    holder.iv_image1.setVisibility(View.VISIBLE);
                    holder.iv_image2.setVisibility(View.VISIBLE);
                    holder.iv_image3.setVisibility(View.VISIBLE);

                    holder.iv_image1.setTag(mList.get(position).spicurl1);
                    if (holder.iv_image1.getTag()!=null && holder.iv_image1.getTag().equals(mList.get(position).spicurl1)) {
                        imageLoader.displayImage(mList.get(position).spicurl1,
                                holder.iv_image1, options);
                    }
                    holder.iv_image2.setTag(mList.get(position).spicurl2);
                    if (holder.iv_image2.getTag()!=null && holder.iv_image2.getTag().equals(mList.get(position).spicurl2)) {
                        imageLoader.displayImage(mList.get(position).spicurl2,
                                holder.iv_image2, options);
                    }
                    holder.iv_image3.setTag(mList.get(position).spicurl3);
                    if (holder.iv_image3.getTag()!=null && holder.iv_image3.getTag().equals(mList.get(position).spicurl3)) {
                        imageLoader.displayImage(mList.get(position).spicurl3,
                                holder.iv_image3, options);
                    }
                }

                // Each thumbnail opens the pager at its own index (0, 1 or 2), reading the list
                // from imgsMap when clicked.
                holder.iv_image1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 图片
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity.class);

                        intent.putExtra("image_urls",
                                (Serializable) (imgsMap.get(position)));
                        intent.putExtra("image_index", 0);
                        mContext.startActivity(intent);

                    }
                });
                holder.iv_image2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 图片
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity.class);

                        intent.putExtra("image_urls",
                                (Serializable) (imgsMap.get(position)));
                        intent.putExtra("image_index", 1);
                        mContext.startActivity(intent);
                    }
                });
                holder.iv_image3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                ImagePagerActivity.class);

                        intent.putExtra("image_urls",
                                (Serializable) (imgsMap.get(position)));
                        intent.putExtra("image_index", 2);
                        mContext.startActivity(intent);

                    }
                });
            }

            holder.tv_time.setText(mList.get(position).adddate);

            // A zero count shows the action label instead of a number.
            if (mList.get(position).replycount == 0) {
                holder.tv_commentnum.setText("评论");
            } else {
                holder.tv_commentnum.setText(mList.get(position).replycount
                        + "");

            }

            if (mList.get(position).rewardcount == 0) {
                holder.tv_rewardstxt.setText("打赏");
            } else {
                holder.tv_rewardstxt.setText(mList.get(position).rewardcount
                        + "");

            }
            if (mList.get(position).praisecount == 0) {
                holder.tv_goodnum.setText("点赞");
            } else {
                holder.tv_goodnum.setText(mList.get(position).praisecount + "");

            }

            // Only praisestatus "0" shows the un-praised icon; any other value, null included,
            // shows the praised one.
            if ("0".equals(mList.get(position).praisestatus)) {
                holder.iv_good.setBackgroundResource(R.drawable.bt_good_no);
            } else {
                holder.iv_good.setBackgroundResource(R.drawable.bt_good_been);
            }
            // These areas forward the row position to the caller's listener; while no listener is
            // set, clicks do nothing.
            holder.ll_article.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (articleListener != null) {
                        articleListener.onCustomerListener(v, position);
                    }

                }
            });

            holder.ll_comment.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onCustomerListener(v, position);
                    }

                }
            });

            holder.ll_rewards.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rewardsListener != null) {
                        rewardsListener.onCustomerListener(v, position);
                    }

                }
            });

            holder.ll_good.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (praiseListener != null) {
                        praiseListener.onCustomerListener(v, position);
                    }

                }
            });
        } else {
            // Ad rows display only bpicurl, with the placeholder options.
            imageLoader.displayImage(mList.get(position).bpicurl,
                    holder.iv_ad_pic, options2);
        }
        return view;

    }

    /**
     * Handlers read these fields at click time, so a listener set after rows are bound still takes
     * effect.
     */
    public void setListenerPraise(OnCustomListener listenerPraise) {
        praiseListener = listenerPraise;
    }

    public void setListenerComment(OnCustomListener listenerComment) {
        commentListener = listenerComment;
    }

    public void setListenerArticle(OnCustomListener listenerArticle) {
        articleListener = listenerArticle;
    }

    public void setListenerRewards(OnCustomListener listenerRewards) {
        rewardsListener = listenerRewards;
    }

    public void setListenerDoctorInfo(OnCustomListener listenerDoctorInfo) {
        doctorInfoListener = listenerDoctorInfo;
    }

    /**
     * Refreshes one row in place after a praise change. The model is always updated, but the row
     * is rebound only when it is currently on screen. Then getView rebinds the
     * existing child, whose type is unchanged, so its holder is reused.
     */
    public void updateItemView(ListView lv, int position, int praisecount,
                               String praisestatus) {
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        // Child index inside the ListView: with first visible position 10 and position 12, the row
        // is child 2. A negative index or one past the child count means the row is off screen.
        int posi = position - visibleFirstPosi;
        SocialInfoModel info = mList.get(position);
        info.praisecount = praisecount;
        info.praisestatus = praisestatus;
        if (posi >= 0 && posi < lv.getChildCount()) {

            View view = lv.getChildAt(posi);
            getView(position, view, lv);
        }
    }

    /**
     * Works like updateItemView, but also writes the reply and reward counts before rebinding a
     * visible row.
     */
    public void updateItemView1(ListView lv, int position, int replycount,
                                int praisecount, String praisestatus,final int rewardcount) {
        int visibleFirstPosi = lv.getFirstVisiblePosition();
        int posi = position - visibleFirstPosi;
        SocialInfoModel info = mList.get(position);
        info.praisecount = praisecount;
        info.praisestatus = praisestatus;

        info.replycount = replycount;
        info.rewardcount = rewardcount;
        if (posi >= 0 && posi < lv.getChildCount()) {
            View view = lv.getChildAt(posi);
            getView(position, view, lv);
        }
    }

    /**
     * Child views cached per row; viewtype records which layout was inflated so getView can tell
     * whether the row may be reused for a position.
     */
    public static class ViewHolder {
        public int viewtype;

        public ImageView iv_head;
        public TextView tv_name;
        public ImageView iv_official;
        public TextView tv_type;
        public TextView tv_location;
        public HtmlTextView tv_content;
        public TextView tv_lookall;
        public LinearLayout ll_imgs;
        public LinearLayout ll_article;
        public ImageView iv_image1;
        public ImageView iv_image2;
        public ImageView iv_image3;
        public ImageView iv_articleimg;
        public TextView tv_articlecontent;
        public TextView tv_time;
        public TextView tv_tuijian;

        public ImageView iv_comment;
        public TextView tv_commentnum;

        public ImageView iv_good;
        public TextView tv_goodnum;
        public LinearLayout ll_good;
        public LinearLayout ll_comment;
        public LinearLayout ll_rewards;
        public TextView tv_rewardstxt;
        public ImageView iv_ad_pic;

    }

    /**
     * Returns the width in pixels of the text drawn on a single line with the view's paint,
     * truncated to int; no wrapping is applied.
     */
    public static int getTextViewLength(TextView textView, String text) {
        TextPaint paint = textView.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        int textLength = (int) paint.measureText(text);
        return textLength;
    }

    /**
     * Set in the constructor and compared in getView against the measured content width.
     */
    private int availableTextWidth;// 5行时候的长度

    /**
     * Rounds to the nearest pixel: 22 dp at density 2.75 gives 60.5 + 0.5 = 61.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
