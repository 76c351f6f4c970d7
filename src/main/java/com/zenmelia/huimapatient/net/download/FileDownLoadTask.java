/*
 * Downloads one URL on a background thread into AppConfig.DIR_UPDATE, under the given name
 * prefixed with the current time in milliseconds. An optional dialog is shown first, advanced as
 * bytes arrive and dismissed at the end. The callback then gets whether the transfer finished
 * without an exception, plus the path built from the final name.
 */
package com.zenmelia.huimapatient.net.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenmelia.huimapatient.finals.AppConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * 下载文件异步任务
 */
public class FileDownLoadTask extends AsyncTask<Void, Integer, Boolean> {

    private DownLoadCallBack callback;
    private String downurl;
    private Dialog dialog;
    private String filename;

    public FileDownLoadTask(String url, String name, DownLoadCallBack back) {
        this(url, name, back, null);
    }

    public FileDownLoadTask(String url, String name, DownLoadCallBack back, Dialog dia) {
        dialog = dia;
        callback = back;
        downurl = url;
        filename = name;
    }

    /**
     * The cast means any non-null dialog passed in must be a ProgressDialog, or a
     * ClassCastException is thrown.
     */
    protected void onPreExecute() {
        if (dialog != null) {
            ((ProgressDialog) dialog).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        }
        super.onPreExecute();
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (dialog != null) {
            ((ProgressDialog) dialog).setProgress(values[0]);
        }
    }

    /**
     * Every exception, including a malformed URL or an unwritable file, becomes false.
     */
    protected Boolean doInBackground(Void... params) {
        int count = 0;
        int total = 0;
        try {
            URL url = new URL(downurl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            if (dialog != null) {
                ((ProgressDialog) dialog).setMax(con.getContentLength());
            }
            InputStream is = con.getInputStream();
            // Reassigns the field so that onPostExecute reports the stamped name: "app.apk" at
            // 12345 ms becomes "12345app.apk". If an exception is thrown earlier, the callback
            // gets the unstamped name.
            filename = System.currentTimeMillis() + filename;
            File file = new File(AppConfig.DIR_UPDATE, filename);
            FileOutputStream fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                while ((count = bis.read(buffer)) != -1) {
                    fs.write(buffer, 0, count);
                    total += count;
                    // Publishes the running byte total rather than a percentage, so three full
                    // reads report 1024, 2048 and 3072.
                    publishProgress(total);
                }
            } finally {
                // The nested finally closes the input side and disconnects even if closing the
                // output stream throws.
                try {
                    fs.close();
                } finally {
                    bis.close();
                    is.close();
                    con.disconnect();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (callback != null) {
            // The path is passed even when result is false, so callers must check resultcode
            // before using the file.
            callback.callBack(result, AppConfig.DIR_UPDATE + File.separator + filename);
        }
    }

    public interface DownLoadCallBack {
         void callBack(boolean resultcode, String filepath);
    }

}
