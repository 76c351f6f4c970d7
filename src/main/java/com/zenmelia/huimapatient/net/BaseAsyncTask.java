/*
 * Passes each constructor's arguments straight to uploadFileUtil.MyAsyncTask, so all behaviour
 * comes from that class. The three forms let a caller supply just the callback, an Activity as
 * well, or an Activity and a progress text.
 */
package com.zenmelia.huimapatient.net;

import android.app.Activity;

import com.zenmelia.huimapatient.activity.social.uploadFileUtil;

/**
 * 网络请求任务：在后台执行一个 RequestConfig，结果交给 ProcotolCallBack。
 * 具体流程见 uploadFileUtil.MyAsyncTask。
 */
public class BaseAsyncTask extends uploadFileUtil.MyAsyncTask {

    public BaseAsyncTask(ProcotolCallBack procotolcallback) {
        super(procotolcallback);
    }

    public BaseAsyncTask(Activity context, ProcotolCallBack procotolcallback) {
        super(context, procotolcallback);
    }

    /**
     * The argument order differs from the two-argument form: here the callback comes first, then
     * the Activity and the progress text.
     */
    public BaseAsyncTask(ProcotolCallBack procotolcallback, Activity context, String progresText) {
        super(procotolcallback, context, progresText);
    }
}
