/*
 * Lists the followers of the profile named by the "profileId" extra in a grid, fetching them with
 * a queued request answered by ResponseHandler callbacks. An empty-list message and splash image
 * appear whenever the adapter holds no rows. The loaded list, itemId, profileId and a restore flag
 * go into the bundle, so a recreated screen reuses the list instead of fetching it again.
 * onDataLoaded brings the more flag, the grid, the empty state and the refresh spinner up to date
 * after the list changes.
 */
package ir.tallarel.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.http2.DelegateClickListener;

import ir.tallarel.network.app.App;

import java.util.ArrayList;

import callbacks.ResponseHandler;

import app.ui.ProfileComposables;
import app.ui.ParamsRequest;

import app.feed2.ProfileThumbnailAdapter;

import ui.base.BaseActivity;

import net.rentarex.InputValidator;

public class FollowersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Falls back to 0L when the launch intent has no "profileId" extra; after recreation it comes
     * from the bundle.
     */
    public long profileId = 0L;

    /**
     * Compared with 20 in onDataLoaded to set hasMore.
     */
    public int loadedCount = 0;

    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public Boolean hasMore = false;
    public Boolean needsReload = false;
    public TextView messageView;
    public ImageView splashView;
    public ProfileThumbnailAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Reset to 0 by onRefresh before it reloads; it is saved and restored through the bundle.
     */
    public long itemId = 0L;
    /**
     * The same list instance backs the adapter, so notifyDataSetChanged shows changes made to it.
     * It is saved with putParcelableArrayList, so its items must be Parcelable.
     */
    public ArrayList adapterData;
    public Boolean restoring = false;

    public final void onDataLoaded() {
        // Only a batch of exactly 20 leaves hasMore true; for example, 20 gives true and 13 gives
        // false.
        hasMore = loadedCount == 20;
        adapter.notifyDataSetChanged();
        if (needsReload) {
            needsReload = false;
        }
        // The empty state is checked after the notify, using the adapter's updated count.
        if (recyclerView.getAdapter().getItemCount() == 0) {
            String itemText = getText(R.string.label_empty_list).toString();
            messageView.setText(itemText);
            messageView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
        // This stops the spinner that loadFollowers or the pull gesture started.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);

        if (savedInstanceState != null) {
            // On the restore path the rows come straight from the bundle, so the grid can be
            // filled without a request.
            adapterData = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new ProfileThumbnailAdapter(this, adapterData);
            restoring = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getLong("itemId");
            profileId = savedInstanceState.getLong("profileId");
        } else {
            adapterData = new ArrayList<>();
            adapter = new ProfileThumbnailAdapter(this, adapterData);
            restoring = false;
            Intent intent = getIntent();
            profileId = intent.getLongExtra("profileId", 0L);
            itemId = 0L;
        }


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = (TextView) findViewById(R.id.message);
        splashView = (ImageView) findViewById(R.id.splash);

        scrollView = (NestedScrollView) findViewById(R.id.nested_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager
                (this, InputValidator.getGridSpanCount(this));
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.fragment = new DelegateClickListener(this, 8);
        // Nested scrolling is off, so the outer NestedScrollView does the scrolling, and its
        // listener, ProfileComposables, receives the scroll changes.
        recyclerView.setNestedScrollingEnabled(false);

        scrollView.setOnScrollChangeListener(new ProfileComposables(this));
        // Applies the same empty-state rule as onDataLoaded to the restored list, or to the
        // still-empty list on first launch.
        if (adapter.getItemCount() == 0) {
            String itemText = getText(R.string.label_empty_list).toString();
            messageView.setText(itemText);
            messageView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
        // A fetch is sent on first launch, and also when the save recorded a first load that was
        // still pending.
        if (!restoring) {
            loadFollowers();
        }
    }

    public final void loadFollowers() {
        // The spinner is started before queuing the request, and onDataLoaded turns it off again.
        refreshLayout.setRefreshing(true);
        ParamsRequest request = new ParamsRequest(
                this,
                "https://social.example/api/v2/method/profile.followers",
                new ResponseHandler(this, 6),
                new ResponseHandler(this, 7),
                7
        );
        App.getInstance().addToRequestQueue(request);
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
        // When offline, nothing is requested and the spinner that the pull gesture showed is
        // stopped.
        if (App.getInstance().isConnected()) {
            itemId = 0;
            loadFollowers();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A first load still pending is sent again by the recreated screen.
        outState.putBoolean("restore", !(adapterData.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing()));
        outState.putLong("itemId", itemId);
        outState.putLong("profileId", profileId);
        outState.putParcelableArrayList("State Adapter Data", adapterData);
    }

}
