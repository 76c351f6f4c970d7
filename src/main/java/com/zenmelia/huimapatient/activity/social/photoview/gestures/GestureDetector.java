/*
 * Touch-gesture detector contract that takes MotionEvents in, reports whether a scale is underway,
 * and forwards gestures to an OnGestureListener.
 */
package com.zenmelia.huimapatient.activity.social.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean isScaling();

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

}
