/*
 * Shows five privacy check boxes from the privacy_settings XML and seeds them from the values held
 * in App. Each box gets a NotificationPreferenceListener, and updateSettings queues the save. The
 * fragment is retained, so progressPending and the five ints outlive a configuration change. The
 * loading dialog is rebuilt for each new activity and shown again while progressPending is true.
 */
package app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import callbacks.ResponseHandler;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

/**
 * Privacy switches (who sees my gallery, gifts, friends and info; video calls), hosted by
 * PrivacySettingsActivity. Every change sends all five (ParamsRequest 22, account.privacy); the reply
 * (ResponseHandler 21, error 23) stores them in App and sets the switches.
 */
public class NotificationSettingsFragment extends PreferenceFragment {
    public CheckBoxPreference galleryPreference, giftsPreference, friendsPreference, infoPreference, videoCallsPreference;
    public int allowShowMyGallery, allowShowMyGifts, allowShowMyFriends, allowShowMyInfo, allowVideoCalls;
    public Boolean progressPending = false;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate runs once, but onActivityCreated runs again for
        // every new activity, which is why the dialog is rebuilt there too.
        setRetainInstance(true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        addPreferencesFromResource(R.xml.privacy_settings);
        galleryPreference = (CheckBoxPreference) findPreference("allowShowMyGallery");
        giftsPreference = (CheckBoxPreference) findPreference("allowShowMyGifts");
        friendsPreference = (CheckBoxPreference) findPreference("allowShowMyFriends");
        infoPreference = (CheckBoxPreference) findPreference("allowShowMyInfo");
        videoCallsPreference = (CheckBoxPreference) findPreference("allowVideoCalls");

        App app = App.getInstance();
        // Any stored value other than 1 becomes 0, so each field holds only 0 or 1; a stored 2 or
        // -1 reads as off.
        allowShowMyGallery = app.getAllowShowMyGallery() == 1 ? 1 : 0;
        allowShowMyGifts = app.getAllowShowMyGifts() == 1 ? 1 : 0;
        allowShowMyFriends = app.getAllowShowMyFriends() == 1 ? 1 : 0;
        allowShowMyInfo = app.getAllowShowMyInfo() == 1 ? 1 : 0;
        allowVideoCalls = app.getAllowVideoCalls() == 1 ? 1 : 0;
        galleryPreference.setChecked(allowShowMyGallery == 1);
        giftsPreference.setChecked(allowShowMyGifts == 1);
        friendsPreference.setChecked(allowShowMyFriends == 1);
        infoPreference.setChecked(allowShowMyInfo == 1);
        videoCallsPreference.setChecked(allowVideoCalls == 1);

        // The second argument, 0 to 4, follows the field order: gallery, gifts, friends, info,
        // video calls.
        galleryPreference.setOnPreferenceChangeListener(new NotificationPreferenceListener(this, 0));
        giftsPreference.setOnPreferenceChangeListener(new NotificationPreferenceListener(this, 1));
        friendsPreference.setOnPreferenceChangeListener(new NotificationPreferenceListener(this, 2));
        infoPreference.setOnPreferenceChangeListener(new NotificationPreferenceListener(this, 3));
        videoCallsPreference.setOnPreferenceChangeListener(new NotificationPreferenceListener(this, 4));
        // Shows the dialog again if a save was already in flight when this instance was created.
        if (progressPending) progressDialog.show();
    }

    /** Sends the five switches to the server. */
    public void updateSettings() {
        // The flag is set before the request is queued, so a view recreated mid-request still
        // shows the dialog.
        progressPending = true;
        // The isShowing guard stops the same dialog from being shown twice when several switches
        // change in a row.
        if (!progressDialog.isShowing()) progressDialog.show();
        App.getInstance().addToRequestQueue(new ParamsRequest(this, "https://social.example/api/v2/method/account.privacy",
                new ResponseHandler(this, 21), new ResponseHandler(this, 23), 22));
    }

    public void dismissProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh dialog is needed because the one from onCreate belongs to the previous
        // activity's window.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        if (progressPending) progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the dialog is closed; progressPending keeps its value, so the next view shows it
        // again.
        dismissProgress();
    }
}
