package app.http2;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import app.feed2.ImageLoadCallback;
import app.ui.FavoritesFragment;
import app.ui.FeedFragment;
import app.ui.GroupActivity;
import app.ui.LikersFragment;
import app.ui.OtpVerificationFragment;
import app.ui.ParamsRequest;
import app.ui.StreamFragment;
import callbacks.ResponseHandler;
import ir.tallarel.network.CaptureActivity;
import ir.tallarel.network.GroupSearchActivity;
import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;
import model.FeedItem;
import model.GroupItem;
import model.UserProfile;

/**
 * One listener object for many screens: owner is the screen and kind picks what a callback does.
 * Row taps (onItemClick), profile taps (onProfileClick), feed row actions (onImageLoaded: item,
 * action, position), the capture preview result (kind 4) and the phone sign-in result (kind 15).
 */
public final class DelegateClickListener implements ImageLoadCallback, ActivityResultCallback<ActivityResult>,
        OnCompleteListener<AuthResult> {
    /** Feed row action (the menu button) that asks for the item's action sheet. */
    public static final int ACTION_MENU = 14;
    /** Feed row action that asks to share (repost) the item at the given position. */
    public static final int ACTION_REPOST = 15;

    public final int kind;
    public final Object owner;

    public DelegateClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** A tap on the row at position (RecyclerView.NO_POSITION when the row is not bound). */
    public final void onItemClick(int position) {
        if (position < 0) {
            return;
        }
        switch (kind) {
            case 10: {
                // Group search results open the group's screen.
                GroupSearchActivity activity = (GroupSearchActivity) owner;
                GroupItem group = (GroupItem) activity.adapterData.get(position);
                Intent intent = new Intent(activity, GroupActivity.class);
                intent.putExtra("groupId", group.id);
                activity.startActivity(intent);
                return;
            }
            case 12: {
                // A liker opens that profile.
                LikersFragment fragment = (LikersFragment) owner;
                UserProfile profile = (UserProfile) fragment.items.get(position);
                openProfile(fragment.getActivity(), profile);
                return;
            }
            default:
                return;
        }
    }

    /** A tap on a profile row or thumbnail (followers, referrals): opens that profile. */
    public final void onProfileClick(UserProfile profile) {
        openProfile(owner instanceof Fragment ? ((Fragment) owner).getActivity() : (Activity) owner, profile);
    }

    private static void openProfile(Activity activity, UserProfile profile) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ProfileActivity.class);
        intent.putExtra("profileId", profile.id);
        activity.startActivity(intent);
    }

    /** Feed row action from FeedAdapter: item, action code and the row position. */
    @Override
    public final void onImageLoaded(FeedItem item, int action, int position) {
        if (action == ACTION_MENU && kind == 7) {
            ((FeedFragment) owner).showActionSheet(item, position);
            return;
        }
        if (action != ACTION_REPOST) {
            return;
        }
        switch (kind) {
            case 6:
                ((FavoritesFragment) owner).showShareDialog(position);
                return;
            case 7:
                ((FeedFragment) owner).showRepostSheet(position);
                return;
            case 21:
                ((StreamFragment) owner).showShareDialog(position);
                return;
            default:
                return;
        }
    }

    /** Kind 4: the capture preview returns 100 when the recorded video is accepted. */
    @Override
    public final void onActivityResult(ActivityResult result) {
        CaptureActivity activity = (CaptureActivity) owner;
        if (result.getResultCode() == 100) {
            // The video stays in the shared temp file; the caller reads it on code 100.
            activity.setResult(100, new Intent());
            activity.finish();
        }
    }

    /**
     * Kind 15: phone sign-in finished. On success the number and the code go to the server
     * (ParamsRequest 19, answered by ResponseHandler 18 / 20); on failure the code is rejected.
     */
    @Override
    public final void onComplete(Task<AuthResult> task) {
        OtpVerificationFragment fragment = (OtpVerificationFragment) owner;
        fragment.loading = Boolean.FALSE;
        fragment.updateProgress();
        if (fragment.getActivity() == null) {
            return;
        }
        if (task.isSuccessful()) {
            fragment.token = fragment.code;
            fragment.progressPending = Boolean.TRUE;
            if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
                fragment.progressDialog.show();
            }
            ParamsRequest request = new ParamsRequest(fragment, "https://social.example/api/v2/method/otp.verify",
                    new ResponseHandler(fragment, 18), new ResponseHandler(fragment, 20), 19);
            App.getInstance().addToRequestQueue(request);
        } else {
            fragment.input.setError(fragment.getString(R.string.otp_verification_error_msg));
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.otp_verification_error_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
