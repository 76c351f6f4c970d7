package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the chat SDK's ImageMessageBody: a picture sent as a file ("img" message). The file
 * is uploaded to the replacement server as it is (the app compresses it before), and a received
 * picture keeps its server URL (getRemoteUrl, which is also its getLocalUrl: the image loader
 * fetches it); the user's own picture brought back from the server has a downloaded local copy.
 */
public class ImageMessageBody extends FileMessageBody {
    private boolean sendOriginalImage;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    ImageMessageBody(String remoteUrl) {
        super(remoteUrl, remoteUrl);
    }

    /** A picture of the server with a local copy. */
    ImageMessageBody(String remoteUrl, String localUrl) {
        super(remoteUrl, localUrl);
    }

    /** Kept with the body; this client always uploads the file unchanged. */
    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl
                + (sendOriginalImage ? ",original" : "");
    }
}
