package app.ui;

import android.view.View;
import ir.tallarel.network.verify;

/**
 * Clicks of the verify screen. Kind 0 (send button) sends the code to the typed number and shows the
 * code card; kind 1 (the label under the code) goes back to the number card to change the number;
 * kind 2 (resend button) sends the code again. Sending starts the resend countdown
 * (ScanCountdownTimer kind 1), which shows the resend button again when it runs out.
 */
public final class ResendCodeFragment implements View.OnClickListener {
    public final verify host;
    public final int kind;

    public ResendCodeFragment(verify host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                String phone = host.phoneNumberInput.getText().toString().trim();
                ((android.widget.EditText) host.findViewById(ir.tallarel.network.R.id.cont)).setText(phone);
                host.cardNumberLayout.setVisibility(View.GONE);
                host.cardCodeLayout.setVisibility(View.VISIBLE);
                sendCode();
                host.codeInput1.requestFocus();
                return;
            }
            case 1:
                host.cardCodeLayout.setVisibility(View.GONE);
                host.cardNumberLayout.setVisibility(View.VISIBLE);
                host.phoneNumberInput.requestFocus();
                return;
            default:
                sendCode();
        }
    }

    /** Sends otp.send and counts down a minute before the code may be asked for again. */
    public void sendCode() {
        host.requestOtp();
        host.resendButton.setVisibility(View.GONE);
        host.countdownText.setVisibility(View.VISIBLE);
        new ScanCountdownTimer(this, 60000, 1).start();
    }
}
