/*
 * Binds chat message models to rows of a list, using one row layout that holds every kind of
 * message block and showing only the block that the item's messagetype selects. Each getView call
 * inflates a row or reuses one, caches its subviews in a ViewHolder, and then builds one of two
 * things: a special full-width row (types "20" and "10") or a chat bubble placed on the left or
 * right. Avatars, pictures and article thumbnails load through the Universal Image Loader
 * singleton, using display options built in the constructor. Emoticons are decoded from app
 * assets. Taps are passed on as (view, position) to OnCustomListener callbacks held in fields with
 * setters, and each callback is read when the tap happens, so a callback set after binding still
 * takes effect.
 */
package com.zenmelia.huimapatient.activity.chat;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivarix.library.utils.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.adapter.BaseListAdapter;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.StrParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * List adapter for the chat detail screen, with one ChatModel per row. Rows are recycled, so every
 * bind has to set again each visibility, gravity and colour that any other message type may have
 * changed.
 */
public class ChatListAdapter extends BaseListAdapter<ChatModel> {
    private Context mContext;
    private ChatDetailActivity mActivity;
    protected DisplayImageOptions options_article;
    /**
     * Display options for picture messages; they show default_knowledge while loading, for an
     * empty URI and on failure.
     */
    protected DisplayImageOptions options_image;
    protected DisplayImageOptions options_doctor;
    /**
     * Display options for article thumbnails in type "4" rows.
     */
    private DisplayImageOptions option;
    /**
     * Called when the text of a type "1" message is tapped.
     */
    private OnCustomListener listener_word;
    /**
     * Called when the bubble of a type "2" picture is tapped.
     */
    private OnCustomListener listener_image;
    /**
     * Called when the card of a type "4" article is tapped.
     */
    private OnCustomListener listener_article;
    /**
     * Called when the left avatar is tapped in any bubble row.
     */
    private OnCustomListener listener_im_head_left;
    /**
     * Called when the prompt text of a type "10" row is tapped.
     */
    private OnCustomListener ltn_perfect;

