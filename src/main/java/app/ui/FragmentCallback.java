/*
 * Receives OkHttp results for the account settings screen and shows feedback on the UI thread:
 * ToastRunnable mode 0 after a failure, mode 1 after any response.
 */
package app.ui;

import ir.tallarel.network.AccountSettingsFragment;

import java.io.IOException;

public final class FragmentCallback implements okhttp3.Callback {
    public final AccountSettingsFragment fragment;

    public FragmentCallback(AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        // OkHttp calls back on a background thread, and a detached fragment has no activity, so
        // the runnable is posted only when an activity exists.
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ToastRunnable(this, 0));
        }
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) {
        // The body is closed at once because nothing else reads the response; closing releases the
        // connection.
        response.close();
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new ToastRunnable(this, 1));
        }
    }
}
