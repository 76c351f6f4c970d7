/*
 * Binds each TalkModel of a chat list to one reusable row layout, as either a full-width prompt
 * line or a chat bubble. getView first handles rows flagged incomplete, or of message type "10",
 * as prompt text. Otherwise it picks the side from the message direction, falling back to the user
 * type. It then shows one content container by message type: text, picture, voice, article card,
 * emoticon or money card. Click handlers set through the setters, plus the inherited listener for
 * voice, are called with the clicked view and the row position, and because rows are recycled the
 * branches reset the visibility, gravity and background they rely on.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.TalkModel;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.StrParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adds per-content click callbacks and three image-loading configurations to the shared list
 * adapter; the list, inflater, default image options and voice click listener are inherited from
 * BaseListAdapter.
 */
public class TalkListAdapter extends BaseListAdapter<TalkModel> {
    /**
     * Called with the picture bubble and its position when a picture message is tapped.
     */
    private OnCustomListener listener_image;
    private OnCustomListener listener_im_head_left;
    private OnCustomListener listener_ll_article;
    private OnCustomListener ltn_perfect;
    private Context mContext;
    protected DisplayImageOptions options_article;
    protected DisplayImageOptions options_doctor;
    protected DisplayImageOptions options_image;

    /**
     * Holds every child view looked up once per inflated row, so a recycled row skips
     * findViewById; it is stored as the row's tag.
     */
    private class ViewHolder {
        ImageView im_article;
        ImageView im_emoticons;
        ImageView im_head_left;
        ImageView im_head_right;
        ImageView im_picture;
        ImageView im_sound_left;
        ImageView im_sound_right;
        LinearLayout ll_article;
        LinearLayout ll_article_content;
        LinearLayout ll_chat_rooter;
        LinearLayout ll_emoticons;
        LinearLayout ll_middle;
        LinearLayout ll_picture;
        LinearLayout ll_sound;
        LinearLayout ll_word;
        RelativeLayout rl_money;
        TextView tv_article_content;
        TextView tv_article_title;
        TextView tv_emoticons_left;
        TextView tv_emoticons_right;
        TextView tv_money;
        TextView tv_name_left;
        TextView tv_name_right;
        TextView tv_picture_left;
        TextView tv_picture_right;
        TextView tv_sound_time;
        TextView tv_text;
        TextView tv_time;
        TextView tv_toinput;
        TextView tv_word;
        TextView tv_word_left;
        TextView tv_word_right;

        private ViewHolder() {
        }
    }

