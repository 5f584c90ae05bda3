/*
 * Collects a support message and queues it as a form request. send reads the three fields, stops
 * if the detail is empty or there is no connection, then sets sending, shows a non-cancelable
 * progress dialog and queues the FormRequest. The fragment is retained, so sending and the typed
 * values survive while its views are rebuilt. onCreateView shows the progress again if a send is
 * still pending, and onDestroyView dismisses it.
 */
package ir.tallarel.network;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ui.ApiCallback;
import app.ui.FormRequest;
import ir.tallarel.network.app.App;

/**
 * Contact-support form: email, subject and message, sent with support.ticket (FormRequest 2). The
 * reply (ApiCallback 2, error 4) hides the progress, shows the result and closes the screen on success.
 */
public class SupportFragment extends Fragment {
    public EditText emailInput, subjectInput, detailInput;
    public String email = "", subject = "", detail = "";
    public Boolean sending = Boolean.FALSE;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so only its views are rebuilt.
        setRetainInstance(true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_support, container, false);
        // Rebuilt with each new view because the retained fragment outlives the activity the
        // earlier dialog was created with.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        // A send still pending when the views are rebuilt gets its progress dialog back.
        if (sending && !progressDialog.isShowing()) progressDialog.show();
        emailInput = (EditText) rootView.findViewById(R.id.supportEmail);
        subjectInput = (EditText) rootView.findViewById(R.id.supportSubject);
        detailInput = (EditText) rootView.findViewById(R.id.supportDetail);
        Button sendButton = (Button) rootView.findViewById(R.id.supportSendBtn);
        sendButton.setOnClickListener(v -> send());
        return rootView;
    }

    public void send() {
        email = emailInput.getText().toString().trim();
        subject = subjectInput.getText().toString().trim();
        detail = detailInput.getText().toString().trim();
        // Only the detail is required; an empty email or subject is sent as it is.
        if (detail.isEmpty()) {
            detailInput.setError(getString(R.string.error_field_empty));
            return;
        }
        // Offline, nothing is queued and sending stays false.
        if (!App.getInstance().isConnected()) {
            Toast.makeText(getActivity(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before queueing, so views rebuilt while the request is in flight show the progress
        // again.
        sending = Boolean.TRUE;
        if (!progressDialog.isShowing()) progressDialog.show();
        App.getInstance().addToRequestQueue(new FormRequest(this, "https://social.example/api/v2/method/support.ticket",
                new ApiCallback(this, 2), new ApiCallback(this, 4), 2));
    }

    public void hideProgressDialog() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog along with the view so it is not left showing on a window that is
        // going away.
        hideProgressDialog();
    }
}
