/*
 * Feeds each touch on a view to a GestureDetector and maps what it recognises onto a
 * SwipeListener. A confirmed single tap calls onsingleClick, and a fling calls exactly one of the
 * four swipe methods, chosen by the axis along which the finger moved further.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into the four swipes and a single tap into onsingleClick.
 */
public class GestureTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public GestureTouchListener(Context context, final SwipeListener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming every down event lets the detector see the rest of the gesture and
                // report taps and flings.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                listener.onsingleClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Direction comes from the start and end points, not the velocity: 80 px left and
                // 30 px down gives a left swipe, and equal distances fall to the vertical test.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        listener.leftSwipe();
                    } else {
                        listener.rightSwipe();
                    }
                } else if (dy < 0) {
                    // Screen y grows downward, so a negative dy means an upward fling.
                    listener.upSwipe();
                } else {
                    listener.downSwipe();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
