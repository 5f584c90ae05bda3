/*
 * Reacts to the buttons of the account-deactivation confirmation dialog: action 0 just cancels it,
 * and any other action starts deactivation on the DeactivateFragment held as owner.target.
 */
package app.ui;

import android.content.DialogInterface;

import ir.tallarel.network.DeactivateFragment;
import ir.tallarel.network.app.App;

import app.sheet.ClickHandler;

public final class DeactivateDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ClickHandler owner;

    public DeactivateDialogListener(ClickHandler owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0: {
                dialog.cancel();
                break;
            }
            default: {
                // owner.target must be a DeactivateFragment, or the cast throws.
                final DeactivateFragment fragment = (DeactivateFragment) this.owner.target;
                // DeactivateResponseListener resets loggingOut and hides the progress dialog again
                // after a reply, an error or a parse failure.
                fragment.loggingOut = true;

                if (!fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.show();
                }

                // One DeactivateResponseListener of kind 0 serves as both the response and the
                // error listener.
                final AccessTokenRequest request = new AccessTokenRequest("https://social.example/api/v2/method/account.deactivate", new DeactivateResponseListener(fragment, 0), new DeactivateResponseListener(fragment, 0), 0);
                App.getInstance().addToRequestQueue(request);
                break;
            }
        }
    }
}
