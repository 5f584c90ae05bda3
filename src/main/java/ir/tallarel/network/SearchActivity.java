/*
 * Hosts a people list whose filters are set from two dialogs, and keeps both the fragment and the
 * filter-dialog values across recreation. The fragment is built once with the search query as its
 * argument, then saved into the state bundle and fetched back on recreation. Filter-dialog values
 * are stored as the dialog's own codes and passed back into the dialog when it opens again.
 * applySearchFilter translates them into the fragment's codes, while the settings dialog passes
 * its values straight through.
 */
package ir.tallarel.network;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import app.ui.FilterFragment;
import searchdialog.ApplyFilterListener;
import searchdialog.BackKeyConsumer;
import searchdialog.FilterDialogShowListener;
import searchdialog.FilterForm;
import searchdialog.SearchSettingsDialog;
import ui.base.BaseActivity;

/**
 * People search opened from Explore with the "query" extra. Hosts FilterFragment in container_body;
 * the toolbar's filter item opens the filter dialog (searchdialog.*), whose result comes back
 * through applySearchFilter. The search settings dialog (gender/online/photo) reports through
 * onCloseSettingsDialog.
 */
public class SearchActivity extends BaseActivity implements SearchSettingsDialog.AlertPositiveListener {

    public FilterFragment fragment;
    /** The filter dialog's values; -1 = no filter. */
    public int typeFilter = -1;
    public int statusFilter = -1;
    public int sortFilter = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");

        // On recreation the saved fragment and filters are restored; getFragment returns the
        // instance the fragment manager re-created.
        if (savedInstanceState != null) {
            fragment = (FilterFragment) getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            // The default of -1 matches the field defaults, for bundles that lack the keys.
            typeFilter = savedInstanceState.getInt("typeFilter", -1);
            statusFilter = savedInstanceState.getInt("statusFilter", -1);
            sortFilter = savedInstanceState.getInt("sortFilter", -1);
        }
        // A null fragment here means first start; a missing query extra becomes an empty string.
        if (fragment == null) {
            fragment = new FilterFragment();
            Bundle args = new Bundle();
            String query = getIntent().getStringExtra("query");
            args.putString("query", query == null ? "" : query);
            fragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be in this fragment manager, which the replace in
        // onCreate ensures.
        getSupportFragmentManager().putFragment(outState, "currentFragment", fragment);
        outState.putInt("typeFilter", typeFilter);
        outState.putInt("statusFilter", statusFilter);
        outState.putInt("sortFilter", sortFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.action_filter) {
            showFilterDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The filter dialog: type one/two, status and sort boxes; its buttons are wired once shown. */
    public void showFilterDialog() {
        // Inflated with no parent, because the AlertDialog takes it as its own content view.
        View form = getLayoutInflater().inflate(R.layout.dialog_search_filter, null);
        // The form gets the currently stored values, which applySearchFilter replaces when a
        // filter is applied.
        FilterForm filter = new FilterForm(this, form.findViewById(R.id.checkBox), form.findViewById(R.id.checkBox2),
                form.findViewById(R.id.checkBox3), (CheckBox) form.findViewById(R.id.sort_filter_box),
                typeFilter, statusFilter, sortFilter);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.label_search_filter)
                .setView(form)
                .setPositiveButton(R.string.action_apply, new ApplyFilterListener(filter, 0))
                .setNegativeButton(R.string.action_cancel, new ApplyFilterListener(filter, 1))
                .create();
        dialog.setOnKeyListener(new BackKeyConsumer());
        dialog.setOnShowListener(new FilterDialogShowListener(filter, dialog));
        dialog.show();
    }

    /**
     * Filter dialog result. Type 1/2 picks the first/second gender (sex 0/1), status 0 only
     * people online now, sort 0 only people with a photo; -1 turns that filter off.
     */
    public void applySearchFilter(int typeFilter, int statusFilter, int sortFilter) {
        this.typeFilter = typeFilter;
        this.statusFilter = statusFilter;
        this.sortFilter = sortFilter;
        // Example: type 2, status 0 and sort -1 give setFilters(1, 1, 0). A type of -1 stays -1,
        // and any status or sort other than 0, including -1, becomes 0.
        fragment.setFilters(typeFilter == -1 ? -1 : typeFilter - 1, statusFilter == 0 ? 1 : 0, sortFilter == 0 ? 1 : 0);
    }

    @Override
    public void onCloseSettingsDialog(int gender, int online, int photo) {
        // Settings-dialog values go to the fragment unchanged and do not change the stored
        // filter-dialog values, so onSaveInstanceState does not save them.
        fragment.setFilters(gender, online, photo);
    }
}
