/*
 * Stand-in for Nammu (pl.tajchert:nammu is not served here), the runtime-permission helper, over the
 * platform's permission request: a permission already held is answered at once; otherwise the
 * system dialog is shown through the activity's result registry (so the activity needs no
 * onRequestPermissionsResult forwarding) and the user's answer goes to the callback.
 */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class Nammu {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private Nammu() {
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        // The activity must be a ComponentActivity or this cast throws, while Nammu takes any
        // Activity.
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "nammu-" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    launcher.get().unregister();
                    if (granted) callback.permissionGranted();
                    else callback.permissionRefused();
                }));
        launcher.get().launch(permission);
    }
}
