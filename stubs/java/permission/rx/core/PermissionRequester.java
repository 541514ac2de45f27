// Stand-in for RxPermissions (not served; the name as the app calls it): asks for runtime
// permissions and emits whether all of them are granted.
package permission.rx.core;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

public class PermissionRequester {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /** Emits true when every permission is already granted; otherwise asks for them and emits false. */
    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            boolean all = true;
            for (String p : permissions) {
                all &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
            }
            // This stub emits false at once without waiting for the user's answer, while
            // RxPermissions emits only after the user responds.
            if (!all) ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            return all;
        });
    }
}
