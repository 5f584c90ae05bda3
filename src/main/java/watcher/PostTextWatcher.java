package watcher;

import android.text.Editable;
import android.text.TextWatcher;

import app.feed2.SuggestionAdapter;
import app.feed2.SuggestionItem;
import app.ui.NewItemCallbacks;
import app.ui.PostRequest;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.app.App;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Watches the post text for the word being typed at the cursor. "@name" asks the server for
 * matching people (PostRequest search, answered by NewItemCallbacks mode 15); "#tag" filters the
 * hashtags loaded when the composer opened (up to 8). Any other word hides the suggestions.
 */
public final class PostTextWatcher implements TextWatcher {
    public final NewItemFragment fragment;
    public final int kind;

    public PostTextWatcher(NewItemFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** Start of the word that ends at cursor: just after the last space or line break before it. */
    public static int tokenStart(CharSequence text, int cursor) {
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!fragment.isAdded() || fragment.postEdit == null || fragment.suggestionsAdapter == null) {
            return;
        }
        int cursor = fragment.postEdit.getSelectionEnd();
        if (cursor < 0) {
            cursor = s.length();
        }
        String token = s.subSequence(tokenStart(s, cursor), cursor).toString();
        if (token.length() > 1 && token.charAt(0) == '@') {
            PostRequest request = new PostRequest(fragment, "https://app.example/api/v2/method/people.search",
                    new NewItemCallbacks(fragment, 15), error -> fragment.hideSuggestions(), token.substring(1), 1);
            App.getInstance().addToRequestQueue(request);
        } else if (token.length() > 1 && token.charAt(0) == '#') {
            String prefix = token.substring(1).toLowerCase(Locale.ROOT);
            ArrayList<SuggestionItem> found = new ArrayList<>();
            for (Object tag : fragment.hashtags) {
                if (found.size() < 8 && tag.toString().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(SuggestionItem.hashtag(tag.toString()));
                }
            }
            SuggestionAdapter adapter = fragment.suggestionsAdapter;
            adapter.suggestions.clear();
            adapter.suggestions.addAll(found);
            adapter.notifyDataSetChanged();
            fragment.suggestionsRecycler.setVisibility(found.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        } else {
            fragment.hideSuggestions();
        }
    }
}
