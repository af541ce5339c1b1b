/*
 * Callbacks that GestureTouchListener calls for the four swipe directions and a single tap.
 */
package unnamed;

public interface SwipeListener {
    void leftSwipe();

    void rightSwipe();

    void upSwipe();

    void downSwipe();

    void onsingleClick();
}
