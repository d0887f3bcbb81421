/*
 * Detects a long press as a gesture: a down in state 0 records the start point and posts a delayed
 * callback, and later events in state 2 either cancel it once the finger moves past the slop in an
 * enabled direction or fire it early on lift. The handler holds the single pending callback, which
 * every path clears before acting.
 */
package app.core;

import android.os.Handler;
import android.view.MotionEvent;

public class LongPressDetector extends GestureDetectorBase<LongPressDetector> {
	/**
	 * Delay in milliseconds before the posted callback reports the long press.
	 */
	private long longPressTimeout = 800L;

	/**
	 * Bit mask of the move directions that cancel: 1 is rightward, 2 leftward, 4 upward (Y falls)
	 * and 8 downward (Y rises).
	 */
	public int directions = 1;

	public int requiredPointerCount = 1;

	private long touchSlop = 160L;

	private float startX;

	private float startY;

	private Handler handler;

	private int pointerCount;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public final void run() {
			LongPressDetector.this.onLongPress();
		}
	};

	private boolean checkMoveCancel(MotionEvent event) {
		// Cancels only when the pointer count matches requiredPointerCount. Example with defaults:
		// startX 100, rawX 270 gives 170 > 160, so bit 1 cancels; rawX 200 gives 100 and does not.
		if (this.pointerCount == this.requiredPointerCount && (((this.directions & 0x1) != 0 && event.getRawX() - this.startX > this.touchSlop) || ((this.directions & 0x2) != 0 && this.startX - event
			.getRawX() > this.touchSlop) || ((this.directions & 0x4) != 0 && this.startY - event
			.getRawY() > this.touchSlop) || ((this.directions & 0x8) != 0 && event
			.getRawY() - this.startY > this.touchSlop))) {

			this.handler.removeCallbacksAndMessages(null);
			onCancelled();
			onGestureEnd();
			return true;
		}
		return false;
	}

	@Override
	protected final void onTouchEvent(MotionEvent event) {
		// the state is read once, before onGestureBegin() may change it
		int currentState = this.state;
		if (currentState == 0) {
			this.startX = event.getRawX();
			this.startY = event.getRawY();
			onGestureBegin();
			// Each gesture starts counting pointers again from one.
			this.pointerCount = 1;
			// The handler is created on the first gesture, bound to the calling thread's looper;
			// after that, older pending callbacks are cleared before posting a new one.
			if (this.handler == null) {
				this.handler = new Handler();
			} else {
				this.handler.removeCallbacksAndMessages(null);
			}
			this.handler.postDelayed(this.longPressRunnable, this.longPressTimeout);
		}
		if (currentState == 2) {
			boolean cancelled = checkMoveCancel(event);
			// Keeps the highest pointer count seen, so the count never falls when a finger lifts.
			if (event.getPointerCount() > this.pointerCount) {
				this.pointerCount = event.getPointerCount();
			}
			// An up event that stays within the slop fires the long press early, in place of the
			// pending timeout.
			if (event.getActionMasked() == 1 && !cancelled) {
				this.handler.removeCallbacksAndMessages(null);
				onLongPress();
			}
		}
	}

	@Override
	protected final void cancelPending() {
		// The handler is still null if no gesture has begun, hence the check.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected final void reset() {
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
	}
}
