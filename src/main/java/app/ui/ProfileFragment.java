/*
 * Shows one user's profile page: a header with photo, cover, counts and info rows, a gallery
 * thumbnail strip, and a feed list split into four tabs. onCreate works out whose profile it is
 * from the start intent. onCreateView restores or resets state, wires views to listener objects
 * that each receive the fragment and an integer kind, and picks one of four screens (loading,
 * error, disabled, content). The load methods queue requests on the app's request queue with
 * ProfileResponseHandler callbacks, and bindProfile pushes the loaded UserProfile into the views.
 * Feed items live in allItemsList, and applyFilter copies the current tab's subset into items,
 * which is the list the adapter shows. uploadImage sends a photo or cover as a multipart POST
 * through OkHttp, with a progress interceptor feeding the horizontal progress dialog.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import app.common.Adapter;
import app.feed2.ActionClickListener;
import app.feed2.FeedAdapter;
import app.feed2.GalleryThumbnailAdapter;
import app.feed2.GiftAdapter;
import app.feed2.SpotlightAdapter;
import app.tasks.DelayedAction;
import model.FeedItem;
import model.UserProfile;
import net.rentarex.ApiRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.touch.TimeMenuTouchListener;
import net.rentarex.InputValidator;
import net.rentarex.ItemActions;
import net.rentarex.ItemInfoRequest;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import app.gift.GiftPresenter;
import handlers.AdapterResponseHandler;






/**
 * The fields are public, and every listener, handler and callback built here is given the fragment
 * itself, so those objects can read and change this state directly. Implementing
 * SwipeRefreshLayout.OnRefreshListener lets onCreateView register the fragment as the
 * pull-to-refresh listener.
 */
public class ProfileFragment extends Fragment implements Adapter, SwipeRefreshLayout.OnRefreshListener {

    /**
     * These four containers act as mutually exclusive screens: showLoading, showError,
     * showDisabled and showContent each make exactly one of them visible and hide the other three.
     * refreshLayout wraps the real profile content.
     */
    public SwipeRefreshLayout refreshLayout;
    public RelativeLayout loadingScreen;
    public RelativeLayout errorScreen;
    public RelativeLayout disabledScreen;

    public TextView disabledMessage;

    public CircularImageView photoImage;

    public CircularImageView editProfileIcon;
    public CircularImageView addItemIcon;
    public CircularImageView feelingIcon;
    public ImageView addFriendIcon;
    public ImageView addMessageIcon;
    public ImageView privateIcon;
    public CardView gallerySpotlight;
    public TextView galleryCountText;
    public ImageView coverImage;
    public Button galleryMoreButton;

    public int lastOffset = 0; // upload type of the next picked image: 0 photo, 1 cover
    /**
     * Holds the cover image height in pixels. It stays 0 until the runnable posted in onCreateView
     * runs after the cover's first layout pass.
     */
    public int headerOffset;
    /**
     * Saved to and restored from the bundle. loadWall resets it to 0 unless a pull-to-refresh is
     * in progress.
     */
    public int itemId = 0;
    public int accessMode = 0; // sent with wall.get (ItemActionRequest kind 4); nothing changes it
    /**
     * showContent sets this to true, and it is saved across state restores along with the other
     * flags.
     */
    public Boolean restore = false;

    /**
     * True only between showContent and the next showLoading, showError or showDisabled.
     * onPrepareOptionsMenu hides every menu item while it is false.
     */
    public Boolean profileLoaded = false;
    /**
     * While true, loadWall shows the refresh spinner and keeps the current itemId instead of
     * resetting it to 0. finishLoading clears it.
     */
    public Boolean refreshing = false;
    /**
     * finishLoading recomputes this each time: it is true only when errorCode equals 20.
     */
    public Boolean fullLoaded = false;

    public long profileId;
    public FeedAdapter itemsAdapter;
    /**
     * This is the list the feed adapter displays. applyFilter clears and refills it from
     * allItemsList for the selected tab, so anything added only here disappears on the next tab
     * change.
     */
    public ArrayList<FeedItem> items;
    /**
     * Holds the full unfiltered feed. It is final, so it is never swapped, and onSaveInstanceState
     * does not save it; only the filtered items list is written to the bundle.
     */
    public final ArrayList<FeedItem> allItemsList = new ArrayList<>();

    /**
     * Index of the selected tab: 0 posts, 1 replies, 2 media, 3 likes, in the order onCreateView
     * adds the tabs. applyFilter branches on it.
     */
    public int tabIndexValue = 0;
    /**
     * The thumbnail strip in gallerySpotlightRecycler is driven by this adapter and
     * spotlightItems. updatePhotosCount shows the gallery card only when this adapter has at least
     * one item.
     */
    public GalleryThumbnailAdapter spotlightAdapter;
    public ArrayList spotlightItems;

    /**
     * Despite the names, this is a SpotlightAdapter over galleryItems. Its click handler is a
     * ProfileResponseHandler of kind 1, and finishLoading notifies it with the other two adapters.
     */
    public SpotlightAdapter galleryAdapter;
    public ArrayList galleryItems;

    /**
     * finishLoading reads this to set fullLoaded.
     */
    public int errorCode = 0;
    /**
     * updateCanMessage sets this to 1 for the owner or a friend, and 0 otherwise.
     */
    public int canMessage = 0;

    /**
     * Set to true while an image upload runs. It is saved in the bundle so that a recreated view
     * can show the horizontal progress dialog again.
     */
    public Boolean loading = false;
    public Boolean preload = false;

    /**
     * Read from the fragment arguments in onCreate. When true, onCreateView skips the first
     * profile load and setUserVisibleHint triggers it instead.
     */
    public Boolean pager = false;
    /**
     * When true, both onCreateView and setUserVisibleHint skip the initial loadProfile call.
     */
    public Boolean loaded = false;
    public RecyclerView gallerySpotlightRecycler;
    public View collapsedHeader;
    public TextView collapsedNameText;
    public TextView collapsedPostsText;
    public ActivityResultLauncher permissionLauncher;

    /**
     * Starts as an empty UserProfile carrying only the id chosen in onCreate. A restored view
     * replaces it with the parceled copy from the bundle.
     */
    public UserProfile profile;
    /**
     * Non-cancelable, so while it is showing the user cannot dismiss it. It is created again in
     * onCreateView for the current activity.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recyclerView;
    public TextView messageText;
    public View addFriendButton;
    public TextView addFriendLabel;
    public MaterialRippleLayout addItemButton;
    public View addMessageButton;
    public View moreButton;

    public MaterialRippleLayout editProfileButton;
    public MaterialRippleLayout giftsButton;

    public RelativeLayout setPhotoButton;
    public RelativeLayout setCoverButton;

    public LinearLayout locationContainer;

    public LinearLayout facebookContainer;
    public LinearLayout siteContainer;
    public LinearLayout infoContainer;
    public LinearLayout statusContainer;

    public TextView fullnameText;
    public TextView usernameText;
    public TextView itemsCount;
    public TextView giftsCount;
    public TextView followingsCountText;
    public TextView friendsCountText;
    public TextView statusText;

    public TextView facebookUrlText;
    public TextView siteUrlText;

    public TextView locationText;
    public TextView activeText;

    /**
     * Result launcher for starting another activity. Its result goes to a ProfileResponseHandler
     * of kind 0.
     */
    public ActivityResultLauncher editLauncher;

    public int retryCount = 0;
    public NestedScrollView scrollView;

    /**
     * requestMediaPermission launches this with a permission set that depends on the API level.
     * The result goes to PermissionResultCallback2 of kind 2.
     */
    public ActivityResultLauncher storagePermissionLauncher;

    public ActivityResultLauncher galleryLauncher;

