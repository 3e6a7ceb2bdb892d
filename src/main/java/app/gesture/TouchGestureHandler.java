/*
 * Turns raw touch events into scale, drag and fling callbacks on a GestureListener. Each event
 * goes first to a ScaleGestureDetector, which forwards valid scale factors and their focus points,
 * and then to handleTouchAction, which follows one active pointer. A drag starts once movement
 * reaches the system touch slop. A fling fires on release if a drag was in progress and the
 * velocity reaches the system minimum. Pointer and position state carries across events, so every
 * event of a gesture must be passed in order.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureHandler
{
    private final ScaleGestureDetector scaleDetector;

    /**
     * -1 means no pointer is active; the index is derived again from the id at the end of every
     * handled event.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    private final float minFlingVelocity;
    private final float touchSlop;

    private float lastX;
    private float lastY;

    /**
     * If the stored index is not valid for this event, for example -1 from findPointerIndex,
     * getX(int) throws and the first pointer's x is used instead; getActiveY does the same for y.
     */
    private final float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean isDragging;
    private GestureListener gestureListener;
    private VelocityTracker velocityTracker;

    private boolean handleTouchAction(final MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // A new tracker is obtained for each gesture and recycled on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement( ev );
                }
                this.lastX = getActiveX(ev);
                this.lastY = getActiveY(ev);
                this.isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - this.lastX;
                final float dy = y - this.lastY;
                if (!this.isDragging) {
                    // lastX and lastY stay at the down point until the drag starts, so the
                    // distance adds up over moves. With a slop of 8, moving 6 right and 6 down
                    // gives about 8.49, which starts the drag, and that whole 6,6 becomes the
                    // first onDrag delta.
                    this.isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop;
                }
                if (this.isDragging) {
                    this.gestureListener.onDrag(dx, dy);
                    this.lastX = x;
                    this.lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement( ev );
                    }
                }
                break;
            }
            // isDragging is left unchanged here and is reset only by the next down.
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                if (this.isDragging && velocityTracker != null) {
                    this.lastX = getActiveX(ev);
                    this.lastY = getActiveY(ev);

                    velocityTracker.addMovement(ev);
                    // A unit of 1000 gives velocities in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float vX = velocityTracker.getXVelocity(),
                            vY = velocityTracker.getYVelocity();

                    // The larger axis decides. With vX -300, vY 50 and a minimum of 100, onFling
                    // receives 300 and -50, the negated tracked velocities.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        this.gestureListener.onFling(this.lastX, this.lastY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = PointerUtils.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId( pointerIndex );
                if (pointerId == activePointerId) {
                    // the active pointer went up, continue with the other one
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // After up or cancel the id is -1, so pointer id 0 is looked up instead.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return isDragging;
    }

    TouchGestureHandler(Context context, GestureListener listener)
    {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        gestureListener = listener;

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();

                // Returning false tells the detector the event was not handled, so it keeps
                // accumulating the factor until a usable value arrives.
                if (Float.isNaN( scale ) || Float.isInfinite( scale )) {
                    return false;
                }

                gestureListener.onScale(scale, detector.getFocusX(), detector.getFocusY());

                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector)
            {
            }
        };

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(final MotionEvent rawEvent) {
        try {
            // The scale detector also sees every event, so one move can produce both onScale and
            // onDrag; isScaleInProgress lets callers tell them apart. An IllegalArgumentException
            // from either step is swallowed, and the event still counts as consumed.
            scaleDetector.onTouchEvent(rawEvent);
            return handleTouchAction(rawEvent);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
