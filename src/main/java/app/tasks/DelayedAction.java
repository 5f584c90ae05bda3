package app.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import app.ui.FeedFragment;
import app.ui.ProfileFragment;
import app.ui.ProfileResponseHandler;
import app.ui.UploadDialogCallback;
import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.R;

/**
 * Runnable posted for later (a delay, an animation end, the UI thread); the kind picks the target:
 * 15 CaptureActivity (time menu closed: its button shows the time icon again), 19 FeedFragment (page
 * became visible: the first page loads), 26 ProfileFragment (page became visible: the activity rebuilds its options menu), 21/22
 * UploadDialogCallback and 27 ProfileResponseHandler (upload fully sent: the progress dialog shows
 * 100).
 */
public final class DelayedAction implements Runnable {
    public final Object target;
    public final int kind;

    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 15:
                ((CaptureActivity) this.target).timeMenuButton.setImageResource(R.drawable.ic_time);
                return;
            case 19: {
                // A pager page skips the load in onCreateView; it loads once it is shown.
                FeedFragment feed = (FeedFragment) this.target;
                if (feed.getView() != null && !feed.loaded) feed.fetchFeed();
                return;
            }
            case 26:
                invalidateMenu(((ProfileFragment) this.target).getActivity());
                return;
            case 21:
            case 22:
                complete(((UploadDialogCallback) this.target).fragment.progressDialog);
                return;
            case 27:
                complete(((ProfileResponseHandler) this.target).fragment.progressDialog);
                return;
            default:
                return;
        }
    }

    // The fragment may have left its activity during the delay.
    private static void invalidateMenu(Activity activity) {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    private static void complete(ProgressDialog progressDialog) {
        progressDialog.setProgress(100);
    }
}
