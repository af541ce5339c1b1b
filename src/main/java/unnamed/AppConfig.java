package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Values that the screens hand to each other while the app runs.
 */
public class AppConfig {

    // The one list that the hidden screens fill from FileWalker and show
    public static ArrayList<VideoItem> fileList = new ArrayList<>();
    /**
     * These start at zero, false or null, the Java defaults, until a screen sets them.
     */
    public static int intViewPagerPosition;
    public static int intCount;
    public static boolean blnMove;
    public static boolean blnCopy;
    // Dot-folders under external storage, so the media scanner leaves them out
    public static String strHiddenImageFolderName = "/.HiddenImages";
    public static String strHiddenVideoFolderName = "/.HiddenVideos";
    // The same text as R.string.app_name, so unhidden and saved files land in one folder
    public static String app_name = "Photo Hider";
    // Intent extra keys
    public static String cropImageUri = "cropImageUri";
    public static String strImageEffectUri = "strImageEffectUri";
    /**
     * The crop screen's Done leaves the scaled picture it saved here, and CropTest reads it back.
     */
    public static Bitmap bitmap;
    public static int current;
    public static boolean check;
}
