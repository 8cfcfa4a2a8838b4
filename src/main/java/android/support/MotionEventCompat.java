/*
 * Wraps a MotionEvent with its own transformation matrix. getX and getY return coordinates passed
 * through that matrix, while offsetLocation and scale only change the matrix and leave the wrapped
 * event untouched. The obtain factories copy both the event and the matrix. addBatch merges the
 * history and current samples of a matching move event into this wrapper's event.
 */
package android.support;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.os.Build;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

public class MotionEventCompat {

	/**
	 * Scratch buffer reused by the transform helpers, so an instance should not be shared across
	 * threads.
	 */
	private float mTempPoints[] = new float[2];

	public final static int ACTION_POINTER_UP = 6;

	public final static int ACTION_POINTER_DOWN = 5;

	/**
	 * Low byte of an action holds the action code; bits 8 to 15 hold the pointer index, reached
	 * with ACTION_POINTER_INDEX_MASK and the shift of 8.
	 */
	public final static int ACTION_MASK = 0x000000ff;

	public final static int ACTION_POINTER_INDEX_SHIFT = 8;

	public final static int ACTION_POINTER_INDEX_MASK = 0x0000ff00;

	public static final int ACTION_SCROLL = 8;

	public static final int ACTION_HOVER_MOVE = 7;

	public static final int ACTION_HOVER_ENTER = 9;

	public static final int ACTION_HOVER_EXIT = 10;

	private MotionEvent mMotionEvent;

	/**
	 * Starts as the identity, so coordinates are unchanged until offsetLocation or scale is
	 * called.
	 */
	private Matrix mMatrix;

	private MotionEventCompat(MotionEvent motionEvent) {
		mMotionEvent = motionEvent;
		mMatrix = new Matrix();
	}

	/**
	 * Returns false, changing nothing, unless both events are the same move or hover-move action
	 * from the same device, source and flags with identical pointer properties; below Ice Cream
	 * Sandwich it always returns false.
	 */
	@SuppressLint("NewApi")
	private static boolean addBatch(MotionEvent currentEvent, MotionEvent rawEvent) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		final int touchaction = currentEvent.getAction();
        if (touchaction != MotionEvent.ACTION_MOVE
        		&& touchaction != ACTION_HOVER_MOVE) {
            return false;
        }
        if (touchaction != rawEvent.getAction()) {
        	return false;
        }
        if (currentEvent.getDeviceId() != rawEvent.getDeviceId()
        		|| currentEvent.getSource() != rawEvent.getSource()
        		|| currentEvent.getFlags() != rawEvent.getFlags()) {
            return false;
        }
        final int pointerCount = currentEvent.getPointerCount();
        if (pointerCount != rawEvent.getPointerCount()) {
            return false;
        }
        // check pointer properties for all pointers in the event
        PointerProperties prop1 = new PointerProperties();
        PointerProperties prop2 = new PointerProperties();
        for (int i = 0; i < pointerCount; i++) {
        	currentEvent.getPointerProperties(i, prop1);
        	rawEvent.getPointerProperties(i, prop2);
            if (!prop1.equals(prop2)) {
                return false;
            }
        }

        final int metaState = rawEvent.getMetaState();
        final int historySize = rawEvent.getHistorySize();
        // The bound is inclusive: with historySize 2, positions 0 and 1 take historical samples
        // and position 2 takes the current one, so three batches are appended in time order.
        for (int historyPos = 0; historyPos <= historySize; historyPos++) {
            PointerCoords[] coords = new PointerCoords[pointerCount];
            for (int i = 0; i < pointerCount; i++) {
                coords[i] = new PointerCoords();
                if (historyPos == historySize) {
                	rawEvent.getPointerCoords(i, coords[i]);
                } else {
                	rawEvent.getHistoricalPointerCoords(i, historyPos, coords[i]);
                }
            }
            long eventTime = historyPos == historySize ? rawEvent.getEventTime()
                    : rawEvent.getHistoricalEventTime(historyPos);
            // Every appended sample uses the raw event's current meta state, not a per-sample one.
            currentEvent.addBatch(eventTime, coords, metaState);
        }
        
