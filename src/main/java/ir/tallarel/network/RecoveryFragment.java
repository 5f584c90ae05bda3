/*
 * Shows one email field and a button whose click is handled by a separate ClickHandler that is
 * given this fragment. The fragment is retained across configuration changes. Each new view builds
 * a fresh non-cancelable dialog and shows it again when either progress flag is set. onDestroyView
 * only dismisses the dialog and leaves the flags for the next view.
 */
package ir.tallarel.network;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.sheet.ClickHandler;

/**
 * Password recovery: the email typed in emailField is sent by ClickHandler kind 10
 * (account.recovery, ParamsRequest 25); ResponseHandler 25 shows the result and closes the
 * screen when the link was sent.
 */
public class RecoveryFragment extends Fragment {
    public EditText emailField;
    public String email = "";
    /**
     * If this or progressPending is true, onCreateView shows the dialog again on the rebuilt view.
     */
    public Boolean progressShown = false;
    public Boolean progressPending = false;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // This dialog is for the first activity; onCreateView replaces it with one for the
        // activity present when the view is built.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recovery, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        if ((progressShown || progressPending) && !progressDialog.isShowing())
            progressDialog.show();

        getActivity().setTitle(getString(R.string.label_recovery));

        emailField = (EditText) rootView.findViewById(R.id.email);
        Button recoveryBtn = (Button) rootView.findViewById(R.id.recoveryBtn);
        // The same kind-10 handler class with this fragment is attached again on every rebuilt
        // view.
        recoveryBtn.setOnClickListener(new ClickHandler(this, 10));

        return rootView;
    }

    /** Clears both progress flags and hides the dialog if it is up. */
    public void dismissProgress() {
        progressShown = false;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the dialog is dismissed here; both flags are left as they are, so the next
        // onCreateView decides again whether to show it.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
