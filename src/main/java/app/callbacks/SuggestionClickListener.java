package app.callbacks;

import android.view.View;

import app.feed2.SuggestionAdapter;
import app.feed2.SuggestionItem;

/**
 * A tap on a suggestion row passes the row's item to the adapter's listener.
 */
public final class SuggestionClickListener implements View.OnClickListener {
    public final int kind;
    public final SuggestionAdapter adapter;
    public final SuggestionItem item;

    public SuggestionClickListener(int kind, SuggestionAdapter adapter, SuggestionItem item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSuggestionClicked(item);
    }
}
