/*
 * Shows one feed item together with its replies and a reply bar. onCreate builds the items list
 * and its FeedAdapter, either from saved state or empty, then takes itemId from the activity's
 * intent. onCreateView must come after onCreate because it attaches that adapter to the main list;
 * unless state was restored, it also shows a loading message and calls loadItem. loadItem empties
 * the list and queues an item.get request with ApiCallback handlers built on this fragment.
 * updateView redraws the list and passes its first entry to loadReplies, which refills a separate
 * comments list from item.getReplies.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import app.feed2.FeedAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.Adapter;

import model.FeedItem;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

public class ItemStreamFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_MODE;
    public FeedAdapter commentAdapter;
    public TextView replyToLabel;
    public EditText replyInput;
    public View replySendButton;
    public View replyExpandButton;
    public long itemId;
    public RecyclerView recyclerView;
    public BottomSheetBehavior bottomSheet;
    public BottomSheetDialog repostSheet;
    public View bottomSheetView;
    public TextView messageView;
    public ImageView splashView;
    public SwipeRefreshLayout refreshLayout;
    public ArrayList items;
    public FeedAdapter adapter;
    public RecyclerView commentsRecycler;
    public TextView commentsHeader;
    public ArrayList comments;
    public int pageIndex = 0;
    /**
     * True only after state came from a saved bundle; onCreateView then skips the network load and
     * shows the saved items.
     */
    public Boolean restored = Boolean.FALSE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Does nothing unless the item, the comments views and the activity all exist;
     * commentsRecycler and commentAdapter stay null when the layout has no comments_recycler view.
     */
    public final void loadReplies(FeedItem item) {
        if (item != null && commentsRecycler != null && commentAdapter != null && getActivity() != null) {
            View header = this.commentsHeader;
            if (header != null) {
                header.setVisibility(View.VISIBLE);
                this.commentsHeader.setText("\u067e\u0627\u0633\u062e\u200c\u0647\u0627");
            }
            commentsRecycler.setVisibility(View.VISIBLE);
            View replyLabel = replyToLabel;
            if (replyLabel != null) {
                replyLabel.setVisibility(View.VISIBLE);
                replyToLabel.setText("Replying to @" + item.fromUserUsername);
            }
            // Old replies are cleared and redrawn away before the request goes out, so a previous
            // item's replies are not shown while waiting.
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            ItemRepliesRequest request = new ItemRepliesRequest(this, "https://social.example/api/v2/method/item.getReplies",
                    new com.android.volley.Response.Listener() {
                        // The replies are listed under the post; removed ones and blocked authors
                        // are left out.
                        @Override
                        public void onResponse(Object response) {
                            // A response can arrive after the fragment has left its activity;
                            // returning here keeps it from touching the views of a detached
                            // fragment.
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            // Clearing again means that when two reply requests overlap, the list
                            // holds only the replies of the response that arrives last, not both
                            // sets.
                            comments.clear();
                            org.json.JSONObject json = (org.json.JSONObject) response;
                            try {
                                // An error flag or a missing "items" array leaves the list empty,
                                // and the adapter is still notified below.
                                if (!json.getBoolean("error") && json.has("items")) {
                                    org.json.JSONArray replies = json.getJSONArray("items");
                                    for (int i = 0; i < replies.length(); i++) {
                                        FeedItem reply = new FeedItem(replies.getJSONObject(i));
                                        if (!reply.isRemoved() && !App.getInstance().blockList.contains(reply.fromUserId)) {
                                            comments.add(reply);
                                        }
                                    }
                                }
                            } catch (org.json.JSONException e) {
                                // If parsing fails partway through the array, the replies already
                                // added stay in the list and are shown.
                                e.printStackTrace();
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    }, new FragmentActionListener(this, 0), item, 1);
            App.getInstance().addToRequestQueue(request);
        }
    }

    public final void updateView() {
        adapter.notifyDataSetChanged();
        // The empty-list message appears only while the fragment is visible.
        if (adapter.getItemCount() == 0) {
            if (isVisible()) {
                showMessage(getText(R.string.label_empty_list).toString());
            }
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
            // The first entry is treated as the item whose replies are shown, so each call with a
            // non-empty list requests its replies again.
            loadReplies((FeedItem) items.get(0));
        }
        // The refresh spinner stops in both branches.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Ignores positions outside the items list and any call made when the fragment has no
     * activity.
     */
    public final void showRepostSheet(int position) {
        if (getActivity() != null && position >= 0 && position < items.size()) {
            FeedItem item = (FeedItem) items.get(position);
            // The user cannot repost their own item: a toast is shown and no sheet opens.
            if (item.fromUserId == App.getInstance().accountId) {
                Toast.makeText(getActivity(), getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                return;
            }
            View view = getLayoutInflater().inflate(R.layout.repost_sheet, null);
            BottomSheetDialog sheet = new BottomSheetDialog(getActivity());
            sheet.setContentView(view);
            // One listener serves both the repost and the quote rows; if either row is missing
            // from the layout, that row is left without a handler.
            RepostClickListener listener = new RepostClickListener(this, sheet, position, item, 0);
            View repostAction = view.findViewById(R.id.repost_action);
            View quoteAction = view.findViewById(R.id.quote_action);
            if (repostAction != null) {
                repostAction.setOnClickListener(listener);
            }
            if (quoteAction != null) {
                quoteAction.setOnClickListener(listener);
            }
            sheet.show();
        }
    }

    /**
     * -1 is Activity.RESULT_OK. Request 10 replaces the item at the returned position with the
     * copy in the "item" extra, and request 12 marks that item as reposted and adds one to its
     * count. A missing "position" extra falls back to 0. For request 10 with any other result,
     * control falls through to the request-12 check, which fails and returns.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10) {
            getActivity();
            if (resultCode == -1) {
                int position = intent.getIntExtra("position", 0);
                if (intent.getExtras() != null) {
                    FeedItem item = (FeedItem) intent.getExtras().getParcelable("item");
                    // Without extras the list is unchanged but is still redrawn.
                    items.set(position, item);
                }
                adapter.notifyDataSetChanged();
                return;
            }
        }
        if (requestCode != 12) {
            return;
        }
        getActivity();
        if (resultCode != -1) {
            return;
        }
        int position = intent.getIntExtra("position", 0);
        FeedItem item = (FeedItem) items.get(position);
        item.reposted = Boolean.TRUE;
        item.repostsCount++;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        (refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.container_items)).setOnRefreshListener(this);
        messageView = (TextView) view.findViewById(R.id.message);
        splashView = (ImageView) view.findViewById(R.id.splash);
        bottomSheet = BottomSheetBehavior.from(bottomSheetView = view.findViewById(R.id.bottom_sheet));
        NestedScrollView nestedView = (NestedScrollView) view.findViewById(R.id.nested_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        commentsRecycler = (RecyclerView) view.findViewById(R.id.comments_recycler);
        commentsHeader = (TextView) view.findViewById(R.id.comments_header);
        // The comments list and its adapter exist only when the layout provides comments_recycler;
        // otherwise they stay null and loadReplies does nothing.
        if (commentsRecycler != null) {
            comments = new ArrayList<>();
            commentAdapter = new FeedAdapter(getActivity(), comments);
            commentsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            commentsRecycler.setAdapter(commentAdapter);
            commentsRecycler.setNestedScrollingEnabled(false);
            // Replies and the main list get TweetActionListener instances of different kinds: 0
            // here and 1 for the main list.
            commentAdapter.listener = new TweetActionListener(this, 0);
        }
        View replyBar = view.findViewById(R.id.detail_reply_bar);
        View replyDivider = view.findViewById(R.id.detail_reply_divider);
        replyToLabel = (TextView) view.findViewById(R.id.detail_reply_to_label);
        replyInput = (EditText) view.findViewById(R.id.detail_reply_input);
        replySendButton = view.findViewById(R.id.detail_reply_send);
        replyExpandButton = view.findViewById(R.id.detail_reply_expand);
        CircularImageView avatarView = (CircularImageView) view.findViewById(R.id.detail_reply_avatar);
        // The reply bar and its buttons are set up only when the layout includes the bar.
        if (replyBar != null) {
            replyBar.setVisibility(View.VISIBLE);
            if (replyDivider != null) {
                replyDivider.setVisibility(View.VISIBLE);
            }
            String photoUrl = App.getInstance().getPhotoUrl();
            ImageLoader imageLoader = App.getInstance().getImageLoader();
            // The avatar loads only when the photo URL is non-empty; the default profile photo is
            // used both while loading and on failure.
            if (avatarView != null && imageLoader != null && photoUrl != null && photoUrl.length() > 0) {
                imageLoader.get(photoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(avatarView, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
            View expand = replyExpandButton;
            if (expand != null) {
                // ReplyClickListener kind 0 backs the expand button and kind 1 the send button.
                expand.setOnClickListener(new ReplyClickListener(this, 0));
            }
            View send = replySendButton;
            if (send != null) {
                send.setOnClickListener(new ReplyClickListener(this, 1));
            }
        }
        // adapter is created in onCreate, so onCreate must have run before this point.
        adapter.listener = new TweetActionListener(this, 1);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        if (adapter.getItemCount() == 0) {
            showMessage(getText(R.string.label_empty_list).toString());
        } else {
            messageView.setVisibility(View.GONE);
            splashView.setVisibility(View.GONE);
        }
        // When not restored, the loading message replaces the message that was just set, and the
        // item is fetched.
        if (!restored) {
            showMessage(getText(R.string.msg_loading_2).toString());
            loadItem();
        }
        return view;
    }

    /**
     * Turns the spinner on and empties the list first, so the screen stays empty until the
     * response fills it again. The request is built with kind 3 and with two ApiCallback handlers
     * of kinds 3 and 5.
     */
    public final void loadItem() {
        refreshLayout.setRefreshing(true);
        items.clear();
        adapter.notifyDataSetChanged();
        FormRequest request = new FormRequest(this, "https://social.example/api/v2/method/item.get", new ApiCallback(this, 3), new ApiCallback(this, 5), 3);
        App.getInstance().addToRequestQueue(request);
    }

    public final void showMessage(String text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            items = savedInstanceState.getParcelableArrayList("State Adapter Data");
            adapter = new FeedAdapter(getActivity(), items);
            restored = savedInstanceState.getBoolean("restore");
            itemId = savedInstanceState.getInt("itemId");
        } else {
            items = new ArrayList<>();
            adapter = new FeedAdapter(getActivity(), items);
            restored = Boolean.FALSE;
            itemId = 0L;
        }
        // itemId ends up as the intent's "itemId" extra, or 0 when the extra is absent, whichever
        // branch ran above.
        itemId = getActivity().getIntent().getLongExtra("itemId", 0L);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * When offline, the spinner simply stops and the current list stays as it is.
     */
    @Override
    public final void onRefresh() {
        if (App.getInstance().isConnected()) {
            loadItem();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Saving "restore" as true makes the recreated fragment reuse the saved items instead of
     * loading again; these keys must match the ones onCreate reads.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("restore", true);
        savedInstanceState.putLong("itemId", itemId);
        savedInstanceState.putParcelableArrayList("State Adapter Data", items);
    }
}
