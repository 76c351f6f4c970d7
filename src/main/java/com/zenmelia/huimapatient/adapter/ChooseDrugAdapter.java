/*
 * Lists drugs for selection with a letter fast-scroll index. The constructor tags each drug with
 * the uppercase first pinyin letter of its name's first character, or '#' when that fails. It then
 * sorts the list by that letter so the items follow the order of mSections. getView binds the name
 * and the selected state. getPositionForSection and getSectionForPosition map between the 27
 * section entries and list positions using the stored letters, so they depend on the constructor's
 * tagging and sort.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.DrugModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * 选择药品
 */
public class ChooseDrugAdapter extends BaseListAdapter<DrugModel> implements SectionIndexer {

    /**
     * Section order matters: '#' (35) sorts below 'A' (65), so the '#' group comes first both in
     * this string and in the sorted list.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Position returned by the last successful getPositionForSection lookup, reused when a section
     * has no items; starts at 0.
     */
    private int last_index = 0;

    public ChooseDrugAdapter(Context mContext, ArrayList<DrugModel> list) {
        super(mContext, list);
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        for (int i = 0; i < list.size(); i++) {
            try {
                // Pinyin of the name's first character. Any exception from this lookup or from
                // indexing its result puts the drug in the '#' group.
                int letter = (int) PinyinHelper.toHanyuPinyinStringArray(list.get(i).getDrugname().charAt(0), format)[0]
                        .charAt(0);
                if (letter <= 'z' && letter >= 'A') {

                } else {
                    throw new Exception();
                }

                if (letter <= 'z' && letter >= 'a') {
                    // Converts lowercase to uppercase by the ASCII offset, e.g. 'y' (121) becomes
                    // 'Y' (89).
                    letter -= 32;
                }
                list.get(i).setLetter((char) letter);

            } catch (Exception e) {
                list.get(i).setLetter('#');
            }
        }
        // Collections.sort is stable, so drugs that share a letter keep their input order. The
        // passed list itself is reordered and kept as mList.
        Collections.sort(list, new Comparator<DrugModel>() {
            @Override
            public int compare(DrugModel lhs, DrugModel rhs) {
                if (lhs.getLetter() < rhs.getLetter()) {
                    return -1;
                } else if (lhs.getLetter() == rhs.getLetter()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_choose_drug, null);
            holder.iv_cb = (ImageView) convertView
                    .findViewById(R.id.iv_cb);
            holder.tv_text = (TextView) convertView
                    .findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrugModel model = mList.get(position);
        holder.iv_cb.setSelected(model.isSelected());
        holder.tv_text.setText(model.getDrugname() + "");
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_cb;
        TextView tv_text;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Throws if sectionIndex is outside 0..26.
        char section = mSections.charAt(sectionIndex);
        for (int i = 0; i < mList.size(); i++) {
            if (section == mList.get(i).getLetter()) {
                last_index = i;
                return i;
            }
        }
        // No drug has this letter: e.g. after a jump to 'B' found position 4, a jump to an empty
        // 'C' also returns 4.
        return last_index;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Stays -1 for a position out of range or for a letter not in mSections; e.g. a drug
        // tagged 'D' yields 4.
        int staticPosition = -1;
        if (position >= 0 && position < getCount()) {
            for (int i = 0; i < mSections.length(); i++) {
                int letter = mSections.charAt(i);

                if (letter == mList.get(position).getLetter()) {
                    staticPosition = i;
                    break;
                }
            }
        }
        return staticPosition;
    }

}
