/*
 * Lists SymptomModel names in lv_item_record_dialog rows, drawing a divider above every row except
 * the first and hiding the selection icon. Child views are cached in a ViewHolder tag and rebound
 * on each call.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.SymptomModel;

import java.util.ArrayList;

public class DiabetesTypeAdapter extends BaseListAdapter<SymptomModel> {


    public DiabetesTypeAdapter(Context context, ArrayList<SymptomModel> mList) {
        super(context, mList);
    }

    class ViewHolder {
        TextView tv_divider;
        ImageView iv_list_select;
        TextView tv_list_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_record_dialog,
                    null);
            mHolder.tv_divider = (TextView) convertView
                    .findViewById(R.id.tv_divider);
            mHolder.iv_list_select = (ImageView) convertView
                    .findViewById(R.id.iv_list_select);
            mHolder.tv_list_title = (TextView) convertView
                    .findViewById(R.id.tv_list_title);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE hides the first row's divider while keeping its layout space, so all rows
        // share one height; the else branch restores it on views recycled from position 0.
        if (position == 0) {
            mHolder.tv_divider.setVisibility(View.INVISIBLE);
        } else {
            mHolder.tv_divider.setVisibility(View.VISIBLE);
        }
        // The selection icon is hidden for every item regardless of its data.
        mHolder.iv_list_select.setVisibility(View.INVISIBLE);
        mHolder.tv_list_title.setText(mList.get(position).getInfoname());
        return convertView;
    }
}
