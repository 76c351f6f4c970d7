/*
 * Touch events reach onTouch, which passes them to ScaleDragDetector for drags and pinches and to
 * the framework GestureDetector for taps, double taps and long presses. Every drag, pinch or
 * double tap changes only mSuppMatrix; checkAndDisplayMatrix then pulls that matrix back so the
 * photo stays centred or edge-bound, and it sets base-then-supplementary as the image matrix. The
 * base matrix is rebuilt, and the zoom dropped, in the constructor, in update() and whenever a
 * global layout reports a new view size. During drags the attacher also decides, through
 * requestDisallowInterceptTouchEvent, whether a scrolling parent may take the gesture.
 */
package com.zenmelia.huimapatient.activity.social.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zenmelia.huimapatient.activity.social.photoview.gestures.GestureDetector;
import com.zenmelia.huimapatient.activity.social.photoview.gestures.OnGestureListener;
import com.zenmelia.huimapatient.activity.social.photoview.log.LogManager;

/**
 * Adds pinch zoom, drag, double-tap zoom, tap and long-press to a plain ImageView. The view is
 * switched to ScaleType.MATRIX: a base matrix fits the drawable into the view (like FIT_CENTER)
 * and a second matrix holds the user's zoom and pan. Call update() after a new drawable is set.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    private static final String LOG_TAG = "PhotoViewAttacher";
    /**
     * All three scales are relative to the fitted size held in the base matrix. A pinch is clamped
     * to 1..3, and a double tap switches between 1 and 2.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /**
     * x and y are the tap position as fractions of the shown photo (0..1 inside it); without a
     * drawable they are relative to the view.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    /**
     * Fits the drawable into the view; only updateBaseMatrix writes it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Zoom and pan applied after the base matrix, in view pixels. It only ever receives equal x/y
     * scales and translations, so its MSCALE_X is the zoom factor.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer: getDrawMatrix overwrites it on every call, so a caller must not keep the
     * returned object.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused as well: getDisplayRect returns this same object, refreshed on each call.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;
    private View.OnLongClickListener mLongClickListener;
    /**
     * The view size used for the last base fit. onGlobalLayout compares the current size against
     * it to decide whether to refit.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * The constructor can run before layout, when the view is 0x0. In that case the final update()
     * leaves the base matrix as identity, and the first layout with a real size refits through
     * onGlobalLayout.
     */
    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The observer can differ after reattaching. Removing before adding keeps the
                // listener from being registered twice on the same observer.
                ViewTreeObserver observer = v.getViewTreeObserver();
                observer.removeGlobalOnLayoutListener(PhotoViewAttacher.this);
                observer.addOnGlobalLayoutListener(PhotoViewAttacher.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(PhotoViewAttacher.this);
            }
        });
        Context context = imageView.getContext();
        mScaleDragDetector = new ScaleDragDetector(context);
        mScaleDragDetector.setOnGestureListener(this);
        mGestureDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(mImageView);
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Returning false leaves the tap unhandled when nobody listens.
                        if (mPhotoTapListener == null) {
                            return false;
                        }
                        RectF rect = getDisplayRect();
                        float x = e.getX();
                        float y = e.getY();
                        // Example: a display rect with left 0, top 100 and size 1080x720, tapped
                        // at (540, 460), gives x = 540/1080 = 0.5 and y = 360/720 = 0.5.
                        if (rect != null && rect.width() > 0 && rect.height() > 0) {
                            x = (x - rect.left) / rect.width();
                            y = (y - rect.top) / rect.height();
                        } else if (mImageView.getWidth() > 0 && mImageView.getHeight() > 0) {
                            x = x / mImageView.getWidth();
                            y = y / mImageView.getHeight();
                        }
                        mPhotoTapListener.onPhotoTap(mImageView, x, y);
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double tap toggles between the fitted size and twice that size.
                        if (getScale() < MID_SCALE) {
                            // Example: at scale 1.5 this zooms to 2; at 2.5 or 3 it returns to 1.
                            // zoomTo replaces the whole supplementary matrix, so any earlier pan
                            // is dropped.
                            zoomTo(MID_SCALE, e.getX(), e.getY());
                        } else {
                            zoomTo(MIN_SCALE, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Fits the current drawable into the view again and drops any zoom.
     */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    /**
     * The user's zoom factor on top of the fitted size (1 = fitted).
     */
    public float getScale() {
        // Only the supplementary matrix is read, so the base fit never counts: a fitted photo
        // reads 1 whatever its pixel size.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable there is nothing to zoom or pan. Taps and long presses are still
        // detected, and taps then report coordinates relative to the view.
        if (mImageView.getDrawable() != null) {
            mScaleDragDetector.onTouchEvent(ev);
        }
        mGestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // While zoomed the drag belongs to the photo; onDrag gives it back at an edge.
            setParentIntercept(getScale() <= MIN_SCALE);
        }
        // Consuming every event means the ImageView's own onTouchEvent never runs, so a click
        // listener set on the view itself gets nothing. Taps arrive through OnPhotoTapListener
        // instead.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the moving pointer centre is ignored, so the focus point is not also
        // panned.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        // The check may take back part of this translation when an edge is reached.
        boolean atEdge = checkAndDisplayMatrix(dx);
        // At the fitted size, or when the photo is already at its left/right edge, a ViewPager
        // parent may take the gesture to turn the page.
        setParentIntercept(getScale() <= MIN_SCALE || atEdge);
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // No fling animation: the photo stops where the drag ended.
        LogManager.getLogger().d(LOG_TAG, "onFling " + velocityX + "," + velocityY);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Example: at scale 2.5 with factor 1.4 the target is 3.5, so the factor becomes 3/2.5 =
        // 1.2 and the result is exactly 3. At 1.2 with factor 0.5 the factor becomes 1/1.2, which
        // gives 1.
        float scale = getScale();
        float target = scale * scaleFactor;
        if (target > MAX_SCALE) {
            scaleFactor = MAX_SCALE / scale;
        } else if (target < MIN_SCALE) {
            scaleFactor = MIN_SCALE / scale;
        }
        mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
        // dx is 0 because pinches never hand the gesture to the parent; the edge result is
        // ignored.
        checkAndDisplayMatrix(0);
    }

    @Override
    public void onGlobalLayout() {
        // Refits when the view gets its size (or a new one).
        if (mImageView.getWidth() != mViewWidth || mImageView.getHeight() != mViewHeight) {
            update();
        }
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // setScale around the focus point leaves the tapped spot in place. The check that follows
        // then recentres or pulls the edges in.
        mSuppMatrix.setScale(scale, scale, focusX, focusY);
        checkAndDisplayMatrix(0);
    }

    private void setParentIntercept(boolean allow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            // true lets the parent intercept; false asks the parent, and its ancestors, to leave
            // the gesture to this view.
            parent.requestDisallowInterceptTouchEvent(!allow);
        }
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // postConcat applies the supplementary matrix after the base fit, so its translations are
        // in view pixels.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        // Drawables without an intrinsic size, which report -1, give no rect, and the callers then
        // skip clamping or fall back to view coordinates.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * Keeps the photo centred when it is smaller than the view and keeps its edges on the view's
     * edges when it is larger, then shows the result. Returns true when the horizontal move dx
     * was stopped by an edge.
     */
    private boolean checkAndDisplayMatrix(float dx) {
        boolean atEdge = false;
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float deltaX = 0;
            float deltaY = 0;
            // Vertically the photo is centred if it is short enough. Otherwise a gap at the top or
            // bottom is closed.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            // Example: in a 1080-wide view, a 2160-wide photo dragged right by 50 ends with left
            // at 50. deltaX becomes -50, and atEdge is true because dx > 0, so onDrag lets the
            // parent turn the page. A photo no wider than the view always counts as at an edge.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
                atEdge = true;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
                atEdge = dx > 0;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
                atEdge = dx < 0;
            }
            // The correction goes into the supplementary matrix so the next gesture starts from
            // the clamped position.
            mSuppMatrix.postTranslate(deltaX, deltaY);
        }
        // Set even without a display rect, so a cleared drawable still gets the current
        // base-times-supplementary matrix.
        mImageView.setImageMatrix(getDrawMatrix());
        return atEdge;
    }

    private void updateBaseMatrix(Drawable d) {
        // Stored before the size check, so a 0x0 view is recorded too and the next sized layout
        // triggers a refit.
        mViewWidth = mImageView.getWidth();
        mViewHeight = mImageView.getHeight();
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && mViewWidth > 0 && mViewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, mViewWidth, mViewHeight);
            // CENTER scales evenly so the whole drawable fits, then centres it. Example: a
            // 2000x1000 drawable in a 1000x1500 view is scaled by 0.5 to 1000x500 and moved down
            // by 500.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Clearing the zoom here keeps an old zoom from applying to a new fit.
        mSuppMatrix.reset();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Turns touch events into drag and pinch callbacks. Drags follow the centre of all pointers,
     * so adding or lifting a finger does not make the photo jump.
     */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;
        private float mLastX;
        private float mLastY;
        /**
         * Becomes true once the pointer centre moves at least the touch slop from its rest
         * position, and stays true until the next ACTION_DOWN.
         */
        private boolean mDragging;

        ScaleDragDetector(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mScaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // Returning false for a NaN or infinite factor tells
                            // ScaleGestureDetector the event was not handled, so it keeps
                            // accumulating until a usable factor arrives.
                            if (Float.isNaN(factor) || Float.isInfinite(factor) || mListener == null) {
                                return false;
                            }
                            mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling() is already current when
            // onDrag asks.
            mScaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // The pointer going up is left out of the centre.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0;
            float sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            // Guards the division below; such an event moves nothing.
            if (count == 0) {
                return true;
            }
            float x = sumX / count;
            float y = sumY / count;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDragging = false;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Re-basing on a pointer change stops the centre's jump from being sent as a
                    // drag. Example: fingers at x 100 and 300 give a centre of 200; lifting the
                    // one at 300 moves the centre to 100, which would otherwise become a -100
                    // drag.
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - mLastX;
                    float dy = y - mLastY;
                    if (!mDragging) {
                        // Until dragging starts, mLast stays at the rest position, so the slop is
                        // measured from there. Example: with a slop of 24, a 30 px move starts the
                        // drag, and the first onDrag carries all 30 px.
                        mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        if (mListener != null) {
                            mListener.onDrag(dx, dy);
                        }
                        // The last position only moves forward while dragging, so small moves
                        // below the slop add up.
                        mLastX = x;
                        mLastY = y;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
