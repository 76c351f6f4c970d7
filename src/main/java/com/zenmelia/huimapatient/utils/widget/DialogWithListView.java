package com.zenmelia.huimapatient.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenmelia.huimapatient.adapter.BaseListAdapter;

/**
 * 列表选择对话框: a titled dialog around a ListView (built in code) showing the given adapter.
 * Type 0 is a single choice made by the item click alone; type 1 lets several rows be ticked and
 * adds 确定 / 取消 buttons with the given listeners.
 */
public class DialogWithListView<T> {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTIPLE = 1;

    private AlertDialog dialog;
    private ListView listView;

    public DialogWithListView(Context context, int titleResId,
                              AdapterView.OnItemClickListener itemClickListener,
                              DialogInterface.OnClickListener positiveClickListener,
                              DialogInterface.OnClickListener negativeClickListener,
                              BaseListAdapter<T> adapter, int type) {
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setView(listView);
        if (type == TYPE_MULTIPLE) {
            builder.setPositiveButton("确定", positiveClickListener);
            builder.setNegativeButton("取消", negativeClickListener);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
