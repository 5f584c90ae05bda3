package app.ui;

import android.os.CountDownTimer;
import android.view.View;

import ir.tallarel.network.CaptureActivity;

/**
 * Controls the visibility and text of some UI elements by updating them in
 * every second of the countdown or when the countdown is finished.
 */
public final class ScanCountdownTimer extends CountDownTimer {

    public final Object owner;
    public final int kind;

    /**
     * Kind 0 needs owner to be a CaptureActivity, and any other kind needs a ResendCodeFragment.
     */
    public ScanCountdownTimer(Object owner, long millisInFuture, int kind) {
        // Countdown interval of 1 second.
        super(millisInFuture, 1000);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0:
                CaptureActivity activity = (CaptureActivity) owner;
                // Progress grows by 1000 per tick, and elapsedTime is read back from the bar, so
                // it stays within the bar's maximum. A skipped tick leaves it short of full.
                activity.progressBar.setProgress(activity.elapsedTime + 1000);
                activity.elapsedTime = activity.progressBar.getProgress();
                break;
            default:
                // show the seconds left until a new request is possible
                ((ResendCodeFragment) owner).host.countdownText.setText("تا درخواست مجدد" + millisUntilFinished / 1000);
                break;
        }
    }

    @Override
    public void onFinish() {
        switch (kind) {
            case 0:
                CaptureActivity activity = (CaptureActivity) owner;
                // show the close button and hide the progress bar
                activity.closeButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.countDownTimer.cancel();
                // Recording is stopped before the controls are reset.
                activity.cameraView.stopVideo();
                activity.resetRecordingUi();
                break;
            default:
                ResendCodeFragment fragment = (ResendCodeFragment) owner;
                // show resend request button again
                fragment.host.resendButton.setVisibility(View.VISIBLE);
                // hide the countdown text
                fragment.host.countdownText.setVisibility(View.GONE);
                break;
        }
    }
}