        return true;
	}

	/**
	 * Maps the point (x, 0), so only the x column of the matrix and its translation count; y plays
	 * no part in the result.
	 */
	private float applyTransformationX(float x) {
		mTempPoints[0] = x;
		mTempPoints[1] = 0;
		mMatrix.mapPoints(mTempPoints);
		return mTempPoints[0];
	}

	/**
	 * Maps the point (0, y), so only the y part of the matrix and its translation count.
	 */
	private float applyTransformationY(float y) {
		mTempPoints[0] = 0;
		mTempPoints[1] = y;
		mMatrix.mapPoints(mTempPoints);
		return mTempPoints[1];
	}

	private MotionEventCompat(MotionEvent motionEvent, Matrix matrix) {
		mMotionEvent = motionEvent;
		// Copies the matrix so that offsetting or scaling the new wrapper leaves the source
		// wrapper unchanged.
		mMatrix = new Matrix(matrix);
	}

	public static MotionEventCompat obtain(MotionEventCompat compat) {
		return new MotionEventCompat(MotionEvent.obtain(compat.mMotionEvent), compat.mMatrix);
	}

	public static MotionEventCompat obtain(MotionEvent event) {
		return new MotionEventCompat(MotionEvent.obtain(event));
	}

	public static MotionEventCompat obtainNoHistory(MotionEventCompat compat) {
		return new MotionEventCompat(MotionEvent.obtainNoHistory(compat.mMotionEvent), compat.mMatrix);
	}

	public static MotionEventCompat obtainNoHistory(MotionEvent event) {
		return new MotionEventCompat(MotionEvent.obtainNoHistory(event));
	}

	/**
	 * The event passed in supplies the samples; this wrapper's event receives them.
	 */
	public boolean addBatch(MotionEventCompat event) {
		return addBatch(mMotionEvent, event.mMotionEvent);
	}

	/**
	 * The copy carries a fresh MotionEvent and its own copy of the matrix.
	 */
	public MotionEventCompat copy() {
		return MotionEventCompat.obtain(this);
	}

	public int getAction() {
		return mMotionEvent.getAction();
	}

	public int getActionIndex() {
		return mMotionEvent.getActionIndex();
	}

	public int getActionMasked() {
		return mMotionEvent.getActionMasked();
	}

	public long getDownTime() {
		return mMotionEvent.getDownTime();
	}

	public long getEventTime() {
		return mMotionEvent.getEventTime();
	}

	public int getMetaState() {
		return mMotionEvent.getMetaState();
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}

	public int getPointerCount() {
		return mMotionEvent.getPointerCount();
	}

	public int getPointerId(int pointerIndex) {
		return mMotionEvent.getPointerId(pointerIndex);
	}

	public float getX() {
		return applyTransformationX(mMotionEvent.getX());
	}

	public float getX(int pointerIndex) {
		return applyTransformationX(mMotionEvent.getX(pointerIndex));
	}

	public float getY() {
		return applyTransformationY(mMotionEvent.getY());
	}

	public float getY(int pointerIndex) {
		return applyTransformationY(mMotionEvent.getY(pointerIndex));
	}

	/**
	 * Post-translation is applied after any earlier scale: scale(2) then offsetLocation(10, 0)
	 * maps x = 5 to 5 * 2 + 10 = 20.
	 */
	public void offsetLocation(int deltaX, int deltaY) {
		mMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Recycles the wrapped event; the wrapper must not be used after this.
	 */
	public void recycle() {
		mMotionEvent.recycle();
	}

	/**
	 * Post-scaling also scales any earlier offset: offsetLocation(10, 0) then scale(2) maps x = 5
	 * to (5 + 10) * 2 = 30.
	 */
	public void scale(float scale) {
		mMatrix.postScale(scale, scale);
	}

	public void setAction(int action) {
		mMotionEvent.setAction(action);
	}
}
