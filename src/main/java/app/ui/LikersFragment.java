/*
 * Shows a grid of profile thumbnails for the item whose itemId and itemType come from the host
 * activity's intent, and loads the list from the server through App's request queue. onCreate
 * hands the fragment's items list to a ProfileThumbnailAdapter. onCreateView wires that adapter,
 * an infinite-scroll listener and a click listener, each given this fragment. loadLikers queues a
 * request whose two ResponseHandler objects are built with this fragment, and updateViewState
 * redraws the grid, sets the message views and stops the spinner. loadLikers, showMessage and
 * updateViewState use views assigned in onCreateView, so that method must have run first.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed2.ProfileThumbnailAdapter;
import app.http2.DelegateClickListener;
import callbacks.ResponseHandler;
import app.common.Adapter;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;

import java.util.ArrayList;

public class LikersFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {
    public ArrayList items;
    public ProfileThumbnailAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView messageView;
    public ImageView splashView;
    public Boolean loading;
    public Boolean hasMore;
    /**
     * Read from the intent in onCreate (0 when the extra is missing), then replaced by the saved
     * value after recreation.
     */
    public long itemId = 0;
    /**
     * Reset to 0 on a fresh start and on every connected refresh, and carried across recreation in
     * the saved state.
     */
    public long elementId = 0;
    public int itemType = 2;
    public int pageOffset = 0, firstVisibleItem = 0, visibleItemCount = 0, totalItemCount = 0;
    /**
     * Stays false on a fresh start, so onCreateView shows the loading text and calls loadLikers.
     */
    public Boolean restored = false;

    public LikersFragment() {
        loading = false;
        hasMore = false;
        restored = false;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // Intent extras supply the starting values, and when a saved bundle exists its values
        // replace them in the branch below.
        itemId = intent.getLongExtra("itemId", 0);
        itemType = intent.getIntExtra("itemType", 2);

        if (savedInstanceState != null) {
            // The adapter is rebuilt around the list restored from the bundle, so earlier rows
            // appear without waiting for the network.
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new ProfileThumbnailAdapter(getActivity(), items);
            restored = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getLong("itemId");
            elementId = savedInstanceState.getLong("elementId");
            itemType = savedInstanceState.getInt("itemType");
        } else {
            items = new ArrayList<>();
            adapter = new ProfileThumbnailAdapter(getActivity(), items);
            restored = false;
            elementId = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_likers, container, false);
        refreshLayout = v.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = (TextView) v.findViewById(R.id.message);
        splashView = (ImageView) v.findViewById(R.id.splash);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), InputValidator.getGridSpanCount(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener4(LikersFragment.this, layoutManager));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener2(getActivity(), recyclerView, new DelegateClickListener(LikersFragment.this, 12)));

        // On a fresh start both checks apply: with items empty and restored false, the empty label
        // set here is replaced at once by msg_loading_2, which stays until updateViewState runs.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }

        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadLikers();
        }

        return v;
    }

    @Override
    public void onRefresh() {
        // Offline, no request is sent, so the spinner that the swipe gesture turned on must be
        // stopped here or it would keep spinning.
        if (App.getInstance().isConnected()) {
            // elementId goes back to 0, the same value a fresh start uses, before the list is
            // requested again.
            elementId = 0;
            loadLikers();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The true flag written here is what makes the recreated fragment skip its initial load.
        // A first load still pending is sent again by the recreated screen.
        savedInstanceState.putBoolean("restore", !(items.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing()));
        savedInstanceState.putLong("itemId", itemId);
        savedInstanceState.putInt("itemType", itemType);
        savedInstanceState.putLong("elementId", elementId);
        savedInstanceState.putParcelableArrayList("State Adapter Data", items);
    }

    public final void loadLikers() {
        // Turning the spinner on first matters beyond display, because onSaveInstanceState reads
        // isRefreshing to tell whether a first load is still pending.
        refreshLayout.setRefreshing(true);
        ParamsRequest request = new ParamsRequest(this, "https://app.example/api/v2/method/likes.get",
                new ResponseHandler(this, 10),
                new ResponseHandler(this, 11),
                11);
        App.getInstance().addToRequestQueue(request);
    }

    public final void updateViewState() {
        // a full page of 20 items means more may follow
        hasMore = (pageOffset == 20) ? true : false;
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }

        // loading and the spinner are cleared last, so the cycle counts as finished only after the
        // grid and message views are updated.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows the text together with the splash image. The two are always shown or hidden as a pair
     * in this class.
     */
    public final void showMessage(@NonNull String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }
}
