/*
 * Links a progress dialog's cancel event to an AsyncTask, so cancelling the dialog also stops the
 * work.
 */
package com.zenmelia.huimapatient.utils;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * AsyncTask 工具
 */
public class AsyncTaskUtil {

    /**
     * 进度框取消时同时取消任务
     */
    public static DialogInterface.OnCancelListener defaultDialogInterfaceCancelListener(final AsyncTask<?, ?, ?> task) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Null and finished tasks are skipped; cancel(true) may interrupt the background
                // thread, and AsyncTask then calls onCancelled instead of onPostExecute.
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        };
    }
}
