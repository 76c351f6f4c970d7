/*
 * Binds a list of health record entries to list rows, picking icon, labels, values and units from
 * each entry's record type code. getView reuses inflated rows through a ViewHolder kept as the
 * row's tag, so each bind must reset any view state that another record type may have changed.
 * Rows of type "9" also size up to three square image slots and load them through the shared
 * Universal Image Loader. They also store, per position, the image list that a tap passes to
 * ImagePagerActivity with the tapped index. A date header shows only on the first row of each run
 * of equal dates.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.activity.social.ImagePagerActivity;
import com.zenmelia.huimapatient.model.RecordHistoryNewModel;
import com.zenmelia.huimapatient.utils.DimenSwitchUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backing list mList and the inflater mInflater come from BaseListAdapter; this class only
 * adds row binding and image handling.
 */
public class RecordHistoryListNewAdapter extends BaseListAdapter<RecordHistoryNewModel> {
    private Context mContext;
    private ImageLoader imageLoader;
    /**
     * Scratch list rebuilt on each type "9" bind that has images; its contents are what gets
     * stored in imgsMap for that position.
     */
    private List<String> imgs;
    private DisplayImageOptions options;
    /**
     * Width read once from the application singleton in the constructor and used only to derive
     * the image slot size.
     */
    private int width;
    /**
     * Keyed by adapter position, not by record, so an entry reflects whatever the row at that
     * position last bound; click listeners read it at tap time rather than capturing the list.
     */
    private Map<Integer, List<String>> imgsMap = new HashMap<Integer, List<String>>();

    /**
     * Builds the image options once so every displayImage call shares the same caching and
     * decoding settings.
     */
    public RecordHistoryListNewAdapter(Context context, ArrayList<RecordHistoryNewModel> list) {
        super(context, list);
        mContext = context;
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel, no
        // alpha), and show default_125 while loading; RoundedBitmapDisplayer with radius 0 draws
        // them with square corners.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .resetViewBeforeLoading(false).cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_125)
                .displayer(new RoundedBitmapDisplayer(0)).build();

        imageLoader = ImageLoader.getInstance();

        width = ZenmeLiaApplication.getInstance().getmWidth();
    }


