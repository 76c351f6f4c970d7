package com.easemob.chat;

/**
 * Stand-in for the chat SDK's TextMessageBody: the text of a "txt" message, sent and received as
 * is (the app puts emoticons and its structured {type:..} texts in here too).
 */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    String serverBody() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
