/*
 * Shows conversations in a vertical list fed one page at a time. getItems queues a dialogs.get
 * request whose answer and failure both go to ResponseHandler kind 4. loadingComplete ends a page
 * and sets viewMore, which gates the scroll listener's next request. A pull to refresh and a
 * return from a chat both reset messageCreateAt to 0 so the first page is fetched again. The
 * instance is retained across configuration changes, and restore keeps a recreated view from
 * loading a second time.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed2.DialogsListAdapter;
import app.http2.DelegateClickListener;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.Dialog2;

import java.util.ArrayList;

/**
 * The legacy View list of conversations (MainActivity's messages tab and DialogsActivity). Pages
 * come from dialogs.get (ParamsRequest kind 4, answered by ResponseHandler kind 4); messageCreateAt
 * is the cursor of the next page, 0 on the first. A row opens ChatActivity (request code 4).
 */
public class ChatMessageFragment extends Fragment {

    /**
     * A page is treated as full at 20 rows or more. Anything less ends paging in loadingComplete.
     */
    public static final int PAGE_SIZE = 20;

    public ArrayList<Dialog2> itemsList = new ArrayList<>();
    public DialogsListAdapter adapter;
    /**
     * This is reset to 0 for every reload from the top, and loadingComplete treats 0 as having no
     * further page.
     */
    public int messageCreateAt = 0;
    public int itemCount = 0;
    public boolean loadingMore = false;
    public boolean viewMore = false;
    /**
     * This flag lives on the retained instance. Once true, onCreateView only redraws the rows it
     * already holds.
     */
    public boolean restore = false;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public TextView messageView;

    public ChatMessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps itemsList, the adapter and the paging fields across
        // rotation. The restore branch in onCreateView depends on this.
        setRetainInstance(true);
        adapter = new DialogsListAdapter(getActivity(), itemsList);
        adapter.fragment = new DelegateClickListener(this, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialogs, container, false);

        refreshLayout = view.findViewById(R.id.container_items);
        recyclerView = view.findViewById(R.id.recycler_view);
        messageView = view.findViewById(R.id.message);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy > 0 ignores upward scrolls. loadingMore blocks repeat requests while one is
            // pending, and viewMore blocks them after the last page. Example: with 40 rows, the
            // request fires once position 39 is visible.
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // The next page is asked for when the last row shows.
                if (dy > 0 && !loadingMore && viewMore
                        && layoutManager.findLastVisibleItemPosition() >= itemsList.size() - 1) {
                    loadingMore = true;
                    getItems();
                }
            }
        });

        // Offline, the spinner stops at once and nothing is sent. Online, the cursor goes back to
        // the first page.
        refreshLayout.setOnRefreshListener(() -> {
            if (App.getInstance().isConnected()) {
                messageCreateAt = 0;
                getItems();
            } else {
                refreshLayout.setRefreshing(false);
            }
        });

        // The first view of this instance starts the initial load with the spinner showing. Later
        // views after rotation reuse the retained rows.
        if (!restore) {
            restore = true;
            messageView.setVisibility(View.GONE);
            refreshLayout.setRefreshing(true);
            getItems();
        } else {
            updateView();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a chat: the last message and the unread badge may have changed.
        if (requestCode == 4 && isAdded()) {
            // Clearing loadingMore lets scroll paging resume after this reload, even if a page
            // request was still pending.
            messageCreateAt = 0;
            loadingMore = false;
            getItems();
        }
    }

    public void getItems() {
        // refreshLayout stays null until the first onCreateView. A call before that only queues
        // the request.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/dialogs.get",
                new ResponseHandler(this, 4), new ResponseHandler(this, 4), 4);
        App.getInstance().addToRequestQueue(request);
    }

    /** End of a page: a full page means there may be another; the empty label shows on an empty list. */
    public void loadingComplete() {
        // Example: itemCount 20 with a nonzero cursor leaves viewMore true. itemCount 12, or a
        // cursor of 0, ends paging.
        viewMore = itemCount >= PAGE_SIZE && messageCreateAt != 0;
        loadingMore = false;
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        updateView();
    }

    public void updateView() {
        // The view may not exist yet, or may already be gone, when a page ends. The label is then
        // skipped.
        if (messageView == null) {
            return;
        }
        // The label follows the adapter's own count, so it matches what the list shows.
        if (adapter.getItemCount() == 0) {
            messageView.setText(R.string.label_empty_list);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }
}
