package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the chat SDK's EMChat: set-up of this build's chat client (see EMChatManager).
 * init gives the client the application context it sends its new-message broadcasts with.
 */
public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    private boolean autoLogin;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        EMChatManager.getInstance().setContext(context.getApplicationContext());
    }

    /** Turns the client's log output (tag "EMChat") on or off. */
    public void setDebugMode(boolean debugMode) {
        EMChatManager.getInstance().setDebugMode(debugMode);
    }

    /**
     * Kept only: the client saves no session across starts, and the app logs in itself at every
     * start (splash, loading, task screens).
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    @Override
    public String toString() {
        return "EMChat{autoLogin:" + autoLogin + "}";
    }
}
