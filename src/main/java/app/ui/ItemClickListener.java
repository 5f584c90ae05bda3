package app.ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.NewGalleryItemActivity;

/**
 * Buttons of the viewer's own profile: 0 (add item) opens the gallery editor, whose plain OK result
 * comes back under request code 4 and reloads the profile; 1 (the second edit button) edits the
 * profile like the main edit button.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final ProfileFragment fragment;
    public final int kind;

    public ItemClickListener(ProfileFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                fragment.startActivityForResult(new Intent(fragment.getActivity(), NewGalleryItemActivity.class), 4);
                break;
            default:
                new ProfileActionListener(fragment, 0).onClick(v);
                break;
        }
    }
}
