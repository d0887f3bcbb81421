/*
 * Tracks a two-finger rotation. Each touch event stores the midpoint of the two pointers named in
 * pointerIds and the angle change since the previous event. Both pointers must be present in the
 * event. A NaN previousAngle makes the first delta zero.
 */
package app.core;

import android.view.MotionEvent;

/** RotationGestureDetector 旋转手势监听 */
public final class RotationGestureDetector {
    int[] pointerIds = new int[2];
    public float focusX;
    public float focusY;
    double previousAngle;
    RotationListener listener;
    double deltaAngle;
    long currentEventTime;
    boolean started;
    long previousEventTime;

    public RotationGestureDetector(RotationListener rotationListener) {
        listener = rotationListener;
    }

    final void onTouchEvent(MotionEvent motionEvent) {
        previousEventTime = currentEventTime;
        currentEventTime = motionEvent.getEventTime();
        int pointerIndex1 = motionEvent.findPointerIndex(pointerIds[0]);
        int pointerIndex2 = motionEvent.findPointerIndex(pointerIds[1]);
        float x1 = motionEvent.getX(pointerIndex1);
        float y1 = motionEvent.getY(pointerIndex1);
        float x2 = motionEvent.getX(pointerIndex2);
        float y2 = motionEvent.getY(pointerIndex2);
        focusX = (x1 + x2) * 0.5f;
        focusY = (y1 + y2) * 0.5f;
        // The angle is negated because screen y grows downward, so a counterclockwise turn on
        // screen gives a positive angle.
        double angle = -Math.atan2(y2 - y1, x2 - x1);
        if (Double.isNaN(previousAngle)) {
            deltaAngle = 0.0d;
        } else {
            deltaAngle = previousAngle - angle;
        }
        previousAngle = angle;
        // Folds the delta into -π/2..π/2, treating the line between the fingers as having no
        // direction; e.g. 3π/4 becomes -π/4 after π is subtracted.
        if (deltaAngle > Math.PI) {
            deltaAngle -= Math.PI;
        } else if (deltaAngle < -Math.PI) {
            deltaAngle += Math.PI;
        }
        if (deltaAngle > 1.5707963267948966d) {
            deltaAngle -= Math.PI;
        } else if (deltaAngle < -1.5707963267948966d) {
            deltaAngle += Math.PI;
        }

    }

    /** RotationListener 旋转监听回调 */
    public interface RotationListener {
        boolean onRotation(RotationGestureDetector detector);

        void onRotationEnd();
    }
}
