package com.easemob.chat;

/**
 * Stand-in for the chat SDK's MessageBody: the common parent of the text, image and voice bodies
 * an EMMessage carries in this build's chat client.
 */
public abstract class MessageBody {

    /** The value sent to the replacement server as the "body" field of a send. */
    abstract String serverBody();
}
