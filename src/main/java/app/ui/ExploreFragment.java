/*
 * Builds the explore screen. onCreateView inflates the layout, caches its views in public fields
 * and queues two GET requests (tags and trend users) whose callbacks go to
 * TrendingTagsResponseListener with modes 0 and 1. onViewCreated wires search submission, the
 * recent-search list kept in SharedPreferences, the avatar and settings clicks, five tabs and a
 * touch listener that shows or hides the search bar. The static helpers addHashtags,
 * showTrendsForTab and showWhoToFollow read and fill the fragment's trendTags, trendsList and
 * peopleList, so they depend on onCreateView having assigned those fields. search() saves the
 * query at the head of a recent list of at most eight entries and opens either the hashtag screen
 * or the search screen.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

import ir.tallarel.network.HashtagsActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.SearchActivity;
import ir.tallarel.network.app.App;
import tabs.TabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreFragment extends Fragment {
    public static final int TAB_EXPLORE = 0;

    public View searchBarContainer;
    public View contentScroll;
    public EditText searchInput;
    public CircularImageView avatarView;
    public ImageButton settingsButton;
    public TabLayout tabLayout;
    public LinearLayout recentSearchesContainer;
    /** هشتگ‌های روند دریافت‌شده (بدون تکرار). */
    public final ArrayList<JSONObject> trendTags = new ArrayList<>();
    public View categoryTitle; // عنوان بخش روندها
    public LinearLayout trendsList;
    public LinearLayout peopleList;
    public TextView emptyCategoryView;
    public TextView categoryLabel1, categoryLabel2, categoryLabel3, categoryLabel4, categoryLabel5;
    public TextView fullName1, fullName2, fullName3, fullName4, fullName5;
    public TextView username1, username2, username3, username4, username5;
    public ImageView badgeA1, badgeA2, badgeA3, badgeA4, badgeA5;
    public ImageView profilePhoto1, profilePhoto2, profilePhoto3, profilePhoto4, profilePhoto5;

    public float scrollOffset = 0;
    /** Y of the ACTION_DOWN that started the current drag (ScrollTouchListener). */
    public float touchStartY;
    /** Whether that drag started with the content scrolled to the top. */
    public boolean touchStartedAtTop;
    public boolean hasLoadedTrends = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final int layout = R.layout.fragment_tabtg;
        View view = inflater.inflate(layout, container, false);
        // If inflation yields null, every view field stays null; the later code checks each field
        // for null before use, so it degrades to doing nothing rather than failing.
        if (view != null) {
            searchBarContainer = view.findViewById(R.id.search_bar_container);
            searchInput = view.findViewById(R.id.search21);
            avatarView = view.findViewById(R.id.explore_avatar);
            settingsButton = view.findViewById(R.id.explore_settings);
            tabLayout = view.findViewById(R.id.explore_tabs);
            recentSearchesContainer = view.findViewById(R.id.explore_recent_searches);
            contentScroll = view.findViewById(R.id.explore_content_scroll);
            categoryTitle = view.findViewById(R.id.textView53);
            trendsList = view.findViewById(R.id.explore_trends_list);
            peopleList = view.findViewById(R.id.explore_people_list);
            emptyCategoryView = view.findViewById(R.id.explore_empty_category);
            categoryLabel1 = view.findViewById(R.id.textView54);
            final TextView categoryDetail1 = view.findViewById(R.id.textView55);
            categoryLabel2 = view.findViewById(R.id.textView56);
            final TextView categoryDetail2 = view.findViewById(R.id.textView57);
            categoryLabel3 = view.findViewById(R.id.textView58);
            final TextView categoryDetail3 = view.findViewById(R.id.textView59);
            categoryLabel4 = view.findViewById(R.id.textView60);
            final TextView categoryDetail4 = view.findViewById(R.id.textView61);
            categoryLabel5 = view.findViewById(R.id.textView62);
            final TextView categoryDetail5 = view.findViewById(R.id.textView63);

            fullName1 = view.findViewById(R.id.user1);
            fullName2 = view.findViewById(R.id.user2);
            fullName3 = view.findViewById(R.id.user3);
            fullName4 = view.findViewById(R.id.user4);
            fullName5 = view.findViewById(R.id.user5);

            username1 = view.findViewById(R.id.username1);
            username2 = view.findViewById(R.id.username2);
            username3 = view.findViewById(R.id.username3);
            username4 = view.findViewById(R.id.username4);
            username5 = view.findViewById(R.id.username5);

            final Button followButton1 = view.findViewById(R.id.button_f1);
            final Button followButton2 = view.findViewById(R.id.button_f2);
            final Button followButton3 = view.findViewById(R.id.button_f3);
            final Button followButton4 = view.findViewById(R.id.button_f4);
            final Button followButton5 = view.findViewById(R.id.button_f5);

            badgeA1 = view.findViewById(R.id.badgea1);
            final ImageView badgeB1 = view.findViewById(R.id.badgeb1);
            final ImageView badgeC1 = view.findViewById(R.id.badgec1);
            final ImageView badgeD1 = view.findViewById(R.id.badged1);

            badgeA2 = view.findViewById(R.id.badgea2);
            final ImageView badgeB2 = view.findViewById(R.id.badgeb2);
            final ImageView badgeC2 = view.findViewById(R.id.badgec2);
            final ImageView badgeD2 = view.findViewById(R.id.badged2);

            badgeA3 = view.findViewById(R.id.badgea3);
            final ImageView badgeB3 = view.findViewById(R.id.badgeb3);
            final ImageView badgeC3 = view.findViewById(R.id.badgec3);
            final ImageView badgeD3 = view.findViewById(R.id.badged3);

            badgeA4 = view.findViewById(R.id.badgea4);
            final ImageView badgeB4 = view.findViewById(R.id.badgeb4);
            final ImageView badgeC4 = view.findViewById(R.id.badgec4);
            final ImageView badgeD4 = view.findViewById(R.id.badged4);

            badgeA5 = view.findViewById(R.id.badgea5);
            final ImageView badgeB5 = view.findViewById(R.id.badgeb5);
            final ImageView badgeC5 = view.findViewById(R.id.badgec5);
            final ImageView badgeD5 = view.findViewById(R.id.badged5);

            profilePhoto1 = view.findViewById(R.id.profilePhoto1);
            profilePhoto2 = view.findViewById(R.id.profilePhoto2);
            profilePhoto3 = view.findViewById(R.id.profilePhoto3);
            profilePhoto4 = view.findViewById(R.id.profilePhoto4);
            profilePhoto5 = view.findViewById(R.id.profilePhoto5);
        }

        // These calls run even when the view was null, which bindCategoryClick tolerates by
        // ignoring null labels.
        bindCategoryClick(categoryLabel1);
        bindCategoryClick(categoryLabel2);
        bindCategoryClick(categoryLabel3);
        bindCategoryClick(categoryLabel4);
        bindCategoryClick(categoryLabel5);

        // دریافت هشتگ‌های داغ
        final com.android.volley.toolbox.StringRequest tagsRequest = new com.android.volley.toolbox.StringRequest(0,
                App.backendUrl("https://social.example/svc/tags"),
                new TrendingTagsResponseListener(this, 0),
                new TrendingTagsResponseListener(this, 0));
        // Volley method 0 is GET; the same listener class with mode 0 is passed as both the
        // response and the error listener for the tags request.
        App.getInstance().addToRequestQueue(tagsRequest);

        // دریافت کاربران پیشنهادی
        final com.android.volley.toolbox.StringRequest trendUsersRequest = new com.android.volley.toolbox.StringRequest(0,
                App.backendUrl("https://social.example/svc/trend-users"),
                new TrendingTagsResponseListener(this, 1),
                new TrendingTagsResponseListener(this, 1));
        // The trend-users request uses mode 1 of the same listener class for both callbacks; both
        // requests are queued before onViewCreated runs.
        App.getInstance().addToRequestQueue(trendUsersRequest);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (searchInput != null) {
            // Submitting from the keyboard is handled by SubmitEditorActionListener, which
            // receives this fragment.
            searchInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        }

        // The recent list is drawn from preferences on every view creation, so it reflects
        // searches saved in earlier sessions.
        renderRecentSearches();

        // Avatar: نمایش عکس پروفایل کاربر
        if (avatarView != null) {
            final String photoUrl = App.getInstance().getPhotoUrl();
            // The avatar is loaded only when a non-empty photo URL and a context exist; otherwise
            // whatever the layout shows stays in place.
            if (photoUrl != null && photoUrl.length() > 0 && getContext() != null) {
                com.bumptech.glide.Glide.with(getContext()).load(photoUrl).placeholder(R.drawable.profile_default_photo).into(avatarView);
            }
            // The avatar and the settings button share MainClickListener, told apart by mode 0 and
            // mode 1.
            avatarView.setOnClickListener(new MainClickListener(this, 0));
        }

        if (settingsButton != null) {
            settingsButton.setOnClickListener(new MainClickListener(this, 1));
        }

        // Tabs
        if (tabLayout != null) {
            // Tabs are cleared first so a recreated view does not end up with duplicate tabs.
            tabLayout.removeAllTabs();
            // The insertion order fixes the tab indexes 0 to 4 (explore, trending, news, sports,
            // entertainment), the same indexes showTrendsForTab maps to titles and uses to decide
            // which tabs show only the empty message.
            com.google.android.material.tabs.TabLayout.Tab exploreTab = tabLayout.newTab();
            exploreTab.setText(R.string.label_explore_tab);
            tabLayout.addTab(exploreTab);
            com.google.android.material.tabs.TabLayout.Tab trendingTab = tabLayout.newTab();
            trendingTab.setText(R.string.label_trending_tab);
            tabLayout.addTab(trendingTab);
            com.google.android.material.tabs.TabLayout.Tab newsTab = tabLayout.newTab();
            newsTab.setText(R.string.label_news_tab);
            tabLayout.addTab(newsTab);
            com.google.android.material.tabs.TabLayout.Tab sportsTab = tabLayout.newTab();
            sportsTab.setText(R.string.label_sports_tab);
            tabLayout.addTab(sportsTab);
            com.google.android.material.tabs.TabLayout.Tab entertainmentTab = tabLayout.newTab();
            entertainmentTab.setText(R.string.label_entertainment_tab);
            tabLayout.addTab(entertainmentTab);
            tabLayout.addOnTabSelectedListener(new TabSelectListener(this, 6));
        }

        // Search bar hide/show on scroll
        if (contentScroll instanceof NestedScrollView && searchBarContainer != null) {
            View target = searchBarContainer;
            // When the search bar has a parent view, the parent is hidden and shown instead, so
            // its surrounding row goes with it.
            if (searchBarContainer.getParent() instanceof View) {
                target = (View) searchBarContainer.getParent();
            }
            final View finalTarget = target;
            final NestedScrollView downScrollView = (NestedScrollView) contentScroll;
            // نوار جستجو در ابتدا پنهان است.
            finalTarget.setVisibility(View.GONE);
            // The listener gets both the scroll view and the hidden target; per the field
            // comments, it records touchStartY and touchStartedAtTop for each drag.
            downScrollView.setOnTouchListener(new ScrollTouchListener(this, downScrollView, finalTarget));
        }
    }

    public final void bindCategoryClick(TextView label) {
        // Null labels, such as those left when inflation failed, are skipped.
        if (label == null) return;
        label.setOnClickListener(new ListActionListener(2, this, label));
    }

    /** Draws the stored recent searches, or hides the container when there are none. */
    private void renderRecentSearches() {
        if (recentSearchesContainer == null || getContext() == null) return;
        // All rows are removed before redrawing, so calling this again after each search does not
        // stack duplicate rows.
        recentSearchesContainer.removeAllViews();
        // The list is stored as a single newline-joined string under key "q" in a private
        // preferences file (mode 0); no stored value reads as an empty string.
        final String recent = getContext().getSharedPreferences("explore_recent_searches", 0).getString("q", "");
        if (recent.length() == 0) {
            recentSearchesContainer.setVisibility(View.GONE);
            return;
        }
        recentSearchesContainer.setVisibility(View.VISIBLE);
        final TextView hdr = new TextView(getContext());
        hdr.setText(R.string.label_recent_searches);
        hdr.setTextColor(0xFF0F1419);
        hdr.setTextSize(16);
        hdr.setPadding(0, 8, 0, 8);
        recentSearchesContainer.addView(hdr);
        // Entries are split on newlines, and blank ones are skipped and the rest trimmed; for
        // example "cats\n\n dogs" gives two rows, "cats" and "dogs".
        for (String line : recent.split("\n")) {
            if (line != null && !line.trim().isEmpty()) {
                final String txt = line.trim();
                final TextView item = new TextView(getContext());
                item.setText(txt);
                item.setTextColor(0xFF536471);
                item.setTextSize(15);
                item.setPadding(0, 10, 0, 10);
                // Tapping a row passes its text to LinkClickListener in mode 1.
                item.setOnClickListener(new LinkClickListener(this, txt, 1));
                recentSearchesContainer.addView(item);
            }
        }
    }

    public final void search(String q) {
        // A null or empty query, or a fragment without a context, does nothing and saves nothing.
        if (q == null || q.isEmpty() || getContext() == null) return;
        q = q.trim();
        // A query made only of whitespace is empty after trimming and is likewise ignored.
        if (q.isEmpty()) return;
        // جستجوی قبلی را در لیست جستجوهای اخیر ذخیره کن
        if (getContext() != null && !q.isEmpty()) {
            final String st = q.trim();
            if (!st.isEmpty()) {
                final android.content.SharedPreferences prefs = getContext().getSharedPreferences("explore_recent_searches", 0);
                final String old = prefs.getString("q", "");
                final ArrayList<String> list = new ArrayList<>();
                if (old.length() > 0) {
                    // The stored string is split back into entries in the order it was saved, most
                    // recent first.
                    list.addAll(Arrays.asList(old.split("\n")));
                }
                // Removing an exact, case-sensitive match and re-adding it at the front moves a
                // repeated query to the top instead of duplicating it; for example "b\na" plus a
                // search for "a" becomes "a\nb".
                list.remove(st);
                list.add(0, st);
                while (list.size() > 8) list.remove(list.size() - 1);
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0) sb.append('\n');
                    sb.append(list.get(i));
                }
                // apply() writes the preferences asynchronously, while the in-memory value read by
                // renderRecentSearches already holds the new list.
                prefs.edit().putString("q", sb.toString()).apply();
                // به‌روزرسانی نمایش جستجوهای اخیر
                // The list is rebuilt from scratch each time, so no stale rows remain.
                renderRecentSearches();
            }
        }
        // '#' اول به معنای هشتگ است → صفحه هشتگ‌ها.
        // سایر موارد → صفحه جستجو.
        final Intent i;
        // The '#' is kept in the extra, so searching "#news" passes "#news" as the hashtag.
        if (q.startsWith("#")) {
            i = new Intent(getContext(), HashtagsActivity.class);
            i.putExtra("hashtag", q);
        } else {
            i = new Intent(getContext(), SearchActivity.class);
            i.putExtra("query", q);
        }
        startActivity(i);
    }

    /**
     * Puts a user card back to its blank state: empty texts, the default photo and badge A hidden;
     * any null view is skipped.
     */
    public static void resetUserCard(TextView fullName, TextView username, ImageView profilePhoto, ImageView badgeA) {
        if (fullName != null) fullName.setText("");
        if (username != null) username.setText("");
        if (profilePhoto != null) profilePhoto.setImageResource(R.drawable.profile_default_photo);
        if (badgeA != null) badgeA.setVisibility(View.GONE);
    }

    /** افزودن هشتگ‌های جدید (بدون تکرار، بدون توجه به حروف) به فهرست روندها. */
    public static void addHashtags(ExploreFragment fragment, JSONArray hashtags) {
        // A null array adds nothing; entries that are not objects or have an empty "name_hastag"
        // are skipped.
        if (hashtags == null) return;
        for (int i = 0; i < hashtags.length(); i++) {
            JSONObject row = hashtags.optJSONObject(i);
            if (row == null) continue;
            String name = row.optString("name_hastag", "");
            if (name.isEmpty()) continue;
            boolean exists = false;
            // Duplicate check is a linear scan over existing tags, so "#Tea" already present
            // blocks a later "#tea"; the first seen spelling and row are kept.
            for (JSONObject t : fragment.trendTags) {
                if (name.equalsIgnoreCase(t.optString("name_hastag", ""))) { exists = true; break; }
            }
            // The row object itself is stored, and its order of arrival decides its display order.
            if (!exists) fragment.trendTags.add(row);
        }
    }

    /** نمایش روندهای تب انتخاب‌شده. */
    public static void showTrendsForTab(ExploreFragment fragment, int tabIndex) {
        // Without a list view or a context (for example after the fragment is detached) nothing is
        // drawn.
        if (fragment.trendsList == null || fragment.getContext() == null) return;
        fragment.trendsList.removeAllViews();
        // Indexes 2 and above (news, sports, entertainment) have no list and only show the empty
        // message.
        boolean isComingSoonTab = (tabIndex >= 2);
        // عنوان بخش مطابق تب.
        if (fragment.categoryTitle instanceof TextView) {
            // Index 0, and any index not matched below, uses the general trending title.
            int titleRes = R.string.label_explore_trending;
            if (tabIndex == 1) titleRes = R.string.label_trending_tab;
            else if (tabIndex == 2) titleRes = R.string.label_news_tab;
            else if (tabIndex == 3) titleRes = R.string.label_sports_tab;
            else if (tabIndex == 4) titleRes = R.string.label_entertainment_tab;
            ((TextView) fragment.categoryTitle).setText(titleRes);
        }
        // تب‌های اخبار/ورزشی/سرگرمی فهرست ندارند و پیام خالی نمایش می‌دهند.
        if (!isComingSoonTab && !fragment.trendTags.isEmpty()) {
            if (fragment.emptyCategoryView != null) fragment.emptyCategoryView.setVisibility(View.GONE);
        } else {
            if (fragment.emptyCategoryView != null) fragment.emptyCategoryView.setVisibility(View.VISIBLE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // Every stored tag is drawn; there is no cap on the number of rows.
        int n = fragment.trendTags.size();
        for (int i = 0; i < n; i++) {
                JSONObject tag = fragment.trendTags.get(i);
                String name = tag.optString("name_hastag", "");
                if (name.isEmpty()) continue;
                // A missing or non-numeric count reads as 0, which hides the posts line below.
                int posts = tag.optInt("count", 0);
                View row = inflater.inflate(R.layout.item_explore_trend_row, fragment.trendsList, false);
                TextView catView = row.findViewById(R.id.trend_category);
                TextView topicView = row.findViewById(R.id.trend_topic);
                TextView postsView = row.findViewById(R.id.trend_posts);
                if (catView != null) catView.setText(fragment.getString(R.string.label_trending_in) + " · Trending");
                // The '#' is added only when missing, so "tea" and "#tea" both show as "#tea".
                if (topicView != null) topicView.setText(name.startsWith("#") ? name : "#" + name);
                if (postsView != null) {
                    if (posts > 0) {
                        // Counts of 1000 or more are shown in thousands with one decimal, for
                        // example 1234 gives "1.2K" and 15000 gives "15.0K"; Locale.US keeps the
                        // decimal point a dot whatever the device language.
                        String postsText = posts >= 1000 ? String.format(java.util.Locale.US, "%.1fK", posts / 1000.0) : String.valueOf(posts);
                        postsView.setText(fragment.getString(R.string.label_posts_count_fmt, postsText));
                    } else {
                        // Each row is freshly inflated, so hiding the posts line here affects only
                        // this row.
                        postsView.setVisibility(View.GONE);
                    }
                }
                final String tag_ = name.startsWith("#") ? name : "#" + name;
                // The click passes the '#'-prefixed tag to LinkClickListener in mode 2.
                row.setOnClickListener(new LinkClickListener(fragment, tag_, 2));
                fragment.trendsList.addView(row);
        }
    }

    /** فهرست «چه کسی را دنبال کنیم»: حداکثر ۱۲ کاربر.
     *  هر سطر: آواتار + نام + نام کاربری + توضیح (status) + «دنبال کنید». */
    public static void showWhoToFollow(ExploreFragment fragment, JSONArray users) {
        if (fragment.peopleList == null || fragment.getContext() == null) return;
        fragment.peopleList.removeAllViews();
        // An empty array leaves the cleared list empty.
        if (users.length() == 0) return;
        LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
        // The cap applies to entries examined, not rows shown: of 20 users, only the first 12 are
        // looked at, and any of those skipped below are not replaced by later ones.
        int n = Math.min(users.length(), 12);
        for (int i = 0; i < n; i++) {
            JSONObject u = users.optJSONObject(i);
            if (u == null) continue;
            String id = u.optString("id", "");
            String fullName = u.optString("fullname", "");
            String username = u.optString("username", "");
            String photoUrl = u.optString("normalPhotoUrl", "");
            String bio = u.optString("status", "");
            // A user with neither a full name nor a username gets no row.
            if (fullName.isEmpty() && username.isEmpty()) continue;
            View row = inflater.inflate(R.layout.item_who_to_follow, fragment.peopleList, false);
            TextView wtfName = row.findViewById(R.id.wtf_name);
            TextView wtfUsername = row.findViewById(R.id.wtf_username);
            TextView wtfBio = row.findViewById(R.id.wtf_bio);
            ImageView wtfPhoto = row.findViewById(R.id.wtf_photo);
            TextView followBtn = row.findViewById(R.id.wtf_follow);
            // نام نمایشی: fullname → در صورت نبودن username
            if (wtfName != null) wtfName.setText(fullName.isEmpty() ? username : fullName);
            // The username line gets an '@' prefix and stays blank when there is no username.
            if (wtfUsername != null) wtfUsername.setText(username.isEmpty() ? "" : "@" + username);
            if (wtfBio != null) {
                if (!bio.isEmpty()) {
                    wtfBio.setText(bio);
                    wtfBio.setVisibility(View.VISIBLE);
                } else {
                    wtfBio.setVisibility(View.GONE);
                }
            }
            if (wtfPhoto != null) {
                com.bumptech.glide.Glide.with(fragment.getContext()).load(photoUrl).placeholder(0).into(wtfPhoto);
            }
            // Tapping the row passes the user id to LinkClickListener in mode 0, while the follow
            // button gets ClickActionListener in mode 1 together with the button itself.
            row.setOnClickListener(new LinkClickListener(fragment, id, 0));
            if (followBtn != null) {
                followBtn.setOnClickListener(new ClickActionListener(fragment, id, followBtn, 1));
            }
            fragment.peopleList.addView(row);
        }
    }

}
