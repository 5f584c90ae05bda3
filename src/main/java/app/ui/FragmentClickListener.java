/*
 * Routes a click in a feed fragment by the action code fixed at construction. Code 0 turns off the
 * app-wide OTP prompt and saves app data, and code 1 does the same and then opens
 * OtpVerificationActivity. Any other code opens NewItemActivity for a result.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.OtpVerificationActivity;
import ir.tallarel.network.app.App;

public final class FragmentClickListener implements View.OnClickListener
{
    /**
     * Codes other than 0 and 1 all fall through to the new-item case.
     */
    public final int action;
    public final FeedFragment fragment;

    public FragmentClickListener(FeedFragment feedFragment, int value)
    {
        super();

        action = value;
        fragment = feedFragment;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
            case 0:
            {
                App.getInstance().otpPrompt.enabled = Boolean.FALSE;
                App.getInstance().saveData();
                return;
            }

            case 1:
            {
                App.getInstance().otpPrompt.enabled = Boolean.FALSE;
                App.getInstance().saveData();
                fragment.startActivity(new Intent(fragment.getActivity(), OtpVerificationActivity.class));
                return;
            }

            default:
            {
                // The fragment's onActivityResult receives the outcome under request code 8.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), NewItemActivity.class), 8);
            }
        }
    }
}
