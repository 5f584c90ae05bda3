package ui;

import android.text.Editable;

import app.feed2.SuggestionItem;
import app.ui.ComposeFragment;

import ir.tallarel.network.NewItemFragment;

import watcher.PostTextWatcher;

/**
 * A picked suggestion replaces the @ or # word being typed at the cursor with the suggestion's key
 * and a space, and the list closes.
 */
public final class ToggleClickListener implements ComposeFragment {
    public final NewItemFragment fragment;
    public final int kind;

    public ToggleClickListener(NewItemFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSuggestionClicked(SuggestionItem item) {
        if (fragment.postEdit == null) {
            return;
        }
        Editable text = fragment.postEdit.getText();
        int cursor = fragment.postEdit.getSelectionEnd();
        if (text == null || cursor < 0) {
            return;
        }
        int start = PostTextWatcher.tokenStart(text, cursor);
        String insert = item.key + " ";
        text.replace(start, cursor, insert);
        fragment.postEdit.setSelection(start + insert.length());
        fragment.hideSuggestions();
    }
}
