/*
 * Builds the form for creating a group and keeps its state in public fields. onCreateView binds
 * the text inputs, the two checkboxes and the founded-date button, and fills the category spinner
 * with 42 string resources. It passes the create and founded buttons to NewGroupClickListener,
 * which also receives this fragment. The fragment is retained, so the date fields and the loading
 * flag outlive activity recreation. Each new view builds a fresh progress dialog and shows it when
 * loading is true. onDestroyView dismisses it again.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.ui.ActivityListener;
import app.ui.NewGroupClickListener;

import app.common.Adapter;

public class NewGroupFragment extends Fragment implements Adapter
{
    /**
     * Non-cancelable, so back or an outside tap cannot close it. It is built in onCreate and then
     * replaced in every onCreateView, so it is always tied to the activity of the current view.
     */
    public ProgressDialog progressDialog;

    public EditText usernameInput;
    public EditText fullNameInput;
    public EditText descriptionInput;
    public EditText locationInput;
    public EditText websiteInput;

    public Button foundedButton;

    /**
     * Default founding date. monthOffset is zero-based and is shown with 1 added, so 2016, 0 and 1
     * appear on the button as 1/1/2016.
     */
    public int year = 2016;
    public int monthOffset = 0;
    public int day = 1;

    public int groupType = 1;
    public int groupPrivacy = 1;

    public CheckBox postsCheckBox;
    public CheckBox commentsCheckBox;

    public Spinner categorySpinner;

    public int counter;

    public String savedFullName;
    public String savedWebsite;
    public String savedUsername;
    public String savedDescription;
    public String savedFounded;

    /**
     * Boxed flag that onCreateView unboxes, so it must never be null. Because the instance is
     * retained, a true value survives rotation and makes the new view show the dialog again.
     */
    public Boolean loading = false;

    /**
     * Built once with the object itself and 2, when the fragment is constructed.
     */
    public final ActivityListener activityListener = new ActivityListener(this, 2);
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A retained instance skips onCreate on recreation, so the date and loading fields built
        // here survive rotation. onCreateView still runs for every new view and rebuilds the dialog.
        setRetainInstance(true);
        // With false, the fragment adds no menu items, so its onCreateOptionsMenu override below
        // is not called.
        setHasOptionsMenu(false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_new_group, container, false);

        // Builds a new dialog on the activity that now hosts the view. The previous dialog was
        // made on the old activity and was dismissed in onDestroyView.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        // Shows the dialog again when a load was running as the previous view was torn down.
        if (loading && !progressDialog.isShowing())
        {
            progressDialog.show();
        }

        fullNameInput = (EditText) rootView.findViewById(R.id.groupFullname);
        locationInput = (EditText) rootView.findViewById(R.id.groupLocation);
        usernameInput = (EditText) rootView.findViewById(R.id.groupUsername);
        websiteInput = (EditText) rootView.findViewById(R.id.groupWebsite);
        descriptionInput = (EditText) rootView.findViewById(R.id.groupDesc);

        foundedButton = (Button) rootView.findViewById(R.id.groupFounded);
        Button submitButton = (Button) rootView.findViewById(R.id.groupCreate);

        // One listener class serves both buttons, told apart by the number: 0 for the create
        // button and 1 for the founded-date button.
        submitButton.setOnClickListener(new NewGroupClickListener(this, 0));
        foundedButton.setOnClickListener(new NewGroupClickListener(this, 1));

        postsCheckBox = (CheckBox)rootView.findViewById(R.id.groupAllowPosts);
        commentsCheckBox = (CheckBox)rootView.findViewById(R.id.groupAllowComments);

        categorySpinner = (Spinner) rootView.findViewById(R.id.groupCategory);

        // The adapter starts empty and puts each string into the android.R.id.text1 view. Items
        // are added after it is attached to the spinner.
        ArrayAdapter<String> spinnerDataListAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1);
        spinnerDataListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerDataListAdapter);

        // The order of these calls sets the spinner positions: position 0 is category_1 and
        // position 41 is category_42.
        spinnerDataListAdapter.add(getString(R.string.group_category_1));
        spinnerDataListAdapter.add(getString(R.string.group_category_2));
        spinnerDataListAdapter.add(getString(R.string.group_category_3));
        spinnerDataListAdapter.add(getString(R.string.group_category_4));
        spinnerDataListAdapter.add(getString(R.string.group_category_5));
        spinnerDataListAdapter.add(getString(R.string.group_category_6));
        spinnerDataListAdapter.add(getString(R.string.group_category_7));
        spinnerDataListAdapter.add(getString(R.string.group_category_8));
        spinnerDataListAdapter.add(getString(R.string.group_category_9));
        spinnerDataListAdapter.add(getString(R.string.group_category_10));
        spinnerDataListAdapter.add(getString(R.string.group_category_11));
        spinnerDataListAdapter.add(getString(R.string.group_category_12));
        spinnerDataListAdapter.add(getString(R.string.group_category_13));
        spinnerDataListAdapter.add(getString(R.string.group_category_14));
        spinnerDataListAdapter.add(getString(R.string.group_category_15));
        spinnerDataListAdapter.add(getString(R.string.group_category_16));
        spinnerDataListAdapter.add(getString(R.string.group_category_17));
        spinnerDataListAdapter.add(getString(R.string.group_category_18));
        spinnerDataListAdapter.add(getString(R.string.group_category_19));
        spinnerDataListAdapter.add(getString(R.string.group_category_20));
        spinnerDataListAdapter.add(getString(R.string.group_category_21));

        spinnerDataListAdapter.add(getString(R.string.group_category_22));
        spinnerDataListAdapter.add(getString(R.string.group_category_23));
        spinnerDataListAdapter.add(getString(R.string.group_category_24));
        spinnerDataListAdapter.add(getString(R.string.group_category_25));
        spinnerDataListAdapter.add(getString(R.string.group_category_26));
        spinnerDataListAdapter.add(getString(R.string.group_category_27));
        spinnerDataListAdapter.add(getString(R.string.group_category_28));
        spinnerDataListAdapter.add(getString(R.string.group_category_29));
        spinnerDataListAdapter.add(getString(R.string.group_category_30));
        spinnerDataListAdapter.add(getString(R.string.group_category_31));
        spinnerDataListAdapter.add(getString(R.string.group_category_32));
        spinnerDataListAdapter.add(getString(R.string.group_category_33));
        spinnerDataListAdapter.add(getString(R.string.group_category_34));
        spinnerDataListAdapter.add(getString(R.string.group_category_35));
        spinnerDataListAdapter.add(getString(R.string.group_category_36));
        spinnerDataListAdapter.add(getString(R.string.group_category_37));
        spinnerDataListAdapter.add(getString(R.string.group_category_38));
        spinnerDataListAdapter.add(getString(R.string.group_category_39));
        spinnerDataListAdapter.add(getString(R.string.group_category_40));
        spinnerDataListAdapter.add(getString(R.string.group_category_41));
        spinnerDataListAdapter.add(getString(R.string.group_category_42));

        spinnerDataListAdapter.notifyDataSetChanged();

        // Every newly built view starts on the first category.
        categorySpinner.setSelection(0);

        // Founding date shown as day/month/year
        foundedButton.setText(getString(R.string.label_group_founded) + ": " + String.valueOf(day) + '/' + String.valueOf(monthOffset + 1) + '/' + String.valueOf(year));

        return rootView;
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Dismisses the dialog so it does not outlive the view. This does not clear loading, so a
        // retained load still shows the dialog on the next view.
        dismissLoading();
    }

    /**
     * Closes the dialog only when it is showing, and needs progressDialog to be non-null, which
     * onCreate ensures. It leaves loading as it is, so the caller must reset loading or the next
     * onCreateView will show the dialog again.
     */
    public final void dismissLoading()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }
}
