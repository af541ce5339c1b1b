/*
 * A Robolectric run that finds the launcher activity the way the phone's home screen would,
 * through the package manager's launch intent. It turns that intent's component name into a class,
 * builds the activity through its full lifecycle, walks the window's view tree for visible text,
 * and then renders the decor view into a bitmap.
 */
package com.lanbetec.photovideohide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): does the phone's part. It starts the manifest's launcher activity
 * with storage and camera permission granted, prints the texts on screen and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

    @Test
    public void start() throws Exception {
        // Permissions are granted before the activity is built, so any permission check in its
        // create or resume steps already sees them.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The package manager resolves the manifest's MAIN/LAUNCHER entry, so the test follows the
        // manifest and does not name the activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives create, start, resume and making the window visible. This lays the views
        // out, which gives the decor view the nonzero size that the bitmap below needs.
        Activity activity = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Four bytes per pixel at the laid-out size. The class's NATIVE graphics mode is what
        // makes draw() put real pixels into it.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory is absent.
        try (FileOutputStream out = new FileOutputStream("target/launch-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch-screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> launcherClass(Intent launch) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(launch.getComponent().getClassName());
    }

    /**
     * A depth-first, pre-order walk. A view that is INVISIBLE or GONE returns before its children
     * are visited, so its whole subtree is left out. TextViews with empty text are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
