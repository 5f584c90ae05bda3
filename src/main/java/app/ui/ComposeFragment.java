package app.ui;

import app.feed2.SuggestionItem;

/**
 * Told which @mention or #hashtag suggestion the user picked in the composer's suggestion list.
 */
public interface ComposeFragment {
    void onSuggestionClicked(SuggestionItem item);
}
