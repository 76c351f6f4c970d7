/*
 * Reports a task's success or failure model, and its finish by action name.
 */
package com.zenmelia.huimapatient.net;

public interface ProcotolCallBack {
    void onTaskSuccess(BaseModel baseModel);
    void onTaskFinished(String action);
    void onTaskFail(BaseModel model);
}
