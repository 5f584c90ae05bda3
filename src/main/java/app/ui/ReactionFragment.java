/*
 * Lists the people who reacted to one item, loading pages of 20 through App's request queue into a
 * PeopleListAdapter. reload and loadMore share loadData. reload copies the chosen filter and
 * cursor into the request fields and clears loadingMore, while loadMore sets it so the next page
 * is added on. loadingComplete then settles hasMore, the spinner and the empty message. The bar
 * rows each get a FilterClickListener, and a scroll listener is given the list's layout manager.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.feed2.PeopleListAdapter;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.UserProfile;

/**
 * The reactions list of one item (ReactionsActivity's body, "itemId" extra): who reacted and with
 * which reaction, paged by reactionId (ParamsRequest kind 24, ResponseHandler kinds 24 / error 26).
 * The bar on top filters by reaction (FilterClickListener): "all" sets filter 100, the six reaction
 * rows set 0 to 5; each row shows its count and is hidden while the count is 0.
 */
public class ReactionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView messageView;
    public PeopleListAdapter adapter;
    public final ArrayList<UserProfile> itemsList = new ArrayList<>();

    public View allLayout;
    public View type0Layout, type1Layout, type2Layout, type3Layout, type4Layout, type5Layout;
    public TextView type0Count, type1Count, type2Count, type3Count, type4Count, type5Count;

    /** Reaction filter picked in the bar: 100 all, 0 to 5 one reaction. */
    public int filter = 100;
    /** Paging start the next reload uses. */
    public long cursor = 0;

    /** Sent with the request (ParamsRequest kind 24); reactionId is the next page's cursor from the server. */
    public long itemId = 0;
    /**
     * Reaction filter sent with the request, copied from filter by each reload.
     */
    public int reaction = 100;
    /**
     * Start of the page to fetch; reload sets it from cursor, narrowed to int.
     */
    public int reactionId = 0;
    /**
     * Size of the last page, compared with 20 in loadingComplete.
     */
    public int itemCount = 0;

    public boolean loadingMore = false;
    public Boolean loading = false;
    public boolean hasMore = false;
    public int childCount, totalItemCount, firstVisibleItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reacted item comes from the host intent; it is 0 when the extra is missing.
        itemId = requireActivity().getIntent().getLongExtra("itemId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reactions, container, false);
        refreshLayout = rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = rootView.findViewById(R.id.message);

        allLayout = rootView.findViewById(R.id.reactions_all);
        type0Layout = rootView.findViewById(R.id.reaction_type0_layout);
        type1Layout = rootView.findViewById(R.id.reaction_type1_layout);
        type2Layout = rootView.findViewById(R.id.reaction_type2_layout);
        type3Layout = rootView.findViewById(R.id.reaction_type3_layout);
        type4Layout = rootView.findViewById(R.id.reaction_type4_layout);
        type5Layout = rootView.findViewById(R.id.reaction_type5_layout);
        type0Count = rootView.findViewById(R.id.reaction_type0_count);
        type1Count = rootView.findViewById(R.id.reaction_type1_count);
        type2Count = rootView.findViewById(R.id.reaction_type2_count);
        type3Count = rootView.findViewById(R.id.reaction_type3_count);
        type4Count = rootView.findViewById(R.id.reaction_type4_count);
        type5Count = rootView.findViewById(R.id.reaction_type5_count);

        // Each bar row gets its own FilterClickListener index: 0 for all and 1 to 6 for the six
        // reaction rows.
        allLayout.setOnClickListener(new FilterClickListener(this, 0));
        type0Layout.setOnClickListener(new FilterClickListener(this, 1));
        type1Layout.setOnClickListener(new FilterClickListener(this, 2));
        type2Layout.setOnClickListener(new FilterClickListener(this, 3));
        type3Layout.setOnClickListener(new FilterClickListener(this, 4));
        type4Layout.setOnClickListener(new FilterClickListener(this, 5));
        type5Layout.setOnClickListener(new FilterClickListener(this, 6));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new PeopleListAdapter(getActivity(), itemsList);
        recyclerView.setAdapter(adapter);
        // The scroll listener receives this fragment and the same layout manager the list uses.
        recyclerView.addOnScrollListener(new InfiniteScrollListener3(this, manager));
        // The first load starts at once with filter 100 and cursor 0, before any bar choice.
        reload();
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            // cursor 0 makes the refresh start over from the first page under the filter now
            // chosen; offline, only the spinner stops.
            cursor = 0;
            reload();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Starts over from cursor with the current filter. */
    public void reload() {
        reaction = filter;
        // cursor is a long but reactionId an int, so the value is cast.
        reactionId = (int) cursor;
        loadingMore = false;
        // The spinner shows for reloads only; loadMore doesn't set it.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    /** The page after reactionId, appended to the list. */
    public void loadMore() {
        // Unlike reload, this leaves reaction and reactionId as the last reply set them, so the
        // filter stays and paging continues.
        loadingMore = true;
        loadData();
    }

    public void loadData() {
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/reactions.get",
                new ResponseHandler(this, 24), new ResponseHandler(this, 26), 24);
        App.getInstance().addToRequestQueue(request);
    }

    public void loadingComplete() {
        // A full page is 20 people.
        hasMore = itemCount == 20;
        loading = false;
        loadingMore = false;
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // The empty message appears whenever a load leaves the list empty.
        if (itemsList.isEmpty()) {
            messageView.setText(R.string.label_empty_list);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
