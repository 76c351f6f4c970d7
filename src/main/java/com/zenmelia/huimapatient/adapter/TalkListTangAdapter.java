/*
 * Binds chat messages to list rows, where each row holds five message sections: text, picture,
 * voice, link card and emoticon. getView inflates the row once, caches its views, and on every
 * bind picks a side and a section. The side comes from usertype: "1" draws on the left with blue
 * bubbles, and any other value draws on the right with the sender's head image. The section comes
 * from msgtype. Picture, voice and link sections pass clicks, with the row position, to listeners
 * the owner sets; a null listener makes the click do nothing. Network images go through the shared
 * ImageLoader, and emoticons are decoded from bundled assets by getImage.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.finals.AppConfig;
import com.zenmelia.huimapatient.model.TalkTangModel;
import com.zenmelia.huimapatient.utils.EmoticonTransUtil;
import com.zenmelia.huimapatient.utils.StrParseUtil;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * mList, mInflater, options and listener are not declared here and are used as inherited from
 * BaseListAdapter.
 */
public class TalkListTangAdapter extends BaseListAdapter<TalkTangModel> {

    private Context mContext;
    /**
     * Receives clicks on a picture message along with the row position; it is read only when the
     * click happens, so it may be set after rows are bound.
     */
    private OnCustomListener listener_image;
    /**
     * Receives clicks on a link card along with the row position, read at click time like
     * listener_image.
     */
    private OnCustomListener listener_article;
    /**
     * Loader settings for link card thumbnails: default_125 shows while loading, for an empty URI
     * and on failure.
     */
    protected DisplayImageOptions options_article;
    /**
     * Loader settings for picture messages; they match options_article except that
     * default_knowledge is the placeholder.
     */
    protected DisplayImageOptions options_image;

