/*
 * Both methods return the same ContextCompat.checkSelfPermission result for the given permission
 * name; checkSelfPermission only forwards to checkPermission.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * The support library's permission check: 0 when granted, -1 when denied.
 */
public class PermissionUtils {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }
}
