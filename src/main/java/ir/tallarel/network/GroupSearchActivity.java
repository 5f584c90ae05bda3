/*
 * Group search screen: on a fresh start it requests a preload list, and after that it runs
 * searches for the text typed into the toolbar SearchView. Results go into a divided list, with a
 * header showing the result count or a message when there is nothing to show. The preloading flag
 * decides whether rows appear without a header, or with the count header built from itemsCount.
 * The query, counts, flags and loaded list are saved to the bundle, so a recreated screen rebuilds
 * the same view without sending a request. onDataLoaded finishes each load, and pull to refresh
 * repeats the search with the trimmed query.
 */
package ir.tallarel.network;

import android.app.SearchManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http2.DelegateClickListener;

import ir.tallarel.network.app.App;

import java.util.ArrayList;

import app.ui.GroupSearchScrollListener;
import app.ui.SearchQueryListener2;
import app.ui.GroupSearchCallback;
import app.ui.GroupSearchRequest;

import app.feed2.GroupsListAdapter;

import app.divider.DividerItemDecoration;

import ui.base.BaseActivity;

public class GroupSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    public SearchView searchView = null;
    /**
     * Reset to 0 by onRefresh before each new search, and saved in the bundle.
     */
    public int itemId = 0;
    /**
     * The number shown in the results header; it is saved and restored through the bundle.
     */
    public int itemsCount = 0;
    public int loadedCount = 0;
    public LinearLayout headerLayout;
    public TextView headerText;
    public TextView messageView;
    public NestedScrollView scrollView;
    public Boolean loading = Boolean.FALSE;
    public Boolean hasMore = Boolean.FALSE;
    public Boolean restoring = Boolean.FALSE;
    /**
     * TRUE on a fresh start. onDataLoaded and onCreate read it to choose between a hidden header
     * and the count header.
     */
    public Boolean preloading = Boolean.TRUE;
    /**
     * queryText is the raw text put back into the SearchView; trimmedQuery is the trimmed copy
     * made in onRefresh.
     */
    public String queryText;
    public String trimmedQuery;
    public RecyclerView recyclerView;
    public GroupsListAdapter adapter;
    public ArrayList adapterData;
    public SwipeRefreshLayout refreshLayout;

    public final void onDataLoaded() {
        // Only a batch of exactly 20 leaves hasMore true; for example, 20 gives true and 7 gives
        // false.
        hasMore = loadedCount == 20;
        adapter.notifyDataSetChanged();
        loading = Boolean.FALSE;
        refreshLayout.setRefreshing(false);
        // With no rows, this shows the search-error message, hides the header, and the return
        // skips the header logic below.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            showMessage(getString(R.string.label_search_results_error));
            headerLayout.setVisibility(View.GONE);
            return;
        }
        hideMessage();
        // For example, when not preloading and itemsCount is 37, the header reads the results
        // label, a space, then "37"; while preloading, the header and its text stay hidden.
        if (!preloading) {
            headerLayout.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            headerText.setText(stringBuilder.append(getText(R.string.label_group_search_results)).append(" ").append(Integer.toString(itemsCount)).toString());
        } else {
            headerLayout.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle("");
        headerLayout = (LinearLayout) findViewById(R.id.container_header);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        headerText = (TextView) findViewById(R.id.headerText);
        messageView = (TextView) findViewById(R.id.message);

        if (savedInstanceState != null) {
            adapterData = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new GroupsListAdapter(this, adapterData);
            preloading = savedInstanceState.getBoolean("preload");
            restoring  = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
            itemsCount = savedInstanceState.getInt("itemsCount");
            queryText = savedInstanceState.getString("queryText");
            // After restore, trimmedQuery starts as the untrimmed saved text; onRefresh trims it
            // again before it is used.
            trimmedQuery = queryText;
        } else {
            adapterData = new ArrayList<>();
            adapter = new GroupsListAdapter(this, adapterData);
            preloading = Boolean.TRUE;
            restoring = Boolean.FALSE;
            itemId = 0;
            itemsCount = 0;
            queryText = "";
            trimmedQuery = "";
        }

        scrollView = (NestedScrollView) findViewById(R.id.nested_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.listener = new DelegateClickListener(this, 10);
        recyclerView.setNestedScrollingEnabled(false);

        scrollView.setOnScrollChangeListener(new GroupSearchScrollListener(this));
        StringBuilder sb;
        // With no query and some rows, the header is hidden while preloading and shows the count
        // otherwise. With no query and no rows, the start-screen message appears. With a query and
        // rows, the count header shows; with a query and no rows, the error message shows.
        if (queryText.length() == 0) {
            if (recyclerView.getAdapter().getItemCount() != 0) {
                if (preloading) {
                    headerText.setVisibility(View.GONE);
                    headerLayout.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                    headerText.setVisibility(View.VISIBLE);
                    StringBuilder sb2 = new StringBuilder();
                    headerText.setText(sb2.append(getText(R.string.label_group_search_results)).append(" ").append(Integer.toString(itemsCount)).toString());
                }
                hideMessage();
            } else {
                showMessage(getString(R.string.label_group_search_start_screen_msg));
                headerLayout.setVisibility(View.GONE);
            }
        } else if (recyclerView.getAdapter().getItemCount() != 0) {
            headerLayout.setVisibility(View.VISIBLE);
            sb = new StringBuilder();
            headerText.setText(sb.append(getText(R.string.label_group_search_results)).append(" ").append(Integer.toString(itemsCount)).toString());
            hideMessage();
        } else {
            showMessage(getString(R.string.label_search_results_error));
            headerLayout.setVisibility(View.GONE);
        }
        // Only a fresh screen sends the preload request, because onSaveInstanceState always saves
        // restore as true and a recreated screen therefore reuses its saved list.
        if (!restoring && preloading && preloading) {
            refreshLayout.setRefreshing(true);
            // This differs from searchGroups only in the endpoint and in the number passed to the
            // request and its callbacks (1 here, 0 there).
            GroupSearchRequest request = new GroupSearchRequest(
                    this,
                    "https://social.example/api/v2/method/group.searchPreload",
                    new GroupSearchCallback(this, 1),
                    new GroupSearchCallback(this, 1),
                    1
            );
            App.getInstance().addToRequestQueue(request);
        }
    }

    public final void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Starts the spinner and queues the search; onRefresh resets itemId before calling it.
     */
    public final void searchGroups() {
        refreshLayout.setRefreshing(true);
        GroupSearchRequest request = new GroupSearchRequest(this,
                "https://social.example/api/v2/method/group.search",
                new GroupSearchCallback(this, 0),
                new GroupSearchCallback(this, 0),
                0
        );
        App.getInstance().addToRequestQueue(request);
    }

    public final void showMessage(String itemText) {
        messageView.setText(itemText);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.options_menu_main_search);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // When the menu has no search item, searchView stays null and the whole setup block is
        // skipped.
        if (item != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
        }
        if (searchView != null) {
            // submit is false, so putting the saved text back into the field does not start a
            // search.
            searchView.setQuery(queryText, false);
            searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            // With iconify off and iconified set to false, the search field is expanded as soon as
            // the menu is created.
            searchView.setIconified(false);
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setHint(getText(R.string.placeholder_search));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.white));
            // Query text events go to SearchQueryListener2, which is bound to this activity.
            searchView.setOnQueryTextListener(new SearchQueryListener2(this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRefresh() {
        trimmedQuery = queryText;
        // For example, "  cats " becomes "cats"; a query made only of spaces becomes empty, so no
        // request is sent and the spinner is stopped.
        trimmedQuery = trimmedQuery.trim();
        if (App.getInstance().isConnected() && trimmedQuery.length() != 0) {
            itemId = 0;
            searchGroups();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("preload", preloading);
        // Always saved as true, so a recreated screen never sends the preload request again.
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
        outState.putInt("itemsCount", itemsCount);
        outState.putString("queryText", queryText);
        // The whole loaded list is saved, so onCreate can refill the adapter without a request.
        outState.putParcelableArrayList("State Adapter Data", adapterData);
    }
}
