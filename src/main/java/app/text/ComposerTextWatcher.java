package app.text;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.GalleryEditorFragment;

/**
 * Keeps the gallery composer's item description in step with its text field, so the item the
 * fragment saves in onSaveInstanceState (and sets back into the field in onCreateView) carries the
 * text typed so far.
 */
public final class ComposerTextWatcher implements TextWatcher {
    public final int kind;
    public final GalleryEditorFragment fragment;

    public ComposerTextWatcher(GalleryEditorFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        fragment.item.comment = text.toString();
    }
}
