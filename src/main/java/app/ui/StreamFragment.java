/*
 * Shows a feed stream in a RecyclerView inside a NestedScrollView, with swipe-to-refresh. onCreate
 * builds the items list and FeedAdapter, from saved state when there is any. onCreateView binds
 * the views, attaches the adapter and starts the first load unless the state was restored.
 * loadStream queues a FormRequest whose ApiCallback handlers work with this fragment, and
 * refreshUi then updates hasMore, the empty message and the spinner. onActivityResult changes list
 * entries from the results of screens opened from the list, such as NewItemActivity with request
 * code 10.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import app.feed2.FeedAdapter;
import app.http2.DelegateClickListener;
import app.common.Adapter;
import model.FeedItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;

public class StreamFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {

    public View bottomSheetView;
    public NestedScrollView nestedView;
    public BottomSheetBehavior bottomSheet;
    public TextView messageView;
    public ImageView splashView;
    public RecyclerView recyclerView;
    public BottomSheetDialog pagingHelper;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Setting lastItemId to 0 before loadStream is how both refresh and request code 11 restart
     * from the beginning; loadedCount decides hasMore in refreshUi.
     */
    public int lastItemId = 0, loadedCount = 0;
    public FeedAdapter adapter;
    /**
     * A raw list shared by reference with the adapter, so set and get here change what the adapter
     * shows.
     */
    public ArrayList items;
    public Boolean loading = false, hasMore = false, isRestored = false;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 with RESULT_OK and non-null data reloads the stream from the start.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    lastItemId = 0;
                    loadStream();
                }

            }
        }

        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                final int position = data.getIntExtra("position", 0);
                if (data.getExtras() != null) {
                    final FeedItem item = data.getExtras().getParcelable("item");
                    // Replaces the entry in place with the edited item returned from
                    // NewItemActivity.
                    items.set(position, item);
                }
                // Runs even when the result has no extras, which only redraws the unchanged list.
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                // Request code 12 marks the item at the returned position as reposted and adds 1
                // to its count locally, without reloading.
                final int position = data.getIntExtra("position", 0);
                FeedItem item = (FeedItem) items.get(position);
                item.reposted = true;
                item.repostsCount += 1;
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stream, container, false);

        refreshLayout = view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);

        messageView = view.findViewById(R.id.message);
        splashView = view.findViewById(R.id.splash);

        final GridLayoutManager layoutManager;

        bottomSheetView = view.findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);

        nestedView = view.findViewById(R.id.nested_view);

        recyclerView = view.findViewById(R.id.recycler_view);
        // The adapter is created in onCreate, which the fragment lifecycle runs before
        // onCreateView, so it is not null here.
        adapter.listener = new DelegateClickListener(this, 21);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so that the outer NestedScrollView does the scrolling;
        // StreamScrollListener watches that view.
        recyclerView.setNestedScrollingEnabled(false);

        nestedView.setOnScrollChangeListener(new StreamScrollListener(this));


        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }

        // A fresh fragment replaces the empty-list text with the loading text and starts the first
        // load.
        if (!isRestored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadStream();
        }

        return view;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);

        int l = 0;
        if (b != null) {

            // Restores the list saved under "State Adapter Data", and the adapter wraps that same
            // list object.
            items = b.getParcelableArrayList("State Adapter Data");
            adapter = new FeedAdapter(getActivity(), items);

            isRestored = b.getBoolean("restore");
            // lastItemId stays 0 when the fragment is created fresh.
            l = b.getInt("itemId");

        } else {
            items = new ArrayList<>();
            adapter = new FeedAdapter(getActivity(), items);

            isRestored = false;
        }

        lastItemId = l;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public final void onDetach() {
        super.onDetach();

    }

    @Override
    public final void onRefresh() {


        // When offline, it only stops the spinner and keeps the current list.
        if (App.getInstance().isConnected()) {

            lastItemId = 0;
            loadStream();
        } else refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Setting restore to true makes the recreated fragment skip its first load in
        // onCreateView.
        // A first load still pending is sent again by the recreated screen.
        outState.putBoolean("restore", !(items.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing()));
        // Saves lastItemId and the list itself so a recreated fragment can continue without a full
        // reload.
        outState.putInt("itemId", lastItemId);
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    public StreamFragment() {
    }

    /**
     * Refresh the dataList
     */
    public final void refreshUi() {

        // hasMore is true only when exactly 20 items were loaded; with 19, or any other count, it
        // is false.
        if (loadedCount == 20) hasMore = true;

        else hasMore = false;

        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {

            // The empty-list text is shown only while the fragment is visible.
            if (isVisible()) showMessage(getText(R.string.label_empty_list).toString());

        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
        // Clears loading and the spinner that loadStream turned on.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Requests the stream from the server.
     */
    public final void loadStream() {
        // The spinner is turned on before the request and is turned off again in refreshUi.
        refreshLayout.setRefreshing(true);

        final FormRequest req = new FormRequest(this, "https://social.example/api/v2/method/stream.get", new ApiCallback(this, 1), new ApiCallback(this, 3), 1);
        App.getInstance().addToRequestQueue(req);

    }


    /**
     * Asks the user to confirm sharing the post at the given position.
     *
     * @param position position of the post in the list
     */
    public final void showShareDialog(final int position) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getText(R.string.label_post_share));
        alertDialog.setMessage(getText(R.string.label_post_share_desc));
        alertDialog.setCancelable(true);

        alertDialog.setNegativeButton(getText(R.string.action_no), new CancelClickListener(1));

        // Yes hands the position to PostActionDialogListener with type 1, and No uses
        // CancelClickListener with type 1.
        alertDialog.setPositiveButton(getText(R.string.action_yes), new PostActionDialogListener(this, position, 1));

        alertDialog.show();
    }

    /**
     * Shows the message together with the splash image.
     *
     * @param message text to show
     */
    public final void showMessage(String message) {
        // Shows the message together with the splash image; refreshUi and onCreateView hide both
        // again once the list has items.
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }


}