    public TalkListTangAdapter(Context context, ArrayList<TalkTangModel> list,
                               int id, int layoutId) {
        super(context, list, id, layoutId);
        mContext = context;
        // resetViewBeforeLoading clears a recycled ImageView before the new request so the
        // previous row's picture does not linger, considerExifParams applies the photo's EXIF
        // orientation, and RGB_565 stores 2 bytes per pixel instead of 4 to keep cached bitmaps
        // small.
        options_article = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_125)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_125)
                .showImageOnFail(R.drawable.default_125)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        options_image = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_knowledge)
                .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_knowledge)
                .showImageOnFail(R.drawable.default_knowledge)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Views are looked up once per inflated row and kept in its tag, so later binds only reset
     * visibility, text, images and listeners. Each branch must set every property another message
     * type may have changed on a recycled row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_talk_tang, null);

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

            holder.ll_emoticons = (LinearLayout) convertView.findViewById(R.id.ll_emoticons);
            holder.im_emoticons = (ImageView) convertView.findViewById(R.id.im_emoticons);
            holder.tv_emoticons_left = (TextView) convertView.findViewById(R.id.tv_emoticons_left);
            holder.tv_emoticons_right = (TextView) convertView.findViewById(R.id.tv_emoticons_right);

            holder.ll_chat_rooter = (LinearLayout) convertView.findViewById(R.id.ll_chat_rooter);
            holder.tv_toinput = (TextView) convertView.findViewById(R.id.tv_toinput);
            holder.ll_article_content = (LinearLayout) convertView.findViewById(R.id.ll_article_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TalkTangModel talkModel = mList.get(position);
        // Reset on every bind: this adapter always shows the chat body and always hides the input
        // prompt, whatever a recycled row held before.
        holder.ll_chat_rooter.setVisibility(View.VISIBLE);
        holder.tv_toinput.setVisibility(View.GONE);

        // A usertype of "1" puts the message on the left; any other value, including null, puts it
        // on the right. Names are filled on both sides but kept hidden.
        if ("1".equals(talkModel.getUsertype())) {
            holder.im_head_left.setVisibility(View.VISIBLE);
            holder.tv_name_left.setVisibility(View.GONE);
            holder.tv_name_left.setText(talkModel.getUserrealname());

            holder.tv_emoticons_left.setVisibility(View.VISIBLE);
            holder.tv_emoticons_right.setVisibility(View.GONE);
            // INVISIBLE keeps the right head's space in the layout; the text branch below switches
            // it to GONE.
            holder.im_head_right.setVisibility(View.INVISIBLE);
            holder.tv_name_right.setVisibility(View.GONE);
            holder.tv_name_right.setText(talkModel.getUserrealname());
            holder.ll_middle.setGravity(Gravity.LEFT);
        } else {
            holder.im_head_left.setVisibility(View.INVISIBLE);
            holder.tv_emoticons_left.setVisibility(View.GONE);
            holder.tv_name_left.setVisibility(View.GONE);
            holder.tv_name_left.setText(talkModel.getUserrealname());

            holder.tv_emoticons_right.setVisibility(View.VISIBLE);
            holder.im_head_right.setVisibility(View.VISIBLE);
            holder.tv_name_right.setVisibility(View.GONE);
            holder.tv_name_right.setText(talkModel.getUserrealname());
            // Only right-side messages load a head image, with the IMAGE_URL prefix; im_head_left
            // is never loaded here and shows whatever the layout gives it.
            ImageLoader.getInstance().displayImage(AppConfig.IMAGE_URL + talkModel.getHeadimg(),
                    holder.im_head_right, options);
            holder.ll_middle.setGravity(Gravity.RIGHT);
        }

        holder.tv_time.setText(talkModel.getAdddate());

        // msgtype selects one of five sections, and each branch hides the other four; a value
        // outside 1 to 5 matches no branch and leaves the sections as the recycled row had them.
        if ("1".equals(talkModel.getMsgtype())) {// 文字
            holder.ll_word.setVisibility(View.VISIBLE);
            holder.ll_picture.setVisibility(View.GONE);
            holder.ll_sound.setVisibility(View.GONE);
            holder.ll_article.setVisibility(View.GONE);
            holder.ll_emoticons.setVisibility(View.GONE);

            // Text messages override the sender block above: the unused head becomes GONE rather
            // than INVISIBLE, so the bubble can take its width.
            if ("1".equals(talkModel.getUsertype())) {
                holder.im_head_right.setVisibility(View.GONE);
                holder.tv_name_right.setVisibility(View.GONE);

                holder.im_head_left.setVisibility(View.VISIBLE);
                holder.tv_name_left.setVisibility(View.GONE);

                holder.tv_word_left.setVisibility(View.VISIBLE);
                holder.tv_word_right.setVisibility(View.GONE);
                holder.ll_word.setBackgroundResource(R.drawable.im_talk_blue);
                // Link colour follows the bubble, white on the blue left bubble and titlebarblue
                // on the white right bubble, so links stay readable.
                holder.tv_word.setLinkTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.im_head_right.setVisibility(View.VISIBLE);
                holder.tv_name_right.setVisibility(View.GONE);

                holder.im_head_left.setVisibility(View.GONE);
                holder.tv_name_left.setVisibility(View.GONE);

                holder.tv_word_left.setVisibility(View.GONE);
                holder.tv_word_right.setVisibility(View.VISIBLE);
                holder.ll_word.setBackgroundResource(R.drawable.im_talk_white);
                holder.tv_word.setLinkTextColor(mContext.getResources().getColor(R.color.titlebarblue));
            }
            String talk = "" + talkModel.getContent();
            // Turns literal two-character backslash-n sequences in the content into real line
            // breaks, so "a\nb" as typed text shows on two lines.
            talk = talk.replace("\\n", "\n");
            holder.tv_word.setText(talk);

        } else if ("3".equals(talkModel.getMsgtype())) {// 图片
            holder.ll_word.setVisibility(View.GONE);
            holder.ll_picture.setVisibility(View.VISIBLE);
            holder.ll_sound.setVisibility(View.GONE);
            holder.ll_article.setVisibility(View.GONE);
            holder.ll_emoticons.setVisibility(View.GONE);

            if ("1".equals(talkModel.getUsertype())) {
                holder.tv_picture_left.setVisibility(View.VISIBLE);
                holder.tv_picture_right.setVisibility(View.GONE);

                holder.ll_picture.setBackgroundResource(R.drawable.im_talk_blue);
            } else {
                holder.tv_picture_left.setVisibility(View.GONE);
                holder.tv_picture_right.setVisibility(View.VISIBLE);

                holder.ll_picture.setBackgroundResource(R.drawable.im_talk_white);
            }

            // Picture URLs are relative and get the AppConfig.IMAGE_URL prefix; options_image
            // shows default_knowledge while loading or on failure.
            String url = AppConfig.IMAGE_URL + talkModel.getBpicurl();

            ImageLoader.getInstance().displayImage(url, holder.im_picture, options_image);

            // A new listener is set on each bind so that the captured position matches the message
            // now in this recycled row.
            holder.ll_picture.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener_image != null) {
                        listener_image.onCustomerListener(v, position);
                    }
                }
            });
        } else if ("2".equals(talkModel.getMsgtype())) {// 语音
            holder.ll_word.setVisibility(View.GONE);
            holder.ll_picture.setVisibility(View.GONE);
            holder.ll_sound.setVisibility(View.VISIBLE);
            holder.ll_article.setVisibility(View.GONE);
            holder.ll_emoticons.setVisibility(View.GONE);

            // Bubble width grows with the voice length. Below 10 the width is min + (max - min) *
            // len / 10 in integer pixels, and from 10 up it stays at max. For example, with min
            // 165 and max 400 pixels, len 4 gives 165 + 235 * 4 / 10 = 259.
            int max = (int) ((mContext.getResources().getDimension(R.dimen.dim400)));
            int min = (int) ((mContext.getResources().getDimension(R.dimen.dim165)));
            // For voice messages bpicsize holds the length; it is parsed to an int here and also
            // shown as raw text below.
            int len = StrParseUtil.parseInt(talkModel.getBpicsize());
            if (len < 10) {
                max = min + (max - min) * len / 10;
            }
            if ("1".equals(talkModel.getUsertype())) {
                holder.im_sound_left.setVisibility(View.VISIBLE);
                holder.im_sound_right.setVisibility(View.GONE);
                holder.tv_sound_time.setTextColor(mContext.getResources().getColor(R.color.white));
                // Width is forced on each bind in both branches, because a recycled row keeps the
                // previous voice message's layout params; height wraps the content.
                holder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(max, LayoutParams.WRAP_CONTENT));
                holder.tv_sound_time.setGravity(Gravity.RIGHT);
                holder.ll_sound.setBackgroundResource(R.drawable.im_talk_blue_sound);
            } else {
                holder.im_sound_left.setVisibility(View.GONE);
                holder.im_sound_right.setVisibility(View.VISIBLE);
                holder.tv_sound_time.setTextColor(Color.parseColor("#8a8b8d"));
                holder.ll_sound.setLayoutParams(new LinearLayout.LayoutParams(max, LayoutParams.WRAP_CONTENT));
                holder.tv_sound_time.setGravity(Gravity.LEFT);
                holder.ll_sound.setBackgroundResource(R.drawable.im_talk_white_sound);
            }
            // Shows the raw bpicsize string followed by a double-quote mark, not the parsed len.
            holder.tv_sound_time.setText(talkModel.getBpicsize() + "\"");
            // Voice clicks go to the inherited listener, not to listener_image or
            // listener_article.
            holder.ll_sound.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCustomerListener(v, position);
                    }
                }
            });
        } else if ("4".equals(talkModel.getMsgtype())) {// 链接
            holder.ll_word.setVisibility(View.GONE);
            holder.ll_picture.setVisibility(View.GONE);
            holder.ll_sound.setVisibility(View.GONE);
            holder.ll_article.setVisibility(View.VISIBLE);
            // The link card uses a plain white background on both sides instead of a bubble
            // drawable.
            holder.ll_article.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.ll_article.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener_article != null) {
                        listener_article.onCustomerListener(v, position);
                    }
                }
            });
            holder.ll_emoticons.setVisibility(View.GONE);
            String talk = "" + talkModel.getContent();
            talk = talk.replace("\\n", "\n");
            holder.tv_article_title.setText(talk);
            // The remark fills the card's second line and also decides the styling below.
            holder.tv_article_content.setText("" + talkModel.getRemark());
            // The three fixed labels get centred accent-coloured text and a fixed image; any other
            // remark, or none, gets grey text and the message's own picture.
            if (talkModel.getRemark() != null && (talkModel.getRemark().trim().equals("点击报名") || talkModel.getRemark().trim().equals("点击查看")
                    || talkModel.getRemark().trim().equals("点击填写"))) {
                // Because the remark is trimmed before the comparison, a label with surrounding
                // spaces still matches, and the null check first keeps trim from running on a null
                // remark.
                holder.ll_article_content.setGravity(Gravity.CENTER);
                holder.tv_article_content.setGravity(Gravity.CENTER);
                holder.tv_article_content.setTextColor(Color.parseColor("#00aeef"));

                // This fixed address is used as-is, without the IMAGE_URL prefix.
                String url = "https://static.example/img%2Fdefault-doctor.png";
                ImageLoader.getInstance().displayImage(url, holder.im_article,
                        options_article);
            } else {
                // NO_GRAVITY undoes the centring that a recycled row may carry over from a label
                // card.
                holder.ll_article_content.setGravity(Gravity.NO_GRAVITY);
                holder.tv_article_content.setGravity(Gravity.NO_GRAVITY);
                holder.tv_article_content.setTextColor(Color.parseColor("#848484"));

                String url = AppConfig.IMAGE_URL + talkModel.getBpicurl();
                ImageLoader.getInstance().displayImage(url, holder.im_article,
                        options_article);
            }
            // A non-empty headimg starts a second request on the same im_article view, using the
            // value as a full URL without the IMAGE_URL prefix, so this image replaces the one
            // chosen above.
            if (!TextUtils.isEmpty(talkModel.getHeadimg())) {
                ImageLoader.getInstance().displayImage(talkModel.getHeadimg(), holder.im_article,
                        options_article);
            }
        } else if ("5".equals(talkModel.getMsgtype())) {// 表情
            holder.ll_word.setVisibility(View.GONE);
            holder.ll_picture.setVisibility(View.GONE);
            holder.ll_sound.setVisibility(View.GONE);
            holder.ll_article.setVisibility(View.GONE);
            holder.ll_emoticons.setVisibility(View.VISIBLE);
            // EmoticonTransUtil.getId maps the content to an asset name, and getImage decodes the
            // matching bundled PNG on the binding thread.
            holder.im_emoticons.setImageBitmap(getImage(EmoticonTransUtil.getId(talkModel.getContent())));
        }
        return convertView;
    }

    public OnCustomListener getListener_article() {
        return listener_article;
    }

    /**
     * Can be set or replaced at any time; rows read the field only when clicked, so existing rows
     * use the new listener without rebinding.
     */
    public void setListener_article(OnCustomListener listener_article) {
        this.listener_article = listener_article;
    }

    /**
     * Opens emoticons/<formPath>.png from the app assets and decodes it at full size with default
     * options; a failure to open is caught and printed rather than thrown.
     */
    private Bitmap getImage(String formPath) {
        AssetManager am = mContext.getAssets();
        InputStream is = null;
        try {
            is = am.open("emoticons/" + formPath + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
        // The stream is closed after decoding; a failure to close is only printed, and the decoded
        // bitmap is still returned.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }

    public OnCustomListener getListener_image() {
        return listener_image;
    }

    /**
     * Works like setListener_article: the click handler reads this field only when a picture is
     * clicked.
     */
    public void setListener_image(OnCustomListener listener_image) {
        this.listener_image = listener_image;
    }

    /**
     * Caches the row's child views in its tag so findViewById runs only when a row is first
     * inflated; the left and right pairs let each message type mirror its layout through
     * visibility alone.
     */
    private class ViewHolder {

        LinearLayout ll_chat_rooter;
        TextView tv_toinput;

        ImageView im_head_left;
        ImageView im_head_right;

        TextView tv_name_left;
        TextView tv_name_right;

        TextView tv_time;

        LinearLayout ll_middle;

        ImageView im_sound_left;
        ImageView im_sound_right;
        LinearLayout ll_sound;
        TextView tv_sound_time;

        LinearLayout ll_word;
        TextView tv_word;
        TextView tv_word_left;
        TextView tv_word_right;

        LinearLayout ll_picture;
        ImageView im_picture;
        TextView tv_picture_left;
        TextView tv_picture_right;

        LinearLayout ll_article_content;
        LinearLayout ll_article;
        TextView tv_article_title;
        TextView tv_article_content;
        ImageView im_article;

        LinearLayout ll_emoticons;
        ImageView im_emoticons;
        TextView tv_emoticons_left;
        TextView tv_emoticons_right;
    }

}
