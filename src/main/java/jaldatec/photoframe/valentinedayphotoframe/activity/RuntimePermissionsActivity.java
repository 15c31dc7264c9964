/*
 * Subclasses call requestAppPermissions and receive onPermissionsGranted or onPermissionsDenied
 * with the same request code, either at once or after the system dialog through
 * onRequestPermissionsResult.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for runtime permissions and reports the outcome under the request code through
 * onPermissionsGranted or onPermissionsDenied.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    /**
     * Empty hooks that a subclass may override.
     */
    public void startCameraCheck() {
    }

    public void startGalleryCheck() {
    }

    /**
     * Reports at once when every permission is already granted; otherwise asks for them, and
     * onRequestPermissionsResult reports.
     */
    public void requestAppPermissions(String[] requestedPermissions, int requestCode) {
        boolean allGranted = true;
        for (String permission : requestedPermissions) {
            // &= stays false once any permission is missing; an empty array leaves it true, which
            // reports granted without asking.
            allGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, requestedPermissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false on empty results, which the system sends when the request is interrupted,
        // so that case counts as denied.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }
}