    /**
     * True only when the start intent carries neither a profileId nor a profileMention, in which
     * case the profile shown is the signed-in account.
     */
    public Boolean ownProfile = false;
    /**
     * Stays null when the layout has no bottom_sheet view. showProfileSheet and showImageSheet
     * collapse it if it is expanded.
     */
    public BottomSheetBehavior bottomSheet;
    public View bottomSheetView;
    /**
     * Shared by showProfileSheet and showImageSheet; whichever sheet was opened last is the one
     * held here.
     */
    public BottomSheetDialog sheetDialog;

    /**
     * Shrinks the view to 80% around its centre over 175 ms at a linear rate. The animation does
     * not keep its end state, so the view jumps back to full size when it ends. A null view is
     * ignored.
     */
    public static void animateTap(ImageView view) {
        if (view == null) return;
        Animation scaleAnim = new ScaleAnimation(
                1.0f, 0.8f,
                1.0f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(175);
        scaleAnim.setInterpolator(new LinearInterpolator());
        view.startAnimation(scaleAnim);
    }

    /**
     * Copies the dialog window's current attributes and widens both dimensions to MATCH_PARENT, so
     * the other attributes are kept. The dialog must have a window; callers here call it just
     * after show().
     */
    public static void setFullScreen(Dialog dialogView) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialogView.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogView.getWindow().setAttributes(layoutParams);
    }

    /**
     * Equal to the initial value of tabIndexValue, which is the posts tab.
     */
    public static final int DEFAULT_TAB = 0;

