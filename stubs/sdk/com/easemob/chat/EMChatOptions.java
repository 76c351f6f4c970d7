package com.easemob.chat;

/**
 * Stand-in for the chat SDK's EMChatOptions: notification settings of the chat client. This
 * build's client shows no notifications of its own (the app turns both off anyway); the settings
 * are kept as given.
 */
public class EMChatOptions {
    private boolean notificationEnable = true;
    private boolean showNotificationInBackground = true;

    public void setNotificationEnable(boolean enable) {
        this.notificationEnable = enable;
    }

    public void setShowNotificationInBackgroud(boolean show) {
        this.showNotificationInBackground = show;
    }

    @Override
    public String toString() {
        return "options{notification:" + notificationEnable + ", background:"
                + showNotificationInBackground + "}";
    }
}
