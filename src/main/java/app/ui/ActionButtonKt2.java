/*
 * One dismiss listener shared by several fragment types, where the mode fixed at construction
 * picks which fragment class the stored fragment is cast to and which of its fields is nulled when
 * the dialog closes. Each mode must be paired with its matching fragment, because a mismatch
 * throws ClassCastException only at dismissal time.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class ActionButtonKt2 implements DialogInterface.OnDismissListener {
    /**
     * Values 0 to 7 pick specific fragments, and every other value falls through to the
     * MediaFragment branch.
     */
    public final int mode;
    public final Fragment fragment;

    public ActionButtonKt2(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    // Clears the owning fragment's reference to the dismissed dialog
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                ((FeedFragment) this.fragment).sheetDialog = null;
                return;
            case 1:
                ((ItemStreamFragment) this.fragment).repostSheet = null;
                return;
            case 2:
                ((GalleryEditorFragment) this.fragment).sheetDialog = null;
                return;
            case 3:
                ((PostListFragment) this.fragment).dialog = null;
                return;
            case 4:
                ((PopularFragment) this.fragment).dialog = null;
                return;
            case 5:
                ((FavoritesFragment) this.fragment).dialog = null;
                return;
            case 6:
                ((FriendRequestsFragment) this.fragment).dialog = null;
                return;
            case 7:
                ((StreamFragment) this.fragment).pagingHelper = null;
                return;
            default:
                ((MediaFragment) this.fragment).dialog = null;
                return;
        }
    }
}
