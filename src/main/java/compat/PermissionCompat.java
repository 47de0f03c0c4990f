/*
 * Static wrappers over AndroidX ContextCompat and ActivityCompat for checking and requesting
 * runtime permissions on any API level. checkSelfPermission only reports; requestPermissions shows
 * the system dialog.
 */
package compat;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission calls used by the collect contract screen. The answer to a request arrives in
 * the activity's onRequestPermissionsResult under the given request code.
 */
public class PermissionCompat {

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        // requestCode is taken first here but passed last to ActivityCompat, so the argument order
        // differs from the AndroidX call.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
