/*
 * Static wrappers over AndroidX ContextCompat and ActivityCompat for runtime permissions.
 * checkPermission and shouldShowRationale only report; requestPermissions is the only call that
 * shows the system dialog.
 */
package compat;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission calls used by the documents screen. The answer to a request arrives in the
 * activity's onRequestPermissionsResult under the given request code.
 */
public class PermissionUtil {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * True when the user has refused the permission before without asking not to be asked again,
     * so the screen should explain why it needs it.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        // Also false before the permission has ever been asked for, so false alone cannot tell a
        // first request from a permanent refusal.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        // requestCode is taken first here but passed last to ActivityCompat; the answer comes back
        // under that code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
