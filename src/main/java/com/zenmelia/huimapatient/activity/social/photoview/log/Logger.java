/*
 * Logging contract with one method per level (v, i, d, w, e), each taking a tag and a message,
 * plus an overload adding a Throwable; each returns int, matching android.util.Log as LogManager's
 * note requires.
 */
package com.zenmelia.huimapatient.activity.social.photoview.log;

public interface Logger {

    public int v(String tag, String msg);

    public int i(String tag, String msg);

    public int d(String tag, String msg);

    public int w(String tag, String msg);

    public int e(String tag, String msg);


    public int v(String tag, String msg, Throwable tr);

    public int i(String tag, String msg, Throwable tr);

    public int d(String tag, String msg, Throwable tr);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg, Throwable tr);

}
