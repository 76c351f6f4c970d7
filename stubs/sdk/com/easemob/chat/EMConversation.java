package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat SDK's EMConversation: the messages exchanged with one user, kept in memory
 * by this build's chat client, oldest first, each message id once, with the count of received
 * messages not yet read.
 */
public class EMConversation {
    private final String username;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username) {
        this.username = username;
    }

    /**
     * Files a message in time order. A message already here (same id) is not added twice; a
     * received one counts as unread until resetUnreadMsgCount.
     */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(message.getMsgId())) {
                return;
            }
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
        EMChatManager.getInstance().remember(message);
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** The newest message, or null when the conversation is empty. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** Marks every message of this conversation as read. */
    public synchronized void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    @Override
    public String toString() {
        return "conversation{" + username + ", " + messages.size() + " messages, "
                + unreadMsgCount + " unread}";
    }
}