    /**
     * setRetainInstance keeps this instance alive across activity recreation. So onCreate runs
     * once, while onCreateView runs again for each new activity.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retain this fragment
        setRetainInstance(true);

        // This dialog belongs to the activity seen in onCreate. onCreateView replaces it before
        // any view is shown.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // Get activity start intent
        Intent intent = getActivity().getIntent();
        // The extra defaults to 0 when it is missing, and 0 is treated below as "no id given".
        profileId = intent.getLongExtra("profileId", 0);
        String profileMention = intent.getStringExtra("profileMention");

        // Worked cases: no extras at all gives the signed-in account and ownProfile true. A
        // mention with no id keeps profileId 0 and ownProfile false. An explicit id that equals
        // the signed-in account still leaves ownProfile false.
        if (profileId == 0 && (profileMention == null || profileMention.length() == 0)) {
            profileId = App.getInstance().accountId;
            ownProfile = true;
        }

        // Only other users' profiles put items in the options menu; the owner's page does not take
        // part in it.
        if (ownProfile) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }

        // Seeds the profile with its id before any data arrives.
        profile = new UserProfile();
        profile.id = profileId;

        // Create the list object and the adapter object
        items = new ArrayList<>();
        // onCreateView always builds these lists and adapters again, so the instances made here
        // are only used until the first view is created.
        itemsAdapter = new FeedAdapter(getActivity(), items);

        spotlightItems = new ArrayList<>();
        spotlightAdapter = new GalleryThumbnailAdapter(getActivity(), spotlightItems);

        galleryItems = new ArrayList<>();
        galleryAdapter = new SpotlightAdapter(getActivity(), galleryItems);

        // arguments
        if (getArguments() != null) {
            // A missing arguments bundle or a missing key both leave pager false.
            pager = getArguments().getBoolean("pager", false);
        }
    }

    /**
     * Runs on every view creation. It restores or resets state, rebuilds the progress dialog,
     * registers result launchers, looks up views and attaches listeners, sets up the tabs and
     * lists, and finally chooses the first screen to show.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflate the layout from XML
        View mView = (View) inflater.inflate(R.layout.fragment_profile, viewGroup, false);

        // State
        if (bundle != null) {
            // Restore saved state
            items = bundle.getParcelableArrayList("State Adapter Data");
            // Each adapter is rebuilt around the list taken from the bundle, so each adapter and
            // its list are the same instance. These keys must match the ones written in
            // onSaveInstanceState.
            itemsAdapter = new FeedAdapter(getActivity(), items);

            spotlightItems = bundle.getParcelableArrayList("State Adapter Data 2");
            spotlightAdapter = new GalleryThumbnailAdapter(getActivity(), spotlightItems);

            galleryItems = bundle.getParcelableArrayList("State Adapter Data 3");
            galleryAdapter = new SpotlightAdapter(getActivity(), galleryItems);

            itemId = bundle.getInt("itemId");
            restore = bundle.getBoolean("restore");

            loading = bundle.getBoolean("loading");
            preload = bundle.getBoolean("preload");
            loaded = bundle.getBoolean("loaded");

            pager = bundle.getBoolean("pager");

            // The restored profile replaces the one seeded in onCreate, so its fields decide the
            // screen chosen at the end of this method.
            profile = bundle.getParcelable("profileObj");
        } else {
            // Without a saved bundle every list and flag starts fresh, including pager, which is
            // reset to false here whatever the arguments held.
            items = new ArrayList<>();
            itemsAdapter = new FeedAdapter(getActivity(), items);

            spotlightItems = new ArrayList<>();
            spotlightAdapter = new GalleryThumbnailAdapter(getActivity(), spotlightItems);

            galleryItems = new ArrayList<>();
            galleryAdapter = new SpotlightAdapter(getActivity(), galleryItems);

            itemId = 0;
            restore = false;
            loading = false;
            preload = false;
            loaded = false;

            pager = false;
        }

        // The dialog is built again for the current activity, since this retained fragment
        // outlives the activity that onCreate saw.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // If an upload was running when the view was destroyed, the restored loading flag reopens
        // the dialog in horizontal 0–100 style.
        if (loading) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setMax(100);
            this.showProgress();
        }

        // edit result
        editLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ProfileResponseHandler(this, 0));

        // The same callback classes are reused for launchers, requests and adapters, and the
        // integer given to each instance is the only thing that tells them apart.
        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ProfileResponseHandler(this, 4));

        // Result launcher for a single runtime permission. The granted flag goes to
        // PermissionResultCallback2 of kind 0.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PermissionResultCallback2(this, 0));

        registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback2(this, 1));

        // Result launcher for a group of permissions. The map of results goes to
        // PermissionResultCallback2 of kind 1.
        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new PermissionResultCallback2(this, 2));

        // Most view lookups below are null-checked. However, showLoading, showError, showContent
        // and finishLoading use refreshLayout and the three screen layouts without a check, so the
        // layout must contain them.
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.profileRefreshLayout);
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(this);

        scrollView = (NestedScrollView) mView.findViewById(R.id.nestedScrollView);
        loadingScreen = (RelativeLayout) mView.findViewById(R.id.profileLoadingScreen);
        errorScreen = (RelativeLayout) mView.findViewById(R.id.profileErrorScreen);
        disabledScreen = (RelativeLayout) mView.findViewById(R.id.profileDisabledScreen);
        TextView errorMessage = (TextView) mView.findViewById(R.id.profileErrorScreenMsg);
        disabledMessage = (TextView) mView.findViewById(R.id.profileDisabledScreenMsg);

        addFriendLabel = (TextView) mView.findViewById(R.id.addFriendLabel);
        addFriendIcon = (ImageView) mView.findViewById(R.id.addFriendIcon);

        // bottom sheet behavior
        bottomSheetView = mView.findViewById(R.id.bottom_sheet);
        // BottomSheetBehavior.from throws if bottom_sheet is not a direct child of a
        // CoordinatorLayout, so that layout rule holds whenever this view exists.
        if (bottomSheetView != null) bottomSheet = BottomSheetBehavior.from(bottomSheetView);

        setPhotoButton = (RelativeLayout) mView.findViewById(R.id.setProfilePhotoButton);
        setCoverButton = (RelativeLayout) mView.findViewById(R.id.setProfileCoverButton);

        // Each ProfileActionListener gets its own integer kind; one listener class serves every
        // button in this fragment.
        if (setPhotoButton != null) setPhotoButton.setOnClickListener(new ProfileActionListener(this, 19));

        if (setCoverButton != null) setCoverButton.setOnClickListener(new ProfileActionListener(this, 28));

        // edit_button2 click listener
        View editBtn2 = mView.findViewById(R.id.edit_button2);
        if (editBtn2 != null) {
            // The click listener is attached even when the button is later hidden.
            editBtn2.setOnClickListener(new ItemClickListener(this, 1));
        }

        // share_button visibility — visible only on own profile
        View shareBtn = mView.findViewById(R.id.profile_share_button);
        // Visibility here compares the account id with profile.id rather than reading ownProfile.
        // If the signed-in user's own id was passed as an extra, ownProfile is false but these
        // buttons still show.
        if (editBtn2 != null && profile != null && App.getInstance().accountId == profile.id) {
            editBtn2.setVisibility(View.VISIBLE);
            if (shareBtn != null) shareBtn.setVisibility(View.VISIBLE);
        } else if (editBtn2 != null) {
            editBtn2.setVisibility(View.GONE);
            if (shareBtn != null) shareBtn.setVisibility(View.GONE);
        }
        // Buttons
        addMessageButton = mView.findViewById(R.id.addMessageButton);
        addMessageIcon = (ImageView) mView.findViewById(R.id.addMessageIcon);
        moreButton = mView.findViewById(R.id.moreButton);

        View backButton = mView.findViewById(R.id.profileBackButton);
        if (backButton != null) backButton.setOnClickListener(new CaptureClickListener(this, 0));

        addFriendButton = mView.findViewById(R.id.addFriendButton);
        editProfileButton = (MaterialRippleLayout) mView.findViewById(R.id.editProfileButton);
        addItemButton = (MaterialRippleLayout) mView.findViewById(R.id.addItemButton);
        addItemIcon = (CircularImageView) mView.findViewById(R.id.addItemIcon);
        editProfileIcon = (CircularImageView) mView.findViewById(R.id.editProfileIcon);
        addFriendIcon = (ImageView) mView.findViewById(R.id.addFriendIcon);
        addFriendLabel = (TextView) mView.findViewById(R.id.addFriendLabel);

        // Each button gets both a touch listener and a click listener. Under the platform rules, a
        // touch listener that returns true for a gesture stops the click from being delivered.
        if (addItemButton != null) {
            addItemButton.setOnTouchListener(new TimeMenuTouchListener(this, 3));
            addItemButton.setOnClickListener(new ItemClickListener(this, 0));
        }

        if (editProfileButton != null) {
            editProfileButton.setOnTouchListener(new TouchActionListener(this, 0));
            editProfileButton.setOnClickListener(new ProfileActionListener(this, 0));
        }

        if (addFriendButton != null) {
            addFriendButton.setOnTouchListener(new TouchActionListener(this, 1));
            addFriendButton.setOnClickListener(new ProfileActionListener(this, 1));
        }

        if (addMessageButton != null) {
            addMessageButton.setOnTouchListener(new TouchActionListener(this, 2));
            addMessageButton.setOnClickListener(new ProfileActionListener(this, 2));
        }

        if (moreButton != null) {
            moreButton.setOnTouchListener(new TouchActionListener(this, 3));
            moreButton.setOnClickListener(new ProfileActionListener(this, 3));
        }

        // Spotlight
        friendsCountText = (TextView) mView.findViewById(R.id.friendsSpotlightCount);
        // This shows the followings count, or the followers count when there are no followings;
        // see updateCounts.
        followingsCountText = (TextView) mView.findViewById(R.id.profileFollowingsCount);

        View following1 = mView.findViewById(R.id.profileFollowingBtn);
        View following2 = mView.findViewById(R.id.profgo);

        // The two following views get separate listener kinds, 4 and 5.
        if (following1 != null) following1.setOnClickListener(new ProfileActionListener(this, 4));

        if (following2 != null) following2.setOnClickListener(new ProfileActionListener(this, 5));

        // removeAllTabs runs first so a recreated view does not add the four tabs twice. The order
        // in which tabs are added sets the indexes that applyFilter relies on.
        TabLayout tabLayout = (TabLayout) mView.findViewById(R.id.profile_tabs);
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            TabLayout.Tab tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_profile_tab_posts);
            tabLayout.addTab(tabItem);

            tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_profile_tab_replies);
            tabLayout.addTab(tabItem);

            tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_profile_tab_media);
            tabLayout.addTab(tabItem);

            tabItem = tabLayout.newTab();
            tabItem.setText(R.string.label_profile_tab_likes);
            tabLayout.addTab(tabItem);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The index is stored before applyFilter runs, because applyFilter reads it
                    // from the fragment.
                    tabIndexValue = tab.getPosition();
                    applyFilter(ProfileFragment.this);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        // Click events from galleryAdapter items go to a ProfileResponseHandler of kind 1.
        galleryAdapter.clickListener = new ProfileResponseHandler(this, 1);

        TextView gallerySpotlightTitle = (TextView) mView.findViewById(R.id.gallerySpotlightTitle);
        galleryCountText = (TextView) mView.findViewById(R.id.gallerySpotlightCount);
        galleryMoreButton = (Button) mView.findViewById(R.id.gallerySpotlightMoreBtn);
        gallerySpotlight = (CardView) mView.findViewById(R.id.gallerySpotlight);
        gallerySpotlightRecycler = (RecyclerView) mView.findViewById(R.id.gallerySpotlightRecyclerView);

        // The gallery card starts hidden; only updatePhotosCount can show it.
        if (gallerySpotlight != null) gallerySpotlight.setVisibility(View.GONE);

        if (gallerySpotlightRecycler != null) {
            // A horizontal LinearLayoutManager makes the thumbnails a single scrolling row.
            gallerySpotlightRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            gallerySpotlightRecycler.setAdapter(spotlightAdapter);
        }
        // Item events from the thumbnail strip go to a ProfileResponseHandler of kind 2.
        spotlightAdapter.presenter = new ProfileResponseHandler(this, 2);

        // profile tab
        // Bind the widget and set the adapter
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        // Feed item events go to a ProfileResponseHandler of kind 3. recyclerView is used without
        // a null check, so the layout must contain it.
        itemsAdapter.listener = new ProfileResponseHandler(this, 3);

        // Create a layout manager to provide for the RecyclerView
        LinearLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

        // A one-column grid lays items out like a vertical list. With nested scrolling turned off,
        // the enclosing NestedScrollView scrolls the whole page, header and feed together.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(itemsAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // The scroll listener gets the fragment, which gives it access to headerOffset and
        // collapsedHeader.
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new ScrollVisibilityListener(this));
        }

        // Header
        fullnameText = (TextView) mView.findViewById(R.id.profileFullname);
        usernameText = (TextView) mView.findViewById(R.id.profileUsername);
        itemsCount = (TextView) mView.findViewById(R.id.profileItemsCount);
        giftsCount = (TextView) mView.findViewById(R.id.profileGiftsCount);

        MaterialRippleLayout itemsBtn = (MaterialRippleLayout) mView.findViewById(R.id.profileItemsBtn);
        giftsButton = (MaterialRippleLayout) mView.findViewById(R.id.profileGiftsBtn);

        infoContainer = (LinearLayout) mView.findViewById(R.id.profileInfoContainer);
        locationContainer = (LinearLayout) mView.findViewById(R.id.profileLocationContainer);
        privateIcon = (ImageView) mView.findViewById(R.id.profileIcon);
        statusContainer = (LinearLayout) mView.findViewById(R.id.profileStatusContainer);

        LinearLayout activeContainer = (LinearLayout) mView.findViewById(R.id.profileActiveContainer);

        facebookContainer = (LinearLayout) mView.findViewById(R.id.profileFacebookContainer);
        siteContainer = (LinearLayout) mView.findViewById(R.id.profileSiteContainer);

        activeText = (TextView) mView.findViewById(R.id.profileActive);
        locationText = (TextView) mView.findViewById(R.id.profileLocation);
        facebookUrlText = (TextView) mView.findViewById(R.id.profileFacebookUrl);
        siteUrlText = (TextView) mView.findViewById(R.id.profileSiteUrl);
        statusText = (TextView) mView.findViewById(R.id.profileStatus);

        // The gallery "more" button, the two link texts and the gifts button each get their own
        // listener kind.
        if (galleryMoreButton != null) galleryMoreButton.setOnClickListener(new ProfileActionListener(this, 6));

        // Info card
        if (facebookUrlText != null) {
            facebookUrlText.setOnClickListener(new ProfileActionListener(this, 7));
        }

        if (siteUrlText != null) {
            siteUrlText.setOnClickListener(new ProfileActionListener(this, 8));
        }

        if (giftsButton != null) giftsButton.setOnClickListener(new ProfileActionListener(this, 9));

        // Messages
        messageText = (TextView) mView.findViewById(R.id.profileMessage);

        // Images
        photoImage = (CircularImageView) mView.findViewById(R.id.profilePhoto);
        coverImage = (ImageView) mView.findViewById(R.id.profileCover);

        // The photo starts with no vertical offset and no elevation, so it sits flat in the header
        // until something else moves it.
        if (photoImage != null){
            photoImage.setTranslationY(0f);
            photoImage.setElevation(0f);
            photoImage.setTranslationZ(0f);
        }
        // Collapsed header
        collapsedHeader = mView.findViewById(R.id.profile_collapsed_header);
        // These views form the compact header bar. updateTitles fills them.
        collapsedNameText = (TextView) mView.findViewById(R.id.profileCollapsedName);
        collapsedPostsText = (TextView) mView.findViewById(R.id.profileCollapsedPosts);
        final View collapsedBack = mView.findViewById(R.id.profileCollapsedBack);
        final View collapsedMore = mView.findViewById(R.id.profileCollapsedMore);

        // The back and more buttons in the compact header use CaptureClickListener kinds 1 and 2;
        // the main back button uses kind 0.
        if (collapsedBack != null) collapsedBack.setOnClickListener(new CaptureClickListener(this, 1));

        if (collapsedMore != null) collapsedMore.setOnClickListener(new CaptureClickListener(this, 2));

        if (coverImage != null) {
            // Caches the cover height once it is laid out (ScrollVisibilityListener reads it).
            coverImage.post(() -> headerOffset = coverImage.getHeight());
        }

        // Runs before any data arrives. With an empty profile the name shows "" and the post line
        // reads "0 posts".
        this.updateTitles();

        // The photo and the cover get separate listener kinds, 10 and 11.
        if (photoImage != null) photoImage.setOnClickListener(new ProfileActionListener(this, 10));

        if (coverImage != null) coverImage.setOnClickListener(new ProfileActionListener(this, 11));

        // Feeling
        feelingIcon = (CircularImageView) mView.findViewById(R.id.feelingIcon);
        // feelingIcon is null-checked here, but updateFeeling uses it without a check.
        if (feelingIcon != null) {
            feelingIcon.setOnClickListener(new ProfileActionListener(this, 12));
        }

        // Screen choice. A profile with no full name triggers a network load, unless pager or
        // loaded is set or the device is offline. A restored profile with a full name skips the
        // request: it shows the error screen when offline, the disabled screen when state is
        // non-zero, and the content otherwise.
        if (profile.getFullname() == null || profile.getFullname().length() == 0) {
            // For a pager page or an already loaded profile, nothing changes here and the screens
            // stay as the layout declares them.
            if (pager || loaded) {

            } else if (!App.getInstance().isConnected()) {
                // No connection
                showError();
            } else {
                // showLoading marks profileLoaded false before the request is queued.
                showLoading();
                this.loadProfile();

                Log.e("Profile", "OnReload");
            }
        } else if (!App.getInstance().isConnected()) {
            // No connection
            showError();
        } else if (profile.state != 0) {
            // Disabled
            showDisabled();
        } else {
            // showContent runs first, then the adapters are refreshed. bindProfile fills the views
            // and calls showContent again at its end.
            showContent();
            this.finishLoading();
            this.bindProfile();
        }

        return mView;
    }

    /**
     * While the profile is not loaded, every item is hidden. Once it is loaded, another user's
     * profile shows every item. The owner's profile permanently removes the gift item from this
     * menu instance and hides the rest, until onCreateOptionsMenu inflates the menu again.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.profileLoaded) {

            if (profile.state != 0) this.setMenuVisible(menu, false);

            if (App.getInstance().accountId != this.profileId) {

                this.setMenuVisible(menu, true);
            } else {
                // Hide gift item, then all
                menu.removeItem(R.id.action_new_gift);
                this.setMenuVisible(menu, false);
            }
        } else {
            // Hide all
            this.setMenuVisible(menu, false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Sending a gift opens the dialog only when the profile owner has not blocked the viewer;
        // otherwise a short error toast appears. The item is reported as handled in both cases.
        if (id == R.id.action_new_gift) {
            if (!profile.blockedMe) {
                this.showGiftsDialog();
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_action), Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * menu.clear drops every item already in the menu, including the host activity's, so only
     * menu_profile's items remain.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_profile, menu);
    }

    /**
     * Pull-to-refresh reloads the profile only. When offline it just stops the spinner, since no
     * response would ever arrive to stop it.
     */
    @Override
    public final void onRefresh() {
        if (!App.getInstance().isConnected()) {
            // No connection
            refreshLayout.setRefreshing(false);
        } else {
            this.loadProfile();
        }

    }

