/*
 * Counts taps from the touch events it receives, fires once the required number of taps arrive
 * with enough pointers, and otherwise gives up through onTimeout when movement crosses a set
 * threshold or a Handler timeout expires. onTouchEvent tracks the movement since the gesture
 * began, checks the thresholds, and in states 0 and 2 reported by the base class starts, re-arms
 * or completes the tap sequence. reset clears the tap and pointer counts and any pending timeout,
 * while cancelTimeout clears only the pending timeout.
 */
package app.core;

import android.os.Handler;
import android.view.MotionEvent;

/**
 * detects a number of taps, each within a timeout
 */
public class MultiTapGestureDetector extends GestureDetectorBase<MultiTapGestureDetector> {
    /**
     * marks a threshold as not set
     */
    private static float UNSET = Float.MIN_VALUE;

    /**
     * Limits on absolute movement along each axis; left at UNSET, a check is skipped.
     */
    public float thresholdX;
    public float thresholdY;
    /**
     * Compared with the squared distance moved, so a limit of 25 cancels once movement goes beyond
     * (3, 4).
     */
    public float thresholdDistance;
    /**
     * Milliseconds, as passed to postDelayed: firstTimeout follows a press, secondTimeout a
     * release that did not finish the sequence.
     */
    public long firstTimeout;
    public long secondTimeout;
    public int requiredTaps;
    public int minPointers;
    private int tapCount;
    private int maxPointers;
    private float offsetX;
    private float offsetY;
    private float downRawX;
    private float downRawY;
    private float currentX;
    private float currentY;
    private Handler handler;

    /**
     * runs when a timeout expires
     */
    private final Runnable timeoutRunnable;

    public MultiTapGestureDetector() {
        // UNSET is Float.MIN_VALUE, the smallest positive float, so thresholds left at it are
        // skipped by the != checks below.
        this.thresholdX = UNSET;
        this.thresholdY = UNSET;
        this.thresholdDistance = UNSET;
        this.firstTimeout = 500L;
        this.secondTimeout = 500L;
        this.requiredTaps = 1;
        this.minPointers = 1;
        this.maxPointers = 1;
        this.timeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                onTimeout();
            }
        };
        this.cancelWhenOutside = true;
    }

    private void scheduleTimeout() {
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so touch events must arrive on a
            // thread that has one.
            handler = new Handler();
        } else {
            // clear the pending callbacks
            handler.removeCallbacksAndMessages(null);
        }
        // time out
        handler.postDelayed(timeoutRunnable, firstTimeout);
    }

    @Override
    protected final void onTouchEvent(MotionEvent event) {
        int state = currentState;
        int action = event.getActionMasked();

        // In state 0 the banked offsets are cleared and the origin is taken from the event's raw
        // screen position.
        if (state == 0) {
            this.offsetY = 0.0F;
            this.offsetX = 0.0F;
            this.downRawX = event.getRawX();
            this.downRawY = event.getRawY();
        }

        // Actions 5 and 6 are ACTION_POINTER_DOWN and ACTION_POINTER_UP: the movement so far is
        // banked in offsetX and offsetY and the origin moves to the new position, so switching the
        // tracked pointer does not count as a jump.
        if (action != 6 && action != 5) {
            this.currentX = MotionEventUtils.getLastPointerX(event, true);
            this.currentY = MotionEventUtils.getLastPointerY(event, true);
        } else {
            this.offsetX += currentX - downRawX;
            this.offsetY += currentY - downRawY;
            this.currentX = MotionEventUtils.getLastPointerX(event, true);
            this.currentY = MotionEventUtils.getLastPointerY(event, true);
            this.downRawX = this.currentX;
            this.downRawY = this.currentY;
        }

        // Keeps the largest pointer count seen in this sequence, checked against minPointers when
        // a tap ends.
        if (maxPointers < event.getPointerCount()) {
            this.maxPointers = event.getPointerCount();
        }

        boolean cancel = false;
        float offsetX = currentX - downRawX + this.offsetX; // offset along the x axis
        float offsetY = currentY - downRawY + this.offsetY; // offset along the y axis

        // cancel when the movement exceeds a set threshold
        if (thresholdX != UNSET && Math.abs(offsetX) > thresholdX) {
            cancel = true;
        } else if (thresholdY != UNSET && Math.abs(offsetY) > thresholdY) {
            cancel = true;
        } else if (thresholdDistance != UNSET && (offsetX * offsetX + offsetY * offsetY) > thresholdDistance) {
            cancel = true;
        }

        if (cancel) {
            onTimeout();
        } else {
            // Any event in state 0 arms firstTimeout, and a press also starts the gesture.
            if (state == 0) {
                if (action == 0) {
                    onGestureStart();
                }

                scheduleTimeout();
            } else if (state == 2) {
                int numTaps;
                // Action 1 is ACTION_UP. With requiredTaps 2: the first release makes tapCount 1
                // and arms secondTimeout, the next press re-arms firstTimeout, and the second
                // release makes tapCount 2 and completes.
                if (action == 1) {
                    if (handler == null) {
                        handler = new Handler();
                    } else {
                        handler.removeCallbacksAndMessages(null);
                    }

                    ++tapCount;
                    numTaps = tapCount;
                    // If tapCount passes requiredTaps without enough pointers it never equals it
                    // again, so only a timeout ends that sequence.
                    if (numTaps == requiredTaps && maxPointers >= minPointers) {
                        onTapsComplete();
                        onGestureDetected();
                        return;
                    }

                    handler.postDelayed(timeoutRunnable, secondTimeout);
                } else if (action == 0) {
                    scheduleTimeout();
                }
            }
        }
    }

    @Override
    protected final void cancelTimeout() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected final void reset() {
        // maxPointers restarts at 0 here but at 1 in the constructor; either is raised by the
        // first event's pointer count.
        this.tapCount = 0;
        this.maxPointers = 0;

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
