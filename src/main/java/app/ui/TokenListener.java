package app.ui;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ir.tallarel.network.AppActivity;
import ir.tallarel.network.app.App;

/**
 * Completion listener for the launcher's two start-up tasks. Kind 0 is the Firebase push token,
 * kept as the fcm_regId that auth requests send; kind 1 is the last location fix, kept on the
 * activity and as the app's position.
 */
public final class TokenListener implements OnCompleteListener {
    public final AppActivity activity;
    public final int kind;

    public TokenListener(AppActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                if (task.isSuccessful() && task.getResult() != null) {
                    App.getInstance().setFcmRegId((String) task.getResult());
                    return;
                }
                Log.w("FCM", "getToken failed", task.getException());
                return;
            default:
                if (task.isSuccessful() && task.getResult() != null) {
                    activity.lastLocation = (Location) task.getResult();
                    App.getInstance().lat = activity.lastLocation.getLatitude();
                    App.getInstance().lng = activity.lastLocation.getLongitude();
                    return;
                }
                Log.d("GPS", "getLastLocation:exception", task.getException());
        }
    }
}
