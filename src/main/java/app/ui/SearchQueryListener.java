/*
 * Keeps FilterFragment's query in step with a SearchView. Every edit stores the text, and a submit
 * stores it and then runs the fragment's search.
 */
package app.ui;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final FilterFragment owner;

    public SearchQueryListener(FilterFragment filterFragment) {
        this.owner = filterFragment;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String newText) {
        this.owner.query = newText;
        // Typing only records the text and never searches. Returning false leaves the SearchView's
        // default handling in place.
        return false;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String query) {
        FilterFragment fragment = this.owner;
        fragment.query = query;
        fragment.search();
        // The query is stored before search() is called, so the search sees the submitted text.
        return false;
    }
}
