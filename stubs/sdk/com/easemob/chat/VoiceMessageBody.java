package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the chat SDK's VoiceMessageBody: a recorded voice file and its length in whole
 * seconds ("voice" message). A received voice is downloaded by the client into the app's files,
 * so getLocalUrl is a playable file (or the server URL when the download failed).
 */
public class VoiceMessageBody extends FileMessageBody {
    private final int length;

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    VoiceMessageBody(String remoteUrl, String localUrl, int length) {
        super(remoteUrl, localUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return "voice:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl
                + ",length:" + length;
    }
}
