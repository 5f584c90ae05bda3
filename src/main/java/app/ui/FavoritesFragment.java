/*
 * Shows the user's favorite posts in a pull-to-refresh list, fetches them from the server and
 * keeps them across recreation. onCreate builds the item list and the FeedAdapter that wraps it,
 * either empty or from saved state, and onCreateView then wires the views to that adapter and
 * starts a load unless the state was restored. loadFavorites turns the refresh spinner on and
 * queues a request whose handlers receive this fragment. updateView redraws the list, picks the
 * empty-list message and turns the spinner off. Results from post screens update single items in
 * place.
 */
package app.ui;

import net.rentarex.ApiRequest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.http2.DelegateClickListener;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import callbacks.ResponseHandler;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.feed2.FeedAdapter;

import model.FeedItem;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment
        implements t7.Adapter, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter holds this same list object, so changes here show after a notify call; the list
     * is saved and restored as parcelables.
     */
    public ArrayList items;

    public SwipeRefreshLayout refreshLayout;
    public TextView messageView;
    public ImageView splashView;
    public BottomSheetBehavior bottomSheet;
    public View bottomSheetView;
    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public FeedAdapter adapter;

    public BottomSheetDialog dialog;
    /**
     * itemId is reset to 0 by refresh and saved with the state; pageCount decides hasMore in
     * updateView.
     */
    public int itemId, pageCount;
    public Boolean refreshing, hasMore, restored;

    public FavoritesFragment() {
        this.itemId = 0;
        this.pageCount = 0;
        this.refreshing = false;
        this.hasMore = false;
        this.restored = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        this.refreshLayout = view.findViewById(R.id.container_items);
        this.refreshLayout.setOnRefreshListener(this);
        this.messageView = view.findViewById(R.id.message);
        this.splashView = view.findViewById(R.id.splash);
        this.bottomSheetView = view.findViewById(R.id.bottom_sheet);
        this.bottomSheet = BottomSheetBehavior.from(this.bottomSheetView);
        this.nestedScrollView = view.findViewById(R.id.nested_view);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        // onCreate, which runs before this method, sets adapter in both of its branches, so it is
        // not null here.
        this.adapter.listener = new DelegateClickListener(this, 6);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setNestedScrollingEnabled(false);

        // The RecyclerView has nested scrolling turned off, so scroll changes are observed on the
        // outer NestedScrollView.
        this.nestedScrollView.setOnScrollChangeListener(new LoadMoreScrollListener(this));

        if (this.adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            this.messageView.setVisibility(View.GONE);
            this.splashView.setVisibility(View.GONE);
        }

        // On a fresh start the empty-list text just set is replaced by a loading text and a load
        // begins; after a restore the saved items are shown without a request.
        if (!this.restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadFavorites();
        }

        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                // A missing position extra reads as 0, which is the first row.
                int itemPosition = data.getIntExtra("position", 0);
                if (data.getExtras() != null) {
                    FeedItem item = data.getExtras().getParcelable("item");
                    // The returned copy replaces the list entry, and the adapter sees it because
                    // it shares this list.
                    this.items.set(itemPosition, item);
                }
                this.adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 12) {
            getActivity();
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            int itemPosition = data.getIntExtra("position", 0);
            FeedItem item = (FeedItem) this.items.get(itemPosition);
            // A repost made on another screen is reflected locally by setting the flag and raising
            // the count by one (4 becomes 5), with no reload.
            item.reposted = true;
            item.repostsCount++;
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag makes onCreate set restored, which skips the reload in onCreateView.
        // A first load still pending is sent again by the recreated screen.
        outState.putBoolean("restore", !(this.items.isEmpty() && this.refreshLayout != null && this.refreshLayout.isRefreshing()));
        outState.putInt("itemId", this.itemId);
        outState.putParcelableArrayList("State Adapter Data", this.items);
    }

    public final void loadFavorites() {
        this.refreshLayout.setRefreshing(true);
        ApiRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/favorites.get",
                new ResponseHandler(this, 5),
                new ResponseHandler(this, 5), 5);
        App.getInstance().addToRequestQueue(request);
    }

    public final void updateView() {
        // More pages are assumed only when the count is exactly 20; 19 or 0 means the list has
        // ended.
        this.hasMore = this.pageCount == 20 ? true : false;

        this.adapter.notifyDataSetChanged();
        if (this.adapter.getItemCount() == 0) {
            // getText needs the fragment attached to a context, so the message is skipped when it
            // is not.
            if (isAdded())
                showMessage(getText(R.string.label_empty_list).toString());
        } else {
            this.messageView.setVisibility(View.GONE);
            this.splashView.setVisibility(View.GONE);
        }
        this.refreshing = false;
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        if (App.getInstance().isConnected()) {
            // itemId goes back to 0 before the load, the same value a new fragment starts with.
            this.itemId = 0;
            loadFavorites();
        } else {
            // When offline, only the spinner started by the pull gesture is stopped, and the list
            // is left as it is.
            this.refreshLayout.setRefreshing(false);
        }
    }

    public final void showMessage(String text) {
        this.messageView.setText(text);
        this.messageView.setVisibility(View.VISIBLE);
        this.splashView.setVisibility(View.VISIBLE);
    }

    public final void showShareDialog(final int itemPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getText(R.string.label_post_share));
        builder.setMessage(getText(R.string.label_post_share_desc));
        builder.setCancelable(true);
        builder.setNegativeButton(getText(R.string.action_no), new CancelClickListener2(1));
        // Only the Yes button acts, passing the row position and code 1 to PostMenuDialogListener;
        // No uses a separate cancel listener.
        builder.setPositiveButton(getText(R.string.action_yes), new PostMenuDialogListener(this, itemPosition, 1));
        builder.show();
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            this.items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            this.adapter = new FeedAdapter(getActivity(), this.items);
            // restored comes from the flag written in onSaveInstanceState and decides whether
            // onCreateView loads again.
            this.restored = savedInstanceState.getBoolean("restore");
            this.itemId = savedInstanceState.getInt("itemId");

        } else {

            this.items = new ArrayList();
            this.adapter = new FeedAdapter(getActivity(), this.items);
            this.restored = false;
            this.itemId = 0;
        }
    }
}
