/*
 * Listens for the ads SDK to finish initializing and then fetches the shared App instance through
 * App.getInstance().
 */
package ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ir.tallarel.network.app.App;

public final class AdInitListener implements OnInitializationCompleteListener {

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        App app = App.getInstance();
    }
}