    /**
     * Binds the record at position into a recycled or new row: shared fields first, then one
     * branch per record type code "1" to "9"; a code outside that range leaves the type-specific
     * views as the recycled row had them.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with a null parent and caching all child lookups in the holder happens only
        // for new rows; recycled rows skip straight to binding.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_record_history_new, null);

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.im_icon = (ImageView) convertView.findViewById(R.id.im_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
            holder.tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.tv_value1 = (TextView) convertView.findViewById(R.id.tv_value1);
            holder.tv_unit1 = (TextView) convertView.findViewById(R.id.tv_unit1);
            holder.ll_content2 = (LinearLayout) convertView.findViewById(R.id.ll_content2);
            holder.im_icon2 = (ImageView) convertView.findViewById(R.id.im_icon2);
            holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
            holder.tv_value2 = (TextView) convertView.findViewById(R.id.tv_value2);
            holder.tv_unit2 = (TextView) convertView.findViewById(R.id.tv_unit2);
            holder.ll_remark = (LinearLayout) convertView.findViewById(R.id.ll_remark);
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.im_right = (ImageView) convertView.findViewById(R.id.im_right);
            holder.im_right2 = (ImageView) convertView.findViewById(R.id.im_right2);
            holder.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
            holder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
            holder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
            holder.iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_date.setText(mList.get(position).getDate());

        // Compares with the previous entry's date so rows that share a date show one header, e.g.
        // dates A, A, B show headers on rows 0 and 2 only; this assumes mList is grouped by date
        // and getDate is non-null.
        if (position > 0) {
            if (mList.get(position).getDate().equals(mList.get(position - 1).getDate())) {
                holder.tv_date.setVisibility(View.GONE);

            } else {
                holder.tv_date.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
        }

        // Only an exactly empty remark hides the block; branches "2" through "9" below hide it
        // again regardless, so the remark can appear only for type "1" or an unmatched type.
        if ("".equals(mList.get(position).getRemark())) {
            holder.ll_remark.setVisibility(View.GONE);
        } else {
            holder.ll_remark.setVisibility(View.VISIBLE);
            holder.tv_remark.setText(mList.get(position).getRemark());
        }

        // Reset on every bind because the pedometer case of type "7" hides im_right and type "9"
        // may show ll_imgs; without this a recycled row would keep that state.
        holder.im_right.setVisibility(View.VISIBLE);
        holder.ll_imgs.setVisibility(View.GONE);

        // Type "1": blood sugar, with the icon chosen by getBlooddevice being "1" or not.
        if ("1".equals(mList.get(position).getRecordtype())) {

            if ("1".equals(mList.get(position).getBlooddevice())) {
                holder.im_icon.setImageResource(R.drawable.im_blood_sugar1);
            } else {
                holder.im_icon.setImageResource(R.drawable.im_blood_sugar);
            }

            // Period codes "0" to "8" each select a fixed label; any other code sets no text on
            // tv_name here.
            if ("0".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("空腹血糖");
            } else if ("1".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("早餐后两小时血糖");
            } else if ("2".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("午餐前血糖");
            } else if ("3".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("午餐后两小时血糖");
            } else if ("4".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("晚餐前血糖");
            } else if ("5".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("晚餐后两小时血糖");
            } else if ("6".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("睡前血糖");
            } else if ("7".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("凌晨血糖");
            } else if ("8".equals(mList.get(position).getPeriod())) {
                holder.tv_name.setText("随机血糖");
            }

            // The value is shown with a fixed mmol/L unit, and the secondary value and unit are
            // cleared so text from a previously bound type does not remain.
            holder.tv_value.setText(mList.get(position).getValue());
            holder.tv_unit.setText("mmol/L");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);

        } else if ("2".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.im_medicine);
            holder.tv_name.setText(mList.get(position).getValue());
            holder.tv_value.setText(mList.get(position).getIndicatorsvalue());
            holder.tv_unit.setText(mList.get(position).getUnit());
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("3".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.im_hba1c);
            holder.tv_name.setText("糖化血红蛋白");
            holder.tv_value.setText(mList.get(position).getValue());
            holder.tv_unit.setText("%");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("4".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.ic_record_new_4_1);
            holder.tv_name.setText("体重");
            holder.tv_value.setText(mList.get(position).getMweight());
            holder.tv_unit.setText("kg");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.VISIBLE);
            holder.im_icon2.setImageResource(R.drawable.im_bmi);
            holder.tv_name2.setText("BMI");
            holder.tv_value2.setText(mList.get(position).getValue());
            holder.tv_unit2.setText("");
            holder.tv_unit2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("5".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.im_blood_pressure);
            holder.tv_name.setText("血压");
            holder.tv_value.setText(mList.get(position).getValue());
            holder.tv_unit.setText("mmHg");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("6".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.im_blood_lipid);
            holder.tv_name.setText(mList.get(position).getRecordname());
            holder.tv_value.setText(mList.get(position).getValue());
            holder.tv_unit.setText(mList.get(position).getMfat());
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("7".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.ic_record_new_sport);
            holder.tv_name.setText(mList.get(position).getRecordname());
            holder.tv_value.setText(mList.get(position).getCalorie());
            holder.tv_unit.setText("千卡");
            holder.tv_value1.setText(mList.get(position).getExercisetime());
            if ("计步器".equals(mList.get(position).getRecordname())) {
                holder.tv_unit1.setText("步");
                holder.im_right.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_unit1.setText("分钟");
            }
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("8".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.ic_record_new_8);
            holder.tv_name.setText("脂肪含量");
            holder.tv_value.setText(mList.get(position).getMfat());
            holder.tv_unit.setText("%");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.VISIBLE);
            holder.im_icon2.setImageResource(R.drawable.ic_record_new_4_1);
            holder.tv_name2.setText("体重");
            holder.tv_value2.setText(mList.get(position).getMweight());
            holder.tv_unit2.setText("kg");
            holder.tv_unit2.setVisibility(View.VISIBLE);
            holder.ll_remark.setVisibility(View.GONE);
        } else if ("9".equals(mList.get(position).getRecordtype())) {
            holder.im_icon.setImageResource(R.drawable.ic_record_new_9);
            if (TextUtils.isEmpty(mList.get(position).getValue())) {
                holder.tv_name.setText(mList.get(position).getRecordname());
            } else {
                holder.tv_name.setText(mList.get(position).getRecordname() + "：" + mList.get(position).getValue());
            }

            holder.tv_value.setText("");
            holder.tv_unit.setText("");
            holder.tv_value1.setText("");
            holder.tv_unit1.setText("");
            holder.tv_time.setText(mList.get(position).getTime());
            holder.ll_content2.setVisibility(View.GONE);
            holder.ll_remark.setVisibility(View.GONE);

            LinearLayout.LayoutParams paramsImg1 = (LinearLayout.LayoutParams) holder.iv_image1.getLayoutParams();
            // Three equal square slots across the width minus what dip2px returns for 140; e.g.
            // width 1080 and dip2px(140) returning 420 gives (1080 - 420) / 3 = 220 px per side.
            int imgWidth = (width - DimenSwitchUtil.dip2px(140)) / 3;
            paramsImg1.height = imgWidth;
            paramsImg1.width = imgWidth;
            holder.iv_image1.setLayoutParams(paramsImg1);
            LinearLayout.LayoutParams paramsImg2 = (LinearLayout.LayoutParams) holder.iv_image2.getLayoutParams();
            LinearLayout.LayoutParams paramsImg3 = (LinearLayout.LayoutParams) holder.iv_image3.getLayoutParams();
            paramsImg2.height = imgWidth;
            paramsImg2.width = imgWidth;
            paramsImg3.height = imgWidth;
            paramsImg3.width = imgWidth;
            holder.iv_image2.setLayoutParams(paramsImg2);
            holder.iv_image3.setLayoutParams(paramsImg3);

            if (!TextUtils.isEmpty(mList.get(position).getImagelist())) {
                // String.split drops trailing empty parts, so "a;b;" yields two entries; only the
                // first three entries are read, and any after them are ignored.
                String[] img = mList.get(position).getImagelist().split(";");
                String img1 = "";
                String img2 = "";
                String img3 = "";
                for (int i = 0; i < img.length; i++) {
                    if (i == 0) {
                        img1 = img[0];
                    }
                    if (i == 1) {
                        img2 = img[1];
                    }
                    if (i == 2) {
                        img3 = img[2];
                    }

                }

                // Each non-empty URL is added with every "thumb_" substring removed, so the pager
                // receives URLs that differ from the ones loaded into the slots; an empty middle
                // part, as in "a;;c", yields a two-item list [a, c].
                imgs = new ArrayList<String>();
                if (!TextUtils.isEmpty(img1)) {
                    imgs.add(img1.replaceAll("thumb_", ""));
                }
                if (!TextUtils.isEmpty(img2)) {
                    imgs.add(img2.replaceAll("thumb_", ""));
                }
                if (!TextUtils.isEmpty(img3)) {
                    imgs.add(img3.replaceAll("thumb_", ""));
                }
                // Overwrites any earlier list for this position; rows without images store
                // nothing, so an older entry for the position can remain in the map.
                imgsMap.put(position, imgs);


                try {

                    // Only the three patterns "1", "1 and 2", "1, 2 and 3" are matched; with
                    // "a;;c" no branch applies and ll_imgs stays GONE from the reset above, while
                    // the click listeners are still set.
                    if (TextUtils.isEmpty(img1)) {
                        holder.ll_imgs.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(img1) && TextUtils.isEmpty(img2) && TextUtils.isEmpty(img3)) {
                        holder.ll_imgs.setVisibility(View.VISIBLE);
                        holder.iv_image1.setVisibility(View.VISIBLE);
                        // Unused slots are INVISIBLE rather than GONE so the visible images keep
                        // their left-aligned widths.
                        holder.iv_image2.setVisibility(View.INVISIBLE);
                        holder.iv_image3.setVisibility(View.INVISIBLE);
                        // The slot is tagged with its URL right before the load call.
                        holder.iv_image1.setTag(img1);
                        if (holder.iv_image1.getTag() != null && holder.iv_image1.getTag().equals(img1)) {
                            imageLoader.displayImage(img1, holder.iv_image1, options);
                        }
                    } else if (!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2) && TextUtils.isEmpty(img3)) {

                        holder.ll_imgs.setVisibility(View.VISIBLE);
                        holder.iv_image1.setVisibility(View.VISIBLE);
                        holder.iv_image2.setVisibility(View.VISIBLE);
                        holder.iv_image3.setVisibility(View.INVISIBLE);
                        holder.iv_image1.setTag(img1);
                        if (holder.iv_image1.getTag() != null && holder.iv_image1.getTag().equals(img1)) {
                            imageLoader.displayImage(img1, holder.iv_image1, options);
                        }
                        holder.iv_image2.setTag(img2);
                        if (holder.iv_image2.getTag() != null && holder.iv_image2.getTag().equals(img2)) {
                            imageLoader.displayImage(img2, holder.iv_image2, options);
                        }

                    } else if (!TextUtils.isEmpty(img1) && !TextUtils.isEmpty(img2) && !TextUtils.isEmpty(img3)) {

                        holder.ll_imgs.setVisibility(View.VISIBLE);
                        holder.iv_image1.setVisibility(View.VISIBLE);
                        holder.iv_image2.setVisibility(View.VISIBLE);
                        holder.iv_image3.setVisibility(View.VISIBLE);

                        holder.iv_image1.setTag(img1);
                        if (holder.iv_image1.getTag() != null && holder.iv_image1.getTag().equals(img1)) {
                            imageLoader.displayImage(img1, holder.iv_image1, options);
                        }
                        holder.iv_image2.setTag(img2);
                        if (holder.iv_image2.getTag() != null && holder.iv_image2.getTag().equals(img2)) {
                            imageLoader.displayImage(img2, holder.iv_image2, options);
                        }

                        holder.iv_image3.setTag(img3);
                        if (holder.iv_image3.getTag() != null && holder.iv_image3.getTag().equals(img3)) {
                            imageLoader.displayImage(img3, holder.iv_image3, options);
                        }

                    }

                    // Each slot opens ImagePagerActivity with this position's stored list under
                    // "image_urls" and its own index under "image_index"; the cast relies on the
                    // stored value being an ArrayList.
                    holder.iv_image1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext,
                                    ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imgsMap.get(position));
                            intent.putExtra("image_index", 0);
                            mContext.startActivity(intent);
                        }
                    });

                    holder.iv_image2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext,
                                    ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imgsMap.get(position));
                            intent.putExtra("image_index", 1);
                            mContext.startActivity(intent);
                        }
                    });


                    holder.iv_image3.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext,
                                    ImagePagerActivity.class);
                            intent.putExtra("image_urls", (Serializable) imgsMap.get(position));
                            intent.putExtra("image_index", 2);
                            mContext.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Type "9" without an image list keeps the image area collapsed.
                holder.ll_imgs.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    /**
     * Holds every child view of lv_item_record_history_new so recycled rows skip findViewById;
     * im_right2 is looked up but not set by getView.
     */
    class ViewHolder {
        TextView tv_date, tv_time, tv_name, tv_value, tv_unit, tv_value1, tv_unit1, tv_name2, tv_value2, tv_unit2, tv_remark;
        ImageView im_icon, im_icon2, iv_image1, iv_image2, iv_image3, im_right, im_right2;
        LinearLayout ll_content2, ll_remark, ll_imgs;
    }


}
