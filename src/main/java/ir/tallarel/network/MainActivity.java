/*
 * Hosts the main screen: a drawer with the user's profile header, a toolbar of icon buttons, a
 * floating add button, and a four-page ViewPager tied to a TabLayout with custom icon tabs.
 * onCreate does all setup in one order: theme, network callback, window colour, layout, views,
 * listeners, pager, tabs and badge. The tabs must exist before setTabIcon and animateTab are
 * called, since both look up the tab's custom view by position. The network callback registered in
 * onCreate is released in onDestroy, and the toolbar, tab and navigation listeners all receive
 * this activity.
 */
package ir.tallarel.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.app.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;

import tabs.TabSelectListener;

import app.touch.TimeMenuTouchListener;

import net.jalvovia.NetworkCallback;

import app.network.http.Http1Codec;

import app.ui.CategoryClickListener;
import app.ui.ChatMessageFragment;
import app.ui.ExploreFragment;
import app.ui.FeedFragment;
import app.ui.FriendRequestsFragment;
import app.ui.MainTabTouchListener;
import app.ui.ToolbarClickListener;

import app.feed2.GalleryPagerAdapter;


import net.rentarex.FixedDurationScroller;

import ui.base.BaseActivity;

public class MainActivity extends BaseActivity {




    /**
     * Index of the tab shown first; it matches the initial value of currentTab.
     */
    public static final int DEFAULT_TAB = 0;


    public ViewPager viewPager;
    public NavigationView navigationView;

    public TextView profileName;
    public TextView profileNickname;
    public ImageView main_drawerIcon;
    public CircularImageView navigationProfilePhoto;

    public TabLayout tabLayout;


    public GalleryPagerAdapter adapter;
    public ConnectivityManager connectivityManager;
    /**
     * Held in a field so onDestroy can unregister the same instance registered in onCreate.
     */
    private NetworkCallback defNetwcb;



    public FloatingActionButton addItemButton;
    public final MainActivity currentActivity;
    /**
     * Page selected when the pager is built and the tab whose icon setTabIcon marks as selected at
     * startup.
     */
    public int currentTab = 0;

    public MainActivity() {
        new ArrayList<>();
        // Keeps a final reference to this activity.
        currentActivity = this;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        // Clear focus and hide the keyboard when touching outside the focused EditText
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if(view instanceof EditText){
                Rect ot = new Rect();
                view.getGlobalVisibleRect(ot);
                // The touch's raw screen coordinates are tested against the field's visible
                // rectangle in global coordinates, so a tap inside the field keeps focus and the
                // keyboard stays open.
                if(!ot.contains((int) ev.getRawX(), (int) ev.getRawY())){
                    view.clearFocus();
                    // Clearing can move focus to another view or leave none, so the keyboard is
                    // hidden through the EditText that held focus, whose window token stays valid.
                    InputMethodManager methodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    methodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }}

        // The event is always passed on, so the touched view still gets the tap after focus is
        // cleared.
        return super.dispatchTouchEvent(ev);
    }


    public void voicevhat(View view) {
        Toast.makeText(view.getContext(),"the message", Toast.LENGTH_SHORT)
                .show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);

        // The theme is set before super.onCreate and setContentView so views inflate with it.
        setTheme(R.style.MyMaterialTheme);

        super.onCreate(savedInstanceState);


        this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest myRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

        defNetwcb = new NetworkCallback(this, 1);


