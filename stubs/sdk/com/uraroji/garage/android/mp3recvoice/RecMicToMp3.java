package com.uraroji.garage.android.mp3recvoice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the RecMicToMp3 recorder (microphone to MP3). The microphone is a device this build
 * does not use: start() creates the file at the given path (empty: no sound is recorded) and
 * stop() reports MSG_REC_STOPPED to the handler, so the app's own logic around a recording (the
 * timer, the length checks, sending the file) runs as it does after a real one. If the file
 * cannot be written, start() reports MSG_ERROR_AUDIO_RECORD instead.
 */
public class RecMicToMp3 {
    /** Handler message: the recording stopped and the file is complete. */
    public static final int MSG_REC_STOPPED = 1;
    /** Handler message: the recording could not be made. */
    public static final int MSG_ERROR_AUDIO_RECORD = 5;

    private String mFilePath;
    private final int mSampleRate;
    private Handler mHandler;
    private boolean mIsRecording;

    public RecMicToMp3(String filePath, int sampleRate, Context context) {
        this.mFilePath = filePath;
        this.mSampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.mHandler = handler;
    }

    public void setmFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void start() {
        if (mIsRecording) {
            return;
        }
        File file = new File(mFilePath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            new FileOutputStream(file).close();
        } catch (IOException e) {
            Log.w("RecMicToMp3", "cannot write " + mFilePath + " (" + mSampleRate + " Hz): " + e);
            send(MSG_ERROR_AUDIO_RECORD);
            return;
        }
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        send(MSG_REC_STOPPED);
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    private void send(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }
}
