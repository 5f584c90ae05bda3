/*
 * Click handler for a bottom-sheet option that closes the sheet and then opens NewItemActivity to
 * repost an item. The item's list position and the repost FeedItem go along as intent extras. Both
 * branches do the same work and differ only in the fragment class they cast to. The activity is
 * started from the fragment with request code 12, so the result returns to that fragment's
 * onActivityResult, where the code can be matched.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.tallarel.network.NewItemActivity;
import model.FeedItem;

public final class ImmutableMapType implements View.OnClickListener {
    public final int mode;
    public final Fragment fragment;
    public final BottomSheetDialog dialog;
    public final int position;
    public final FeedItem repost;

    public ImmutableMapType(Fragment fragment, BottomSheetDialog dialog, int position, FeedItem repost, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.repost = repost;
    }

    // Mode 0 is used by FeedFragment, any other mode by ProfileFragment
    @Override
    public final void onClick(View v) {
        BottomSheetDialog sheetDialog;
        switch (this.mode) {
            case 0:
                sheetDialog = this.dialog;
                int i = this.position;
                FeedItem repost = this.repost;
                // The sheet is dismissed first, so it is already closing when the new activity
                // comes up.
                sheetDialog.dismiss();
                FeedFragment feedFragment = (FeedFragment) this.fragment;
                Intent intent = new Intent(feedFragment.getActivity(), NewItemActivity.class);
                intent.putExtra("position", i);
                // This putExtra overload compiles only because FeedItem is Serializable or
                // Parcelable, and the receiver reads it back under the key "repost".
                intent.putExtra("repost", repost);
                // Because it is started through the fragment, request code 12 is delivered to the
                // fragment and not just the host activity.
                feedFragment.startActivityForResult(intent, 12);
                return;
            default:
                sheetDialog = this.dialog;
                int i3 = this.position;
                FeedItem feedItem = this.repost;
                sheetDialog.dismiss();
                ProfileFragment profileFragment = (ProfileFragment) this.fragment;
                Intent intent2 = new Intent(profileFragment.getActivity(), NewItemActivity.class);
                intent2.putExtra("position", i3);
                intent2.putExtra("repost", feedItem);
                profileFragment.startActivityForResult(intent2, 12);
                return;
        }
    }
}
