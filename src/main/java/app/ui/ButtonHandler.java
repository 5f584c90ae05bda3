/*
 * Starts a new screen from the stored activity on each click, choosing the target by the kind
 * fixed at construction.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ir.tallarel.network.LoginActivity;
import ir.tallarel.network.RegisterActivity;

/** The launcher's buttons: kind 0 opens the login screen, any other kind the sign-up screen. */
public final class ButtonHandler implements View.OnClickListener {
    /**
     * This activity is both the Intent's context and the one that starts the screen.
     */
    public final Activity activity;
    public final int kind;

    public ButtonHandler(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than 0, negatives included, falls to the sign-up branch.
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                break;
            default:
                activity.startActivity(new Intent(activity, RegisterActivity.class));
        }
    }
}
