/*
 * Shows popular posts in a single-column list inside a NestedScrollView with pull-to-refresh.
 * loadItems queues one ParamsRequest whose ResponseHandlers (20 for success, 22 for error) end in
 * loadingComplete, which refreshes the adapter, the empty message and the spinner.
 * PagedScrollListener watches the scroll view, and loadingMore and viewMore guard paging. The
 * items, rating cursor and category are saved in the instance state, and a restored screen skips
 * the automatic first load. Row buttons come in through onImageLoaded and open a repost dialog or
 * an action sheet.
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
import net.rentarex.ItemActions;

/**
 * Popular posts (items.popular), most liked first. The paging cursor is rating: each page answers
 * with the rating to continue from; category picks the kind of posts. A page of 20 means more may
 * follow.
 */
public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ImageLoadCallback {

    /**
     * The adapter is built over this same list, so items added or replaced here appear after
     * notifyDataSetChanged.
     */
    public ArrayList<FeedItem> itemsList;
    public FeedAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView nestedScrollView;
    public RecyclerView recyclerView;
    public TextView messageView;
    public ImageView splashView;
    /** The post's action sheet; menuDialog is the sheet its link entries close. */
    public BottomSheetDialog dialog;
    public BottomSheetDialog menuDialog;

    /**
     * A rating of 0 asks for the first page; onRefresh resets it to 0 before reloading.
     */
    public int rating = 0;
    public int category = 0;
    /**
     * itemCount is the size of the last page received; loadingComplete compares it with 20 to set
     * viewMore.
     */
    public int itemCount = 0;
    public boolean loadingMore = false;
    public boolean viewMore = false;
    /**
     * When true, the list came from saved state and onCreateView does not start a load.
     */
    public boolean restored = false;

    public PopularFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match those written in onSaveInstanceState.
            itemsList = savedInstanceState.getParcelableArrayList("State Adapter Data");
            restored = savedInstanceState.getBoolean("restore");
            rating = savedInstanceState.getInt("rating");
            category = savedInstanceState.getInt("category");
        } else {
            itemsList = new ArrayList<>();
            restored = false;
        }
        // The adapter is created here, not in onCreateView, so it and its list outlive view
        // recreation.
        adapter = new FeedAdapter(getActivity(), itemsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        refreshLayout = view.findViewById(R.id.container_items);
        refreshLayout.setOnRefreshListener(this);
        messageView = view.findViewById(R.id.message);
        splashView = view.findViewById(R.id.splash);
        nestedScrollView = view.findViewById(R.id.nested_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        // Row button taps reach onImageLoaded through this listener.
        adapter.listener = this;
        // A GridLayoutManager with span count 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the NestedScrollView does all the scrolling, which is what
        // PagedScrollListener observes.
        recyclerView.setNestedScrollingEnabled(false);
        nestedScrollView.setOnScrollChangeListener(new PagedScrollListener(this));

        // The empty-list text shows at first; on a fresh start it is replaced just below by the
        // loading text.
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideMessage();
        }
        // A fresh screen shows the loading text and the spinner, then requests the first page.
        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            refreshLayout.setRefreshing(true);
            loadItems();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A first load still pending is sent again by the recreated screen.
        outState.putBoolean("restore", !(itemsList.isEmpty() && refreshLayout != null && refreshLayout.isRefreshing()));
        // Saving rating and category lets a restored screen continue paging from the same cursor
        // and kind. For the restore flag, an empty list with the spinner running saves false, so
        // the new screen loads again; a filled list, or an empty one after loading, saves true.
        outState.putInt("rating", rating);
        outState.putInt("category", category);
        outState.putParcelableArrayList("State Adapter Data", itemsList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: an edited post comes back at "position"; 12: a repost is counted locally.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing position defaults to 0.
        int position = data.getIntExtra("position", 0);
        if (requestCode == 10) {
            // For 10 the item is replaced only when extras are present, but the adapter is
            // refreshed either way.
            if (data.getExtras() != null) {
                FeedItem item = data.getExtras().getParcelable("item");
                itemsList.set(position, item);
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 12) {
            // For 12 the change is made locally, setting reposted and adding 1 to repostsCount;
            // nothing is fetched.
            FeedItem item = itemsList.get(position);
            item.reposted = true;
            item.repostsCount++;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and the current list is kept as it is.
        if (App.getInstance().isConnected()) {
            // Resetting the cursor and loadingMore makes the reload start from the first page,
            // even if a page load was in progress.
            rating = 0;
            loadingMore = false;
            loadItems();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    public void loadItems() {
        // The fragment is passed with handler indexes 20 for success and 22 for error; 21 is given
        // to the ParamsRequest.
        ParamsRequest request = new ParamsRequest(this, "https://social.example/api/v2/method/items.popular",
                new ResponseHandler(this, 20), new ResponseHandler(this, 22), 21);
        App.getInstance().addToRequestQueue(request);
    }

    /** Called when a page (or an error) has been handled. */
    public void loadingComplete() {
        // viewMore is true only if the last page held exactly 20 items; for example, 20 gives true
        // and 13 gives false.
        viewMore = itemCount == 20;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            // getText needs the fragment attached, so the empty message is skipped if it is no
            // longer added.
            if (isAdded()) {
                showMessage(getText(R.string.label_empty_list).toString());
            }
        } else {
            hideMessage();
        }
        // Clearing loadingMore here lets the scroll listener ask for the next page again.
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    public void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        // The splash image is always shown and hidden together with the message.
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
            showRepostDialog(position);
        } else if (action == 14) {
            showActionSheet(item, position);
        }
    }

    public void showRepostDialog(int position) {
        // Yes goes to an ItemMenuClickListener with index 1 for this position; No only closes the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(getText(R.string.label_post_share))
                .setMessage(getText(R.string.label_post_share_desc))
                .setCancelable(true)
                .setNegativeButton(getText(R.string.action_no), null)
                .setPositiveButton(getText(R.string.action_yes), new ItemMenuClickListener(this, position, 1))
                .show();
    }

    public void showActionSheet(final FeedItem item, final int position) {
        View sheet = getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
        // Login, signup and pin are always hidden in this sheet.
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
        // The static flag in app.common.Adapter decides whether both URL entries are offered.
        if (!app.common.Adapter.showUrlActions) {
            openUrl.setVisibility(View.GONE);
            copyUrl.setVisibility(View.GONE);
        }
        // Own posts can be edited (unless locked) and deleted; others' posts reposted and reported.
        boolean own = item.fromUserId == App.getInstance().accountId;
        // A nonzero editLock hides Edit even on the user's own post.
        edit.setVisibility(own && item.editLock == 0 ? View.VISIBLE : View.GONE);
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        repost.setVisibility(own ? View.GONE : View.VISIBLE);
        report.setVisibility(own ? View.GONE : View.VISIBLE);

        edit.setOnClickListener(new FeedItemClickListener(position, this, 2, item));
        // Delete closes the sheet first, then asks for confirmation; Yes goes to
        // ItemMenuClickListener with index 0.
        delete.setOnClickListener(v -> {
            dialog.dismiss();
            new AlertDialog.Builder(getActivity())
                    .setTitle(getText(R.string.label_delete))
                    .setMessage(getText(R.string.label_delete_msg))
                    .setCancelable(true)
                    .setNegativeButton(getText(R.string.action_no), null)
                    .setPositiveButton(getText(R.string.action_yes), new ItemMenuClickListener(this, position, 0))
                    .show();
        });
        share.setOnClickListener(v -> {
            dialog.dismiss();
            new ItemActions(getActivity()).shareItem(item);
        });
        repost.setOnClickListener(v -> {
            dialog.dismiss();
            showRepostDialog(position);
        });
        report.setOnClickListener(v -> {
            dialog.dismiss();
            // Four reasons are offered, and the first is preselected; OK goes to
            // ItemMenuClickListener with index 2.
            String[] reasons = {getText(R.string.label_profile_report_0).toString(), getText(R.string.label_profile_report_1).toString(),
                    getText(R.string.label_profile_report_2).toString(), getText(R.string.label_profile_report_3).toString()};
            new AlertDialog.Builder(getActivity())
                    .setTitle(getText(R.string.label_post_report_title))
                    .setSingleChoiceItems(reasons, 0, null)
                    .setCancelable(true)
                    .setNegativeButton(getText(R.string.action_cancel), null)
                    .setPositiveButton(getText(R.string.action_ok), new ItemMenuClickListener(this, position, 2))
                    .show();
        });
        copyUrl.setOnClickListener(new PostMenuClickListener(this, item, 0));
        openUrl.setOnClickListener(new PostMenuClickListener(this, item, 1));

        // The lambdas above read the dialog field when clicked, so they close the sheet created
        // here, which is assigned before any click can happen.
        dialog = new BottomSheetDialog(getActivity());
        // menuDialog points to the same sheet, so the URL entries close it too.
        menuDialog = dialog;
        dialog.setContentView(sheet);
        dialog.show();
        // The dismiss listener is attached after show() and goes to ActionButtonKt2 with index 4.
        dialog.setOnDismissListener(new ActionButtonKt2(this, 4));
    }
}