    /**
     * Changes only visibility, so hidden items stay in the menu and can be shown again.
     */
    public final void setMenuVisible(Menu menu, boolean visible) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(visible);
        }
    }

    /**
     * For another user's profile the action bar is hidden; this method never shows it again.
     */
    public final void showLoading() {
        if (!this.ownProfile) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) actionBar.hide();
            }
        }

        // Exactly one screen is left visible. Clearing profileLoaded makes the next menu
        // preparation hide every item.
        refreshLayout.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.VISIBLE);

        profileLoaded = false;
    }

    /**
     * Same pattern as showLoading, but it leaves only the error screen visible.
     */
    public final void showError() {
        if (!this.ownProfile) {
            if (getActivity() instanceof AppCompatActivity) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) actionBar.hide();
            }
        }

        loadingScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        errorScreen.setVisibility(View.VISIBLE);

        profileLoaded = false;
    }

    /**
     * The blocked-account message is set only when state is non-zero; otherwise the layout's own
     * text stays. The title changes even on the owner's profile.
     */
    public final void showDisabled() {
        if (profile.state != 0) disabledMessage.setText(getText(R.string.msg_account_blocked));

        getActivity().setTitle(getText(R.string.label_account_disabled));

        refreshLayout.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        disabledScreen.setVisibility(View.VISIBLE);

        profileLoaded = false;
    }

    /**
     * On another user's profile, the activity title becomes the full name.
     */
    public final void showContent() {
        if (!this.ownProfile) getActivity().setTitle(this.profile.getFullname());

        if (App.getInstance().profileAccess != 0) {
            Boolean visible = this.profile.id == App.getInstance().accountId;
        }

        // This is the only screen method that sets profileLoaded and restore to true.
        disabledScreen.setVisibility(View.GONE);
        loadingScreen.setVisibility(View.GONE);
        errorScreen.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);

        profileLoaded = true;
        restore = true;
    }

    /**
     * Sends a request of kind 0 to profile.get, with the same handler kind for success and error.
     * It does not change the screen itself; callers choose to show loading first or not.
     */
    public final void loadProfile() {
        ApiRequest request = new ItemActionRequest(this,
                "https://social.example/api/v2/method/profile.get",
                new ProfileResponseHandler(this, 0),
                new ProfileResponseHandler(this, 0),
                0);

        // Volley's default retry policy replaces whatever retry policy the request object set.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy());

        App.getInstance().addToRequestQueue(request);

    }

    /**
     * The isShowing check means repeated calls do not show the dialog twice.
     */
    public final void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();

    }

    /**
     * Safe to call when the dialog is already hidden, as onDestroyView and the upload failure
     * paths do.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * An empty or missing full name falls back to the username, and a missing username gives "".
     * For example, itemsCount 1 gives "1 post", while 0 or 7 gives "0 posts" or "7 posts".
     */
    public final void updateTitles() {
        if (profile == null) return;

        if (this.collapsedNameText != null) {
            String title = profile.getFullname();
            // Fall back to the username
            if (title == null || title.length() == 0) {
                title = profile.getUsername();
            }
            this.collapsedNameText.setText(title == null ? "" : title);
        }

        if (this.collapsedPostsText != null) {
            int posts = profile.itemsCount;

            this.collapsedPostsText.setText(posts + (posts == 1 ? " post" : " posts"));
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    /**
     * Request kind 1 for friends.get. Success and error both go to ProfileResponseHandler kind 1,
     * and no progress UI is shown.
     */
    public final void loadFriends() {
        ItemActionRequest request = new ItemActionRequest(
                this, "https://social.example/api/v2/method/friends.get",
                new ProfileResponseHandler(this, 1),
                new ProfileResponseHandler(this, 1), 1);

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Request kind 2 for gallery.get, following the same pattern with handler kind 2.
     */
    public final void loadGallery() {
        ItemActionRequest request = new ItemActionRequest(
                this, "https://social.example/api/v2/method/gallery.get",
                new ProfileResponseHandler(this, 2),
                new ProfileResponseHandler(this, 2), 2);

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * A normal load sets itemId to 0 so the wall starts from the beginning. During a
     * pull-to-refresh, refreshing is true, so itemId is kept and the spinner is shown.
     */
    public final void loadWall() {
        if (refreshing) {
            refreshLayout.setRefreshing(true);
        } else {
            itemId = 0;
        }

        ItemActionRequest request = new ItemActionRequest(
                this, "https://social.example/api/v2/method/wall.get",
                new ProfileResponseHandler(this, 4),
                new ProfileResponseHandler(this, 4), 4);

        App.getInstance().addToRequestQueue(request);
    }

    // follow user
    public final void followUser() {
        // The non-cancelable dialog stays up until dismissProgress is called.
        this.showProgress();

        ItemActionRequest request = new ItemActionRequest(
                this, "https://social.example/api/v2/method/profile.follow",
                new ProfileResponseHandler(this, 3),
                new ProfileResponseHandler(this, 3), 3);

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Every branch requires RESULT_OK and, except for code 4, reads from data, so those results
     * must carry an intent. Codes 3 and 7 update profile fields and refresh views. Code 4 reloads
     * from the server. Codes 10 and 12 change one feed item.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // edit profile
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Missing string extras become null and missing int extras become 0, and these values
            // overwrite the current profile fields before bindProfile redraws.
            profile.fullname = data.getStringExtra("fullname");
            profile.location = data.getStringExtra("location");
            profile.facebookPage = data.getStringExtra("facebookPage");
            profile.instagramPage = data.getStringExtra("instagramPage");
            profile.bio = data.getStringExtra("bio");
            profile.sex = data.getIntExtra("sex", 0);
            profile.year = data.getIntExtra("year", 0);
            profile.month = data.getIntExtra("month", 0);
            profile.day = data.getIntExtra("day", 0);

            this.bindProfile();

            // profile edit
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            // Reload profile
            loadProfile();

            // feeling
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            // An extra of 0 means no feeling, so updateFeeling hides the icon for viewers, or
            // shows the default icon to the owner.
            profile.feeling = data.getIntExtra("feeling", 0);
            Log.e("Return", Integer.toString(profile.feeling));

            updateFeeling();

            // item edit
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            // Position indexes the filtered items list, not allItemsList, and defaults to 0 when
            // absent.
            int position = data.getIntExtra("position", 0);

            if (data.getExtras() != null) {
                FeedItem item = data.getExtras().getParcelable("item");
                // The entry is replaced in allItemsList as well as in the filtered items list,
                // because applyFilter rebuilds from allItemsList.
                int index = allItemsList.indexOf(items.get(position));
                // indexOf compares with equals. If the old item is not found in allItemsList, only
                // the filtered list changes, and the next tab switch brings the old item back.
                if (index >= 0) allItemsList.set(index, item);
                items.set(position, item);
            }

            itemsAdapter.notifyDataSetChanged();

            // repost
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Position indexes the filtered list, and the item is changed in place.
            int position = data.getIntExtra("position", 0);

            // applyFilter fills items with the same objects that allItemsList holds, so this
            // change shows in both lists without copying.
            FeedItem item = items.get(position);
            item.reposted = true;
            item.repostsCount++;

            itemsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the card first, then shows it only when the profile has photos, the thumbnail adapter
     * has items, and the viewer passes the privacy check. For example, photosCount 5 with 3
     * thumbnails and galleryPrivacy 1 for a non-friend keeps it hidden; the same values for a
     * friend show "5 " plus the photos label.
     */
    public final void updatePhotosCount() {
        gallerySpotlight.setVisibility(View.GONE);

        if (this.profile.photosCount != 0 && spotlightAdapter.getItemCount() != 0) {
            Boolean visible = (profile.galleryPrivacy == 0
                    || App.getInstance().accountId == profile.id
                    || profile.friend);

            if (visible) {
                gallerySpotlight.setVisibility(View.VISIBLE);
                galleryCountText.setText(Integer.toString(this.profile.photosCount) + " " + getString(R.string.label_photos));
            }
        }
    }

    /**
     * Does nothing on the owner's profile or when either view is missing. If the viewer neither
     * follows nor is a friend, the button gets a filled pill with white text; otherwise it gets an
     * outlined pill with dark text.
     */
    public final void updateFollowButton() {
        if (this.profile != null && this.profile.id != App.getInstance().accountId && addFriendLabel != null && this.addFriendButton != null) {
            if (!this.profile.follow && !this.profile.friend) {
                this.addFriendLabel.setText(R.string.action_follow);
                this.addFriendLabel.setTextColor(Color.WHITE);
                this.addFriendButton.setBackgroundResource(R.drawable.bg_x_pill_filled);
            } else {
                this.addFriendLabel.setText(R.string.action_following);
                this.addFriendLabel.setTextColor(Color.parseColor("#0F1419"));
                this.addFriendButton.setBackgroundResource(R.drawable.bg_x_pill_outline);
            }

            // Clearing the background tint lets the pill drawable's own colours show.
            this.addFriendButton.setBackgroundTintList(null);
        }
    }

    public final void updateGiftsCount() {
        // giftsCount is used without a null check, so the layout must provide it.
        giftsCount.setText(Integer.toString(profile.giftsCount));
    }

    public final void updateCounts() {
        if (friendsCountText != null)
            friendsCountText.setText(Integer.toString(profile.friendsCount));

        if (followingsCountText != null) {
            // A followings count of 0 falls back to followers. For example, followingsCount 0 and
            // followersCount 12 shows "12".
            int count = profile.followingsCount != 0 ? profile.followingsCount : profile.followersCount;
            followingsCountText.setText(Integer.toString(count));
        }
    }

    /**
     * A positive feeling id builds an image address from that id and loads it, using the mood
     * drawable while it loads and if it fails. A value of 0 or below shows the plain mood icon to
     * the owner and hides the icon from everyone else.
     */
    public final void updateFeeling() {
        if (profile.feeling > 0) {
            feelingIcon.setVisibility(View.VISIBLE);

            String photoUrl = "https://social.example/feelings/" + Integer.toString(profile.feeling) + ".png";

            if (photoUrl != null && photoUrl.length() > 0) {
                App.getInstance().getImageLoader().get(photoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(feelingIcon, R.drawable.mood, R.drawable.mood));
            }
        } else {
            if (App.getInstance().accountId == profile.id) {
                feelingIcon.setVisibility(View.VISIBLE);
                feelingIcon.setImageResource(R.drawable.ic_mood);
            } else {
                feelingIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For example, the owner or a friend gets 1, and anyone else gets 0.
     */
    public final void updateCanMessage() {
        canMessage = App.getInstance().accountId == this.profile.id || this.profile.friend == true ? 1 : 0;
    }

    // Binding profile
    public final void bindProfile() {
        this.updateFeeling();

        // active label
        if (profile.lastActive == 0) {
            activeText.setText(getString(R.string.label_offline));
        } else if (!profile.online) {
            activeText.setText(profile.lastActiveText);
        } else {
            activeText.setText(getString(R.string.label_online));
        }

        // The info card starts hidden. With infoPrivacy 0 everyone sees it. With 1, only the owner
        // and friends see it. With any other non-zero value, only the owner sees it.
        this.infoContainer.setVisibility(View.GONE);
        if (this.profile.infoPrivacy != 0) {
            if (App.getInstance().accountId == this.profile.id || (this.profile.infoPrivacy == 1 && this.profile.friend)) {
                // Show
                this.infoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Show
            this.infoContainer.setVisibility(View.VISIBLE);
        }

        // handle
        usernameText.setText("@" + profile.getUsername());

        // Information
        locationText.setText(profile.locationLabel());
        facebookUrlText.setText(profile.facebookPage);
        siteUrlText.setText(profile.instagramPage);
        statusText.setText(profile.bio);

        // Icons
        Drawable iMessage = getContext().getResources().getDrawable(R.drawable.ic_messages);
        iMessage.setBounds(0, 0, (int) (iMessage.getIntrinsicWidth() * 0.5),
                (int) (iMessage.getIntrinsicHeight() * 0.5));

        Drawable iPersons = getContext().getResources().getDrawable(R.drawable.ic_horizontal_popup);
        iPersons.setBounds(0, 0, (int) (iPersons.getIntrinsicWidth() * 0.5),
                (int) (iPersons.getIntrinsicHeight() * 0.5));

        // On the owner's page, follow, message and the photo and cover buttons are hidden, while
        // add-item and edit keep their layout visibility. On another user's page, add-item and
        // edit are hidden and follow and message are shown; message is hidden again if the owner
        // has blocked the viewer.
        if (this.profile.id == App.getInstance().accountId) {
            addFriendButton.setVisibility(View.GONE);
            addMessageButton.setVisibility(View.GONE);
            setPhotoButton.setVisibility(View.GONE);
            setCoverButton.setVisibility(View.GONE);

        } else {
            setPhotoButton.setVisibility(View.GONE);
            setCoverButton.setVisibility(View.GONE);
            addItemButton.setVisibility(View.GONE);
            editProfileButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
            addMessageButton.setVisibility(View.VISIBLE);

            if (App.getInstance().settings.mode == 1) {
                if (profile.messagesPrivacy == 1) {
                    profile.blockedMe.booleanValue();
                }
            }

            setPhotoButton.setVisibility(View.GONE);
            setCoverButton.setVisibility(View.GONE);

            if (this.profile.blockedMe) {
                addMessageButton.setVisibility(View.GONE);
            }
        }

        // Each info row is shown only when its text is non-null and non-empty.
        if (profile.locationLabel() == null || profile.locationLabel().length() == 0) locationContainer.setVisibility(View.GONE);
        else locationContainer.setVisibility(View.VISIBLE);

        if (profile.facebookPage == null || profile.facebookPage.length() == 0) {
            facebookContainer.setVisibility(View.GONE);
        } else {
            facebookContainer.setVisibility(View.VISIBLE);
        }

        if (profile.instagramPage == null || profile.instagramPage.length() == 0) {
            siteContainer.setVisibility(View.GONE);
        } else {
            siteContainer.setVisibility(View.VISIBLE);
        }

        if (profile.bio == null || profile.bio.length() == 0) {
            statusContainer.setVisibility(View.GONE);
        } else {
            statusContainer.setVisibility(View.VISIBLE);
        }

        // getFullname must not return null here, because length() is called on it. An empty full
        // name puts the username in the heading and in the activity title.
        if (profile.getFullname().length() == 0) {
            fullnameText.setText(profile.getUsername());

            // Set activity label
            if (!this.ownProfile) {
                getActivity().setTitle(profile.getUsername());
            }
        } else {
            fullnameText.setText(profile.getFullname());

            // Set activity label
            if (!this.ownProfile) {
                getActivity().setTitle(profile.getFullname());
            }
        }

        // The lock icon appears only for private profiles.
        if (!profile.isPrivate()) {
            privateIcon.setVisibility(View.GONE);
        } else {
            privateIcon.setVisibility(View.VISIBLE);
        }

        // Update counts
        this.updateCounts();

        // With no posts, the owner and visitors see different empty messages.
        if (profile.itemsCount == 0) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getText(App.getInstance().accountId == this.profile.id
                    ? R.string.label_you_havent_items
                    : R.string.label_user_havent_items));
        } else {
            messageText.setVisibility(View.GONE);
        }

        // The helper updates run after the main fields are set, so they read the same profile
        // values.
        itemsCount.setText(Integer.toString(profile.itemsCount));
        this.updatePhotosCount();
        this.updateGiftsCount();
        this.updateFollowButton();
        this.updateTitles();

        // There is a photo
        String photoUrl = profile.getNormalPhotoUrl();

        // Each image is requested only when its address is non-empty. The default drawable is used
        // both while loading and on failure; with no address, the view keeps whatever it showed
        // before.
        if (photoUrl != null && photoUrl.length() > 0) {
            if (photoImage != null) {
                App.getInstance().getImageLoader().get(photoUrl, com.android.volley.toolbox.ImageLoader.getImageListener(photoImage, R.drawable.profile_default_photo, R.drawable.profile_default_photo));
            }
        }

        // There is a cover
        String coverUrl = profile.getCoverUrl();

        if (coverUrl != null && coverUrl.length() > 0) {
            if (coverImage != null) {
                App.getInstance().getImageLoader().get(coverUrl, com.android.volley.toolbox.ImageLoader.getImageListener(coverImage, R.drawable.profile_default_cover, R.drawable.profile_default_cover));
                // An alpha of 200 out of 255 draws the cover at about 78% opacity.
                coverImage.setImageAlpha(200);
            }
        }

        // The content screen is shown only after every view has been filled.
        this.showContent();

        // Refresh options menu
        if (isVisible()) {
            // Invalidating the menu runs onPrepareOptionsMenu again, now that showContent has set
            // profileLoaded. The catch covers a missing activity, for example.
            try {
                getActivity().invalidateOptionsMenu();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Notifies all three adapters that their lists may have changed, stops the refresh spinner and
     * clears the refreshing flag.
     */
    public final void finishLoading() {
        fullLoaded = errorCode == 20;

        itemsAdapter.notifyDataSetChanged();
        galleryAdapter.notifyDataSetChanged();
        spotlightAdapter.notifyDataSetChanged();

        refreshLayout.setRefreshing(false);
        refreshing = false;
    }

    /**
     * Only the filtered items list is saved. allItemsList, tabIndexValue and profileId are not
     * written to the bundle; profile carries its id inside the parcel.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putInt("itemId", itemId);
        bundle.putBoolean("restore", restore);
        bundle.putBoolean("loading", loading);
        bundle.putBoolean("preload", preload);
        bundle.putBoolean("loaded", loaded);
        bundle.putBoolean("pager", pager);

        // profile object
        bundle.putParcelable("profileObj", profile);
        bundle.putParcelableArrayList("State Adapter Data", items);
        bundle.putParcelableArrayList("State Adapter Data 2", spotlightItems);
        bundle.putParcelableArrayList("State Adapter Data 3", galleryItems);
    }

    /**
     * Static, so it can be called with any fragment instance, as the tab listener does. It clears
     * items and refills it from allItemsList with the objects themselves, not copies. For example,
     * a pinned item with replyToId 0 goes to replies, not posts, and a text-only item counts as
     * media. Tab 3 always gives an empty list, and an index outside 0–3 keeps every item.
     */
    public static void applyFilter(ProfileFragment fragment) {
        // Exits before clearing anything if the list or the adapter is not yet built.
        if (fragment.items == null || fragment.itemsAdapter == null) {
            return;
        }

        fragment.items.clear();

        for (FeedItem item : fragment.allItemsList) {
            boolean keep = true;

            if (fragment.tabIndexValue == 0) {
                // Posts
                keep = !item.isPinned() && item.replyToId == 0;
            } else if (fragment.tabIndexValue == 1) {
                // Replies
                keep = item.isPinned() || item.replyToId > 0;
            } else if (fragment.tabIndexValue == 2) {
                // Media: items with photos or text
                keep = (item.imageCount > 0 ||
                        (item.getText() != null && item.getText().length() > 0) ||
                        (item.getPhotoUrl() != null && item.getPhotoUrl().length() > 0));
            } else if (fragment.tabIndexValue == 3) {
                // Likes are not listed from this feed
                keep = false;
            }

            if (keep) {
                fragment.items.add(item);
            }
        }

        fragment.itemsAdapter.notifyDataSetChanged();

        // The empty message depends on the tab: likes, replies and media have their own labels,
        // and posts and any other index use the general one.
        if (fragment.messageText != null) {
            boolean isEmpty = fragment.items.isEmpty();
            if (isEmpty) {
                fragment.messageText.setVisibility(View.VISIBLE);
                if (fragment.tabIndexValue == 3) {
                    fragment.messageText.setText(R.string.label_profile_likes_empty);
                } else if (fragment.tabIndexValue == 1) {
                    fragment.messageText.setText(R.string.label_profile_replies_empty);
                } else if (fragment.tabIndexValue == 2) {
                    fragment.messageText.setText(R.string.label_profile_media_empty);
                } else {
                    fragment.messageText.setText(R.string.label_user_havent_items);
                }
            } else {
                fragment.messageText.setVisibility(View.GONE);
            }
        }
    }

    // Open profile gifts dialog
    public final void showGiftsDialog() {
        GiftAdapter giftAdapter = new GiftAdapter(getActivity(), App.getInstance().getGiftsList());

        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_gifts);
        dialog.setCancelable(true);

        LinearLayout giftPreviewLayout = (LinearLayout) dialog.findViewById(R.id.gift_preview_layout);
        EditText message = (EditText) dialog.findViewById(R.id.message);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image);
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        progress.setVisibility(View.GONE);

        TextView titleLabel = (TextView) dialog.findViewById(R.id.title_label);
        titleLabel.setText(R.string.dlg_choice_gift_title);

        TextView subtitleLabel = (TextView) dialog.findViewById(R.id.subtitle_label);
        // The balance is formatted into the label with the device's default locale.
        subtitleLabel.setText(String.format(Locale.getDefault(),
                this.getString(R.string.account_balance_label),
                App.getInstance().balance));

        final AppCompatButton balanceButton = (AppCompatButton) dialog.findViewById(R.id.balance_button);
        final AppCompatButton cancelBtn = (AppCompatButton) dialog.findViewById(R.id.cancel_button);
        final AppCompatButton sendBtn = (AppCompatButton) dialog.findViewById(R.id.send_button);

        balanceButton.setOnClickListener(new DialogButtonListener(this, dialog, 0));
        cancelBtn.setOnClickListener(new DialogButtonListener(this, dialog, 1));
        sendBtn.setOnClickListener(new ActionClickListener(this, message, dialog, 2));

        sendBtn.setVisibility(View.GONE);
        giftPreviewLayout.setVisibility(View.GONE);

        NestedScrollView scrollView = (NestedScrollView) dialog.findViewById(R.id.nested_view);
        RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // The column count comes from InputValidator.getGridSpanCount for the current activity.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), InputValidator.getGridSpanCount(getActivity()));

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(giftAdapter);
        mRecyclerView.setNestedScrollingEnabled(true);

        // The data observer is registered before any request is queued, so it sees the first
        // change to the adapter.
        giftAdapter.registerAdapterDataObserver(new EmptyViewObserver(mRecyclerView, progress));
        giftAdapter.presenter = new GiftPresenter(this, imageView,
                mRecyclerView, giftPreviewLayout, sendBtn);

        // An already filled gift list is shown at once with no request.
        if (App.getInstance().getGiftsList().size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            ItemActions itemActions = new ItemActions(getActivity());
            ItemInfoRequest giftsRequest = new ItemInfoRequest(
                    "https://social.example/api/v2/method/gifts.select",
                    new AdapterResponseHandler(1, itemActions, giftAdapter),
                    new AdapterResponseHandler(1, itemActions, giftAdapter), 0);
            App.getInstance().addToRequestQueue(giftsRequest);
        }

        // setFullScreen runs after show, on the dialog's window.
        dialog.show();

        ProfileFragment.setFullScreen(dialog);
    }

    /**
     * Dismissing here keeps the progress dialog from outliving the view and its activity window.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Dismiss progress dialog
        dismissProgress();
    }

    /**
     * When the page becomes visible, a check runs 50 ms later on the thread that called this. It
     * loads only if the view exists and loaded is false, which covers pager pages whose
     * onCreateView skipped the load.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            new Handler().postDelayed(
                    // A pager page skips the load in onCreateView; it loads once it is shown.
                    () -> { if (getView() != null && !loaded) { showLoading(); loadProfile(); } },
                    50);
        }
    }

    /**
     * Bottom sheet: profile options
     */
    public final void showProfileSheet() {
        if (bottomSheet != null && bottomSheet
                .getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet
                    .setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // get the views and attach the listener
        View view = getLayoutInflater()
                .inflate(R.layout.profile_sheet_list, null);

        MaterialRippleLayout refreshButton =
                view.findViewById(R.id.refresh_button);
        MaterialRippleLayout coverButton =
                view.findViewById(R.id.ccover_button);
        MaterialRippleLayout profileButton =
                view.findViewById(R.id.cprofile_button);

        MaterialRippleLayout editButton
                = view.findViewById(R.id.edit_button);

        MaterialRippleLayout giftButton =
                view.findViewById(R.id.gift_button);
        MaterialRippleLayout openUrlButton =
                view.findViewById(R.id.open_url_button);
        MaterialRippleLayout copyUrlButton =
                view.findViewById(R.id.copy_url_button);

        MaterialRippleLayout reportButton =
                view.findViewById(R.id.report_button);
        MaterialRippleLayout blockButton =
                view.findViewById(R.id.block_button);

        ImageView blockIcon =
                view.findViewById(R.id.block_icon);
        TextView blockLabel =
                view.findViewById(R.id.block_label);

        // A single static flag on Adapter hides both link actions together.
        if (!Adapter.showUrlActions) {
            openUrlButton.setVisibility(View.GONE);
            copyUrlButton.setVisibility(View.GONE);
        }

        if (App.getInstance().accountId == profile.id) {
            blockButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.GONE);

            editButton.setVisibility(View.VISIBLE);
            profileButton.setVisibility(View.VISIBLE);
            coverButton.setVisibility(View.VISIBLE);
        } else {
            blockButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.VISIBLE);

            editButton.setVisibility(View.GONE);
            profileButton.setVisibility(View.GONE);
            coverButton.setVisibility(View.GONE);

            // The block row toggles between unblock with an unlock icon and block with a lock
            // icon, following profile.blocked.
            if (profile.blocked) {
                blockIcon.setImageResource(R.drawable.ic_unlock);
                blockLabel.setText(getString(R.string.action_unblock));
            } else {
                blockIcon.setImageResource(R.drawable.ic_lock);
                blockLabel.setText(getString(R.string.action_block));
            }

            reportButton.setVisibility(View.VISIBLE);
        }

        // Set listeners
        coverButton.setOnClickListener(
                new ProfileActionListener(this, 16));

        profileButton.setOnClickListener(
                new ProfileActionListener(this, 17));

        refreshButton.setOnClickListener(
                new ProfileActionListener(this, 18));

        editButton.setOnClickListener(
                new ProfileActionListener(this, 20));

        giftButton.setOnClickListener(
                new ProfileActionListener(this, 21));

        blockButton.setOnClickListener(
                new ProfileActionListener(this, 22));

        reportButton.setOnClickListener(
                new ProfileActionListener(this, 23));

        copyUrlButton.setOnClickListener(
                new ProfileActionListener(this, 24));

        openUrlButton.setOnClickListener(
                new ProfileActionListener(this, 25));

        // Replaces any earlier sheet dialog held in the field with this one.
        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(view);

        ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);

        // The translucent status flag lets the sheet window draw under the status bar.
        sheetDialog.getWindow().addFlags(WindowManager
                .LayoutParams.FLAG_TRANSLUCENT_STATUS);

        sheetDialog.show();

        ProfileFragment.setFullScreen(sheetDialog);

        // DialogDismissListener kind 0 handles the profile sheet; the image sheet uses kind 1.
        sheetDialog.setOnDismissListener(
                new DialogDismissListener(this, 0));
    }

    /**
     * Repost / quote chooser
     */
    public final void showRepostSheet(int position) {
        if (getActivity() != null && position >= 0 && position < items.size()) {
            FeedItem item = items.get(position);

            if (item.fromUserId == App.getInstance().accountId) {
                Toast.makeText(getActivity(), getString(R.string.msg_not_make_repost), Toast.LENGTH_SHORT).show();
                return;
            }

            View view = getLayoutInflater().inflate(R.layout.repost_sheet, null);

            BottomSheetDialog repostDialog = new BottomSheetDialog(getActivity());
            repostDialog.setContentView(view);

            RepostClickListener listener = new RepostClickListener(this, repostDialog, position, item, 1);

            View repostAction = view.findViewById(R.id.repost_action);
            View quoteAction = view.findViewById(R.id.quote_action);

            if (repostAction != null) repostAction.setOnClickListener(listener);

            if (quoteAction != null) quoteAction.setOnClickListener(listener);

            repostDialog.show();
        }
    }

    /**
     * Image source chooser
     */
    public final void showImageSheet() {
        if (bottomSheet != null && bottomSheet
                .getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet
                    .setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // get the views and attach the listener
        View view = getLayoutInflater()
                .inflate(R.layout.choice_image_sheet_list, null);

        MaterialRippleLayout galleryButton =
                view.findViewById(R.id.gallery_button);
        MaterialRippleLayout cameraButton =
                view.findViewById(R.id.camera_button);

        galleryButton.setOnClickListener(
                new ProfileActionListener(this, 26));

        cameraButton.setOnClickListener(
                new ProfileActionListener(this, 27));

        sheetDialog = new BottomSheetDialog(getActivity());
        sheetDialog.setContentView(view);

        ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);

        sheetDialog.getWindow().addFlags(WindowManager
                .LayoutParams.FLAG_TRANSLUCENT_STATUS);

        sheetDialog.show();

        ProfileFragment.setFullScreen(sheetDialog);

        sheetDialog.setOnDismissListener(
                new DialogDismissListener(this, 1));
    }

    /**
     * Request permission to read images
     */
    public static void requestMediaPermission(ProfileFragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.storagePermissionLauncher.launch(new String[] {
                    Manifest.permission.READ_MEDIA_IMAGES
            });
        } else {
            fragment.storagePermissionLauncher.launch(new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
        }
    }

    /**
     * Shows a 0–100 progress dialog, builds an OkHttp client with a progress interceptor, checks
     * the file, works out its MIME type and posts a multipart form. The response goes
     * asynchronously to a ProfileResponseHandler whose kind is the type argument. The progress
     * callback is a separate handler of kind 5.
     */
    public final void uploadImage(File file, int type) {
        loading = true;
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        this.showProgress();

        ProfileResponseHandler callback = new ProfileResponseHandler(this, 5);

        // newBuilder starts from the plain client. Adding to networkInterceptors means the
        // interceptor sees the request as it goes over the network, where it can observe the
        // upload body.
        okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
        okhttp3.OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        ProgressInterceptor uploadInterceptor = new ProgressInterceptor(callback, 1);

        clientBuilder.networkInterceptors().add(uploadInterceptor);
        httpClient = clientBuilder.build();

        // The file is checked only after the dialog is shown, so a missing or zero-byte file has
        // to undo the loading flag and the dialog before returning.
        if (!file.exists() || file.length() == 0) {
            loading = false;
            dismissProgress();

            if (isAdded()) {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.error_data_loading),
                        Toast.LENGTH_SHORT)
                    .show();
            }

            Log.e("ProfileUpload", "file missing or empty: " + file.getAbsolutePath());
            return;
        }

        // The extension comes from the file's URI and is lowercased before the MIME lookup. For
        // example, cover.PNG gives "PNG", then "png", then image/png. A file with no extension or
        // an unknown one gives no type, and the upload falls back to image/jpeg.
        String extension01 = MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(file).toString());
        String extension02 = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                        extension01 != null
                                ? extension01.toLowerCase()
                                : "jpg");

        // Fall back to JPEG when the type is unknown
        if (extension02 == null || extension02.length() == 0) {
            extension02 = "image/jpeg";
        }

        try {
            okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();
            builder.setType(okhttp3.MultipartBody.FORM);
            okhttp3.MediaType fileType = okhttp3.MediaType
                    .parse(extension02);

            // Create multipart file request
            builder.addFormDataPart("uploaded_file",
                    file.getName(),
                    okhttp3.RequestBody.create(file, fileType));

            // Add other params
            builder.addFormDataPart("accountId",
                    Long.toString(App.getInstance().accountId));

            // The form carries the account id, access token and image type as separate plain parts
            // next to the file part.
            builder.addFormDataPart("accessToken",
                    App.getInstance().accessToken);

            // The type is sent as text; lastOffset documents 0 for a profile photo and 1 for a
            // cover.
            builder.addFormDataPart("imgType",
                    Integer.toString(type));

            okhttp3.MultipartBody requestBody = builder.build();

            okhttp3.Request.Builder request = new okhttp3.Request.Builder();
            request.url(App.backendUrl("https://social.example/api/v2/method/profile.uploadImg"));
            request.post(requestBody);

            // enqueue returns at once. OkHttp calls the callback on its own background thread, so
            // any view work there has to be handed to the main thread.
            httpClient.newCall(request.build()).enqueue(new ProfileResponseHandler(this, type));
        } catch (Exception e) {
            // Any exception while building or queueing the request, such as Request.Builder.url
            // rejecting the address, is logged. The loading state and dialog are then reset, and a
            // toast is shown only while the fragment is attached.
            Log.e("ProfileUpload", "exception", e);
            loading = false;
            dismissProgress();

            if (isAdded()) {
                Toast.makeText(getActivity(),
                    getString(R.string.error_data_loading),
                        Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }
}
