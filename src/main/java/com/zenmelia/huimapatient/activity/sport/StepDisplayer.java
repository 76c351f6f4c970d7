/*
 * Keeps a running step total as a StepListener. onStep adds one, setSteps replaces the total, and
 * every change, as well as reloadSettings and passValue, pushes the total to each Listener in the
 * order they were added.
 */
package com.zenmelia.huimapatient.activity.sport;

import java.util.ArrayList;

/**
 * 步数计数：StepDetector每识别一步加一，并把当前步数告诉监听者。
 */
public class StepDisplayer implements StepListener {

    private int mCount = 0;
    private final ArrayList<Listener> mListeners = new ArrayList<Listener>();

    public interface Listener {
        void stepsChanged(int value);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void setSteps(int steps) {
        mCount = steps;
        notifyListener();
    }

    /**
     * Shows the current count again (nothing of the counting itself is configurable).
     */
    public void reloadSettings() {
        notifyListener();
    }

    @Override
    public void onStep() {
        mCount++;
        notifyListener();
    }

    @Override
    public void passValue() {
        notifyListener();
    }

    /**
     * Listeners get the whole total, not the increment, so a listener added late is correct on its
     * next notification.
     */
    private void notifyListener() {
        for (Listener listener : mListeners) {
            listener.stepsChanged(mCount);
        }
    }
}
