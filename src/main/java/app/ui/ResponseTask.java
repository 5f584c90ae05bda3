package app.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import ir.tallarel.network.R;

/**
 * UI-thread steps of ProfileResponseHandler's image upload. 0 (call failed) and 3 (unreadable reply)
 * tell the user the upload failed; 1 (reply stored) shows the new photo or cover; 0, 2, 4 and 5 run
 * after loading was cleared and put the progress dialog back to the spinner that uploadImage had
 * switched to a bar, so the next showProgress is the plain loading spinner again.
 */
public final class ResponseTask implements Runnable {
    public final int kind;
    public final ProfileResponseHandler handler;

    public ResponseTask(ProfileResponseHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ProfileFragment fragment = handler.fragment;
        switch (kind) {
            case 1:
                fragment.bindProfile();
                break;
            case 3:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_data_loading), Toast.LENGTH_SHORT).show();
                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
            default:
                fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
        }
    }
}
