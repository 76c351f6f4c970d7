/*
 * Lays out emoticon images in a grid with one cell per name in paths, decoding each PNG from the
 * app's emoticons asset folder on every bind. A tap converts the cell's name to a zero-based index
 * and passes it as a string to the KeyListener given at construction.
 */
package com.zenmelia.huimapatient.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.utils.StrParseUtil;
import com.zenmelia.huimapatient.utils.widget.KeyListener;

import java.io.InputStream;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> paths;
    private KeyListener listener;

    public GridAdapter(Context c, ArrayList<String> path, KeyListener l) {
        this.context = c;
        paths = path;
        this.listener = l;
    }

    @Override
    public int getCount() {
        // A null path list is treated as empty.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the path at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ImageView imageView = null;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Cell width is a sixth of the screen width minus two dim25 margins, and height is
            // dim100; both are then scaled to three quarters. For example, with a 1080-pixel
            // screen and dim25 at 50 pixels, (1080 - 100) / 6 = 163 and 163 * 3 / 4 = 122 pixels.
            int width = (ZenmeLiaApplication.getInstance().getmWidth()
                    - (2 * (int) context.getResources()
                    .getDimension(R.dimen.dim25))) / 6;
            int height = (int) context.getResources().getDimension(R.dimen.dim100);

            int p = (int) context.getResources().getDimension(R.dimen.dim5);
            imageView.setPadding(p, p, p, p);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width * 3 / 4, height * 3 / 4));

        } else {
            imageView = (ImageView) convertView;

        }
        // The bitmap is set for every position, including recycled views.
        imageView.setImageBitmap(getImage(paths.get(position)));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Names are expected to be numbers starting at 1: the name "12" yields index 11,
                // while "0" gives -1, which is clamped to 0.
                int pos = StrParseUtil.parseInt(paths.get(position)) - 1;
                if (pos < 0)
                    pos = 0;
                listener.keyClickedIndex(pos + "");
            }
        });

        return imageView;
    }

    private Bitmap getImage(String imageName) {
        InputStream is = null;
        AssetManager am = context.getAssets();
        // An open failure is only printed, so the stream can still be null when decoding is
        // reached.
        try {
            is = am.open("emoticons/" + imageName + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, null);
        // Closing is guarded because the stream stays null when the asset could not be opened.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }

}
