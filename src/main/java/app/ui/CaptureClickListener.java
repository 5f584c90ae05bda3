/*
 * Handles a ProfileFragment click by the mode fixed at construction: modes 0 and 1 both finish the
 * host activity, and any other mode opens the profile sheet.
 */
package app.ui;

import android.view.View;

public final class CaptureClickListener implements View.OnClickListener {

    public final int mode;
    public final ProfileFragment fragment;

    public CaptureClickListener(ProfileFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // A detached fragment has no activity, so the null check lets a late click do
                // nothing instead of throwing.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;

            case 1:
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;

            default:
                fragment.showProfileSheet();
                break;
        }
    }

}