        // registerDefaultNetworkCallback exists only from API 24, so older devices instead
        // register for any network with internet capability through myRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            connectivityManager.registerDefaultNetworkCallback(defNetwcb);
        } else {

            connectivityManager.registerNetworkCallback(myRequest, defNetwcb);

        }
        // The getColor overload that takes a Theme exists only from API 23, so older devices use
        // the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_40, this.getTheme()));
        } else {
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.grey_40));
        }
        setContentView(ir.tallarel.network.R.layout.activity_main);

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        // Failures to find the package or to parse versionName as a number are caught and printed,
        // so onCreate continues either way.
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
            Double version = Double.parseDouble(info.versionName);
            long code = PackageInfoCompat.getLongVersionCode(info);


        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }


        Toolbar toolbar = (Toolbar) findViewById(ir.tallarel.network.R.id.toolbar);

        main_drawerIcon = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.drawer);
        ImageView main_logoIcon = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.logo);

        ImageView toolbarLogo = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.logo);
        ImageView toolbarMessages = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.vitrin2);
        ImageView toolbarNotifications = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.vitrin);
        ImageView toolbarMedia = (ImageView) toolbar.findViewById(ir.tallarel.network.R.id.action_mediaa);


        DrawerLayout drawer = (DrawerLayout) findViewById(ir.tallarel.network.R.id.main_drawer);
        navigationView = (NavigationView) findViewById(ir.tallarel.network.R.id.main_navigation);
        navigationProfilePhoto = (CircularImageView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.drawer_profile_photo);
        profileName = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.drawer_profile_name);
        profileNickname = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.drawer_profile_nickname);


        TextView main_MenuContent = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.textView45);
        TextView main_MenuHelp = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.textView44);
        TextView main_FollowingCount = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.drawer_following_count);
        TextView main_FollowersCount = (TextView) navigationView.getHeaderView(0).findViewById(ir.tallarel.network.R.id.drawer_followers_count);

        profileNickname.setText(App.getInstance().getUsername());
        // A null or empty photo URL puts the default drawable in both image views; otherwise
        // Volley's ImageLoader fetches the URL once per view, with the default drawable as both
        // placeholder and error image.
        if ((App.getInstance().getPhotoUrl()==null)||(App.getInstance().getPhotoUrl().length()<=0)) {
            main_drawerIcon.setImageResource(ir.tallarel.network.R.drawable.profile_default_photo);
            navigationProfilePhoto.setImageResource(ir.tallarel.network.R.drawable.profile_default_photo);
        } else {

            //Load Profile Icon
            App.getInstance().getImageLoader().get(App.getInstance().getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(main_drawerIcon, ir.tallarel.network.R.drawable.profile_default_photo, ir.tallarel.network.R.drawable.profile_default_photo));
            App.getInstance().getImageLoader().get(App.getInstance().getPhotoUrl(), com.android.volley.toolbox.ImageLoader.getImageListener(navigationProfilePhoto, ir.tallarel.network.R.drawable.profile_default_photo, ir.tallarel.network.R.drawable.profile_default_photo));
        }

        profileName.setText(App.getInstance().getFullname());

        // Each toolbar control and the add button gets a ToolbarClickListener built with this
        // activity and a distinct integer from 0 to 4; the drawer icon gets a
        // CategoryClickListener holding the drawer.
        main_drawerIcon.setOnClickListener(new CategoryClickListener(1, this, drawer));
        toolbarLogo.setOnClickListener(new ToolbarClickListener(this, 0));
        toolbarMessages.setOnClickListener(new ToolbarClickListener(this, 1));
        toolbarNotifications.setOnClickListener(new ToolbarClickListener(this, 2));
        toolbarMedia.setOnClickListener(new ToolbarClickListener(this, 3));

        addItemButton = (FloatingActionButton) findViewById(ir.tallarel.network.R.id.btn_float_add_content);
        addItemButton.setOnClickListener(new ToolbarClickListener(this, 4));


        // Drawer menu selections are handled by Http1Codec, given this activity and the drawer.
        navigationView.setNavigationItemSelectedListener(new Http1Codec(this, drawer));

        if (savedInstanceState != null) {

            savedInstanceState.getBoolean("restore");
        }


        LinearLayout tabLayout2 = (LinearLayout) findViewById(ir.tallarel.network.R.id.action_media);


        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Pages are added in the order feed, explore, friend requests, chat, and that order fixes
        // the tab positions 0 to 3 used throughout the class.
        adapter = new GalleryPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new FeedFragment());
        adapter.addFragment(new ExploreFragment());
        adapter.addFragment(new FriendRequestsFragment());
        adapter.addFragment(new ChatMessageFragment());

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
        // ViewPager keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        // The transformer was an R8 lambda-group entry whose body is lost; pages slide with no transform.
        viewPager.setPageTransformer(false, null);

        // Replaces ViewPager's private mScroller field through reflection with a
        // FixedDurationScroller whose duration is 220 and which decelerates. Any failure, such as
        // the field being absent, is swallowed and the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(this, new DecelerateInterpolator());
            scroller.duration = 220;
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
        }

        tabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds one tab per adapter page, four here, so getTabAt(0) to
        // getTabAt(3) exist. The custom views below must be set after this call because it
        // rebuilds the tabs.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets the same custom_tab layout with its own unselected icon and a hidden,
        // empty badge; its root layout gets a touch listener built with this activity and an
        // integer.
        tabLayout.getTabAt(0).setCustomView(R.layout.custom_tab);
        ((ImageView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_home_24_new);
        TextView homeTabBadge = ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_badge));
        homeTabBadge.setText("");
        homeTabBadge.setVisibility(View.GONE);
        ((RelativeLayout) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_main_layout)).setOnTouchListener(new MainTabTouchListener(this, 0));

        tabLayout.getTabAt(1).setCustomView(R.layout.custom_tab);
        ((ImageView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_search_24_new);
        TextView exploreTabBadge = ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_badge));
        exploreTabBadge.setText("");
        exploreTabBadge.setVisibility(View.GONE);
        ((RelativeLayout) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_main_layout)).setOnTouchListener(new MainTabTouchListener(this, 1));

        tabLayout.getTabAt(2).setCustomView(R.layout.custom_tab);
        ((ImageView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_notificaties_24_new);
        TextView notificationTabBadge = ((TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_badge));
        notificationTabBadge.setText("");
        notificationTabBadge.setVisibility(View.GONE);
        ((RelativeLayout) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_main_layout)).setOnTouchListener(new TimeMenuTouchListener(this, 2));

        tabLayout.getTabAt(3).setCustomView(R.layout.custom_tab);
        ((ImageView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.tab_icon)).setImageResource(R.drawable.ic_message_24_new);
        TextView messageTabBadge = ((TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.tab_badge));
        messageTabBadge.setText("");
        messageTabBadge.setVisibility(View.GONE);
        ((RelativeLayout) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.tab_main_layout)).setOnTouchListener(new MainTabTouchListener(this, 2));


        //setup selected icons for tabs
        setTabIcon(currentTab);

        // Tab 2's badge shows the notification count, capped in text: 12 shows "9+", 5 shows "5",
        // and 0 or less leaves the badge empty and gone.
        TextView tabBadge = (TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tab_badge);
        if (App.getInstance().notificationsCount > 0) {
            if (App.getInstance().notificationsCount > 9) {
                tabBadge.setText("9+");
            } else {
                // The count is formatted with the default locale, so its digits follow the device
                // language.
                tabBadge.setText(String.format(Locale.getDefault(), "%d", App.getInstance().notificationsCount));
            }
            tabBadge.setVisibility(View.VISIBLE);

        } else {
            tabBadge.setText("");
            tabBadge.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();

        // Added last, so the tab selection made during setup does not reach this listener.
        tabLayout.addOnTabSelectedListener(new TabSelectListener(this, 2));

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering only when the callback is still held, then nulling it, keeps a second
        // onDestroy from unregistering a callback that is no longer registered.
        if (connectivityManager != null && defNetwcb != null) {
            connectivityManager.unregisterNetworkCallback(defNetwcb);
            defNetwcb = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the bundle so onCreate can tell a recreated activity from a fresh start.
        outState.putBoolean("restore", true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /*
     * This method select tabs icon - changes it to selected mode
     * */
    public void setTabIcon(int position) {
        // position must name a tab that has a custom view, which onCreate gives to tabs 0 to 3;
        // each of those gets its selected-icon variant, and any other position in range would get
        // the menu icon.
        ImageView tabIcon = (ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_icon);
        int icon = R.drawable.ic_baseline_menu_24;
        switch (position) {
            case 0:
                icon = R.drawable.ic_home_selected_new_24;
                break;
            case 1:
                icon = R.drawable.ic_search_selected_new_24;
                break;
            case 2:
                icon = R.drawable.ic_notificaties_selected_new_24;
                break;
            case 3:
                icon = R.drawable.ic_message_selected_new_24;
                break;
        }
        tabIcon.setImageResource(icon);
    }


    public void animateTab(int position) {
        ImageView tabIcon = (ImageView) tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_icon);
        // Shrinks the icon to 80% about its centre; with no fill-after, the icon returns to full
        // size when the 175 ms animation ends.
        Animation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(175);


        animation.setInterpolator(new LinearInterpolator());
        tabIcon.startAnimation(animation);
    }
}