    /**
     * Forwards the list and the two ints to the base adapter and builds the image option sets. All
     * three cache in memory and on disk, follow EXIF orientation and decode as RGB_565. They
     * differ in their loading, empty and failure placeholder, and the article set also rounds
     * corners with radius 200.
     */
    public TalkListAdapter(Context context, ArrayList<TalkModel> arrayList, int i, int i2) {
        super(context, arrayList, i, i2);
        this.mContext = context;
        this.options_article = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_125).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_125).showImageOnFail(R.drawable.default_125).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(200)).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.options_image = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_knowledge).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_knowledge).showImageOnFail(R.drawable.default_knowledge).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        this.options_doctor = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_doctor).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_doctor).showImageOnFail(R.drawable.ic_doctor).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it and look up all children once;
        // otherwise reuse the holder kept in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.lv_item_talk, null);
            viewHolder.ll_chat_rooter = (LinearLayout) view.findViewById(R.id.ll_chat_rooter);
            viewHolder.im_head_left = (ImageView) view.findViewById(R.id.im_head_left);
            viewHolder.im_head_right = (ImageView) view.findViewById(R.id.im_head_right);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_name_left = (TextView) view.findViewById(R.id.tv_name_left);
            viewHolder.tv_name_right = (TextView) view.findViewById(R.id.tv_name_right);
            viewHolder.ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
            viewHolder.ll_sound = (LinearLayout) view.findViewById(R.id.ll_sound);
            viewHolder.tv_sound_time = (TextView) view.findViewById(R.id.tv_sound_time);
            viewHolder.im_sound_left = (ImageView) view.findViewById(R.id.im_sound_left);
            viewHolder.im_sound_right = (ImageView) view.findViewById(R.id.im_sound_right);
            viewHolder.ll_word = (LinearLayout) view.findViewById(R.id.ll_word);
            viewHolder.tv_word = (TextView) view.findViewById(R.id.tv_word);
            viewHolder.tv_word_left = (TextView) view.findViewById(R.id.tv_word_left);
            viewHolder.tv_word_right = (TextView) view.findViewById(R.id.tv_word_right);
            viewHolder.ll_picture = (LinearLayout) view.findViewById(R.id.ll_picture);
            viewHolder.im_picture = (ImageView) view.findViewById(R.id.im_picture);
            viewHolder.tv_picture_left = (TextView) view.findViewById(R.id.tv_picture_left);
            viewHolder.tv_picture_right = (TextView) view.findViewById(R.id.tv_picture_right);
            viewHolder.ll_article = (LinearLayout) view.findViewById(R.id.ll_article);
            viewHolder.tv_article_title = (TextView) view.findViewById(R.id.tv_article_title);
            viewHolder.tv_article_content = (TextView) view.findViewById(R.id.tv_article_content);
            viewHolder.im_article = (ImageView) view.findViewById(R.id.im_article);
            viewHolder.rl_money = (RelativeLayout) view.findViewById(R.id.rl_money);
            viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
            viewHolder.ll_emoticons = (LinearLayout) view.findViewById(R.id.ll_emoticons);
            viewHolder.im_emoticons = (ImageView) view.findViewById(R.id.im_emoticons);
            viewHolder.tv_emoticons_left = (TextView) view.findViewById(R.id.tv_emoticons_left);
            viewHolder.tv_emoticons_right = (TextView) view.findViewById(R.id.tv_emoticons_right);
            viewHolder.tv_toinput = (TextView) view.findViewById(R.id.tv_toinput);
            viewHolder.ll_article_content = (LinearLayout) view.findViewById(R.id.ll_article_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final TalkModel talkModel = this.mList.get(i);
        // The row TalkDetailActivity adds while the profile is incomplete: a prompt that opens the
        // health information form.
        if (!talkModel.isCompelete()) {
            // Hides the whole chat block and shows only the prompt line; the chat branches below
            // switch these back, because this row view may be reused for a chat message.
            viewHolder.ll_chat_rooter.setVisibility(View.GONE);
            viewHolder.tv_toinput.setVisibility(View.VISIBLE);
            viewHolder.tv_toinput.setText(R.string.doctor_complete_info_tip);
            // The listener receives the final position i captured for this bind, so a recycled row
            // always reports the position it currently shows.
            viewHolder.tv_toinput.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (TalkListAdapter.this.ltn_perfect != null) {
                        TalkListAdapter.this.ltn_perfect.onCustomerListener(view, i);
                    }
                }
            });
            return view;
        }
        // Type 10 reuses the prompt line to show its content as plain text. Its click handler is
        // cleared so that a recycled prompt row does not keep opening the form.
        if ("10".equals(talkModel.getMessagetype())) {
            view.setVisibility(View.VISIBLE);
            viewHolder.ll_chat_rooter.setVisibility(View.GONE);
            viewHolder.tv_toinput.setVisibility(View.VISIBLE);
            viewHolder.tv_toinput.setText(talkModel.getContent());
            viewHolder.tv_toinput.setOnClickListener(null);
            return view;
        }
        // Chat rows must undo the prompt layout that a recycled view may still carry.
        viewHolder.ll_chat_rooter.setVisibility(View.VISIBLE);
        viewHolder.tv_toinput.setVisibility(View.GONE);
        String messdirection = talkModel.getMessdirection();
        // The direction falls back to the user type when messdirection is null or empty. The value
        // "1" puts the row on the left with blue bubbles; any other value, null included, puts it
        // on the right with white ones.
        if (!TextUtils.isEmpty(messdirection)) {
            messdirection = talkModel.getMessdirection();
        } else {
            messdirection = talkModel.getUsertype();
        }
        // Both avatars are loaded whichever one is shown: on the left side headimga goes to the
        // left image and headimgb to the right, and the reverse on the right side. INVISIBLE hides
        // the sender name but keeps its space, while GONE removes the other side's name from the
        // layout.
        if ("1".equals(messdirection)) {
            viewHolder.im_head_left.setVisibility(View.VISIBLE);
            viewHolder.tv_name_left.setVisibility(View.INVISIBLE);
            viewHolder.tv_name_left.setText(talkModel.getFromusername());
            viewHolder.tv_emoticons_left.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getHeadimga(), viewHolder.im_head_left, this.options);
            viewHolder.tv_emoticons_right.setVisibility(View.GONE);
            viewHolder.im_head_right.setVisibility(View.GONE);
            viewHolder.tv_name_right.setVisibility(View.GONE);
            viewHolder.tv_name_right.setText(talkModel.getTousername());
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getHeadimgb(), viewHolder.im_head_right, this.options);
            viewHolder.ll_middle.setGravity(Gravity.LEFT);
        } else {
            viewHolder.im_head_left.setVisibility(View.GONE);
            viewHolder.tv_emoticons_left.setVisibility(View.GONE);
            viewHolder.tv_name_left.setVisibility(View.GONE);
            viewHolder.tv_name_left.setText(talkModel.getTousername());
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getHeadimgb(), viewHolder.im_head_left, this.options);
            viewHolder.tv_emoticons_right.setVisibility(View.VISIBLE);
            viewHolder.im_head_right.setVisibility(View.VISIBLE);
            viewHolder.tv_name_right.setVisibility(View.INVISIBLE);
            viewHolder.tv_name_right.setText(talkModel.getFromusername());
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getHeadimga(), viewHolder.im_head_right, this.options);
            viewHolder.ll_middle.setGravity(Gravity.RIGHT);
        }
        viewHolder.tv_time.setText(talkModel.getAdddate());
        // Each known message type makes exactly one of the six content containers visible and
        // hides the rest, since the recycled row may have shown another type.
        if ("1".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.VISIBLE);
            viewHolder.ll_picture.setVisibility(View.GONE);
            viewHolder.ll_sound.setVisibility(View.GONE);
            viewHolder.ll_article.setVisibility(View.GONE);
            viewHolder.ll_emoticons.setVisibility(View.GONE);
            viewHolder.rl_money.setVisibility(View.GONE);
            // This branch uses the direction computed above, and then re-applies head, name and
            // bubble visibility for text messages.
            if ("1".equals(messdirection)) {
                viewHolder.im_head_right.setVisibility(View.GONE);
                viewHolder.tv_name_right.setVisibility(View.GONE);
                viewHolder.im_head_left.setVisibility(View.VISIBLE);
                viewHolder.tv_name_left.setVisibility(View.INVISIBLE);
                viewHolder.tv_word_left.setVisibility(View.VISIBLE);
                viewHolder.tv_word_right.setVisibility(View.GONE);
                viewHolder.ll_word.setBackgroundResource(R.drawable.im_talk_blue);
                viewHolder.tv_emoticons_right.setVisibility(View.GONE);
                viewHolder.im_head_right.setVisibility(View.GONE);
                viewHolder.tv_name_right.setVisibility(View.GONE);
                viewHolder.tv_name_right.setText(talkModel.getTousername());
            } else {
                viewHolder.tv_word_left.setVisibility(View.GONE);
                viewHolder.tv_word_right.setVisibility(View.VISIBLE);
                viewHolder.ll_word.setBackgroundResource(R.drawable.im_talk_white);
                viewHolder.im_head_right.setVisibility(View.VISIBLE);
                viewHolder.tv_name_right.setVisibility(View.INVISIBLE);
                viewHolder.im_head_left.setVisibility(View.GONE);
                viewHolder.tv_name_left.setVisibility(View.GONE);
            }
            viewHolder.tv_word.setText(talkModel.getContent());
        } else if ("2".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.GONE);
            viewHolder.ll_picture.setVisibility(View.VISIBLE);
            viewHolder.ll_sound.setVisibility(View.GONE);
            viewHolder.ll_article.setVisibility(View.GONE);
            viewHolder.ll_emoticons.setVisibility(View.GONE);
            viewHolder.rl_money.setVisibility(View.GONE);
            if ("1".equals(messdirection)) {
                viewHolder.tv_picture_left.setVisibility(View.VISIBLE);
                viewHolder.tv_picture_right.setVisibility(View.GONE);
                viewHolder.ll_picture.setBackgroundResource(R.drawable.im_talk_blue);
            } else {
                viewHolder.tv_picture_left.setVisibility(View.GONE);
                viewHolder.tv_picture_right.setVisibility(View.VISIBLE);
                viewHolder.ll_picture.setBackgroundResource(R.drawable.im_talk_white);
            }
            // The picture path is prefixed with the image base URL, and a tap on the bubble
            // reports the row position to listener_image.
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getBpicurl(), viewHolder.im_picture, this.options_image);
            viewHolder.ll_picture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (TalkListAdapter.this.listener_image != null) {
                        TalkListAdapter.this.listener_image.onCustomerListener(view, i);
                    }
                }
            });
        } else if ("3".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.GONE);
            viewHolder.ll_picture.setVisibility(View.GONE);
            viewHolder.ll_sound.setVisibility(View.VISIBLE);
            viewHolder.ll_article.setVisibility(View.GONE);
            viewHolder.ll_emoticons.setVisibility(View.GONE);
            viewHolder.rl_money.setVisibility(View.GONE);
            // getDimension returns pixels for the current display, and the cast truncates them to
            // int.
            int dimension = (int) this.mContext.getResources().getDimension(R.dimen.dim400);
            int dimension2 = (int) this.mContext.getResources().getDimension(R.dimen.dim165);
            int parseInt = StrParseUtil.parseInt(talkModel.getBpicsize());
            // Voice bubble width grows with the clip length; from 10 on it stays at dim400
            if (parseInt < 10) {
                // This is a linear interpolation with integer division. If dim400 were 400 px and
                // dim165 165 px, a value of 4 gives (235 * 4) / 10 + 165 = 259 px, and 0 gives 165
                // px.
                dimension = ((dimension - dimension2) * parseInt) / 10 + dimension2;
            }
            if ("1".equals(messdirection)) {
                viewHolder.im_sound_left.setVisibility(View.VISIBLE);
                viewHolder.im_sound_right.setVisibility(View.GONE);
                viewHolder.tv_sound_time.setTextColor(this.mContext.getResources().getColor(R.color.white));
                // -2 is WRAP_CONTENT for the height. The width is replaced on every bind, so a
                // recycled bubble never keeps an older clip's width.
                viewHolder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(dimension, -2));
                viewHolder.tv_sound_time.setGravity(Gravity.RIGHT);
                viewHolder.ll_sound.setBackgroundResource(R.drawable.im_talk_blue_sound);
            } else {
                viewHolder.im_sound_left.setVisibility(View.GONE);
                viewHolder.im_sound_right.setVisibility(View.VISIBLE);
                viewHolder.tv_sound_time.setTextColor(Color.parseColor("#8a8b8d"));
                viewHolder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(dimension, -2));
                viewHolder.tv_sound_time.setGravity(Gravity.LEFT);
                viewHolder.ll_sound.setBackgroundResource(R.drawable.im_talk_white_sound);
            }
            // Shows the raw bpicsize followed by a double quote mark, so 7 becomes 7".
            viewHolder.tv_sound_time.setText(talkModel.getBpicsize() + "\"");
            viewHolder.ll_sound.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Voice taps go to the listener inherited from the base adapter rather than to
                    // a field of this class.
                    if (TalkListAdapter.this.listener != null) {
                        TalkListAdapter.this.listener.onCustomerListener(view, i);
                    }
                }
            });
        } else if ("4".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.GONE);
            viewHolder.ll_picture.setVisibility(View.GONE);
            viewHolder.ll_sound.setVisibility(View.GONE);
            viewHolder.ll_article.setVisibility(View.VISIBLE);
            viewHolder.ll_emoticons.setVisibility(View.GONE);
            viewHolder.rl_money.setVisibility(View.GONE);
            // The card title comes from content and its body from remark.
            viewHolder.tv_article_title.setText("" + talkModel.getContent());
            viewHolder.tv_article_content.setText("" + talkModel.getRemark());
            viewHolder.tv_article_title.setTextColor(Color.parseColor("#242323"));
            viewHolder.tv_article_content.setTextColor(Color.parseColor("#848484"));
            // When the trimmed remark equals one of three fixed action labels, the body is centred
            // and drawn in the accent colour. Otherwise gravity and the grey colour are reset,
            // which a recycled article row needs.
            if (talkModel.getRemark() != null && (talkModel.getRemark().trim().equals("\u70b9\u51fb\u62a5\u540d") || talkModel.getRemark().trim().equals("\u70b9\u51fb\u67e5\u770b") || talkModel.getRemark().trim().equals("\u70b9\u51fb\u586b\u5199"))) {
                viewHolder.ll_article_content.setGravity(Gravity.CENTER);
                viewHolder.tv_article_content.setGravity(Gravity.CENTER);
                viewHolder.tv_article_content.setTextColor(Color.parseColor("#00aeef"));
            } else {
                viewHolder.ll_article_content.setGravity(Gravity.NO_GRAVITY);
                viewHolder.tv_article_content.setGravity(Gravity.NO_GRAVITY);
                viewHolder.tv_article_content.setTextColor(Color.parseColor("#848484"));
            }
            // An empty bpicname falls back to a fixed image URL. A non-empty one is used as a
            // complete URL, without the IMAGE_URL prefix that the avatar and picture loads add.
            if (TextUtils.isEmpty(talkModel.getBpicname())) {
                ImageLoader.getInstance().displayImage("https://static-app.example/img%2Fdty-doctor.png", viewHolder.im_article, this.options);
            } else {
                ImageLoader.getInstance().displayImage(talkModel.getBpicname(), viewHolder.im_article, this.options);
            }
            viewHolder.ll_article.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (TalkListAdapter.this.listener_ll_article != null) {
                        TalkListAdapter.this.listener_ll_article.onCustomerListener(view, i);
                    }
                }
            });
        } else if ("5".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.GONE);
            viewHolder.ll_picture.setVisibility(View.GONE);
            viewHolder.ll_sound.setVisibility(View.GONE);
            viewHolder.ll_article.setVisibility(View.GONE);
            viewHolder.ll_emoticons.setVisibility(View.VISIBLE);
            viewHolder.rl_money.setVisibility(View.GONE);
            // The content is mapped to an emoticon id, and the bitmap is decoded from the app
            // assets synchronously on every bind.
            viewHolder.im_emoticons.setImageBitmap(getImage(EmoticonTransUtil.getId(talkModel.getContent())));
        } else if ("100".equals(talkModel.getMessagetype())) {
            viewHolder.ll_word.setVisibility(View.GONE);
            viewHolder.ll_picture.setVisibility(View.GONE);
            viewHolder.ll_sound.setVisibility(View.GONE);
            viewHolder.ll_article.setVisibility(View.GONE);
            viewHolder.ll_emoticons.setVisibility(View.GONE);
            viewHolder.rl_money.setVisibility(View.VISIBLE);
            // The money card puts content into tv_money and remark into tv_text.
            viewHolder.tv_money.setText(talkModel.getContent());
            viewHolder.tv_text.setText(talkModel.getRemark());
        }
        // The left avatar is clickable on every chat row, whatever its type; prompt rows returned
        // earlier and never reach this.
        viewHolder.im_head_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TalkListAdapter.this.listener_im_head_left != null) {
                    TalkListAdapter.this.listener_im_head_left.onCustomerListener(view, i);
                }
            }
        });
        return view;
    }

    /**
     * Opens emoticons/<name>.png from the assets and decodes it. A failure to open is only printed
     * and leaves the stream null for the decode; the stream is closed afterwards, and a close
     * failure is also only printed.
     */
    private Bitmap getImage(String str) {
        AssetManager assets = this.mContext.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("emoticons/" + str + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Receives taps on the incomplete-profile prompt line.
     */
    public void setLtn_perfect(OnCustomListener onCustomListener) {
        this.ltn_perfect = onCustomListener;
    }

    public OnCustomListener getListener_image() {
        return this.listener_image;
    }

    public void setListener_image(OnCustomListener onCustomListener) {
        this.listener_image = onCustomListener;
    }

    /**
     * Receives taps on the left avatar of any chat row.
     */
    public void setListener_im_head_left(OnCustomListener onCustomListener) {
        this.listener_im_head_left = onCustomListener;
    }

    /**
     * Receives taps on article cards.
     */
    public void setListener_ll_article(OnCustomListener onCustomListener) {
        this.listener_ll_article = onCustomListener;
    }
}