    /**
     * Stores the context and builds four image display option sets that differ only in their
     * placeholder drawable. The context must be a ChatDetailActivity, because it is cast below.
     */
    public ChatListAdapter(Context context, ArrayList<ChatModel> list, int layoutResId, int type) {
        super(context, list, layoutResId, type);
        mContext = context;
        // Throws ClassCastException if the adapter is created with any other kind of Context.
        mActivity = (ChatDetailActivity) mContext;
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
        // memory but drops transparency. Each option set caches in memory and on disk and clears
        // the view before it loads.
        options_article = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_125) // 设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true) // default设置图片在下载前是否重置，复位
                .showImageForEmptyUri(R.drawable.default_125)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_125) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // default缓存至内存
                .cacheOnDisk(true) // default缓存至SD卡
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
        options_image = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_knowledge) // 设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true) // default设置图片在下载前是否重置，复位
                .showImageForEmptyUri(R.drawable.default_knowledge)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_knowledge) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // default缓存至内存
                .cacheOnDisk(true) // default缓存至SD卡
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
        options_doctor = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_doctor) // 设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true) // default设置图片在下载前是否重置，复位
                .showImageForEmptyUri(R.drawable.ic_doctor)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_doctor) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // default缓存至内存
                .cacheOnDisk(true) // default缓存至SD卡
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
        option = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_list_default_icon) // 设置图片在下载期间显示的图片
                .resetViewBeforeLoading(true) // default设置图片在下载前是否重置，复位
                .showImageForEmptyUri(R.drawable.ic_list_default_icon)    // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_list_default_icon) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // default缓存至内存
                .cacheOnDisk(true) // default缓存至SD卡
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated, and every subview is looked up once here so that recycled rows
        // skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // This always inflates lv_item_talk. Passing a null root means the row is not attached
            // here, and its root layout params are not resolved against the parent.
            convertView = mInflater.inflate(R.layout.lv_item_talk, null);
            holder.ll_chat_rooter = (LinearLayout) convertView.findViewById(R.id.ll_chat_rooter);
            holder.ll_bloodmessage = (LinearLayout) convertView.findViewById(R.id.ll_bloodmessage);
            holder.tv_bloodmessage_title = (TextView) convertView.findViewById(R.id.tv_bloodmessage_title);
            holder.tv_bloodmessage_tip = (TextView) convertView.findViewById(R.id.tv_bloodmessage_tip);
            holder.im_head_left = (ImageView) convertView.findViewById(R.id.im_head_left);
            holder.im_head_right = (ImageView) convertView.findViewById(R.id.im_head_right);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
            holder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
            holder.ll_middle = (LinearLayout) convertView.findViewById(R.id.ll_middle);
            holder.ll_sound = (LinearLayout) convertView.findViewById(R.id.ll_sound);
            holder.tv_sound_time = (TextView) convertView.findViewById(R.id.tv_sound_time);
            holder.im_sound_left = (ImageView) convertView.findViewById(R.id.im_sound_left);
            holder.im_sound_right = (ImageView) convertView.findViewById(R.id.im_sound_right);
            holder.ll_word = (LinearLayout) convertView.findViewById(R.id.ll_word);
            holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
            holder.tv_word_left = (TextView) convertView.findViewById(R.id.tv_word_left);
            holder.tv_word_right = (TextView) convertView.findViewById(R.id.tv_word_right);
            holder.ll_picture = (LinearLayout) convertView.findViewById(R.id.ll_picture);
            holder.im_picture = (ImageView) convertView.findViewById(R.id.im_picture);
            holder.tv_picture_left = (TextView) convertView.findViewById(R.id.tv_picture_left);
            holder.tv_picture_right = (TextView) convertView.findViewById(R.id.tv_picture_right);
            holder.ll_article = (LinearLayout) convertView.findViewById(R.id.ll_article);
            holder.tv_article_title = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.tv_article_content = (TextView) convertView.findViewById(R.id.tv_article_content);
            holder.im_article = (ImageView) convertView.findViewById(R.id.im_article);
            holder.rl_money = (RelativeLayout) convertView.findViewById(R.id.rl_money);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.ll_emoticons = (LinearLayout) convertView.findViewById(R.id.ll_emoticons);
            holder.im_emoticons = (ImageView) convertView.findViewById(R.id.im_emoticons);
            holder.tv_emoticons_left = (TextView) convertView.findViewById(R.id.tv_emoticons_left);
            holder.tv_emoticons_right = (TextView) convertView.findViewById(R.id.tv_emoticons_right);
            holder.tv_toinput = (TextView) convertView.findViewById(R.id.tv_toinput);
            holder.ll_article_content = (LinearLayout) convertView.findViewById(R.id.ll_article_content);
            // The holder rides on the view as its tag, so the else branch can get it back when
            // Android hands the row back for reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items that are not complete skip every binding step below.
        if (mList.get(position).isCompelete()) {
            final ChatModel bean = mList.get(position);
            holder.ll_chat_rooter.setVisibility(View.VISIBLE);
            holder.ll_bloodmessage.setVisibility(View.GONE);
            holder.tv_toinput.setVisibility(View.GONE);
            // Side of the bubble: messdirection when it is non-empty, otherwise usertype. For
            // example, an empty messdirection with usertype "1" puts the message on the left.
            String direction = TextUtils.isEmpty(bean.getMessdirection()) ? bean.getUsertype() : bean.getMessdirection();//1 左侧 2 右侧
            // Type "20" replaces the whole chat layout with the bloodmessage card, which shows
            // content as its title and remark as its tip.
            if ("20".equals(bean.getMessagetype())) {
                convertView.setVisibility(View.VISIBLE);
                holder.ll_chat_rooter.setVisibility(View.GONE);
                holder.tv_toinput.setVisibility(View.GONE);
                holder.ll_bloodmessage.setVisibility(View.VISIBLE);
                holder.tv_bloodmessage_title.setText(bean.getContent());
                holder.tv_bloodmessage_tip.setText(bean.getRemark());
                // A new listener is created on every bind so that it captures the current
                // position. A listener kept from a recycled row would report a stale index.
                holder.ll_bloodmessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCustomerListener(v, position);
                        }
                    }
                });
            } else if ("10".equals(bean.getMessagetype())) {
                convertView.setVisibility(View.VISIBLE);
                holder.ll_bloodmessage.setVisibility(View.GONE);
                holder.ll_chat_rooter.setVisibility(View.GONE);
                holder.tv_toinput.setVisibility(View.VISIBLE);
                holder.tv_toinput.setText(bean.getContent());
                holder.tv_toinput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ltn_perfect != null) {
                            ltn_perfect.onCustomerListener(v, position);
                        }
                    }
                });
            } else {
                // Left side: the left avatar is shown and the right avatar and name are hidden.
                // tv_name_left is INVISIBLE, so it keeps its space without showing the name.
                if ("1".equals(direction)) {//左侧
                    holder.im_head_left.setVisibility(View.VISIBLE);
                    holder.tv_name_left.setVisibility(View.INVISIBLE);
                    holder.tv_name_left.setText(bean.getFromusername());
                    holder.tv_emoticons_left.setVisibility(View.VISIBLE);
                    // Both avatar images are loaded even though only one is visible. headimga
                    // always goes to the visible side and headimgb to the hidden one.
                    ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + bean.getHeadimga(), holder.im_head_left, options);
                    holder.tv_emoticons_right.setVisibility(View.GONE);
                    holder.im_head_right.setVisibility(View.GONE);
                    holder.tv_name_right.setVisibility(View.GONE);
                    holder.tv_name_right.setText(bean.getTousername());
                    ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + bean.getHeadimgb(), holder.im_head_right, options);
                    holder.ll_middle.setGravity(Gravity.LEFT);
                } else {//右侧
                    // Right side mirrors the left: headimga now goes to the right avatar, and the
                    // from-user name is set on the right label.
                    holder.im_head_left.setVisibility(View.GONE);
                    holder.tv_emoticons_left.setVisibility(View.GONE);
                    holder.tv_name_left.setVisibility(View.GONE);
                    holder.tv_name_left.setText(bean.getTousername());
                    ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + bean.getHeadimgb(), holder.im_head_left, options);
                    holder.tv_emoticons_right.setVisibility(View.VISIBLE);
                    holder.im_head_right.setVisibility(View.VISIBLE);
                    holder.tv_name_right.setVisibility(View.INVISIBLE);
                    holder.tv_name_right.setText(bean.getFromusername());
                    ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + bean.getHeadimga(), holder.im_head_right, options);
                    holder.ll_middle.setGravity(Gravity.RIGHT);
                }
                // The timestamp is set for every bubble type, whatever its content.
                holder.tv_time.setText(bean.getAdddate());
                // Each content branch sets all six blocks (word, picture, sound, article,
                // emoticons, money), so a recycled row never keeps a block from its last message
                // type.
                if ("1".equals(bean.getMessagetype())) {//文字
                    holder.ll_word.setVisibility(View.VISIBLE);
                    holder.ll_picture.setVisibility(View.GONE);
                    holder.ll_sound.setVisibility(View.GONE);
                    holder.ll_article.setVisibility(View.GONE);
                    holder.ll_emoticons.setVisibility(View.GONE);
                    holder.rl_money.setVisibility(View.GONE);
                    // Bubble colour and side label follow messdirection alone. "1" gives the blue
                    // background with the left label; any other value, null included, gives the
                    // white background with the right label.
                    if ("1".equals(bean.getMessdirection())) {
                        holder.tv_word_left.setVisibility(View.VISIBLE);
                        holder.tv_word_right.setVisibility(View.GONE);
                        holder.ll_word.setBackgroundResource(R.drawable.im_talk_blue);
                    } else {
                        holder.tv_word_left.setVisibility(View.GONE);
                        holder.tv_word_right.setVisibility(View.VISIBLE);
                        holder.ll_word.setBackgroundResource(R.drawable.im_talk_white);
                    }
                    // The text goes through SmileUtils.getSmiledText, and it is set with the
                    // SPANNABLE buffer type so the spans that come back stay on the text.
                    Spannable span = SmileUtils.getSmiledText(mContext, bean.getContent());
                    // 设置内容
                    holder.tv_word.setText(span, TextView.BufferType.SPANNABLE);
                    holder.tv_word.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener_word != null) {
                                listener_word.onCustomerListener(v, position);
                            }
                        }
                    });
                } else if ("2".equals(bean.getMessagetype())) {//图片
                    holder.ll_word.setVisibility(View.GONE);
                    holder.ll_picture.setVisibility(View.VISIBLE);
                    holder.ll_sound.setVisibility(View.GONE);
                    holder.ll_article.setVisibility(View.GONE);
                    holder.ll_emoticons.setVisibility(View.GONE);
                    holder.rl_money.setVisibility(View.GONE);
                    if ("1".equals(bean.getMessdirection())) {
                        holder.tv_picture_left.setVisibility(View.VISIBLE);
                        holder.tv_picture_right.setVisibility(View.GONE);
                        holder.ll_picture.setBackgroundResource(R.drawable.im_talk_blue);
                        ImageLoader.getInstance().displayImage(bean.getBpicurl(), holder.im_picture, options_image);
                    } else {
                        holder.tv_picture_left.setVisibility(View.GONE);
                        holder.tv_picture_right.setVisibility(View.VISIBLE);
                        holder.ll_picture.setBackgroundResource(R.drawable.im_talk_white);
                        ImageLoader.getInstance().displayImage("file://" + bean.getBpicurl(), holder.im_picture, options_image);
                    }
                    holder.ll_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener_image != null) {
                                listener_image.onCustomerListener(v, position);
                            }
                        }
                    });
                } else if ("3".equals(bean.getMessagetype())) {//声音
                    holder.ll_word.setVisibility(View.GONE);
                    holder.ll_picture.setVisibility(View.GONE);
                    holder.ll_sound.setVisibility(View.VISIBLE);
                    holder.ll_article.setVisibility(View.GONE);
                    holder.ll_emoticons.setVisibility(View.GONE);
                    holder.rl_money.setVisibility(View.GONE);
                    // Width of the sound bubble grows in a straight line with its length in
                    // seconds and reaches the full width at 10 or more. For example, if dim400 is
                    // 400 px and dim165 is 165 px, a length of 4 gives 165 + 235*4/10 = 259 px. A
                    // length of 0 gives 165 px.
                    int w_max = (int) mContext.getResources().getDimension(R.dimen.dim400);
                    int w_min = (int) mContext.getResources().getDimension(R.dimen.dim165);
                    // bpicsize holds the length of the sound clip, both for this width and for the
                    // label below.
                    int sound_length = StrParseUtil.parseInt(bean.getBpicsize());
                    if (sound_length < 10) {
                        // Multiplication comes before the integer division, so the width keeps its
                        // tenth steps. Dividing first would give 235/10 = 23, and 4 seconds would
                        // then get 92 instead of 94.
                        w_max = w_min + (w_max - w_min) * sound_length / 10;
                    }
                    if ("1".equals(bean.getMessdirection())) {
                        holder.im_sound_left.setVisibility(View.VISIBLE);
                        holder.im_sound_right.setVisibility(View.GONE);
                        holder.tv_sound_time.setTextColor(mContext.getResources().getColor(R.color.white));
                        // The width is set again on every bind because recycled rows keep the
                        // width of the last sound they showed.
                        holder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(w_max, LinearLayout.LayoutParams.WRAP_CONTENT));
                        holder.tv_sound_time.setGravity(Gravity.RIGHT);
                        holder.ll_sound.setBackgroundResource(R.drawable.im_talk_blue_sound);
                    } else {
                        holder.im_sound_left.setVisibility(View.GONE);
                        holder.im_sound_right.setVisibility(View.VISIBLE);
                        holder.tv_sound_time.setTextColor(Color.parseColor("#8a8b8d"));
                        holder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(w_max, LinearLayout.LayoutParams.WRAP_CONTENT));
                        holder.tv_sound_time.setGravity(Gravity.LEFT);
                        holder.ll_sound.setBackgroundResource(R.drawable.im_talk_white_sound);
                    }
                    // Shows the length followed by a double quote, for example 4".
                    holder.tv_sound_time.setText(bean.getBpicsize() + "\"");
                    // Sound taps go to the shared listener, the same one used by the type "20"
                    // card. A receiver tells them apart by the view passed in.
                    holder.ll_sound.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCustomerListener(v, position);
                            }
                        }
                    });
                } else if ("4".equals(bean.getMessagetype())) {//文章
                    holder.ll_word.setVisibility(View.GONE);
                    holder.ll_picture.setVisibility(View.GONE);
                    holder.ll_sound.setVisibility(View.GONE);
                    holder.ll_article.setVisibility(View.VISIBLE);
                    holder.ll_emoticons.setVisibility(View.GONE);
                    holder.rl_money.setVisibility(View.GONE);
                    // Article rows use content as the title, remark as the summary, and bpicname
                    // as the thumbnail address.
                    holder.tv_article_title.setText(bean.getContent() + "");
                    holder.tv_article_content.setText(bean.getRemark() + "");
                    holder.tv_article_title.setTextColor(Color.parseColor("#242323"));
                    holder.tv_article_content.setTextColor(Color.parseColor("#848484"));
                    // An empty or null bpicname falls back to a fixed default image address.
                    if (!TextUtils.isEmpty(bean.getBpicname())) {
                        ImageLoader.getInstance().displayImage(bean.getBpicname(), holder.im_article, option);
                    } else {
                        ImageLoader.getInstance().displayImage("https://assets.example/img%2Fdty-doctor.png", holder.im_article, option);
                    }
                    // When the trimmed remark is exactly one of three fixed action phrases, the
                    // summary is centred and shown in the blue action colour. Otherwise it uses
                    // the plain grey layout.
                    if (bean.getRemark() != null && (bean.getRemark().trim().equals("点击报名") || bean.getRemark().trim().equals("点击查看") || bean.getRemark().trim().equals("点击填写"))) {
                        holder.ll_article_content.setGravity(Gravity.CENTER);
                        holder.tv_article_content.setGravity(Gravity.CENTER);
                        holder.tv_article_content.setTextColor(Color.parseColor("#00aeef"));
                    } else {
                        // Gravity and colour are reset here because a recycled article row may
                        // still hold the centred blue style.
                        holder.ll_article_content.setGravity(Gravity.NO_GRAVITY);
                        holder.tv_article_content.setGravity(Gravity.NO_GRAVITY);
                        holder.tv_article_content.setTextColor(Color.parseColor("#848484"));
                    }
                    holder.ll_article.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener_article != null) {
                                listener_article.onCustomerListener(v, position);
                            }
                        }
                    });
                } else if ("5".equals(bean.getMessagetype())) {//表情
                    holder.ll_word.setVisibility(View.GONE);
                    holder.ll_picture.setVisibility(View.GONE);
                    holder.ll_sound.setVisibility(View.GONE);
                    holder.ll_article.setVisibility(View.GONE);
                    holder.ll_emoticons.setVisibility(View.VISIBLE);
                    holder.rl_money.setVisibility(View.GONE);
                    // Emoticon content is turned into an asset file name by
                    // EmoticonTransUtil.getId and decoded synchronously on every bind. There is no
                    // cache, so scrolling decodes again.
                    Bitmap bitmap = getImage(EmoticonTransUtil.getId(bean.getContent()));
                    holder.im_emoticons.setImageBitmap(bitmap);
                } else if ("100".equals(bean.getMessagetype())) {//转账
                    holder.ll_word.setVisibility(View.GONE);
                    holder.ll_picture.setVisibility(View.GONE);
                    holder.ll_sound.setVisibility(View.GONE);
                    holder.ll_article.setVisibility(View.GONE);
                    holder.ll_emoticons.setVisibility(View.GONE);
                    holder.rl_money.setVisibility(View.VISIBLE);
                    holder.tv_money.setText(bean.getContent());
                    holder.tv_text.setText(bean.getRemark());

                }
                // Attached for every bubble type, but it fires only while im_head_left is visible,
                // which means only on left-side rows.
                holder.im_head_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener_im_head_left != null) {
                            listener_im_head_left.onCustomerListener(v, position);
                        }
                    }
                });
            }
        }
        // Returns the same view that was bound, or the recycled one, even when the item was
        // skipped as incomplete.
        return convertView;
    }

    /**
     * Returns the article-tap callback, which may be null.
     */
    public OnCustomListener getListener_article() {
        return listener_article;
    }

    /**
     * Replaces the article-tap callback. Existing rows use the new one on their next tap.
     */
    public void setListener_article(OnCustomListener listener_article) {
        this.listener_article = listener_article;
    }

    /**
     * Opens emoticons/<name>.png from the app assets and decodes it. The stream is closed after
     * decoding, and a failed close is only printed.
     */
    private Bitmap getImage(String name) {
        Bitmap bitmap = null;
        AssetManager assets = mContext.getAssets();
        InputStream open = null;
        try {
            //加载进输入流
            open = assets.open("emoticons/" + name + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //生成图片
        bitmap = BitmapFactory.decodeStream(open, null, null);
        // Only a stream that was actually opened is closed.
        if (open != null) {
            try {
                open.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Holds every subview that getView looks up once per inflated row, grouped by the message
     * block each one belongs to.
     */
    private class ViewHolder {
        LinearLayout ll_chat_rooter;

        LinearLayout ll_bloodmessage;
        ImageView im_head_left;
        TextView tv_bloodmessage_title, tv_bloodmessage_tip;

        ImageView im_head_right;
        TextView tv_time;

        TextView tv_name_left, tv_name_right;

        LinearLayout ll_middle;//内容

        LinearLayout ll_sound;//声音

        TextView tv_sound_time;
        ImageView im_sound_left, im_sound_right;

        LinearLayout ll_word;
        TextView tv_word, tv_word_left, tv_word_right;

        LinearLayout ll_picture;
        ImageView im_picture;
        TextView tv_picture_left, tv_picture_right;

        LinearLayout ll_article;
        TextView tv_article_title, tv_article_content;
        ImageView im_article;

        RelativeLayout rl_money;
        TextView tv_money, tv_text;

        LinearLayout ll_emoticons;
        ImageView im_emoticons;
        TextView tv_emoticons_left;
        TextView tv_emoticons_right;

        TextView tv_toinput;
        LinearLayout ll_article_content;
    }

    /**
     * Sets the callback for taps on the type "10" prompt row. It is read when the tap happens, so
     * it may be set after the list is shown.
     */
    public void setLtn_perfect(OnCustomListener ltn_perfect) {
        this.ltn_perfect = ltn_perfect;
    }

    /**
     * Returns the picture-tap callback, which may be null.
     */
    public OnCustomListener getListener_image() {
        return listener_image;
    }

    /**
     * Sets the callback for taps on picture bubbles. A null value makes those taps do nothing.
     */
    public void setListener_image(OnCustomListener listener_image) {
        this.listener_image = listener_image;
    }

    /**
     * Returns the text-tap callback, which may be null.
     */
    public OnCustomListener getListener_word() {
        return listener_word;
    }

    /**
     * Sets the callback for taps on the text of type "1" messages. A null value makes those taps
     * do nothing.
     */
    public void setListener_word(OnCustomListener listener_word) {
        this.listener_word = listener_word;
    }

    /**
     * Sets the callback for taps on the left avatar. It has no getter, unlike the others.
     */
    public void setListener_im_head_left(OnCustomListener listener_im_head_left) {
        this.listener_im_head_left = listener_im_head_left;
    }

}
