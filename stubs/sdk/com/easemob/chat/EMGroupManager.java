package com.easemob.chat;

/**
 * Stand-in for the chat SDK's EMGroupManager. This build's chat client has one-to-one chats only
 * (the app opens no group), so there are no groups to load.
 */
public class EMGroupManager {
    private static final EMGroupManager INSTANCE = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Nothing to load: the client keeps no groups. */
    public void loadAllGroups() {
    }
}
