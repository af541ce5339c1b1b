package unnamed;

/**
 * Player state shared between the video player's handlers.
 */
public class PlayerSettings {
    /**
     * All of these start at zero, the Java default, until a handler sets them.
     */
    public static int stopsongstop;
    public static int slideshow;
    public static int rotationscreen;
    public static int unhidealllayout;
}
