package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.NewItemActivity;
import ir.tallarel.network.OtpVerificationActivity;
import ir.tallarel.network.R;

/**
 * Buttons of the feed screen: kind 0 closes the "link your number" tooltip, kind 1 opens the
 * phone verification screen, kind 2 (the "what's new" bar) opens the composer; a posted item comes
 * back as request 8, which reloads the feed.
 */
public final class FeedViewClickListener implements View.OnClickListener {
    public final FeedFragment fragment;
    public final int kind;

    public FeedViewClickListener(FeedFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                View root = fragment.getView();
                View tooltip = root == null ? null : root.findViewById(R.id.otp_tooltip);
                if (tooltip != null) {
                    tooltip.setVisibility(View.GONE);
                }
                break;
            }
            case 1:
                fragment.startActivity(new Intent(fragment.getActivity(), OtpVerificationActivity.class));
                break;
            default:
                fragment.startActivityForResult(new Intent(fragment.getActivity(), NewItemActivity.class), 8);
                break;
        }
    }
}
