package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the chat SDK's file bodies (image, voice): a local file and, once uploaded or when
 * received, its URL on the replacement server.
 */
public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;

    FileMessageBody(File file) {
        this.fileName = file.getName();
        this.localUrl = file.getAbsolutePath();
        this.remoteUrl = "";
    }

    /** A body that came from the server: its URL, and the local copy when one was made. */
    FileMessageBody(String remoteUrl, String localUrl) {
        this.remoteUrl = remoteUrl;
        this.localUrl = localUrl;
        int slash = remoteUrl.lastIndexOf('/');
        this.fileName = slash >= 0 ? remoteUrl.substring(slash + 1) : remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    String serverBody() {
        return remoteUrl;
    }
}
