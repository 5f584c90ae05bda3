/*
 * Displays one gallery item: author, text, image or video preview, like and comment counts, a list
 * fed by a ChatFragmentHost adapter, a comment form with an emoji popup, and a delete or report
 * menu action. onCreate runs once per retained instance, reading itemId from the launching intent
 * and building the adapter; onCreateView runs for each activity, finding the views, rebuilding the
 * loading dialog and choosing the loading, error or content screen from the restore, preload and
 * loaded flags. Taps, dialog buttons and emoji events go to separate listener objects given this
 * fragment and a numeric action code. loadItem queues the network request, and showContent and
 * bindItem put the loaded item on screen.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.EmojiconTextView;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import ir.tallarel.network.view.ResizableImageView;

import java.util.ArrayList;

import app.common.Adapter;
import app.feed2.ChatFragmentHost;
import model.GalleryItem;
import app.sheet.TouchHandler;

public class ViewItemFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {
	public CoordinatorLayout contentScreen;
	public RelativeLayout emptyScreen;
	public RelativeLayout loadingScreen;
	public RelativeLayout errorScreen;
	/**
	 * True while the loading screen is up and a load is awaited; set by showLoadingScreen, cleared
	 * by showContent, and saved across recreation.
	 */
	public Boolean preload;
	/**
	 * True when the view is rebuilt from saved state; onSaveInstanceState always stores true, so
	 * only a first creation sees false.
	 */
	public Boolean restore;
	public MaterialRippleLayout likeButton;
	public LinearLayout emojiButton;
	public LinearLayout sendButton;
	public NestedScrollView scrollView;
	public RecyclerView recyclerView;
	public String cachedText;
	public TextView fullnameLabel;
	public TextView usernameLabel;
	public TextView dateLabel;
	public TextView likesCountLabel;
	public TextView commentsCountLabel;
	public EmojiconTextView itemText;
	public LinearLayout commentFormContainer;
	public LinearLayout commentsContainer;
	public LinearLayout likesContainer;
	public CircularImageView onlineIcon;
	public EmojiconEditText commentInput;
	public ImageView emojiButtonIcon;
	public ImageView likeIcon;
	public CircularImageView verifiedIcon;
	public CircularImageView photoImage;
	public ResizableImageView itemImage;
	/**
	 * Shared zero default for ids; an itemId of 0 means the launching intent carried none.
	 */
	public static final int defaultValue = 0;
	public ProgressDialog loadingDialog;
	/**
	 * When true after recreation, the blocking loading dialog is shown again in onCreateView.
	 */
	public Boolean loading;
	/**
	 * Set once showContent has run; gates the options menu and lets a restored view rebind the
	 * retained item without reloading.
	 */
	public Boolean loaded;
	public com.android.volley.toolbox.ImageLoader imageLoader = App.getInstance().getImageLoader();
	public GalleryItem item = new GalleryItem();
	public long itemId = defaultValue;
	/**
	 * Saved and restored with instance state, and reset to 0 on a fresh view.
	 */
	public long replyToUserId = defaultValue;
	public EmojiconsPopup bottomSheet;
	public SwipeRefreshLayout refreshLayout;
	public ArrayList items;
	public ChatFragmentHost adapter;
	public Toolbar toolbar;
	public ImageView itemPlay;

	public ViewItemFragment() {
		this.loading = false;
		this.restore = false;
		this.preload = false;
		this.loaded = false;
	}

	/**
	 * Shows the content screen and hides the other three; it also clears preload so a later
	 * recreation does not treat the load as pending.
	 */
	public final void showContent() {
		adapter.notifyDataSetChanged();
		this.preload = false;
		loadingScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		contentScreen.setVisibility(View.VISIBLE);
		// Authors who disallow comments (allowComments 0) lose the comment form; nothing here
		// makes it visible again.
		if (item.author.allowComments == 0) {
			commentFormContainer.setVisibility(View.GONE);
		}
		this.loaded = true;
		// Rebuilds the menu now that loaded is true, so onPrepareOptionsMenu reveals the delete or
		// report action.
		getActivity().invalidateOptionsMenu();
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Copies the item's fields into the views and attaches click listeners with their action
	 * codes; it needs the views found in onCreateView, so it must not run before that.
	 */
	public final void bindItem() {
		// The loader field is initialised at construction, but this check fetches it again if it
		// was cleared.
		if (this.imageLoader == null) {
			this.imageLoader = App.getInstance().getImageLoader();
		}
		updateCounts();
		likesCountLabel.setText(Integer.toString(item.likesCount));
		if (item.likesCount > 0) {
			likesContainer.setVisibility(View.VISIBLE);
			likesCountLabel.setVisibility(View.VISIBLE);
		} else {
			likesContainer.setVisibility(View.GONE);
			likesCountLabel.setVisibility(View.GONE);
		}
		commentsCountLabel.setText(Integer.toString(item.commentsCount));
		if (item.commentsCount > 0) {
			commentsContainer.setVisibility(View.VISIBLE);
			commentsCountLabel.setVisibility(View.VISIBLE);
		} else {
			commentsContainer.setVisibility(View.GONE);
			commentsCountLabel.setVisibility(View.GONE);
		}
		// Both badges are hidden first so that rebinding an unverified author doesn't leave an
		// earlier badge showing; the online icon stays hidden.
		verifiedIcon.setVisibility(View.GONE);
		onlineIcon.setVisibility(View.GONE);
		fullnameLabel.setText(item.author.getFullname());
		usernameLabel.setText("@" + item.author.getUsername());
		if (item.author.verified) {
			verifiedIcon.setVisibility(View.VISIBLE);
		}
		// An empty photo URL shows the default profile image; otherwise that same image is the
		// placeholder and the error image while the photo loads.
		if (item.author.getPhotoUrl().length() != 0) {
			photoImage.setVisibility(View.VISIBLE);
			imageLoader.get(item.author.getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(photoImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
		} else {
			photoImage.setVisibility(View.VISIBLE);
			photoImage.setImageResource(R.drawable.profile_default_photo);
		}
		// Action codes 3, 4 and 5 route photo, name and likes-row taps through
		// CommentActionClickListener.
		photoImage.setOnClickListener(new CommentActionClickListener(this, 3));
		fullnameLabel.setOnClickListener(new CommentActionClickListener(this, 4));
		likesContainer.setOnClickListener(new CommentActionClickListener(this, 5));

		if (item.myLike) {
			likeIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.active_like), PorterDuff.Mode.SRC_IN);
		} else {
			likeIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey_40), PorterDuff.Mode.SRC_IN);
		}

		dateLabel.setText(item.timeAgo);
		dateLabel.setVisibility(View.VISIBLE);
		// A null comment is turned into an empty string so the length check below can't throw.
		if (item.comment == null) {
			item.comment = "";
		}
		if (item.comment.length() > 0) {
			// Only the displayed copy has "<br>" turned into line breaks; item.comment keeps the
			// markers.
			itemText.setText(item.comment.replaceAll("<br>", "\n"));
			itemText.setVisibility(View.VISIBLE);
		} else {
			itemText.setVisibility(View.GONE);
		}
		// Item type 1 takes its image from the preview URL and shows the play button; any other
		// type uses imgUrl. With an empty URL the image view's visibility is left as it was.
		if (item.itemType == 1) {
			if (item.getPreviewImageUrl().length() > 0) {
				imageLoader.get(item.getPreviewImageUrl(),
						com.android.volley.toolbox.ImageLoader.getImageListener(itemImage, R.drawable.img_loading, R.drawable.img_loading));
				itemImage.setVisibility(View.VISIBLE);
			}
		} else {
			if (item.imgUrl == null) {
				item.imgUrl = "";
			}
			if (item.imgUrl.length() > 0) {
				imageLoader.get(item.imgUrl,
						com.android.volley.toolbox.ImageLoader.getImageListener(itemImage, R.drawable.img_loading, R.drawable.img_loading));
				itemImage.setVisibility(View.VISIBLE);
			}
		}
		itemImage.setOnClickListener(new CommentActionClickListener(this, 6));
		if (item.itemType == 1) {
			itemPlay.setVisibility(View.VISIBLE);
		} else {
			itemPlay.setVisibility(View.GONE);
		}
		itemPlay.setOnClickListener(new CommentActionClickListener(this, 7));
	}

	/**
	 * Sets both count labels and hides each row when its count is 0, so 0 likes and 3 comments
	 * shows only the comments row.
	 */
	public final void updateCounts() {
		likesCountLabel.setText(Integer.toString(item.likesCount));
		if (item.likesCount > 0) {
			likesContainer.setVisibility(View.VISIBLE);
			likesCountLabel.setVisibility(View.VISIBLE);
		} else {
			likesContainer.setVisibility(View.GONE);
			likesCountLabel.setVisibility(View.GONE);
		}
		commentsCountLabel.setText(Integer.toString(item.commentsCount));
		if (item.commentsCount > 0) {
			commentsContainer.setVisibility(View.VISIBLE);
			commentsCountLabel.setVisibility(View.VISIBLE);
		} else {
			commentsContainer.setVisibility(View.GONE);
			commentsCountLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The retained instance keeps item, items, adapter and flags across configuration changes,
		// which lets onCreateView rebind without a reload.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(getString(R.string.msg_loading));
		loadingDialog.setCancelable(false);
		// A missing itemId extra yields 0, the shared default.
		itemId = getActivity().getIntent().getLongExtra("itemId", defaultValue);
		items = new ArrayList();
		// The adapter is created once per retained instance and attached to each new RecyclerView
		// in onCreateView.
		adapter = new ChatFragmentHost(getActivity(), items);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_view_image, container, false);
		bottomSheet = new EmojiconsPopup(v, getActivity());
		bottomSheet.setSizeForSoftKeyboard();
		bottomSheet.setOnEmojiconClickedListener(new CommentListener(this, 1));
		bottomSheet.setOnEmojiconBackspaceClickedListener(new CommentListener(this, 2));
		bottomSheet.setOnDismissListener(new CommentListener(this, 3));
		bottomSheet.setOnSoftKeyboardOpenCloseListener(new CommentListener(this, 3));
		bottomSheet.setOnEmojiconClickedListener(new CommentListener(this, 4));
		bottomSheet.setOnEmojiconBackspaceClickedListener(new CommentListener(this, 5));
		// Saved state restores the flags and reply target; otherwise they start cleared.
		if (savedInstanceState != null) {
			this.restore = savedInstanceState.getBoolean("restore");
			this.loading = savedInstanceState.getBoolean("loading");
			this.preload = savedInstanceState.getBoolean("preload");
			this.replyToUserId = savedInstanceState.getLong("replyToUserId");
		} else {
			this.restore = false;
			this.loading = false;
			this.preload = false;
			this.replyToUserId = defaultValue;
		}
		// The retained instance keeps the dialog of the first activity, so it is rebuilt here.
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setMessage(getString(R.string.msg_loading));
		loadingDialog.setCancelable(false);
		// A load still running when the activity was recreated gets its blocking dialog back.
		if ((this.loading) && (!loadingDialog.isShowing())) {
			loadingDialog.show();
		}

		/* Toolbar setup */
		toolbar = v.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

		/* Recycler view setup */
		this.recyclerView = v.findViewById(R.id.recycler_view);
		this.scrollView = v.findViewById(R.id.nested_view);
		// A one-column grid behaves as a vertical list.
		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
		recyclerView.setLayoutManager(mLayoutManager);
		adapter.listener = new ItemReportHolder(this);
		recyclerView.setAdapter(adapter);
		// Nested scrolling is off so the list scrolls as part of the outer NestedScrollView rather
		// than on its own.
		recyclerView.setNestedScrollingEnabled(false);

		/* View Setup */
		this.likeButton = v.findViewById(R.id.like_button);
		this.likeIcon = v.findViewById(R.id.like_icon);
		// Action 8 handles like taps, and TouchHandler action 1 also receives the button's touch
		// events.
		this.likeButton.setOnClickListener(new CommentActionClickListener(this, 8));
		this.likeButton.setOnTouchListener(new TouchHandler(this, 1));
		this.emptyScreen = v.findViewById(R.id.emptyScreen);
		this.errorScreen = v.findViewById(R.id.errorScreen);
		this.loadingScreen = v.findViewById(R.id.loadingScreen);
		this.refreshLayout = v.findViewById(R.id.refresh_view);
		this.refreshLayout.setOnRefreshListener(this);
		this.contentScreen = v.findViewById(R.id.content_screen);
		this.commentFormContainer = v.findViewById(R.id.commentFormContainer);
		this.commentsContainer = v.findViewById(R.id.comments_container);
		this.likesContainer = v.findViewById(R.id.likes_container);
		this.commentInput = v.findViewById(R.id.commentText);
		this.sendButton = v.findViewById(R.id.sendButton);
		this.emojiButton = v.findViewById(R.id.emojiButton);
		this.emojiButtonIcon = v.findViewById(R.id.emojiButtonIcon);
		this.sendButton.setOnClickListener(new CommentActionClickListener(this, 0));
		Button retryButton = (Button) v.findViewById(R.id.retryBtn);
		retryButton.setOnClickListener(new CommentActionClickListener(this, 1));
		this.fullnameLabel = v.findViewById(R.id.fullname_label);
		this.usernameLabel = v.findViewById(R.id.username_label);
		this.photoImage = v.findViewById(R.id.photo_image);
		this.verifiedIcon = v.findViewById(R.id.verified_icon);
		this.onlineIcon = v.findViewById(R.id.online_icon);
		this.itemText = v.findViewById(R.id.itemText);
		this.dateLabel = v.findViewById(R.id.date_label);
		this.likesCountLabel = v.findViewById(R.id.likes_count_label);
		this.commentsCountLabel = v.findViewById(R.id.comments_count_label);
		this.itemImage = v.findViewById(R.id.itemImage);
		this.itemPlay = v.findViewById(R.id.itemPlay);
		// The emoji button is hidden when Adapter.EMOJI_ENABLED is false.
		if (!Adapter.EMOJI_ENABLED) {
			this.emojiButton.setVisibility(View.GONE);
		}

		this.emojiButton.setOnClickListener(new CommentActionClickListener(this, 2));
		CommentListener commentInputListener = new CommentListener(this, 0);
		commentInput.setOnEditTextImeBackListener(commentInputListener);

		// A fresh view loads when online and shows the error screen when offline. A restored view
		// reloads only when no item was ever loaded: offline gives the error screen, a pending
		// preload shows the loading screen, and otherwise the retained item is bound again.
		if (!this.restore) {
			if (App.getInstance().isConnected()) {
				showLoadingScreen();
				loadItem();
			} else {
				showErrorScreen();
			}
		} else {
			if (App.getInstance().isConnected()) {
				// A view rotated after content loaded has preload false and loaded true, so it
				// rebinds; one rotated mid-load has preload true and waits on the loading screen
				// without sending a second request.
				if (!this.preload && this.loaded) {
					showContent();
					bindItem();
				} else {
					if (!this.preload) {
						loadItem();
					}
					showLoadingScreen();
				}
			} else {
				showErrorScreen();
			}
		}
		return v;
	}

	/**
	 * Applies one visibility to every menu item; an empty menu is left unchanged.
	 */
	public final void setMenuItemsVisible(final Menu menu, final boolean visible) {
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(visible);
		}
	}

	/**
	 * Before loading finishes every item is hidden. Afterwards the item's owner (accountId equal
	 * to fromUserId) keeps delete and loses report, and anyone else gets the reverse.
	 */
	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean hasItems = false;
		if (this.loaded) {
			if (App.getInstance().accountId == item.fromUserId) {
				menu.removeItem(R.id.action_report);
			} else {
				menu.removeItem(R.id.action_delete);
			}
			hasItems = true;
		}
		setMenuItemsVisible(menu, hasItems);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first means only menu_view_item's entries remain, even if the menu already held
		// items.
		menu.clear();
		inflater.inflate(R.menu.menu_view_item, menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Delete asks for confirmation; DialogClickListener codes 0 and 1 handle No and Yes.
			case R.id.action_delete:
				final android.app.AlertDialog.Builder ad = new android.app.AlertDialog.Builder(getActivity());
				ad.setTitle(getText(R.string.label_delete));
				ad.setMessage(getText(R.string.label_delete_item_msg));
				ad.setCancelable(true);
				ad.setNegativeButton(getText(R.string.action_no), new DialogClickListener(this, 0));
				ad.setPositiveButton(getText(R.string.action_yes), new DialogClickListener(this, 1));
				ad.show();
				return true;
			// Report offers four reasons with the first preselected; codes 2 and 3 handle Cancel
			// and OK, and the choice listener is null, so the selection isn't tracked here.
			case R.id.action_report:
				String[] reportMessages = {
						getText(R.string.label_profile_report_0).toString(),
						getText(R.string.label_profile_report_1).toString(),
						getText(R.string.label_profile_report_2).toString(),
						getText(R.string.label_profile_report_3).toString(),
				};
				final android.app.AlertDialog.Builder ad2 = new android.app.AlertDialog.Builder(getActivity());
				ad2.setTitle(getText(R.string.label_post_report_title));
				ad2.setSingleChoiceItems(reportMessages, 0, null);
				ad2.setCancelable(true);
				ad2.setNegativeButton(getText(R.string.action_cancel), new DialogClickListener(this, 2));
				ad2.setPositiveButton(getText(R.string.action_ok), new DialogClickListener(this, 3));
				ad2.show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Dismisses only when the dialog is showing, so repeated calls do nothing.
	 */
	public final void dismissLoading() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public final void showErrorScreen() {
		contentScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the other screen methods this one also sets preload, marking a load as pending for
	 * recreation and for onCreateView's restore branch.
	 */
	public final void showLoadingScreen() {
		this.preload = true;
		contentScreen.setVisibility(View.GONE);
		errorScreen.setVisibility(View.GONE);
		emptyScreen.setVisibility(View.GONE);
		loadingScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Queues a CommentRequest for the gallery info endpoint, with this fragment and
	 * CommentListener action 0 as both callbacks.
	 */
	public final void loadItem() {
		CommentRequest request = new CommentRequest(this, "https://social.example/api/v2/method/gallery.info", new CommentListener(this, 0), new CommentListener(this, 0), 0);
		App.getInstance().addToRequestQueue(request);
	}

	/**
	 * Handle swipe to refresh item
	 */
	@Override
	public final void onRefresh() {
		// An offline refresh stops the spinner at once instead of queuing a request; an online one
		// keeps it spinning, and showContent turns it off.
		if (App.getInstance().isConnected()) {
			refreshLayout.setRefreshing(true);
			loadItem();
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the old activity's window, so it is dismissed along with the view.
		dismissLoading();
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
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// restore is always saved as true, so the rebuilt view takes the restore branch of
		// onCreateView.
		outState.putBoolean("restore", true);
		outState.putBoolean("loading", this.loading.booleanValue());
		outState.putBoolean("preload", this.preload.booleanValue());
		outState.putLong("replyToUserId", this.replyToUserId);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
