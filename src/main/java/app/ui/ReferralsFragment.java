package app.ui;

import net.rentarex.ApiRequest;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import callbacks.ResponseHandler;
import app.common.Adapter;
import app.feed2.ProfileListAdapter;
import app.http2.DelegateClickListener;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import net.rentarex.InputValidator;

import java.util.ArrayList;

/**
 * Lists the account's referrals in a grid. Pulling down to refresh reloads the list from the first
 * item through onRefresh.
 */
public class ReferralsFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Items container
     */
    public NestedScrollView scrollView;

    /**
     * Refresh view container
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Referrals text
     */
    public TextView referralsIdView;

    /**
     * Empty list message
     */
    public TextView messageView;

    /**
     * Empty list splash
     */
    public ImageView splashView;

    /**
     * List view
     */
    public RecyclerView recyclerView;

    /**
     * Referrals adapter
     */
    public ProfileListAdapter adapter;

    /**
     * Data adapter target, this will be sent to adapter
     * when data is loaded
     */
    public ArrayList adapterData;

    /**
     * Pagination marker
     */
    public int offset = 0;

    /**
     * Id of the last loaded item, used for Endless Scrolling pagination
     */
    public int itemId = 0;

    /**
     * Flag for when data is loading
     * Prevents interference with other events
     */
    public Boolean loadingMore = false;

    /**
     * Flag for more available data from server
     */
    public Boolean hasMore = false;

    /**
     * Flag for when the activity is restoring saved state
     */
    public Boolean restoring = false;

    /**
     * Override fragment lifecycle
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // On recreation the list, hasMore, restoring and itemId come from the bundle. The keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.adapterData = savedInstanceState.getParcelableArrayList("State Adapter Data");
            // The adapter wraps the same list object as adapterData, so items added to adapterData
            // show up after notifyDataSetChanged.
            this.adapter = new ProfileListAdapter(getActivity(), this.adapterData);
            this.hasMore = savedInstanceState.getBoolean("viewMore");
            this.restoring = savedInstanceState.getBoolean("restore");
            this.itemId = savedInstanceState.getInt("itemId");
        } else {
            this.adapterData = new ArrayList<>();
            this.adapter = new ProfileListAdapter(getActivity(), this.adapterData);
            this.restoring = false;
            this.itemId = 0;
        }
    }

    /**
     * Override fragment lifecycle
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("viewMore", this.hasMore);
        // Saved as true, so a recreated view skips the initial load in onCreateView and shows the
        // saved items instead, unless the first load is still pending.
        savedInstanceState.putBoolean("restore", !(this.adapterData.isEmpty() && this.refreshLayout != null && this.refreshLayout.isRefreshing()));
        savedInstanceState.putInt("itemId", this.itemId);
        // Stored under the key that onCreate reads back; renaming one side loses the restored
        // list.
        savedInstanceState.putParcelableArrayList("State Adapter Data", this.adapterData);
    }

    /**
     * Override fragment lifecycle
     *
     * @param menu         Menu
     * @param menuInflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // don't do anything here!
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Override fragment lifecycle
     *
     * @param context Activity
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Override fragment lifecycle
     */
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Override fragment lifecycle
     *
     * @param inflater  LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // infate fragment view
        View rootView = inflater.inflate(R.layout.fragment_referrals, container, false);
        // get scrollable panel
        this.scrollView = rootView.findViewById(R.id.nestedScrollView);
        // find refresh layout
        this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.container_items);
        // The swipe gesture is delivered to onRefresh on this fragment.
        this.refreshLayout.setOnRefreshListener(this);
        // find and update referrals text
        this.referralsIdView = rootView.findViewById(R.id.referrals_id);
        this.messageView = rootView.findViewById(R.id.message); // empty list info
        this.splashView = rootView.findViewById(R.id.splash);
        this.recyclerView = rootView.findViewById(R.id.recycler_view); // items list
        // set up list view
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), InputValidator.getGridSpanCount(getActivity()));
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // The recycler does not scroll on its own; the NestedScrollView scrolls the whole panel,
        // and ScrollEndListener watches that scroll view instead.
        this.recyclerView.setNestedScrollingEnabled(false);
        // add scroll listener
        this.scrollView.setOnScrollChangeListener(new ScrollEndListener(this));
        // set click listener
        this.adapter.clickListener = new DelegateClickListener(this, 18);

        // Shows the label followed by the current account id, e.g. "label 1234".
        this.referralsIdView.setText(this.getString(R.string.label_referrals_id) + " " + Long.toString(App.getInstance().accountId));

        // A restored, non-empty list hides the message and splash at once. An empty list shows the
        // empty-list text.
        if (this.adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            this.messageView.setVisibility(View.GONE);
            this.splashView.setVisibility(View.GONE);
        }

        // fetch data from api
        if (!this.restoring) {
            // Replaces the empty-list text while the first request runs. onLoadFinished later
            // hides it or puts the empty text back.
            showMessage(getText(R.string.msg_loading_2).toString());
            loadReferrals();
        }

        return rootView;
    }

    /**
     * SwipeRefreshLayout.OnRefreshListener
     */
    @Override
    public void onRefresh() {
        // When offline, the spinner started by the swipe is stopped and no request is sent. When
        // online, itemId goes back to 0 so loading starts from the first item.
        if (App.getInstance().isConnected()) {
            this.itemId = 0;
            loadReferrals();
        } else {
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Loads referrals from API server
     */
    public final void loadReferrals() {
        // The spinner stays visible until onLoadFinished turns it off.
        this.refreshLayout.setRefreshing(true);
        ApiRequest refersRequest = new ParamsRequest(this,
                "https://social.example/api/v2/method/referrals.get",
                new ResponseHandler(this, 26),
                new ResponseHandler(this, 28),
                26);
        App.getInstance().addToRequestQueue(refersRequest);
    }

    /**
     * Updates the list state after loading
     */
    public final void onLoadFinished() {

        // update pagination status
        this.hasMore = 20 == this.offset;
        // hasMore, set just above, is true only when offset is exactly 20. Any other value, e.g.
        // 19 or 0, marks the list as complete. The whole list is rebound here.
        this.adapter.notifyDataSetChanged();
        // The empty check runs after the data change, so a refresh that returns nothing shows the
        // empty-list text again.
        if (this.adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
        // on data loaded processing finished
        this.loadingMore = false;
        // hide refresh layout spinner
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Shows a message and splash over the list
     */
    public final void showMessage(String message) {
        // The message and the splash are always shown together; callers hide both together.
        this.messageView.setText(message);
        this.messageView.setVisibility(View.VISIBLE);
        this.splashView.setVisibility(View.VISIBLE);
    }

}
