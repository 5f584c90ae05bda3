/*
 * Shows the signed-in user's post feed in a swipe-to-refresh list, with two tabs that switch
 * between a "for you" stream and a "following" feed. requestFeed picks the endpoint, may first
 * fill an empty list from the cached following page, and queues a network request. parseFeedPage
 * appends each page to the shared items list and moves the cursor, and finishLoading then works
 * out whether more pages exist and shows or hides the empty-state views. The items list, the
 * cursor and the loaded flag are kept across configuration changes, and the item list is also
 * saved in the instance state bundle.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cache.CacheManager;
import callbacks.ResponseHandler;
import app.common.Adapter;
import app.feed2.FeedAdapter;
import app.http2.DelegateClickListener;
import model.FeedItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.tasks.DelayedAction;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paging cursor taken from the server's "itemId" field. A value of 0 means the next request
     * asks for the first page, so the refresh, tab switch and result handlers reset it before
     * fetching.
     */
    public int lastItemId = 0;
    /**
     * Number of raw entries in the last parsed page, counted before any filtering. finishLoading
     * compares it with 20 to decide whether more pages exist.
     */
    public int lastPageSize = 0;

    /**
     * True while a request is in flight. requestFeed reads it to decide whether this is a fresh
     * first-page load, and finishLoading clears it.
     */
    public Boolean loading = false;

    /**
     * True only when the last page was full (exactly 20 entries).
     */
    public Boolean hasMore = false;

    /**
     * Set once any page has finished loading. It is saved and restored with the instance state and
     * decides whether the header is refreshed when the tab becomes visible.
     */
    public Boolean loaded = false;

    public boolean pendingFetch = false;

    public TabLayout tabLayout;

    public View bottomSheetView;

    public TextView descText;

    public TextView messageText;

    public CircularImageView avatarView;

    public TextView promoText;

    public BottomSheetBehavior bottomSheet;

    public BottomSheetDialog sheetDialog;

    public NestedScrollView nestedScroll;

    public SwipeRefreshLayout refreshLayout;

    public RecyclerView feedList;

    public FeedAdapter adapter;

    public Button linkButton;

    /**
     * Backing list shared with the adapter. It is changed in place (cleared, appended, replaced)
     * and then the adapter is notified; it is never swapped for a new list, because the adapter
     * was built on this instance.
     */
    public ArrayList<FeedItem> items;

    public ImageView splashImage;

    public FeedFragment() {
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

        // Keeps the fragment instance, and so items and the cursor, alive across configuration
        // changes instead of recreating it.
        setRetainInstance(true);

        // A restored bundle brings back the posts already shown and the paging state, so the list
        // reappears without a reload.
        if (savedInstanceState != null ) {

            // This key must match the one written in onSaveInstanceState.
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");


            adapter = new FeedAdapter(getActivity(), items);

            savedInstanceState.getBoolean("restore");

            loaded = savedInstanceState.getBoolean("loaded");
            lastItemId = savedInstanceState.getInt("itemId");
        } else {

            items = new ArrayList<>();

            adapter = new FeedAdapter(getActivity(), items);

            loaded = false;
            this.lastItemId = 0;
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_feed, container, false);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.container_items);

        refreshLayout.setOnRefreshListener(this);
        tabLayout = (TabLayout) v.findViewById(R.id.feed_tabs);
        // The tabs are optional in the layout. Without them the feed simply uses whatever feedMode
        // is already stored.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            com.google.android.material.tabs.TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_for_you);
            tabLayout.addTab(tabItem);

            tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_following_tab);
            tabLayout.addTab(tabItem);
            int feedMode = App.getInstance().feedMode;
            // Any stored mode other than 0 or 1 falls back to 1 ("following") and is persisted, so
            // a value such as 5 becomes 1 here and in saved data.
            if (feedMode != 0 && feedMode != 1) {
                feedMode = 1;
                App.getInstance().feedMode = feedMode;
                App.getInstance().saveData();
            }
            // After the normalisation above, feedMode is 0 or 1, so this picks tab 0 or tab 1.
            int idx = Math.min(feedMode, 1);
            com.google.android.material.tabs.TabLayout.Tab selectedTab = tabLayout.getTabAt(idx);
            if (selectedTab != null) {
                // The tab is selected before the listener below is attached, so restoring the
                // selection does not count as a change and does not trigger a reload.
                selectedTab.select();
            }
            // A tab picks the feed mode (0 "for you" = stream.get, 1 "following" = feeds.get); a
            // change is saved and the list reloads from the first page.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int mode = tab.getPosition();
                    // Picking the mode that is already active does nothing, which avoids wiping
                    // and refetching the same list.
                    if (mode == App.getInstance().feedMode) {
                        return;
                    }
                    App.getInstance().feedMode = mode;
                    App.getInstance().saveData();
                    // Resetting the cursor and emptying the list makes requestFeed treat the next
                    // call as a first-page load, so it may use the cache for the following feed.
                    lastItemId = 0;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    fetchFeed();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        // Prepare tooltip view

        CardView tooltipView = (CardView) v.findViewById(R.id.otp_tooltip);
        linkButton = v.findViewById(R.id.link_number_button);
        ImageButton closeTooltipButton = v.findViewById(R.id.close_tooltip_button);

        closeTooltipButton.setOnClickListener(new FeedViewClickListener(this, 0));

        linkButton.setOnClickListener(new FeedViewClickListener(this, 1));
        descText = (TextView) v.findViewById(R.id.desc);
        messageText = (TextView) v.findViewById(R.id.message);
        splashImage = (ImageView) v.findViewById(R.id.splash);
        descText.setVisibility(View.GONE);
        bottomSheetView = v.findViewById(R.id.bottom_sheet);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        final MaterialRippleLayout btnAnimator = (MaterialRippleLayout) v.findViewById(R.id.newItemButton);
        btnAnimator.setOnClickListener(new FeedViewClickListener(this, 2));
        avatarView = (CircularImageView) v.findViewById(R.id.newItemImage);
        promoText = (TextView) v.findViewById(R.id.newItemTitle);

        updateProfileHeader();

        nestedScroll = (NestedScrollView) v.findViewById(R.id.nested_view);
        feedList = (RecyclerView) v.findViewById(R.id.recycler_view);
        // The adapter is created in onCreate, before any views exist, so its row click listener is
        // attached here once the view hierarchy is built.
        adapter.listener = new DelegateClickListener(this, 7);

        // A one-column grid gives a plain vertical list while still offering
        // findFirstVisibleItemPosition-style queries.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);

        feedList.setLayoutManager(layoutManager);
        feedList.setAdapter(adapter);

        // The list does not scroll by itself inside the NestedScrollView. Scrolling is therefore
        // observed on nestedScroll below, not on the RecyclerView.
        feedList.setNestedScrollingEnabled(false);

        nestedScroll.setOnScrollChangeListener(new DisposableHolder(this));
        // With a retained or restored adapter the list may already hold posts, so the empty state
        // is only shown when it is really empty.
        if (adapter.getItemCount() == 0) {
            showEmptyMessage(getText(R.string.label_empty_list).toString());
        } else {
            hideEmptyState();
        }
        return v;
    }

    /**
     * Opens the repost/quote choice sheet for the post at the given adapter position.
     */
    public final void showRepostSheet(int position) {
        // Nothing happens without an attached activity or with a position outside items, for
        // example a stale position after the list was cleared.
        if (getActivity() == null || position < 0 || position >= items.size()) {
            return;
        }

        FeedItem item = items.get(position);
        // Reposting your own post is refused with a short toast instead of opening the sheet.
        if (item.fromUserId == App.getInstance().accountId) {
            Toast.makeText(getActivity(), getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
            return;
        }

        View view = getLayoutInflater().inflate(R.layout.repost_sheet, null);
        View repostView = view.findViewById(R.id.repost_action);
        View quoteView = view.findViewById(R.id.quote_action);
        final BottomSheetDialog repostSheetDialog = new BottomSheetDialog(getActivity());
        repostSheetDialog.setContentView(view);
        // A single listener instance serves both the repost and the quote rows. It carries the
        // sheet so it can close it, plus the position and the item.
        ImmutableMapType clickListener = new ImmutableMapType(this, repostSheetDialog, position, item, 0);
        // Each row is wired only if the inflated layout contains it.
        if (repostView != null) {
            repostView.setOnClickListener(clickListener);
        }
        if (quoteView != null) {
            quoteView.setOnClickListener(clickListener);
        }
        repostSheetDialog.show();
    }

    /**
     * The post's action sheet for the menu button of the row at position, as the hashtag feed's rows
     * open theirs. Own posts can be edited (unless locked) and deleted; others' posts reposted, reported,
     * hidden and their author muted. The sheet is the fragment's sheetDialog, which its listeners
     * dismiss.
     */
    public final void showActionSheet(FeedItem item, int position) {
        View sheet = getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
        // The login, sign-up and pin rows of the shared sheet layout are always hidden in this
        // feed.
        sheet.findViewById(R.id.login_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.signup_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.pin_button).setVisibility(View.GONE);
        View edit = sheet.findViewById(R.id.edit_button);
        View delete = sheet.findViewById(R.id.delete_button);
        View repost = sheet.findViewById(R.id.repost_button);
        View report = sheet.findViewById(R.id.report_button);
        View hide = sheet.findViewById(R.id.hide_button);
        View mute = sheet.findViewById(R.id.mute_button);
        View openUrl = sheet.findViewById(R.id.open_url_button);
        View copyUrl = sheet.findViewById(R.id.copy_url_button);
        // The copy-link and open-link rows appear only when the static Adapter.showUrlActions flag
        // is set.
        if (!Adapter.showUrlActions) {
            openUrl.setVisibility(View.GONE);
            copyUrl.setVisibility(View.GONE);
        }
        boolean own = item.fromUserId == App.getInstance().accountId;
        // Editing needs both ownership and editLock equal to 0. An own post with any other
        // editLock value shows delete but not edit.
        edit.setVisibility(own && item.editLock == 0 ? View.VISIBLE : View.GONE);
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        repost.setVisibility(own ? View.GONE : View.VISIBLE);
        report.setVisibility(own ? View.GONE : View.VISIBLE);
        hide.setVisibility(own ? View.GONE : View.VISIBLE);
        mute.setVisibility(own ? View.GONE : View.VISIBLE);
        ((TextView) sheet.findViewById(R.id.bookmark_button_text)).setText(item.isFavorite() ? R.string.action_remove_bookmark : R.string.action_bookmark);
        ((TextView) sheet.findViewById(R.id.mute_button_text)).setText(getString(R.string.action_mute) + " @" + item.fromUserUsername);

        edit.setOnClickListener(new ItemActionListener(this, item, position, 1));
        hide.setOnClickListener(new ItemActionListener(this, item, position, 0));
        sheet.findViewById(R.id.bookmark_button).setOnClickListener(new ItemActionListener(this, item, position, 2));
        delete.setOnClickListener(new ProfileMenuClickListener(this, position, 0));
        sheet.findViewById(R.id.share_button).setOnClickListener(new ProfileMenuClickListener(this, position, 1));
        repost.setOnClickListener(new ProfileMenuClickListener(this, position, 2));
        report.setOnClickListener(new ProfileMenuClickListener(this, position, 3));
        copyUrl.setOnClickListener(new PostActionClickListener(this, item, 0));
        openUrl.setOnClickListener(new PostActionClickListener(this, item, 1));
        mute.setOnClickListener(new PostActionClickListener(this, item, 2));

        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(sheet);
        sheetDialog.setOnDismissListener(new ActionButtonKt2(this, 0));
        sheetDialog.show();
    }

    /**
     * Fills the "new post" prompt with the user's avatar and a greeting built from
     * msg_new_item_promo.
     */
    public final void updateProfileHeader() {
        // The method can be reached from setUserVisibleHint before the fragment is attached, when
        // getString and the views are not usable, so it returns early in that case.
        if (!isAdded()) {
            return;
        }
        // A non-empty photo URL is loaded through the app's Volley ImageLoader, with the default
        // photo shown while loading and on error. A null or empty URL shows the default photo
        // directly.
        if (App.getInstance().getPhotoUrl() != null && App.getInstance().getPhotoUrl().length() > 0) {
            App.getInstance().getImageLoader().get(App.getInstance().getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(avatarView, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
        } else {
            avatarView.setImageResource(R.drawable.profile_default_photo);
        }
        SpannableStringBuilder spn;
        // An empty full name uses "Hi" in the greeting and adds no bold span.
        if (App.getInstance().getFullname().length() == 0) {
            spn = new SpannableStringBuilder(String.format(getString(R.string.msg_new_item_promo), "Hi"));

        } else {
            spn = new SpannableStringBuilder(String.format(getString(R.string.msg_new_item_promo), App.getInstance().getFullname()));
            // Bolds the first fullname-length characters of the formatted text. With a 5-character
            // name, characters 0–5 are bold, which matches the name only when the format places it
            // at the very start.
            spn.setSpan(new StyleSpan(Typeface.BOLD), 0, App.getInstance().getFullname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        promoText.setText(spn);
    }

    /**
     * Hides all three empty-state views. showEmptyMessage is the counterpart, and both keep
     * descText hidden.
     */
    public final void hideEmptyState() {
        descText.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        splashImage.setVisibility(View.GONE);
    }

    /**
     * Still drives the page's refresh when a pager makes this tab visible. It does nothing on
     * hide.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {

            // The header is refreshed only after a first load, because the user's name or photo
            // may have changed while the tab was away.
            if (loaded) {

                updateProfileHeader();

            }

            // Handler() binds to the calling thread's looper, so the delayed action runs 50 ms
            // later on that same thread.
            new Handler().postDelayed(new DelayedAction(this, 19), 50);

        }
    }

    /**
     * Reacts to results from screens opened from the feed, told apart by request codes 8, 10 and
     * 12.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 8 with an OK result and data reloads the feed from the first page.
        if (requestCode == 8 ) {
            if (resultCode == Activity.RESULT_OK && data != null) {


                lastItemId = 0;

                fetchFeed();
            }

        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK ) {

                // A missing "position" extra defaults to 0, so the first row is the one updated.
                int position = data.getIntExtra("position", 0);

                if (data.getExtras() != null) {

                    FeedItem item = data.getExtras().getParcelable("item");

                    // Replaces the post in place with the updated copy returned in the "item"
                    // extra, keeping its position in the list.
                    items.set(position, item);
                }

                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 12) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            // Code 12 marks the post as reposted and adds one to its count locally, with no
            // request. For example, 4 reposts becomes 5.
            int position = data.getIntExtra("position", 0);
            FeedItem item = items.get(position);
            item.reposted = true;
            item.repostsCount = item.repostsCount + 1;

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after a page has been applied. It updates the paging flags, refreshes the adapter and
     * switches between the list and the empty message.
     */
    public final void finishLoading() {
        loaded = true;
        // More pages are assumed only when the last page held exactly 20 raw entries. For example,
        // 20 gives true and 13 gives false.
        hasMore = !(lastPageSize != 20);
        adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0) {
            // The empty message is set only while the fragment is visible. An empty list on a
            // hidden fragment is handled again when onCreateView rebuilds the views.
            if (this.isVisible()) {
                showEmptyMessage(getText(R.string.label_empty_list).toString());

            }
        } else {
            hideEmptyState();
        }

        // Cleared last, after the adapter and views are updated, so a new load cannot start
        // part-way through this update.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * Mode 0 uses the stream endpoint and is flagged as stream mode. Any other stored mode uses
     * the feeds endpoint.
     */
    public final void fetchFeed() {
        String url = "https://social.example/api/v2/method/feeds.get";
        boolean isStreamMode = false;
        if (App.getInstance().feedMode == 0) {
            url = "https://social.example/api/v2/method/stream.get";
            isStreamMode = true;
        }
        requestFeed(url, isStreamMode);
    }

    /**
     * Starts loading a page from url. The two flags passed to FeedLoadListener record whether this
     * was a fresh first-page load and which endpoint was used.
     */
    public final void requestFeed(String url, final boolean isStreamMode) {
        // A fresh load means no request is in flight and the cursor is at the first page, as after
        // a refresh or a tab switch.
        final boolean showProgress = !loading && this.lastItemId == 0;
        // Only the non-stream (following) mode reads the local cache, and only on a fresh load
        // into an empty list with an attached activity.
        if (showProgress && !isStreamMode) {
            pendingFetch = false;
            if (this.lastItemId == 0 && !loading && getActivity() != null && items.isEmpty()) {
                try {
                    CacheManager cacheManager = CacheManager.getInstance(getActivity());
                    // The cache is keyed per mode, for example "feed_mode_1".
                    String cacheKey = "feed_mode_" + App.getInstance().feedMode;
                    String cachedData = null;
                    try {
                        cachedData = cacheManager.dao.loadFeedPayload(cacheKey);
                    } catch (Exception ignored) {
                        // A failed cache read counts as no cached data
                    }
                    // A cached page is parsed exactly like a network page, so the same alert,
                    // removed, hidden and blocked filters apply. Bad JSON falls to the outer catch
                    // and is only logged.
                    if (cachedData != null && !cachedData.isEmpty()) {
                        JSONObject cacheRoot = new JSONObject(cachedData);
                        if (!loading) {
                            items.clear();
                        }
                        parseFeedPage(cacheRoot);
                        adapter.notifyDataSetChanged();
                        hideEmptyState();
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Cached feed load failed", e);
                }
            }
        }
        // The spinner is shown for every request. finishLoading or onRefresh's offline path turns
        // it off.
        refreshLayout.setRefreshing(true);
        FeedLoadListener listener = new FeedLoadListener(this, showProgress, isStreamMode);
        ParamsRequest request = new ParamsRequest(this, url, listener, new ResponseHandler(this, 6), 6);
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Appends one server page to items and updates the cursor and lastPageSize. It throws
     * JSONException if required fields such as "error" or "itemId" are missing.
     */
    public final void parseFeedPage(JSONObject rootObject) throws JSONException {
        // Reset first so that an error response counts as an empty page and finishLoading sets
        // hasMore to false.
        lastPageSize = 0;
        if (rootObject.getBoolean("error")) {
            return;
        }
        // The cursor moves only on success. On an error response the items and lastItemId are left
        // unchanged.
        lastItemId = rootObject.getInt("itemId");
        if (rootObject.has("alerts")) {
            JSONArray alertsArray = rootObject.getJSONArray("alerts");
            lastPageSize = alertsArray.length();
            if (lastPageSize > 0) {
                // Only the first alert is used. It is added as an alert row (itemKind 1) unless
                // its id matches the alert the user has hidden.
                JSONObject alertJson = (JSONObject) alertsArray.get(0);
                FeedItem alertItem = new FeedItem(alertJson);
                if (alertItem.id != App.getInstance().hiddenAlertId) {
                    alertItem.displayMode = 0;
                    alertItem.itemKind = 1;
                    items.add(alertItem);
                }
            }
        }
        if (rootObject.has("items")) {
            JSONArray postsArray = rootObject.getJSONArray("items");
            // The items count overwrites the alerts count. For example, 1 alert and 20 posts gives
            // 20, while a page with only alerts keeps the alert count.
            lastPageSize = postsArray.length();
            if (lastPageSize > 0) {
                int i = 0;
                while (i < postsArray.length()) {
                    JSONObject postJson = (JSONObject) postsArray.get(i);
                    FeedItem item = new FeedItem(postJson);
                    item.displayMode = 0;
                    // Removed posts, posts with hiddenAt above 0 and posts by blocked authors are
                    // dropped. lastPageSize still counts them, so 20 entries with 3 dropped adds
                    // 17 rows and still reports a full page.
                    if (!item.isRemoved() && item.hiddenAt <= 0 && !App.getInstance().blockList.contains(item.fromUserId)) {
                        items.add(item);
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Pull-to-refresh restarts from the first page when online. When offline it only stops the
     * spinner.
     */
    @Override
    public final void onRefresh() {
        if (App.getInstance().isConnected()) {
            lastItemId = 0;
            fetchFeed();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * These keys must match the ones read back in onCreate. The "restore" flag is written but
     * onCreate does not use it.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("restore", true);

        outState.putBoolean("loaded", loaded);

        outState.putInt("itemId", this.lastItemId);
        outState.putParcelableArrayList("State Adapter Data", items);
    }

    /**
     * Shows the empty-list splash with the given message. The extra descText line stays hidden.
     */
    public final void showEmptyMessage(String str) {
        descText.setVisibility(View.GONE);
        messageText.setText(str);
        messageText.setVisibility(View.VISIBLE);
        splashImage.setVisibility(View.VISIBLE);
    }
}
