/*
 * Loads one profile's list with a single POST request queued in onCreate and shows it in a grid.
 * Subclasses change only the server method, title, adapter and item type through the four
 * protected hooks, while the request, parsing and display stay here. onResponse fills items and
 * then calls showResult, and a failed request reaches showResult directly, so the spinner stops
 * either way.
 */
package app.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.feed2.GalleryThumbnailAdapter;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.GalleryItem;
import net.rentarex.ApiRequest;
import net.rentarex.InputValidator;
import ui.base.BaseActivity;

/**
 * The whole gallery of one profile (the "profileId" extra), opened from the gallery card of the
 * profile screen: the photos and videos of gallery.get in a grid.
 */
public class CallbackHolder extends BaseActivity implements Response.Listener, Response.ErrorListener {
    public long profileId;
    public final ArrayList items = new ArrayList<>();
    public RecyclerView.Adapter adapter;
    public ProgressBar progressBar;
    public TextView messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(titleRes());

        // A missing extra gives 0. It is read before the request is queued, because getParams
        // reads this field when the request is sent.
        profileId = getIntent().getLongExtra("profileId", 0);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        messageText = (TextView) findViewById(R.id.message);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, InputValidator.getGridSpanCount(this)));
        // The adapter is set before the request goes out, so showResult finds it ready whenever an
        // answer arrives.
        adapter = newAdapter();
        recyclerView.setAdapter(adapter);

        // The hook's method name is appended to the base path, and this activity serves as both
        // the success and the error callback.
        App.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, "https://social.example/api/v2/method/" + method(), null, this, this) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("accountId", Long.toString(App.getInstance().accountId));
                params.put("accessToken", App.getInstance().accessToken);
                params.put("profileId", Long.toString(profileId));
                return params;
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // A missing error flag counts as an error, as does a missing items array. Either way
        // nothing is added, but showResult still runs.
        JSONArray array = json.optBoolean("error", true) ? null : json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each entry becomes the subclass's item type. Entries are appended, since
                // onCreate queues a single request.
                items.add(newItem(array.optJSONObject(i)));
            }
        }
        showResult();
    }

    // The list's server method, title, adapter and item type; BookmarksActivity lists gifts the same way.
    protected String method() {
        // This name is appended to the request path in onCreate.
        return "gallery.get";
    }

    protected int titleRes() {
        return R.string.label_photos;
    }

    /**
     * A tapped item opens ViewImageActivity through the adapter's presenter (FeedItemClickListener
     * 9), whose ProfileFragment starts it: this profile's fragment, created in this activity with
     * no view or menu of its own.
     */
    protected RecyclerView.Adapter newAdapter() {
        GalleryThumbnailAdapter gallery = new GalleryThumbnailAdapter(this, items);
        // Looking the tag up first reuses a fragment the manager restored after recreation,
        // instead of adding a second one.
        ProfileFragment profile = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile");
        if (profile == null) {
            profile = new ProfileFragment();
            profile.setMenuVisibility(false);
            // commitNow attaches the fragment at once, so it exists before the presenter is built.
            // The CREATED cap keeps it from being started.
            getSupportFragmentManager().beginTransaction().add(profile, "profile")
                    .setMaxLifecycle(profile, Lifecycle.State.CREATED).commitNow();
        }
        gallery.presenter = new ProfileResponseHandler(profile, 2);
        return gallery;
    }

    protected Object newItem(JSONObject json) {
        return new GalleryItem(json);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure follows the same path as an empty answer: the spinner hides and, with no
        // items, the empty message shows.
        showResult();
    }

    public void showResult() {
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // With zero items, for example after an error answer, the empty-list text stands in for
        // the blank grid.
        if (items.isEmpty()) {
            messageText.setText(R.string.label_empty_list);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
