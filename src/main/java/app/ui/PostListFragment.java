/*
 * Shows a hashtag's posts in a single-column list inside a scroll view, fetched page by page
 * through App's request queue. The first view starts a load unless saved state already holds the
 * list, and pull to refresh restarts from the first page. loadingComplete then settles the
 * spinner, the empty message and whether another page may follow. Row buttons reach onImageLoaded
 * through the adapter's listener and open either the repost confirmation or the post's action
 * sheet. Results from screens started for a post update the list in place and redraw the adapter.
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import app.feed2.FeedAdapter;
import app.feed2.ImageLoadCallback;
import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;

/**
 * The posts of one hashtag (hashtags.items), hosted by HashtagsActivity, whose "hashtag" extra
 * names the tag. The paging cursor is itemId: each page answers with the post id to continue from
 * and the tag it searched (query). A page of 20 means more may follow.
 */
public class PostListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ImageLoadCallback {

    /**
     * Posts shown by the adapter; saved whole under "State Adapter Data" so a recreated screen can
     * show them without a new request.
     */
    public ArrayList<FeedItem> items;
    public FeedAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public TextView messageView;
    public ImageView splashView;
    /** The post's action sheet; sheetDialog is the same sheet, which its link entries close. */
    public BottomSheetDialog dialog;
    public BottomSheetDialog sheetDialog;

    public String hashtag = "";
    public int itemId = 0;
    /**
     * Size of the last page received; loadingComplete compares it with 20.
     */
    public int itemCount = 0;
    public boolean loadingMore = false;
    /**
     * True while the last page was full, so another may exist.
     */
    public boolean viewMore = false;
    /**
     * True when the saved state held a finished list; onCreateView then skips the first request.
     */
    public boolean restored = false;

