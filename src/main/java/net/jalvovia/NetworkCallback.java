package net.jalvovia;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.Toast;

import ir.tallarel.network.R;

/**
 * Default-network callback registered by MainActivity (kind 1): when the connection is lost, a
 * network-error toast is shown on the activity's UI thread.
 */
public final class NetworkCallback extends ConnectivityManager.NetworkCallback {
    public final Activity activity;
    public final int kind;

    public NetworkCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLost(Network network) {
        if (kind == 1) {
            activity.runOnUiThread(() -> Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_SHORT).show());
        }
    }
}
