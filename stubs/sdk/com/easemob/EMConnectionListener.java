package com.easemob;

/**
 * Stand-in for the chat SDK's EMConnectionListener: told when this build's chat client reaches the
 * replacement server again (onConnected) or loses it (onDisconnected with a code listed in
 * com.easemob.chat.EMChatManager). Called on the client's background threads.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
