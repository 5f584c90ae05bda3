/*
 * Starts a search in the explore fragment when the user submits the search field from the
 * keyboard.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    public final ExploreFragment fragment;

    public SubmitEditorActionListener(final ExploreFragment fragment) {
        this.fragment = fragment;
    }

    // Runs the search on the IME search action or on an Enter key press.
    @Override
    public boolean onEditorAction(final TextView textView, final int n, final KeyEvent keyEvent) {
        // Action id 3 is EditorInfo.IME_ACTION_SEARCH.
        final int n2 = (n == 3) ? 1 : 0;
        // Action 0 is ACTION_DOWN and key code 66 is KEYCODE_ENTER, so only the press counts, not
        // the release.
        final int n3 = (keyEvent != null && keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 66) ? 1 : 0;
        if (n2 != 0 || n3 != 0) {
            if (this.fragment.searchInput != null) {
                final String s = (this.fragment.searchInput.getText() != null) ? this.fragment.searchInput.getText().toString().trim() : "";
                // Blank or whitespace-only input, or a fragment no longer attached to a context,
                // means no search is run.
                if (!s.isEmpty() && this.fragment.getContext() != null) {
                    this.fragment.search(s);
                }
            }
            // Returning true consumes the event even when no search ran.
            return true;
        }
        return false;
    }
}
