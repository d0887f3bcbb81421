package com.huawei.hilink.feedback.ui.filechoose.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture of the feedback photo pager. A double tap zooms to twice the size and back; while zoomed
 * a drag moves the picture and the pager is told to leave the gesture alone. A single tap is handed
 * to the single tap listener.
 */
public class MatrixImageView extends ImageView {
    private static final float ZOOM_SCALE = 2.0f;

    private final Matrix imageMatrix = new Matrix();

    private final GestureDetector gestureDetector;

    private OnMovingListener movingListener;

    private OnSingleTapListener singleTapListener;

    private boolean zoomed = false;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setOnMovingListener(OnMovingListener listener) {
        this.movingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && movingListener != null) {
            movingListener.unlockTouch();
        }
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void toggleZoom(float focusX, float focusY) {
        if (zoomed) {
            imageMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            zoomed = false;
            return;
        }
        imageMatrix.set(getImageMatrix());
        imageMatrix.postScale(ZOOM_SCALE, ZOOM_SCALE, focusX, focusY);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(imageMatrix);
        zoomed = true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (singleTapListener != null) {
                singleTapListener.onImageTap();
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            toggleZoom(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
            // Only a zoomed picture moves; otherwise the drag belongs to the pager.
            if (!zoomed) {
                return false;
            }
            if (movingListener != null) {
                movingListener.lockTouch();
            }
            imageMatrix.postTranslate(-distanceX, -distanceY);
            setImageMatrix(imageMatrix);
            return true;
        }
    }

    /**
     * Told when a drag of the zoomed picture starts and ends.
     */
    public interface OnMovingListener {
        void lockTouch();

        void unlockTouch();
    }

    /**
     * Told of a single tap on the picture.
     */
    public interface OnSingleTapListener {
        void onImageTap();
    }
}
