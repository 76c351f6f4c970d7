package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;

import java.util.List;

/**
 * 发帖/化验单的图片九宫格：显示本地Bitmap，最后一项是"添加"图片。
 * Same item layout as GridViewAdapter1, which loads URLs instead. The callers keep at most four
 * pictures in one row of a wrap_content grid, so the grid needs no height adjustment.
 */
public class GridViewAdapter extends BaseAdapter {

	private List<Bitmap> data;
	private LayoutInflater inflater;

	public GridViewAdapter(Context context, List<Bitmap> data, GridView mGridView) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.griditem1, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imageView.setImageBitmap(data.get(position));
		return convertView;
	}

	class Holder {
		private ImageView imageView;
	}

}
