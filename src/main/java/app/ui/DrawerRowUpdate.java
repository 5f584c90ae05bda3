/*
 * Shows people near the device's stored location in a three-column grid, and reloads it on
 * pull-to-refresh or after the menu dialogs change the filters. reload copies the chosen range,
 * filterMode and offset into the request fields distance, sex and itemId, turns on the spinner and
 * queues the request through loadData. loadingComplete then redraws the grid from itemsList, sets
 * viewMore from the size of the last page, and shows the empty-list message when nothing came
 * back. The menu exists only because onCreate turns on the options menu.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.feed2.ProfileListAdapter;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.UserProfile;

/**
 * People nearby (NearbyActivity's body): users within `range` km of App.lat/lng, in a grid, paged
 * by itemId (ParamsRequest kind 20, ResponseHandler kinds 19 / error 21). The menu's distance and
 * gender dialogs (DialogButtonListener) set range and filterMode, then reload from the start.
 */
public class DrawerRowUpdate extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView messageView;
    public ProfileListAdapter adapter;
    /**
     * The adapter is built over this list in onCreateView, and loadingComplete's
     * notifyDataSetChanged redraws the grid from it, so changes must be made to this same list.
     */
    public final ArrayList<UserProfile> itemsList = new ArrayList<>();

    /** Search radius in km picked in the distance dialog (50, 100, 250, 500 or 1000). */
    public int range = 50;
    /** Gender filter picked in the gender dialog: 1 or 2 a gender, 3 everyone. */
    public int filterMode = 3;
    /** Paging start the next reload uses. */
    public int offset = 0;

    /** Sent with the request (ParamsRequest kind 20). */
    public int distance = 50;
    /**
     * Request-side copy of filterMode, set in reload.
     */
    public int sex = 3;
    /**
     * Paging cursor for loadData; reload starts it at offset.
     */
    public int itemId = 0;
    /**
     * Size of the last page received; loadingComplete compares it with 20.
     */
    public int itemCount = 0;

    /**
     * reload clears loadingMore, and loadingComplete clears it again once a page arrives.
     */
    public boolean loadingMore = false;
    public boolean viewMore = false;
    public int visibleItemCount, totalItemCount, firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the distance and gender actions do
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
        refreshLayout = rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = rootView.findViewById(R.id.message);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // The same manager is handed to InfiniteScrollListener below, so both work on one
        // three-column layout.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        adapter = new ProfileListAdapter(getActivity(), itemsList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InfiniteScrollListener(this, manager));
        // Must run after refreshLayout is found, because reload calls setRefreshing on it; each
        // new view starts a fresh request from the current offset.
        reload();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_nearby, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_distance) {
            // The dialog opens with the current range checked, and a tap only moves the check
            // because the item listener is null. Apply passes mode 1 to DialogButtonListener, and
            // cancel passes mode 0.
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.label_nearby_distance)
                    .setSingleChoiceItems(R.array.nearby_distances, indexOfRange(), null)
                    .setPositiveButton(R.string.action_apply, new DialogButtonListener(this, 1))
                    .setNegativeButton(R.string.action_cancel, new DialogButtonListener(this, 0))
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.action_gender) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.label_nearby_gender)
                    .setSingleChoiceItems(R.array.nearby_genders, filterMode == 3 ? 0 : filterMode, null)
                    .setPositiveButton(R.string.action_apply, new DialogButtonListener(this, 3))
                    .setNegativeButton(R.string.action_cancel, new DialogButtonListener(this, 2))
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the position of range in the distance list: 250 gives 2, and any value not in the list
     * gives 0.
     */
    private int indexOfRange() {
        int[] ranges = {50, 100, 250, 500, 1000};
        for (int i = 0; i < ranges.length; i++) if (ranges[i] == range) return i;
        return 0;
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            // Pull-to-refresh always starts again from the first page. When offline, only the
            // spinner is stopped and the list stays as it is.
            offset = 0;
            reload();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Starts over from offset with the current range and gender filter. */
    public void reload() {
        // The dialog values are copied here, so a changed range or filter takes effect only on the
        // next reload.
        distance = range;
        sex = filterMode;
        itemId = offset;
        loadingMore = false;
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /** Requests the page after itemId. */
    public void loadData() {
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/people.nearby",
                new ResponseHandler(this, 19), new ResponseHandler(this, 21), 20);
        App.getInstance().addToRequestQueue(request);
    }

    public void loadingComplete() {
        // A full page is 20 people.
        viewMore = itemCount == 20;
        loadingMore = false;
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // The empty message depends on the whole list, so an empty later page does not hide people
        // already shown.
        if (itemsList.isEmpty()) {
            messageView.setText(R.string.label_empty_list);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
