/*
 * Package-private helper that pulls the pointer index out of a packed MotionEvent action.
 */
package app.gesture;

import android.view.MotionEvent;

/**
 * Pointer index of a pointer-down or pointer-up action (the index bits of MotionEvent.getAction()).
 */
final class PointerUtils {
    static int getPointerIndex(int action) {
        // Example: ACTION_POINTER_DOWN for the second pointer is 0x0105; masking with 0xff00 gives
        // 0x0100, and shifting right by 8 gives 1.
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
