/*
 * Keeps the form's values in plain fields that outlive view rebuilds, because setRetainInstance
 * keeps this instance. onCreate reads the values from the intent once, onCreateView pushes them
 * into freshly inflated widgets, and the date listener writes picks back into them. The progress
 * dialog is rebuilt with each view and shown again while loading is set. onDestroyView dismisses
 * it, so no dialog is left on a destroyed window. The category spinner is filled from CATEGORIES
 * in order, so a category number is an index into that array.
 */
package ir.tallarel.network;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.ui.GroupSettingsClickListener;

/**
 * A group's settings form (GroupSettingsActivity's body). It starts from the launching intent's
 * "groupId" and the group's values under the same keys the save result returns ("group_name",
 * "group_location", "group_site", "group_desc", "group_category", "group_allow_posts",
 * "group_allow_comments", "year", "month", "day"). The save button (GroupSettingsClickListener 0)
 * sends group.saveSettings (ParamsRequest 9); on success ResponseHandler 8 returns the values as
 * the activity result and finishes. The founding-date button (kind 1) opens a date picker; the
 * month is kept zero-based, as the picker gives it.
 */
public class GroupSettingsFragment extends Fragment {

    /**
     * Category string resources in spinner order. Index 0 is group_category_1, so a stored
     * category of 5 selects group_category_6. The array's length, 42, bounds the valid category
     * numbers in onCreateView.
     */
    private static final int[] CATEGORIES = {
            R.string.group_category_1, R.string.group_category_2, R.string.group_category_3, R.string.group_category_4,
            R.string.group_category_5, R.string.group_category_6, R.string.group_category_7, R.string.group_category_8,
            R.string.group_category_9, R.string.group_category_10, R.string.group_category_11, R.string.group_category_12,
            R.string.group_category_13, R.string.group_category_14, R.string.group_category_15, R.string.group_category_16,
            R.string.group_category_17, R.string.group_category_18, R.string.group_category_19, R.string.group_category_20,
            R.string.group_category_21, R.string.group_category_22, R.string.group_category_23, R.string.group_category_24,
            R.string.group_category_25, R.string.group_category_26, R.string.group_category_27, R.string.group_category_28,
            R.string.group_category_29, R.string.group_category_30, R.string.group_category_31, R.string.group_category_32,
            R.string.group_category_33, R.string.group_category_34, R.string.group_category_35, R.string.group_category_36,
            R.string.group_category_37, R.string.group_category_38, R.string.group_category_39, R.string.group_category_40,
            R.string.group_category_41, R.string.group_category_42};

    /**
     * Replaced in each onCreateView, so after recreation it belongs to the current activity. The
     * dialog built in onCreate is overwritten by the first onCreateView.
     */
    public ProgressDialog progressDialog;

    public EditText fullnameEditText;
    public EditText locationEditText;
    public EditText websiteEditText;
    public EditText bioEditText;
    public Spinner categorySpinner;
    public CheckBox allowPostsCheckBox;
    public CheckBox allowCommentsCheckBox;
    public Button foundedButton;

    /**
     * These starting values match the defaults passed to the get*Extra calls in onCreate, so a
     * missing extra leaves the same value.
     */
    public long groupId = 0;
    public String fullname = "";
    public String location = "";
    public String website = "";
    public String bio = "";
    public int category = 0;
    /**
     * For allowPosts and allowComments, 1 means allowed; any other value leaves the matching box
     * unchecked.
     */
    public int allowPosts = 1;
    public int allowComments = 1;
    public int year = 2016;
    public int month = 0;
    public int day = 1;

    /** When true, onCreateView shows the progress dialog again after the view is rebuilt. */
    public Boolean loading = false;

    /**
     * Writes the picked date into the fields and not only into the button, so the date survives a
     * view rebuild. Months arrive zero-based, so 0 is January.
     */
    public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
            year = pickedYear;
            month = pickedMonth;
            day = pickedDay;
            updateFoundedButton();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so the intent is read
        // only on first creation and a picked date is not reset.
        setRetainInstance(true);

        Intent intent = requireActivity().getIntent();
        groupId = intent.getLongExtra("groupId", 0);
        // valueOf turns a missing string extra into an empty string, so setText never receives
        // null.
        fullname = valueOf(intent.getStringExtra("group_name"));
        location = valueOf(intent.getStringExtra("group_location"));
        website = valueOf(intent.getStringExtra("group_site"));
        bio = valueOf(intent.getStringExtra("group_desc"));
        // Missing int extras fall back to the fields' starting values; for example, no "month"
        // extra gives 0, which is January.
        category = intent.getIntExtra("group_category", 0);
        allowPosts = intent.getIntExtra("group_allow_posts", 1);
        allowComments = intent.getIntExtra("group_allow_comments", 1);
        year = intent.getIntExtra("year", 2016);
        month = intent.getIntExtra("month", 0);
        day = intent.getIntExtra("day", 1);

        // Made here as well, so progressDialog is non-null from onCreate on, before any view
        // exists.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_settings, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // Re-shows the loading dialog on the new window when a save is still marked as running,
        // for example after a rotation mid-save.
        if (loading && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        fullnameEditText = rootView.findViewById(R.id.groupFullname);
        locationEditText = rootView.findViewById(R.id.groupLocation);
        websiteEditText = rootView.findViewById(R.id.groupWebsite);
        bioEditText = rootView.findViewById(R.id.groupDesc);
        categorySpinner = rootView.findViewById(R.id.groupCategory);
        allowPostsCheckBox = rootView.findViewById(R.id.groupAllowPosts);
        allowCommentsCheckBox = rootView.findViewById(R.id.groupAllowComments);
        foundedButton = rootView.findViewById(R.id.groupFounded);
        Button saveButton = rootView.findViewById(R.id.groupSave);

        saveButton.setOnClickListener(new GroupSettingsClickListener(this, 0));
        foundedButton.setOnClickListener(new GroupSettingsClickListener(this, 1));

        ArrayAdapter<String> categories = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1);
        categories.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int res : CATEGORIES) {
            categories.add(getString(res));
        }
        categorySpinner.setAdapter(categories);

        fullnameEditText.setText(fullname);
        locationEditText.setText(location);
        websiteEditText.setText(website);
        bioEditText.setText(bio);
        // A category outside 0 to 41 falls back to the first entry; for example, 42 or -1 selects
        // group_category_1.
        categorySpinner.setSelection(category >= 0 && category < CATEGORIES.length ? category : 0);
        allowPostsCheckBox.setChecked(allowPosts == 1);
        allowCommentsCheckBox.setChecked(allowComments == 1);
        // Must run after foundedButton has been found, since it writes into that button.
        updateFoundedButton();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // loading is kept, so a rebuilt view shows the dialog again while the save is running.
        dismissProgress();
    }

    /** Founding date shown as day/month/year. */
    public void updateFoundedButton() {
        // Worked example: year 2016, month 0 and day 1 give the label followed by ": 1/1/2016",
        // because 1 is added back to the zero-based month for display.
        foundedButton.setText(getString(R.string.label_group_founded) + ": " + day + '/' + (month + 1) + '/' + year);
    }

    public void dismissProgress() {
        // Dismisses only when the dialog is showing, so calling this with no dialog up does
        // nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
