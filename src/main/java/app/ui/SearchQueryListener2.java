/*
 * Keeps GroupSearchActivity's query fields in step with its SearchView and starts a group search
 * on submit when the device is online, otherwise showing a network-error toast.
 */
package app.ui;

import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import ir.tallarel.network.GroupSearchActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener {
    public final GroupSearchActivity activity;

    public SearchQueryListener2(final GroupSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Typing only records the text; returning false leaves the default handling to the
        // SearchView.
        activity.queryText = newText;
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        activity.queryText = query;
        activity.preloading = false;
        // The query is read back from the view and trimmed, so "  cats " searches for "cats".
        activity.trimmedQuery = activity.searchView.getQuery().toString().trim();
        if (App.getInstance().isConnected()) {
            //start a new search
            activity.itemId = 0;
            activity.searchGroups();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
