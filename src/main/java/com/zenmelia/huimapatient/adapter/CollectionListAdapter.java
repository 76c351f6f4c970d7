/*
 * Lists collected knowledge items by title and shows a delete button on at most one row, the one
 * chosen through setDetelePosition. A tap on that button is passed, with the row position, to the
 * inherited listener when one is set.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.model.KnowledgeModel;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseListAdapter<KnowledgeModel> {

    /**
     * -1 means no row shows its delete button. A new value reaches a row only when getView rebinds
     * it.
     */
    private int detelePosition = -1;
    public CollectionListAdapter(Context context, ArrayList<KnowledgeModel> list) {
        super(context, list, 0);


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lv_item_collect, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(mList.get(position).getTitle());
        // Both visibilities are set so a recycled row does not keep a button from another
        // position.
        if(detelePosition == position) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        }else {
            holder.tv_delete.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so a recycled view reports its current position,
        // not the one it was first built for.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCustomerListener(v, position);
                }
            }
        });
        return convertView;
    }
    public int getDetelePosition() {
        return detelePosition;
    }

    public void setDetelePosition(int detelePosition) {
        this.detelePosition = detelePosition;
    }

    class ViewHolder {
        private TextView tv_title = null;
        private TextView tv_delete = null;


    }
}
