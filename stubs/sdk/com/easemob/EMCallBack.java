package com.easemob;

/**
 * Stand-in for the chat SDK's EMCallBack: the outcome of a login or a send of this build's own chat
 * client (see com.easemob.chat.EMChatManager). It is called on the client's worker thread, never
 * on the main thread; onError gets one of the codes listed in EMChatManager.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
