/*
 * Routes clicks from many screens through one listener whose kind selects the action: a birth-date
 * picker, finishing activities, a deactivation confirmation, toggling expandable text, launching
 * the nearby screen, an account recovery request, search settings, or a payment page opened
 * through a VIEW intent. Each branch reads and writes its target's fields directly, and the
 * recovery branch also goes through the App singleton for connectivity and the request queue.
 */
package app.sheet;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.ui.DeactivateDialogListener;
import app.ui.FilterFragment;
import app.ui.FriendsFragment;
import app.ui.ParamsRequest;

import callbacks.ResponseHandler;


import ir.tallarel.network.AccountSettingsFragment;
import ir.tallarel.network.CapturePreviewActivity;
import ir.tallarel.network.DeactivateFragment;
import ir.tallarel.network.ExpandableTextView;
import ir.tallarel.network.MediaViewerActivity;
import ir.tallarel.network.NearbyActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.RecoveryFragment;
import ir.tallarel.network.app.App;
import ir.tallarel.network.premium;

import net.rentarex.InputValidator;

import searchdialog.SearchSettingsDialog;

import java.util.Date;

/**
 * One click listener for many screens (kind 3, the emoji popup's backspace key, lives in the
 * emojicon popup itself). kind picks the branch and the type target is cast to, so a
 * mismatched pair fails with ClassCastException on click.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * 4 takes an AccountSettingsFragment, 5 CapturePreviewActivity, 6 DeactivateFragment, 7
     * ExpandableTextView, 8 FriendsFragment, 9 MediaViewerActivity, 10 RecoveryFragment and 11
     * FilterFragment; 12 does nothing, and every other value expects a premium activity.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 4:
                AccountSettingsFragment accountSettingsFragment = (AccountSettingsFragment) target;
                // The picker opens on the stored birth year, month and day, and fragmentHolder is
                // passed as its date-set listener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(accountSettingsFragment.getActivity(), accountSettingsFragment.fragmentHolder, accountSettingsFragment.birthYear, accountSettingsFragment.birthMonth, accountSettingsFragment.birthDay);
                // Capping the picker at the current time keeps a future birth date from being
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
                return;
            case 5:
                CapturePreviewActivity capturePreviewActivity = (CapturePreviewActivity) target;
                // The caller receives result code 100 with an empty intent.
                capturePreviewActivity.setResult(100, new Intent());
                capturePreviewActivity.finish();
                return;
            case 6:
                DeactivateFragment deactivateFragment = (DeactivateFragment) target;
                FragmentActivity activity = deactivateFragment.getActivity();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(deactivateFragment.getText(R.string.action_deactivate));
                builder.setMessage(deactivateFragment.getText(R.string.msg_deactivate_confirm));
                builder.setCancelable(true);
                // Both buttons get a DeactivateDialogListener that holds this handler, kind 0 for
                // no and 1 for yes, so the listener reaches the fragment through target.
                builder.setNegativeButton(deactivateFragment.getText(R.string.action_no), new DeactivateDialogListener(this, 0));
                builder.setPositiveButton(deactivateFragment.getText(R.string.action_yes), new DeactivateDialogListener(this, 1));
                builder.show();
                return;
            case 7:
                ExpandableTextView expandableTextView = (ExpandableTextView) target;
                // The flag is flipped before applyText() so the text is rebuilt in the new state.
                expandableTextView.collapsed = !expandableTextView.collapsed;
                expandableTextView.applyText();
                expandableTextView.requestFocusFromTouch();
                return;
            case 8:
                FriendsFragment friendsFragment = (FriendsFragment) target;
                // Request code 1001 identifies the nearby screen's result when it comes back to
                // this fragment.
                friendsFragment.startActivityForResult(new Intent(friendsFragment.getActivity(), NearbyActivity.class), 1001);
                return;
            case 9:
                ((MediaViewerActivity) target).finish();
                return;
            case 10:
                RecoveryFragment recoveryFragment = (RecoveryFragment) target;
                // The email is stored before the connectivity check, so it is kept even when no
                // request is sent.
                recoveryFragment.email = recoveryFragment.emailField.getText().toString();
                if (!App.getInstance().isConnected()) {
                    Toast.makeText(recoveryFragment.getActivity(), R.string.msg_network_error, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    new InputValidator();
                    if (InputValidator.isValidEmail(recoveryFragment.email)) {
                        recoveryFragment.progressShown = Boolean.valueOf(true);
                        // show() is skipped when the dialog is already visible, so a second click
                        // doesn't show it twice.
                        if (!recoveryFragment.progressDialog.isShowing()) {
                            recoveryFragment.progressDialog.show();
                        }
                        ParamsRequest request = new ParamsRequest(recoveryFragment, "https://social.example/api/v2/method/account.recovery", new ResponseHandler(recoveryFragment, 25), new ResponseHandler(recoveryFragment, 27), 25);
                        // The request is only queued here; its two ResponseHandler objects on the
                        // fragment, kinds 25 and 27, receive the replies.
                        App.getInstance().addToRequestQueue(request);
                        return;
                    }
                    Toast.makeText(recoveryFragment.getActivity(), recoveryFragment.getText(R.string.error_email), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 11:
                FilterFragment filterFragment = (FilterFragment) target;
                FragmentManager fragmentManager = filterFragment.getActivity().getFragmentManager();
                SearchSettingsDialog settingsDialog = new SearchSettingsDialog();
                Bundle bundle = new Bundle();
                // The dialog gets the fragment's current gender, online and photo filters so it
                // opens on the values already set.
                bundle.putInt("searchGender", filterFragment.gender);
                bundle.putInt("searchOnline", filterFragment.online);
                bundle.putInt("searchPhoto", filterFragment.photo);
                settingsDialog.setArguments(bundle);
                // After the dialog is shown the keyboard is hidden for the fragment's window,
                // which needs getView() to be non-null.
                settingsDialog.show(fragmentManager, "alert_dialog_search_settings");
                ((InputMethodManager) filterFragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(filterFragment.getView().getWindowToken(), 0);
                return;
            case 12:
                // Kind 12 consumes the click and does nothing.
                return;
            default:
                // The payment address carries the current accountId and passes through
                // App.backendUrl before the premium activity opens it.
                Uri uri = Uri.parse(App.backendUrl("https://social.example/premium/pay?profile_id=" + App.getInstance().accountId));
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                ((premium) target).startActivity(intent);
                return;
        }
    }
}
