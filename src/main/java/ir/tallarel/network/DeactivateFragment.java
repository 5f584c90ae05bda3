/*
 * Shows the deactivate screen with its button and, through logOut, sends an account request while
 * a non-cancellable loading dialog is up. loggingOut records that a request has been sent, and the
 * fragment is retained across configuration changes. Because of that, onCreateView can show the
 * dialog again after a rotation rebuilds the view. onDestroyView and hideProgress dismiss the
 * dialog, and both check isShowing first, so calling them when no dialog is visible does nothing.
 */
package ir.tallarel.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ir.tallarel.network.app.App;

import app.sheet.ClickHandler;

import app.ui.AccessTokenRequest;
import app.ui.DeactivateResponseListener;

import app.common.Adapter;

public class DeactivateFragment extends Fragment implements Adapter {

    /**
     * Set to TRUE only by logOut; onCreateView reads it to decide whether a freshly built dialog
     * must be shown again.
     */
    public Boolean loggingOut = Boolean.FALSE;
    public ProgressDialog progressDialog;

    /**
     * Returns without doing anything when the app reports no connection or when accountId is 0L,
     * so in those cases no flag is set, no dialog appears and no request is queued.
     */
    public final void logOut() {
        if (App.getInstance().isConnected()) {
            if (App.getInstance().accountId != 0L) {
                loggingOut = Boolean.TRUE;
                // The isShowing guard keeps a repeated tap from calling show on a dialog that is
                // already visible.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // The success and error listeners are both DeactivateResponseListener instances
                // bound to this fragment, so either outcome reaches the fragment through the same
                // class.
                AccessTokenRequest request = new AccessTokenRequest(
                        "https://social.example/api/v2/method/account.logOut",
                        new DeactivateResponseListener(this, 1),
                        new DeactivateResponseListener(this, 1),
                        1
                );
                App.getInstance().addToRequestQueue(request);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so loggingOut survives a rotation;
        // progressDialog is rebuilt with each view for the current activity.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deactivate, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        // After a rotation in the middle of a request, the new dialog is shown again, so the user
        // still cannot interact while the request is pending.
        if (loggingOut && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        Button deactivateBtn = (Button) view.findViewById(R.id.deactivateBtn);
        deactivateBtn.setOnClickListener(new ClickHandler(this, 6));
        return view;
    }

    public final void hideProgress() {
        // The guard lets onDestroyView and outside callers use this freely, whether or not a
        // dialog is currently visible.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // This method consumes the deactivate menu item without acting on it and does not call
        // super; any other item returns false so other handlers can process it.
        if (item.getItemId() == R.id.action_deactivate) {
            return true;
        }
        return false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // This dismisses the dialog tied to the view being torn down; if loggingOut is still set,
        // the next onCreateView shows a new one.
        hideProgress();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
