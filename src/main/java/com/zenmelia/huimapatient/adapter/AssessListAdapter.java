/*
 * Lists assessments as rows showing an image, a name and a remark, with images loaded through the
 * inherited imageLoader and options. Row clicks are passed to the shared listener together with
 * the row's position.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.model.AssessModel;
import com.zenmelia.huimapatient.R;

import java.util.ArrayList;

public class AssessListAdapter extends BaseListAdapter<AssessModel> {

    public AssessListAdapter(Context mContext, ArrayList<AssessModel> mList) {
        super(mContext, mList);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_item_assess, null);
            viewHolder.iv_imgurl = (ImageView) convertView
                    .findViewById(R.id.iv_imgurl);
            viewHolder.tv_assessname = (TextView) convertView
                    .findViewById(R.id.tv_assessname);
            viewHolder.tv_assessremark = (TextView) convertView
                    .findViewById(R.id.tv_assessremark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        imageLoader.displayImage(mList.get(position).getImgurl(),
                viewHolder.iv_imgurl, options);
        viewHolder.tv_assessname.setText(mList.get(position)
                .getAssessname());
        viewHolder.tv_assessremark.setText(mList.get(position)
                .getAssessremark());
        // A new click listener is set on every bind and replaces the one left by the recycled
        // view's earlier row, so the captured position is always the current one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Clicks are ignored until a listener has been set through the base class.
                if (null != listener)
                    listener.onCustomerListener(clickedView, position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_imgurl = null;
        TextView tv_assessname = null;
        TextView tv_assessremark = null;
    }
}