    public PostListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment takes its list, cursor and tag from the saved state rather than
        // from the intent.
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            restored = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
            hashtag = savedInstanceState.getString("hashtag");
        } else {
            items = new ArrayList<>();
            restored = false;
            String extra = getActivity().getIntent().getStringExtra("hashtag");
            if (extra != null) {
                hashtag = extra;
            }
        }
        // Built here rather than in onCreateView, so the adapter outlives view recreation; each
        // change to items is followed by notifyDataSetChanged.
        adapter = new FeedAdapter(getActivity(), items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hashtags, container, false);
        refreshLayout = view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = view.findViewById(R.id.message);
        splashView = view.findViewById(R.id.splash);
        nestedScrollView = view.findViewById(R.id.nested_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Row buttons reach onImageLoaded through this listener.
        adapter.listener = this;
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        // The outer NestedScrollView does the scrolling, so its scroll listener, not the
        // RecyclerView's, drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        nestedScrollView.setOnScrollChangeListener(new ScrollLoadListener(this));

        // The empty message is set first and is replaced by the loading message below when a
        // request is started.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            refreshLayout.setRefreshing(true);
            getItems();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A first load still pending is sent again by the recreated screen.
        outState.putBoolean("restore", !(items.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing()));
        // itemId is kept so a restored screen continues paging from the same post.
        outState.putInt("itemId", itemId);
        outState.putString("hashtag", hashtag);
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: an edited post comes back at "position"; 12: a repost is counted locally.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Both request codes read the row index from "position", which defaults to 0.
        int position = data.getIntExtra("position", 0);
        if (requestCode == 10) {
            if (data.getExtras() != null) {
                FeedItem item = data.getExtras().getParcelable("item");
                items.set(position, item);
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 12) {
            FeedItem item = items.get(position);
            item.reposted = true;
            item.repostsCount++;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        if (App.getInstance().isConnected()) {
            // itemId 0 asks for the first page again; offline, only the spinner is stopped and the
            // list stays as it is.
            itemId = 0;
            loadingMore = false;
            getItems();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public void getItems() {
        // Each call builds one request and queues it on App's shared queue; the two
        // ResponseHandlers on this fragment take the reply.
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/hashtags.items",
                new ResponseHandler(this, 9), new ResponseHandler(this, 10), 10);
        App.getInstance().addToRequestQueue(request);
    }

    /** Called when a page (or an error) has been handled. */
    public void loadingComplete() {
        // Only a page of exactly 20 allows more: a page of 13 sets viewMore false.
        viewMore = itemCount == 20;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            // getText needs the fragment attached, so a reply arriving after it has left skips the
            // message.
            if (isAdded()) {
                showMessage(getText(R.string.label_empty_list).toString());
            }
        } else {
            hideMessage();
        }
        // Cleared together with the spinner, after the list has been redrawn.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * The splash image is shown and hidden together with the message text.
     */
    public void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }

    public void hideMessage() {
        messageView.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);
    }

    /** Row buttons: 14 opens the post's action sheet, 15 asks to repost it. */
    @Override
    public void onImageLoaded(FeedItem item, int action, int position) {
        if (action == 15) {
            showShareDialog(position);
        } else if (action == 14) {
            showActionSheet(item, position);
        }
    }

    /** Asks before reposting the post at position; yes opens the composer for the repost. */
    public void showShareDialog(int position) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.label_post_share))
                .setMessage(getText(R.string.label_post_share_desc))
                .setCancelable(true)
                .setNegativeButton(getText(R.string.action_no), null)
                .setPositiveButton(getText(R.string.action_yes), new PostActionDialogListener2(this, position, 1))
                .show();
    }

    /**
     * Builds a fresh sheet each time from the list layout; the login, sign-up and pin entries are
     * always hidden here.
     */
    public void showActionSheet(final FeedItem item, final int position) {
        View sheet = getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
        sheet.findViewById(R.id.login_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.signup_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.pin_button).setVisibility(View.GONE);
        View edit = sheet.findViewById(R.id.edit_button);
        View delete = sheet.findViewById(R.id.delete_button);
        View share = sheet.findViewById(R.id.share_button);
        View repost = sheet.findViewById(R.id.repost_button);
        View report = sheet.findViewById(R.id.report_button);
        View openUrl = sheet.findViewById(R.id.open_url_button);
        View copyUrl = sheet.findViewById(R.id.copy_url_button);
        // Link entries appear only while the shared Adapter flag showUrlActions is set.
        if (!app.common.Adapter.showUrlActions) {
            openUrl.setVisibility(View.GONE);
            copyUrl.setVisibility(View.GONE);
        }
        // Own posts can be edited (unless locked) and deleted; others' posts reposted and reported.
        boolean own = item.fromUserId == App.getInstance().accountId;
        // Example: an own post with editLock 1 shows delete only, while another user's post shows
        // repost and report.
        edit.setVisibility(own && item.editLock == 0 ? View.VISIBLE : View.GONE);
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        repost.setVisibility(own ? View.GONE : View.VISIBLE);
        report.setVisibility(own ? View.GONE : View.VISIBLE);

        // Each option listener is given the row position and its own kind number; edit goes
        // through FeedItemClickListener with the item itself.
        edit.setOnClickListener(new FeedItemClickListener(position, this, 1, item));
        report.setOnClickListener(new OptionClickListener(this, position, 0));
        delete.setOnClickListener(new OptionClickListener(this, position, 1));
        share.setOnClickListener(new OptionClickListener(this, position, 2));
        repost.setOnClickListener(new OptionClickListener(this, position, 3));
        copyUrl.setOnClickListener(new LinkActionListener(this, item, 0));
        openUrl.setOnClickListener(new LinkActionListener(this, item, 1));

        dialog = new BottomSheetDialog(getActivity());
        // Both fields point at one sheet, so closing either closes the same dialog.
        sheetDialog = dialog;
        dialog.setContentView(sheet);
        dialog.show();
        dialog.setOnDismissListener(new ActionButtonKt2(this, 3));
    }
}
