/*
 * Reacts to focus changes on an input, treating the fragment according to kind: kind 0 casts it to
 * GalleryEditorFragment and toggles its emoji button with focus, while any other kind casts it to
 * NewItemFragment.
 */
package app.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.common.Adapter;
import ir.tallarel.network.NewItemFragment;

public final class FocusVisibilityListener implements View.OnFocusChangeListener {
    public final Fragment fragment;
    public final int kind;

    public FocusVisibilityListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                // Throws ClassCastException if the fragment passed with kind 0 is not a
                // GalleryEditorFragment.
                GalleryEditorFragment postFragment = (GalleryEditorFragment) this.fragment;
                // Skips view changes once the fragment is no longer added to its activity.
                if (postFragment.isAdded()) {
                    if (hasFocus) {
                        if(Adapter.EMOJI_ENABLED) {
                            postFragment.emojiButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Hiding does not check EMOJI_ENABLED, so losing focus removes the button
                        // whether or not emoji are enabled.
                        postFragment.emojiButton.setVisibility(View.GONE);
                    }
                }
                return;
            default:
                NewItemFragment composerFragment = (NewItemFragment) this.fragment;
                if (composerFragment.isAdded() && hasFocus) {
                    if(Adapter.EMOJI_ENABLED) {
                    }
                }
        }
    }
}
