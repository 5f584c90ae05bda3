/*
 * Shows a profile's friends as a paged grid whose adapter reads itemsList directly. onCreate
 * settles which profile is shown, and onCreateView wires the views and starts the first
 * loadFriends unless it was rebuilt from saved state. Later pages come from the scroll listener,
 * and a fresh load comes from onRefresh; both go through loadFriends. When a page has been
 * handled, loadingComplete uses itemCount, which is set outside this file, to set viewMore, and
 * clears loadingMore and the spinner. itemId, profileId and the list survive recreation through
 * onSaveInstanceState.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.feed2.ProfileThumbnailAdapter3;
import app.sheet.ClickHandler;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.UserProfile;
import net.rentarex.InputValidator;

/**
 * Grid of a profile's friends (friends.get, 20 per page), with pull-to-refresh, paging at the
 * bottom of the scroll and an empty-list message. A tap opens the friend's profile; the people
 * nearby button opens NearbyActivity.
 */
public class FriendsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Whose friends are listed; 0 after the intent lookup means the signed-in account is used
     * instead.
     */
    public long profileId = 0L;
    /**
     * Paging cursor: onRefresh resets it to 0, and it is saved and restored with the list.
     */
    public int itemId = 0;
    /**
     * Size of the last page received; loadingComplete compares it with 20.
     */
    public int itemCount = 0;
    /**
     * True while a scroll-triggered page is in flight, so further scrolling queues no second
     * request; loadingComplete clears it.
     */
    public boolean loadingMore = false;
    /**
     * True only when the last page held exactly 20 items; the scroll listener loads nothing more
     * while it is false.
     */
    public boolean viewMore = false;
    /**
     * True when the view is rebuilt from saved state, which skips the initial load in
     * onCreateView.
     */
    public boolean restore = false;

    public ArrayList<UserProfile> itemsList;
    public ProfileThumbnailAdapter3 adapter;

    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public TextView messageView;
    public ImageView splashView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, with its list and adapter, across configuration changes.
        setRetainInstance(true);
        itemsList = new ArrayList<>();
        // The adapter holds the same list object, so changes to itemsList show after
        // notifyDataSetChanged.
        adapter = new ProfileThumbnailAdapter3(getActivity(), itemsList);
        // The list belongs to the profile passed in; the signed-in account when none is.
        profileId = getActivity().getIntent().getLongExtra("profileId", 0L);
        if (profileId == 0L) {
            profileId = App.getInstance().accountId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        // On recreation the saved list replaces the empty one from onCreate, and a new adapter is
        // built around it so list and adapter stay the same object; the saved profileId also
        // overrides the intent's.
        if (savedInstanceState != null) {
            itemsList = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new ProfileThumbnailAdapter3(getActivity(), itemsList);
            restore = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
            profileId = savedInstanceState.getLong("profileId");
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) view.findViewById(R.id.message);
        splashView = (ImageView) view.findViewById(R.id.splash);
        // Opens people nearby (NearbyActivity, for result 1001).
        view.findViewById(R.id.nearbyButton).setOnClickListener(new ClickHandler(this, 8));
        scrollView = (NestedScrollView) view.findViewById(R.id.nested_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), InputValidator.getGridSpanCount(getActivity())));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the NestedScrollView moves the whole grid, so its scroll
        // listener is the one that sees the bottom.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new UserClickListener(this)));

        // The next page loads when the scroll reaches the bottom and the last page was full.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // The last child is the scrolled content, whose height gives the bottom limit.
            View child = v.getChildAt(v.getChildCount() - 1);
            // Bottom reached when y >= content height minus viewport height, e.g. content 3000 and
            // viewport 1200 trigger from y 1800; y > oldY limits it to downward scrolls.
            if (child != null && y >= child.getMeasuredHeight() - v.getMeasuredHeight() && y > oldY
                    && !loadingMore && viewMore && !refreshLayout.isRefreshing()) {
                // Offline, nothing is queued and loadingMore stays false, so a later scroll tries
                // again.
                if (App.getInstance().isConnected()) {
                    loadingMore = true;
                    loadFriends();
                }
            }
        });

        // Runs before any request, so a restored non-empty list hides the message at once.
        showMessageIfEmpty();
        if (!restore) {
            // The spinner marks the first load; loadingComplete stops it.
            refreshLayout.setRefreshing(true);
            loadFriends();
        }
        return view;
    }

    public void loadFriends() {
        // The success and error listeners are two ResponseHandler instances bound to this
        // fragment.
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/friends.get",
                new ResponseHandler(this, 7), new ResponseHandler(this, 8), 8);
        App.getInstance().addToRequestQueue(request);
    }

    /** After a page arrived (or failed): refresh the grid, stop the spinners, show the empty text. */
    public void loadingComplete() {
        // A full page is 20 items, so more may follow.
        viewMore = itemCount == 20;
        // The whole grid is redrawn, since a page may have been added or the list replaced.
        adapter.notifyDataSetChanged();
        loadingMore = false;
        // Runs after the notify, so the adapter count it checks is current.
        showMessageIfEmpty();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showMessageIfEmpty() {
        if (adapter.getItemCount() == 0) {
            messageView.setText(getText(R.string.label_empty_list));
            messageView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner started by the swipe gesture is stopped here, because no
        // loadingComplete will follow.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadFriends();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);
        outState.putInt("itemId", itemId);
        outState.putLong("profileId", profileId);
        // The key has to match the one read in onCreateView, or the restored list is null.
        outState.putParcelableArrayList("State Adapter Data", itemsList);
    }
}
