package app.http2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.AuthResult;

import app.common.Adapter;
import app.feed2.ImageLoadCallback;
import app.ui.ActionButtonKt2;
import app.ui.FavoritesFragment;
import app.ui.FeedFragment;
import app.ui.GroupActivity;
import app.ui.ItemActionListener;
import app.ui.LikersFragment;
import app.ui.OtpVerificationFragment;
import app.ui.ParamsRequest;
import app.ui.PostActionClickListener;
import app.ui.ProfileMenuClickListener;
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
            showActionSheet((FeedFragment) owner, item, position);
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

    /**
     * Kind 7, the home feed's menu button: the post's action sheet, as the hashtag feed's rows open
     * theirs. Own posts can be edited (unless locked) and deleted; others' posts reposted, reported,
     * hidden and their author muted. The sheet is the fragment's sheetDialog, which its listeners
     * dismiss.
     */
    private static void showActionSheet(FeedFragment fragment, FeedItem item, int position) {
        View sheet = fragment.getLayoutInflater().inflate(R.layout.item_action_sheet_list, null);
        sheet.findViewById(R.id.login_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.signup_button).setVisibility(View.GONE);
        sheet.findViewById(R.id.pin_button).setVisibility(View.GONE);
        View edit = sheet.findViewById(R.id.edit_button);
        View delete = sheet.findViewById(R.id.delete_button);
        View repost = sheet.findViewById(R.id.repost_button);
        View report = sheet.findViewById(R.id.report_button);
        View hide = sheet.findViewById(R.id.hide_button);
        View mute = sheet.findViewById(R.id.mute_button);
        View openUrl = sheet.findViewById(R.id.open_url_button);
        View copyUrl = sheet.findViewById(R.id.copy_url_button);
        if (!Adapter.showUrlActions) {
            openUrl.setVisibility(View.GONE);
            copyUrl.setVisibility(View.GONE);
        }
        boolean own = item.fromUserId == App.getInstance().accountId;
        edit.setVisibility(own && item.editLock == 0 ? View.VISIBLE : View.GONE);
        delete.setVisibility(own ? View.VISIBLE : View.GONE);
        repost.setVisibility(own ? View.GONE : View.VISIBLE);
        report.setVisibility(own ? View.GONE : View.VISIBLE);
        hide.setVisibility(own ? View.GONE : View.VISIBLE);
        mute.setVisibility(own ? View.GONE : View.VISIBLE);
        ((TextView) sheet.findViewById(R.id.bookmark_button_text)).setText(item.isFavorite() ? R.string.action_remove_bookmark : R.string.action_bookmark);
        ((TextView) sheet.findViewById(R.id.mute_button_text)).setText(fragment.getString(R.string.action_mute) + " @" + item.fromUserUsername);

        edit.setOnClickListener(new ItemActionListener(fragment, item, position, 1));
        hide.setOnClickListener(new ItemActionListener(fragment, item, position, 0));
        sheet.findViewById(R.id.bookmark_button).setOnClickListener(new ItemActionListener(fragment, item, position, 2));
        delete.setOnClickListener(new ProfileMenuClickListener(fragment, position, 0));
        sheet.findViewById(R.id.share_button).setOnClickListener(new ProfileMenuClickListener(fragment, position, 1));
        repost.setOnClickListener(new ProfileMenuClickListener(fragment, position, 2));
        report.setOnClickListener(new ProfileMenuClickListener(fragment, position, 3));
        copyUrl.setOnClickListener(new PostActionClickListener(fragment, item, 0));
        openUrl.setOnClickListener(new PostActionClickListener(fragment, item, 1));
        mute.setOnClickListener(new PostActionClickListener(fragment, item, 2));

        fragment.sheetDialog = new BottomSheetDialog(fragment.getActivity());
        fragment.sheetDialog.setContentView(sheet);
        fragment.sheetDialog.setOnDismissListener(new ActionButtonKt2(fragment, 0));
        fragment.sheetDialog.show();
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
