/*
 * Shows each SymptomModel's name in a dialog_type row and colours it to mark selection, with
 * selected items in the t00aeef colour and the rest in black. Rows come from the inherited
 * mInflater and keep their TextView in a ViewHolder tag for reuse.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.SymptomModel;

import java.util.ArrayList;

public class DiabetesAdapter extends BaseListAdapter<SymptomModel> {
    private Context context;

    public DiabetesAdapter(Context context, ArrayList<SymptomModel> mList) {
        super(context, mList);
        this.context = context;
    }

    private class ViewHolder {
        TextView tv_diabetes_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodler = null;
        if (convertView == null) {
            hodler = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dialog_type, null);
            hodler.tv_diabetes_type = (TextView) convertView.findViewById(R.id.tv_diabetes_type);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        SymptomModel model = mList.get(position);

        // Concatenating with "" turns the value into a String, so a null name is shown as the text
        // null.
        hodler.tv_diabetes_type.setText(model.getInfoname() + "");
        // Both branches set a colour because a recycled view would otherwise keep the colour of
        // the item it showed before.
        if (model.isSelected()) {
            hodler.tv_diabetes_type.setTextColor(context.getResources().getColor(R.color.t00aeef));
        } else {
            hodler.tv_diabetes_type.setTextColor(context.getResources().getColor(R.color.black));
        }


        return convertView;
    }

}
