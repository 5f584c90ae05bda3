package ui;

import android.content.Intent;
import android.view.View;

import ir.tallarel.network.AccountSettingsFragment;

/**
 * Taps on the edit-profile photos: kind 0 the cover, 1 the profile photo. Opens the image picker;
 * the fragment uploads what is picked (AccountSettingsFragment.uploadPhoto).
 */
public final class PhotoClickHandler implements View.OnClickListener {
    public final AccountSettingsFragment fragment;
    public final int kind;

    public PhotoClickHandler(AccountSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        fragment.photoType = kind;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.activityResultLauncher.launch(intent);
    }
}
