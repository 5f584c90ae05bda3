/*
 * Shows two lists inside one refreshable scroll view: every notification, and above it one friend
 * request per follow notification. loadRequests queues a page request from notifyId.
 * buildDisplayList derives displayList and requests from itemsList, and loadingComplete redraws
 * both adapters and sets viewMore. A long press on a request row opens a bottom sheet, and only
 * one sheet is open at a time.
 */
package app.ui;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONObject;

import java.util.ArrayList;

import app.feed2.NotifyListAdapter;
import app.feed2.ProfileListAdapter;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FriendRequest;
import model.NotificationItem;

/**
 * MainActivity's third tab (and NotificationsActivity's body): the notifications list (notifyId
 * paging: ParamsRequest kind 17, ResponseHandler kinds 16 / error 18) and, above it, the friend
 * requests: one FriendRequest per follow notification (type 1), built from its sender. A long press
 * on a request opens a sheet whose button rejects it (RejectRequestClickListener).
 */
public class FriendRequestsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public RecyclerView recyclerView;
    public TextView messageView;

    /** The notifications list (displayList shown by adapter). */
    public RecyclerView notificationsView;

    public final ArrayList<NotificationItem> itemsList = new ArrayList<>();
    public final ArrayList<NotificationItem> displayList = new ArrayList<>();
    public NotifyListAdapter adapter;
    public int itemCount = 0;

    /**
     * Rebuilt from scratch by buildDisplayList each time; the requests adapter is built over this
     * list.
     */
    public final ArrayList<FriendRequest> requests = new ArrayList<>();
    public ProfileListAdapter requestsAdapter;

    /** Paging cursor: the notifyId the server returned for the next page (0 = first page). */
    public int notifyId = 0;
    public boolean loadingMore = false;
    public boolean viewMore = false;

    /** The sheet shown now (cleared by ActionButtonKt2 mode 6 when it is dismissed). */
    public android.app.Dialog dialog;
    /**
     * The sheet currently built; dialog refers to the same object while it is open.
     */
    public BottomSheetDialog actionDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_requests, container, false);
        refreshLayout = rootView.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        scrollView = rootView.findViewById(R.id.nested_view);
        messageView = rootView.findViewById(R.id.message);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        notificationsView = rootView.findViewById(R.id.listView);

        adapter = new NotifyListAdapter(getActivity(), displayList);
        notificationsView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is off in both lists, so they scroll as one inside scrollView, and
        // LoadMoreScrollListener2 on scrollView drives paging.
        notificationsView.setNestedScrollingEnabled(false);
        notificationsView.setAdapter(adapter);

        requestsAdapter = new ProfileListAdapter(getActivity(), requests);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(requestsAdapter);
        // Long presses are found by a GestureDetector, and the row under the touch point picks the
        // request.
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    // getChildAdapterPosition can return -1 for a row without a position;
                    // showActions rejects it.
                    showActions(recyclerView.getChildAdapterPosition(row));
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every event is fed to the detector, but false is returned so the list still
                // scrolls and rows still get their taps.
                detector.onTouchEvent(e);
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new LoadMoreScrollListener2(this));

        refreshLayout.setRefreshing(true);
        loadRequests();
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            // Resetting the cursor makes the next reply a first page.
            notifyId = 0;
            loadRequests();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Requests the page after notifyId; the first page (notifyId 0) replaces the lists. */
    public void loadRequests() {
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/notifications.get",
                new ResponseHandler(this, 16), new ResponseHandler(this, 18), 17);
        App.getInstance().addToRequestQueue(request);
    }

    /** Rebuilds what the two lists show from itemsList: every notification, and a request per follow. */
    public static void buildDisplayList(FriendRequestsFragment fragment) {
        fragment.displayList.clear();
        fragment.displayList.addAll(fragment.itemsList);
        fragment.requests.clear();
        for (NotificationItem item : fragment.itemsList) {
            if (item.type == 1 && item.userId != 0) {
                try {
                    JSONObject sender = new JSONObject();
                    sender.put("id", item.userId);
                    sender.put("fullname", item.title);
                    sender.put("lowPhotoUrl", item.avatarUrl);
                    sender.put("normalPhotoUrl", item.avatarUrl);
                    fragment.requests.add(new FriendRequest(sender));
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadingComplete() {
        // A full page (30) means the server may have more.
        viewMore = itemCount == 30 && notifyId != 0;
        adapter.notifyDataSetChanged();
        requestsAdapter.notifyDataSetChanged();
        // The message appears only when both lists are empty.
        if (notificationsView.getAdapter().getItemCount() == 0 && recyclerView.getAdapter().getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    /** Opens the action sheet for the request at position (one sheet at a time). */
    public void showActions(int position) {
        // Ignores a position outside requests, and ignores the press while a sheet is still open
        // (dialog not yet cleared).
        if (position < 0 || position >= requests.size() || dialog != null) return;
        actionDialog = new BottomSheetDialog(requireActivity());
        View sheet = getLayoutInflater().inflate(R.layout.sheet_friend_request, null);
        ((TextView) sheet.findViewById(R.id.title)).setText(requests.get(position).getFullname());
        // The listener keeps the position from the moment the sheet was opened.
        sheet.findViewById(R.id.action_remove).setOnClickListener(new RejectRequestClickListener(this, position));
        actionDialog.setContentView(sheet);
        actionDialog.setOnDismissListener(new ActionButtonKt2(this, 6));
        // Set before show, so a second long press while the sheet is showing is ignored.
        dialog = actionDialog;
        actionDialog.show();
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }
}
