/*
 * Callbacks for detected gestures: drag offsets, a fling's start point with its velocities, and a
 * scale factor around a focus point.
 */
package com.zenmelia.huimapatient.activity.social.photoview.gestures;

public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);

}
