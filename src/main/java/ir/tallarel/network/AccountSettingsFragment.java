/*
 * Edit-profile form that keeps the profile values in fields and moves them between the screen and
 * the server. onCreate reads the starting values from the host activity's intent, onCreateView
 * copies them into the inputs, and the save action copies the inputs back before queuing a
 * ParamsRequest on the App queue. A picked image comes back through activityResultLauncher to
 * uploadPhoto, which posts it on a worker thread and then updates App's stored URL and the image
 * view on the main thread. The shared progressPending flag lets a rebuilt view show the loading
 * dialog again while work is outstanding.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import ir.tallarel.network.app.App;

import app.sheet.ClickHandler;

import app.ui.ActivityListener;
import app.ui.ParamsRequest;
import ui.PhotoClickHandler;

import app.common.Adapter;

import com.android.volley.toolbox.ImageLoader;

import callbacks.ResponseHandler;

public class AccountSettingsFragment extends Fragment implements Adapter{

    public static final int DEFAULT_VALUE = 0;
    public final ActivityListener fragmentHolder = new ActivityListener(this, 0);

    //saving state
    public ProgressDialog progressDialog;
    /**
     * Set when a save or an upload starts and cleared when an upload finishes. Because the
     * instance is retained, it outlives the view, and onCreateView uses it to show the dialog
     * again after a rebuild.
     */
    public Boolean progressPending = false;

    public EditText fullnameInput;
    public EditText locationInput;
    public EditText facebookPageInput;
    public EditText bioInput;
    public EditText instagramPageInput;
    public Button selectBirthButton;
    public Spinner sexSpinner;

    /**
     * Model values for the form. They are filled from the intent in onCreate and overwritten from
     * the inputs only on save. onCreateView writes them back into freshly built inputs.
     */
    public String fullname;
    public String location;
    public String facebookPage;
    public String instagramPage;
    public String bio;
    /**
     * Index into the spinner's items, in the order they are added in onCreateView: 0 undefined, 1
     * male, 2 female. The default is 0 when the extra is missing.
     */
    public int sex;
    public int retryCount = 0;
    /**
     * birthMonth is zero-based; onCreateView adds 1 for display, so a stored 0 shows as month 1.
     */
    public int birthYear, birthMonth, birthDay;

    public ActivityResultLauncher<Intent> activityResultLauncher;
    /** Which photo the picker was opened for (PhotoClickHandler): 0 the cover, 1 the profile photo. */
    public int photoType;

   
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is retained across configuration changes. Field values and
        // progressPending survive rotation, while views and the dialog are rebuilt in onCreateView.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Registration happens in onCreate, before the fragment starts, as the Activity Result API
        // requires. Every result, including a cancel, is passed to uploadPhoto with its code and
        // intent.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> uploadPhoto(result.getResultCode(), result.getData()));

        //setup loading view
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);

        //loading values from intent
        Intent intent = getActivity().getIntent();
        fullname = intent.getStringExtra("fullname");
        location = intent.getStringExtra("location");
        facebookPage = intent.getStringExtra("facebookPage");
        instagramPage = intent.getStringExtra("instagramPage");
        bio = intent.getStringExtra("bio");
        sex = intent.getIntExtra("sex", 0);
        birthYear = intent.getIntExtra("year", 0);
        birthMonth = intent.getIntExtra("month", 0);
        birthDay = intent.getIntExtra("day", 0);

    }

    @Override
    public final void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_account_settings, container, false);

        //set progress bar
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.msg_loading));
        progressDialog.setCancelable(false);
        // A save or upload that was running when the previous view was destroyed gets its dialog
        // shown again on the new view.
        if (progressPending && !progressDialog.isShowing()) {

            progressDialog.show();
        }

        //find input fields
        fullnameInput = rootView.findViewById(R.id.fullname);
        locationInput = rootView.findViewById(R.id.location);
        facebookPageInput = rootView.findViewById(R.id.facebookPage);
        instagramPageInput = rootView.findViewById(R.id.instagramPage);
        bioInput = rootView.findViewById(R.id.bio);

        //set up select button
        selectBirthButton = rootView.findViewById(R.id.selectBirth);
        selectBirthButton.setOnClickListener(new ClickHandler(this, 4));

        //set up sex spinner
        sexSpinner = rootView.findViewById(R.id.sexSpinner);
        // The items are added after setAdapter, then notifyDataSetChanged refreshes the spinner.
        // The add order defines what each value of sex means, so setSelection(sex) expects a value
        // from 0 to 2.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(adapter);
        adapter.add(getString(R.string.label_sex_undefined));
        adapter.add(getString(R.string.label_sex_male));
        adapter.add(getString(R.string.label_sex_female));
        adapter.notifyDataSetChanged();
        sexSpinner.setSelection(sex);

        View coverPhoto = rootView.findViewById(R.id.account_cover);
        View profilePhoto = rootView.findViewById(R.id.account_profile_photo);
        // Either photo view may be absent from the layout. A click listener is attached only to
        // the views that are found.
        if (coverPhoto != null)
            coverPhoto.setOnClickListener(new PhotoClickHandler(this, 0));
        if (profilePhoto != null)
            profilePhoto.setOnClickListener(new PhotoClickHandler(this, 1));

        ImageLoader imageLoader = App.getInstance().getImageLoader();
        String profilePhotoUrl = App.getInstance().getPhotoUrl();
        String coverPhotoUrl = App.getInstance().getCoverUrl();

        // A stored photo is loaded only when there is a loader, the URL is non-empty and the view
        // is an ImageView. The same drawable serves as the placeholder while loading and as the
        // image shown on error.
        if (imageLoader != null) {
            if (profilePhotoUrl != null && profilePhotoUrl.length() > 0) {
                if (profilePhoto instanceof ImageView) {
                    ImageView im = (ImageView) profilePhoto;

                    ImageLoader.ImageListener req = com.android.volley.toolbox.ImageLoader.getImageListener(im, R.drawable.profile_default_photo, R.drawable.profile_default_photo);
                    imageLoader.get(profilePhotoUrl, req);
                }
            }
            if (coverPhotoUrl != null && coverPhotoUrl.length() > 0) {
                if (coverPhoto instanceof ImageView) {
                    ImageView im = (ImageView) coverPhoto;

                    ImageLoader.ImageListener req = com.android.volley.toolbox.ImageLoader.getImageListener(im, R.drawable.profile_default_cover, R.drawable.profile_default_cover);
                    imageLoader.get(coverPhotoUrl, req);
                }
            }
        }


        //update view
        fullnameInput.setText(fullname);
        locationInput.setText(location);
        facebookPageInput.setText(facebookPage);
        instagramPageInput.setText(instagramPage);
        bioInput.setText(bio);
        int month = birthMonth + 1;
        selectBirthButton.setText(
                getString(R.string.action_select_birth) + ": " + birthDay + "/" + month + "/" + birthYear);

        return rootView;
    }

    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // The fields are refreshed from every input before the request is built, so the
            // fragment holds the values being submitted. progressPending is set first, so a
            // rotation during the request shows the dialog again.
            case R.id.action_save: {

                // updating user information from input fields
                fullname = fullnameInput.getText().toString();
                location = locationInput.getText().toString();
                facebookPage = facebookPageInput.getText().toString();
                instagramPage = instagramPageInput.getText().toString();
                bio = bioInput.getText().toString();
                sex = sexSpinner.getSelectedItemPosition();

                progressPending = true;

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

                ParamsRequest request = new ParamsRequest(
                        this,
                        "https://api.example/api/v2/method/account.saveSettings",
                        new ResponseHandler(this, 0),
                        new ResponseHandler(this, 0),
                        0);

                App.getInstance().addToRequestQueue(request);

                return true;
            }
        }

        //action not found
        return false;
    }

    
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


    }

    /**
     * Uploads the picked image as the cover or the profile photo (profile.uploadImg, imgType 1 cover,
     * 0 photo) and shows it once the server has it.
     */
    public final void uploadPhoto(int resultCode, Intent data) {
        // A cancelled pick, or a result with no URI, returns before the dialog is shown or
        // progressPending is changed.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        // Maps the picker's photoType to the server's imgType. A cover pick (photoType 0) sends
        // imgType 1, and a profile pick (photoType 1) sends imgType 0.
        final int imgType = photoType == 0 ? 1 : 0;
        // The application context is taken now because the worker thread and the Toast use it
        // later, when the fragment may no longer have an activity.
        final android.content.Context context = getActivity().getApplicationContext();
        final android.net.Uri uri = data.getData();
        progressPending = true;
        if (!progressDialog.isShowing()) progressDialog.show();
        // Stream reading and the blocking HTTP call run off the main thread, since Android forbids
        // network access on it.
        new Thread(() -> {
            String url = null;
            try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // Copies the whole image into memory until read returns -1. The buffer is never
                // empty, so read never returns 0 here.
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                // The form carries the account id, the access token and imgType. The file part is
                // always labelled photo.jpg with type image/jpeg.
                okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                        .addFormDataPart("accountId", Long.toString(App.getInstance().accountId))
                        .addFormDataPart("accessToken", App.getInstance().accessToken)
                        .addFormDataPart("imgType", Integer.toString(imgType))
                        .addFormDataPart("uploaded_file", "photo.jpg", okhttp3.RequestBody.create(bytes.toByteArray(), okhttp3.MediaType.parse("image/jpeg")))
                        .build();
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url(App.backendUrl("https://social.example/api/v2/method/profile.uploadImg")).post(body).build();
                // execute blocks until the reply arrives, and try-with-resources closes the
                // response.
                try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
                    org.json.JSONObject json = new org.json.JSONObject(response.body().string());
                    // url is set only when "error" is present and false; a missing "error" counts
                    // as failure. If the expected URL key is absent, optString returns an empty
                    // string, and that is reported below as a failure.
                    if (!json.optBoolean("error", true)) url = json.optString(imgType == 1 ? "coverUrl" : "photoUrl");
                }
            } catch (Exception e) {
                // Any exception, whether from I/O, JSON parsing or the stream, leaves url null, so
                // the main thread shows the failure toast.
                e.printStackTrace();
            }
            final String uploaded = url;
            // The dialog, the Toast and the views may only be touched on the main thread, so the
            // result is posted to the main looper.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                // The flag is cleared and the dialog dismissed before the isAdded check, so the
                // loading state ends even when the fragment has left its activity.
                progressPending = false;
                dismissProgress();
                // getText and getView need an attached fragment; a detached fragment stops here
                // without storing the URL.
                if (!isAdded()) return;
                if (uploaded == null || uploaded.isEmpty()) {
                    android.widget.Toast.makeText(context, getText(R.string.error_data_loading), android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new URL replaces either the cover or the photo URL in App, chosen by
                // imgType, and saveData persists it.
                if (imgType == 1) App.getInstance().coverUrl = uploaded; else App.getInstance().photoUrl = uploaded;
                App.getInstance().saveData();
                // getView is null once the view has been destroyed; in that case the image is
                // stored but not shown.
                View view = getView() == null ? null : getView().findViewById(imgType == 1 ? R.id.account_cover : R.id.account_profile_photo);
                if (view instanceof ImageView) {
                    int placeholder = imgType == 1 ? R.drawable.profile_default_cover : R.drawable.profile_default_photo;
                    App.getInstance().getImageLoader().get(uploaded, ImageLoader.getImageListener((ImageView) view, placeholder, placeholder));
                }
            });
        }).start();
    }

    /**
     * Does nothing when the dialog is hidden, so callers can call it without checking first.
     */
    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    
    @Override
    public final void onDetach() {
        super.onDetach();

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed along with the view that is going away. progressPending is left
        // set, so the next onCreateView shows a new dialog.
        dismissProgress();
    }

    
}
