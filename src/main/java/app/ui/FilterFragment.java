package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.feed2.ProfileListAdapter;
import app.http2.DelegateClickListener;
import app.sheet.ClickHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.UserProfile;

/**
 * People search (SearchActivity's body). Until a query is submitted it shows the preload list
 * (FeedItemRequest kind 0, itemId paging); a submitted query runs the search (kind 1). Both send
 * the gender/online/photo filters. Scrolling to the end loads the next page (InfiniteScrollListener2).
 */
public class FilterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String URL_SEARCH = "https://social.example/api/v2/method/people.search";

    public SearchView searchView;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView messageView;
    public TextView headerText;
    public ProfileListAdapter adapter;
    public final ArrayList<UserProfile> items = new ArrayList<>();

    public String query = "";
    /** The query of the results on screen; paging continues only while the box still holds it. */
    public String lastQuery = "";
    /** A tag picked from the suggestions popup (ClickActionListener mode 0). */
    public String currentTag = "";
    public String selectedTag = "";

    public boolean preloadMode = true;
    public boolean loadingMore = false;
    public boolean viewMore = false;
    public int visibleItemCount, totalItemCount, firstVisibleItem;

    public int itemId = 0;
    public int itemsCount = 0;
    public int loadedCount = 0;
    public int userId = 0;
    /** Filters sent with every request; -1 (gender) and 0 (online, photo) mean no filter. */
    public int gender = -1;
    public int online = 0;
    public int photo = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            query = getArguments().getString("query", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        refreshLayout = rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = rootView.findViewById(R.id.message);
        headerText = rootView.findViewById(R.id.headerText);
        rootView.findViewById(R.id.explore_settings).setOnClickListener(new ClickHandler(this, 11));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        adapter = new ProfileListAdapter(getActivity(), items);
        // A found person's row opens their profile.
        adapter.clickListener = new DelegateClickListener(this, 19);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener2(this, manager));

        refreshLayout.setRefreshing(true);
        if (query.trim().length() > 0) {
            search();
        } else {
            preload();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.options_menu_main_search);
        if (item != null) {
            searchView = (SearchView) item.getActionView();
        }
        if (searchView != null) {
            searchView.setQuery(query, false);
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getText(R.string.placeholder_search));
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            reload();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Starts over from the first page of whatever is shown now (preload list or search). */
    public void reload() {
        itemId = 0;
        loadingMore = false;
        refreshLayout.setRefreshing(true);
        if (preloadMode) {
            preload();
        } else {
            search();
        }
    }

    public void preload() {
        preloadMode = true;
        FeedItemRequest request = new FeedItemRequest(this, URL_SEARCH, new FilterResponseListener(this, 0), new FilterResponseListener(this, 0), 0);
        App.getInstance().addToRequestQueue(request);
    }

    /** Runs the search for query; a new query starts from the first page. */
    public void search() {
        query = query == null ? "" : query.trim();
        if (!query.equals(lastQuery)) {
            itemId = 0;
            loadingMore = false;
        }
        if (query.length() == 0) {
            preload();
            return;
        }
        preloadMode = false;
        lastQuery = query;
        refreshLayout.setRefreshing(true);
        FeedItemRequest request = new FeedItemRequest(this, URL_SEARCH, new FilterResponseListener(this, 1), new FilterResponseListener(this, 1), 1);
        App.getInstance().addToRequestQueue(request);
    }

    /** New filter values (SearchActivity's dialogs); the list reloads with them. */
    public void setFilters(int gender, int online, int photo) {
        this.gender = gender;
        this.online = online;
        this.photo = photo;
        reload();
    }

    public void loadingComplete() {
        // A full page is 20 users.
        viewMore = loadedCount == 20;
        loadingMore = false;
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        if (items.isEmpty()) {
            messageView.setText(preloadMode ? R.string.label_empty_list : R.string.label_search_results_error);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (!preloadMode) {
            headerText.setText(getText(R.string.label_search_results) + " " + itemsCount);
            headerText.setVisibility(View.VISIBLE);
        } else {
            headerText.setVisibility(View.GONE);
        }
    }
}
