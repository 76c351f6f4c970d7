package com.easemob.chat;

import java.util.UUID;

/**
 * Stand-in for the chat SDK's EMMessage: one message of this build's chat client (see
 * EMChatManager), either made here to be sent (createSendMessage) or received from the replacement
 * server. Only one-to-one chats exist, so getChatType is always Chat.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VOICE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    /** SEND for messages of the logged-in user, RECEIVE for messages addressed to them. */
    public Direct direct;

    private final Type type;
    private final ChatType chatType = ChatType.Chat;
    private final String msgId;
    private final long msgTime;
    private String from;
    private String to;
    private MessageBody body;

    EMMessage(Type type, Direct direct, String msgId, long msgTime, String from, String to) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.from = from;
        this.to = to;
    }

    /** A new outgoing message from the logged-in user, stamped with a fresh id and the time now. */
    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND, UUID.randomUUID().toString(),
                System.currentTimeMillis(), EMChatManager.getInstance().currentUser(), null);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    /** Sets the receiver (a user name; a conversation id is the lowercase user name). */
    public void setReceipt(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public MessageBody getBody() {
        return body;
    }

    void setFrom(String from) {
        this.from = from;
    }

    /** The "type" field of the server protocol: txt, img or voice. */
    String serverType() {
        if (type == Type.IMAGE) {
            return "img";
        } else if (type == Type.VOICE) {
            return "voice";
        }
        return "txt";
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", time:" + msgTime
                + ", body:" + body + "}";
    }
}
