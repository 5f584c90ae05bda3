/*
 * Handles taps on linked text in ExploreFragment, reading value according to kind: 0 opens a
 * profile by numeric id, 1 runs the fragment's search, and anything else opens a hashtag screen.
 * The branches that start an activity return quietly when the fragment has no context.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.HashtagsActivity;
import ir.tallarel.network.ProfileActivity;

public final class LinkClickListener implements View.OnClickListener {
    public final ExploreFragment feedFragment;
    public final String value;

    public LinkClickListener(ExploreFragment feedFragment, String value, int kind) {
        this.kind = kind;
        this.feedFragment = feedFragment;
        this.value = value;
    }

    public final int kind;

    @Override
    public void onClick(View linkView) {
        Intent intent;
        switch (this.kind) {
            case 0:
                // A detached fragment has no context, and a null or empty value cannot be parsed
                // into a profile id.
                if (this.feedFragment.getContext() == null ||
                        this.value == null || this.value.isEmpty()) {
                    return;
                }
                try {
                    intent = new Intent(this.feedFragment.getContext(), ProfileActivity.class);
                    // A non-numeric value such as "abc" throws NumberFormatException, which is
                    // swallowed, so the tap does nothing.
                    intent.putExtra("profileId", Long.parseLong(this.value));
                    this.feedFragment.startActivity(intent);
                } catch (NumberFormatException e) {
                }
                return;
            case 1:
                this.feedFragment.search(this.value);
                return;
            default:
                if (this.feedFragment.getContext() == null) {
                    return;
                }
                intent = new Intent(this.feedFragment.getContext(), HashtagsActivity.class);
                intent.putExtra("hashtag", this.value);
                this.feedFragment.startActivity(intent);
        }
    }
}
