/*
 * Click handler for a profile screen. Each button gets its own instance with a fixed mode, and
 * every action reads or changes state on the shared ProfileFragment: profile, sheetDialog,
 * lastOffset, the refresh layout and the activity launchers. Several modes act only on the
 * viewer's own profile, which they detect by comparing App's accountId with profile.id. An action
 * may open another activity with extras copied from profile, or show a dialog whose buttons go to
 * further listeners. Others queue an API request on App's request queue, or route to system
 * settings, the image chooser, the document picker or the camera.
 */
package app.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.tallarel.network.AccountSettingsActivity;
import ir.tallarel.network.ChatActivity;
import ir.tallarel.network.FollowersActivity;
import ir.tallarel.network.FriendsActivity;
import ir.tallarel.network.PhotoViewActivity;
import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import app.feed2.FeelingsListAdapter;
import handlers.AdapterResponseHandler;
import app.network.http.ItemClickDelegate;
import net.rentarex.InputValidator;
import net.rentarex.ItemActions;
import net.rentarex.ItemInfoRequest;

import java.io.File;

public final class ProfileActionListener implements View.OnClickListener {

    /**
     * Chooses the action in onClick. Modes 16 to 18 and 20 to 27 close fragment.sheetDialog before
     * acting.
     */
    public final int mode;
    public final ProfileFragment fragment;

    public ProfileActionListener(ProfileFragment profileFragment, int i) {
        this.mode = i;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        ProfileFragment fragment = this.fragment;
        switch (i) {
            case 0:
                // Editing is offered only on the viewer's own profile, and only once the profile
                // is loaded and the fragment is attached. Null text fields become empty strings,
                // so the settings screen gets non-null extras. Request code 3 tags the result for
                // the fragment.
                if (fragment.profile != null && fragment.getActivity() != null && App.getInstance().accountId == fragment.profile.id) {
                    Intent intent = new Intent(fragment.getActivity(), AccountSettingsActivity.class);
                    intent.putExtra("profileId", App.getInstance().accountId);
                    intent.putExtra("sex", fragment.profile.sex);
                    intent.putExtra("year", fragment.profile.year);
                    intent.putExtra("month", fragment.profile.month);
                    intent.putExtra("day", fragment.profile.day);
                    intent.putExtra("fullname", fragment.profile.getFullname() != null ? fragment.profile.getFullname() : "");
                    intent.putExtra("location", fragment.profile.location != null ? fragment.profile.location : "");
                    String str = fragment.profile.facebookPage;
                    if (str == null) {
                        str = "";
                    }
                    intent.putExtra("facebookPage", str);
                    String str2 = fragment.profile.instagramPage;
                    if (str2 == null) {
                        str2 = "";
                    }
                    intent.putExtra("instagramPage", str2);
                    String str3 = fragment.profile.bio;
                    if (str3 == null) {
                        str3 = "";
                    }
                    intent.putExtra("bio", str3);
                    fragment.startActivityForResult(intent, 3);
                    return;
                }
                return;
            case 1:
                if (fragment.profile != null) {
                    // If the viewer already follows, the user must confirm the unfollow.
                    // Otherwise the follow is sent at once with no dialog.
                    if (fragment.profile.follow) {
                        // The activity is the dialog's context, so a detached fragment shows
                        // nothing.
                        if (fragment.getActivity() == null || fragment.profile == null) {
                            return;
                        }
                        String username = fragment.profile.getUsername();
                        // An empty or missing username falls back to the full name, so the prompt
                        // then reads "@" followed by the full name.
                        if (username == null || username.length() == 0) {
                            username = fragment.profile.getFullname();
                        }
                        // Confirming hands the unfollow to UnfollowConfirmListener. The cancel
                        // button has no listener and only closes the dialog.
                        new AlertDialog.Builder(fragment.getActivity()).setMessage(fragment.getString(R.string.msg_confirm_unfollow, "@" + username)).setPositiveButton(R.string.action_unfollow, new UnfollowConfirmListener(fragment)).setNegativeButton(R.string.action_cancel, null).show();
                        return;
                    }
                    fragment.followUser();
                    return;
                }
                return;
            case 2:
                if (fragment.profile != null && fragment.getActivity() != null) {
                    // The loaded profile's id is preferred. An id of 0 or less falls back to the
                    // fragment's profileId, and if that is also 0 or less no chat opens. For
                    // example, id 0 with profileId 42 opens the chat for 42.
                    long j = fragment.profile.id;
                    if (j <= 0) {
                        j = fragment.profileId;
                    }
                    if (j > 0) {
                        Intent intent2 = new Intent(fragment.getActivity(), ChatActivity.class);
                        // Missing name, username and photo fields are sent as empty strings. The
                        // full name goes out twice, as withProfile and as with_user_fullname.
                        // chatId and both user ids are passed as 0.
                        intent2.putExtra("chatId", 0);
                        intent2.putExtra("profileId", j);
                        intent2.putExtra("withProfile", fragment.profile.getFullname() != null ? fragment.profile.getFullname() : "");
                        intent2.putExtra("with_user_username", fragment.profile.getUsername() != null ? fragment.profile.getUsername() : "");
                        intent2.putExtra("with_user_fullname", fragment.profile.getFullname() != null ? fragment.profile.getFullname() : "");
                        intent2.putExtra("with_user_photo_url", fragment.profile.getPhotoUrl() != null ? fragment.profile.getPhotoUrl() : "");
                        intent2.putExtra("with_user_state", fragment.profile.state);
                        intent2.putExtra("with_user_verified", fragment.profile.verified);
                        intent2.putExtra("fromUserId", 0L);
                        intent2.putExtra("toUserId", 0L);
                        fragment.startActivityForResult(intent2, 3);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int i2 = ProfileFragment.DEFAULT_TAB;
                fragment.showProfileSheet();
                return;
            case 4:
                if (fragment.profile != null) {
                    long j2 = fragment.profile.id;
                    Intent intent;
                    // The list opens for the viewer's own profile or when friendsPrivacy is 0. State
                    // 1 also requires followsMe, and any other state does nothing. Both branches
                    // build the same intent.
                    if (fragment.profile.friendsPrivacy != 0 && App.getInstance().accountId != fragment.profile.id) {
                        if (fragment.profile.friendsPrivacy != 1 || !fragment.profile.followsYou) {
                            return;
                        }
                        intent = new Intent(fragment.getActivity(), FriendsActivity.class);
                    } else {
                        intent = new Intent(fragment.getActivity(), FriendsActivity.class);
                    }
                    // The id was read from the shown profile before the privacy check, so the list
                    // is for that profile, not the viewer.
                    intent.putExtra("profileId", j2);
                    fragment.startActivity(intent);
                    return;
                }
                return;
            case 5:
                if (fragment.profile != null) {
                    // Followers open with no privacy check, unlike friends, gallery and gifts.
                    Intent intent3 = new Intent(fragment.getActivity(), FollowersActivity.class);
                    intent3.putExtra("profileId", fragment.profile.id);
                    fragment.startActivity(intent3);
                    return;
                }
                return;
            case 6:
                if (fragment.profile != null) {
                    Intent intent;
                    // Same access rule as friends, using galleryPrivacy.
                    if (fragment.profile.galleryPrivacy != 0 && App.getInstance().accountId != fragment.profile.id) {
                        if (fragment.profile.galleryPrivacy != 1 || !fragment.profile.followsYou) {
                            return;
                        }
                        intent = new Intent(fragment.getActivity(), CallbackHolder.class);
                    } else {
                        intent = new Intent(fragment.getActivity(), CallbackHolder.class);
                    }
                    intent.putExtra("profileId", fragment.profile.id);
                    fragment.startActivity(intent);
                    return;
                }
                return;
            case 7:
                if (fragment.profile != null && fragment.profile.facebookPage != null && fragment.profile.facebookPage.length() != 0) {
                    String str4 = fragment.profile.facebookPage;
                    if (!str4.startsWith("https://") && !str4.startsWith("http://")) {
                        str4 = "http://".concat(str4);
                    }
                    Intent intent4 = new Intent("android.intent.action.VIEW");
                    intent4.setData(Uri.parse(str4));
                    fragment.startActivity(intent4);
                    return;
                }
                return;
            case 8:
                // Same rule as mode 7, applied to instagramPage.
                if (fragment.profile != null && fragment.profile.instagramPage != null && fragment.profile.instagramPage.length() != 0) {
                    String str5 = fragment.profile.instagramPage;
                    if (!str5.startsWith("https://") && !str5.startsWith("http://")) {
                        str5 = "http://".concat(str5);
                    }
                    Intent intent5 = new Intent("android.intent.action.VIEW");
                    intent5.setData(Uri.parse(str5));
                    fragment.startActivity(intent5);
                    return;
                }
                return;
            case 9:
                if (fragment.profile != null) {
                    long j3 = fragment.profile.id;
                    Intent intent;
                    // Same access rule as friends, using giftsPrivacy.
                    if (fragment.profile.giftsPrivacy != 0 && App.getInstance().accountId != fragment.profile.id) {
                        if (fragment.profile.giftsPrivacy != 1 || !fragment.profile.followsYou) {
                            return;
                        }
                        intent = new Intent(fragment.getActivity(), BookmarksActivity.class);
                    } else {
                        intent = new Intent(fragment.getActivity(), BookmarksActivity.class);
                    }
                    intent.putExtra("profileId", j3);
                    fragment.startActivity(intent);
                    return;
                }
                return;
            case 10:
                // On the owner's own avatar, the image chooser opens with lastOffset 0. On another
                // user's avatar, the photo viewer opens, but only when a photo URL is set;
                // otherwise nothing happens.
                if (fragment.profile != null && App.getInstance().accountId == fragment.profile.id) {
                    fragment.lastOffset = 0;
                    fragment.showImageSheet();
                    return;
                } else if (fragment.profile != null && fragment.profile.getPhotoUrl() != null && fragment.profile.getPhotoUrl().length() != 0) {
                    Intent intent6 = new Intent(fragment.getActivity(), PhotoViewActivity.class);
                    intent6.putExtra("imgUrl", fragment.profile.getPhotoUrl());
                    fragment.startActivity(intent6);
                    return;
                } else {
                    return;
                }
            case 11:
                // Only the owner gets this chooser, opened with lastOffset 1, where mode 10 uses
                // 0.
                if (fragment.profile != null && App.getInstance().accountId == fragment.profile.id) {
                    fragment.lastOffset = 1;
                    fragment.showImageSheet();
                    return;
                }
                return;
            case 12:
                if (fragment.profile != null && App.getInstance().accountId == fragment.profile.id) {
                    // The grid is filled from App's cached feelings list. When that cache is
                    // empty, the request further down loads it.
                    FeelingsListAdapter adapter = new FeelingsListAdapter(fragment.getActivity(), App.getInstance().getFeelingsList());
                    Dialog dialog = new Dialog(fragment.getActivity());
                    dialog.setContentView(R.layout.dialog_feelings);
                    dialog.setCancelable(true);
                    ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
                    // The progress bar starts hidden and is shown only when a load is needed.
                    progressBar.setVisibility(View.GONE);
                    ((TextView) dialog.findViewById(R.id.title_label)).setText(R.string.dlg_choice_feeling_title);
                    ((AppCompatButton) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new DialogButtonListener(fragment, dialog, 2));
                    NestedScrollView nestedScrollView = (NestedScrollView) dialog.findViewById(R.id.nested_view);
                    RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), InputValidator.getGridSpanCount(fragment.getActivity())));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    recyclerView.setNestedScrollingEnabled(true);
                    // The observer is attached before any request is queued, so it is already in
                    // place when the adapter's data changes.
                    adapter.registerAdapterDataObserver(new EmptyStateObserver(recyclerView, progressBar));
                    adapter.fragment = new ItemClickDelegate(fragment, dialog);
                    // With an empty cache, the grid is hidden, progress is shown and feelings.get
                    // is queued. The same kind of AdapterResponseHandler serves as both the
                    // success and the error listener.
                    if (App.getInstance().getFeelingsList().size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        ItemActions itemActions = new ItemActions(fragment.getActivity());
                        ItemInfoRequest itemInfoRequest = new ItemInfoRequest("https://social.example/api/v2/method/feelings.get", new AdapterResponseHandler(2, itemActions, adapter), new AdapterResponseHandler(2, itemActions, adapter), 1);
                        App.getInstance().addToRequestQueue(itemInfoRequest);
                    }
                    dialog.show();
                    ProfileFragment.setFullScreen(dialog);
                    return;
                }
                return;
            case 13:
                // Modes 13 to 15 open this app's page in system settings, using "package:" plus
                // App's package name. Each then shows a toast naming the permission to grant:
                // camera, camera and audio, or storage.
                fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_camera_permission), Toast.LENGTH_SHORT).show();
                return;
            case 14:
                fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_camera_and_audio_permission), Toast.LENGTH_SHORT).show();
                return;
            case 15:
                fragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                return;
            case 16:
                AppCompatDialog appCompatDialog = fragment.sheetDialog;
                if (appCompatDialog != null) {
                    appCompatDialog.dismiss();
                }
                // Mode 16 uses tab 1 and mode 17 uses tab 0. lastOffset (the upload type) is set before the chooser
                // opens.
                fragment.lastOffset = 1;
                fragment.showImageSheet();
                return;
            case 17:
                AppCompatDialog appCompatDialog2 = fragment.sheetDialog;
                if (appCompatDialog2 != null) {
                    appCompatDialog2.dismiss();
                }
                fragment.lastOffset = 0;
                fragment.showImageSheet();
                return;
            case 18:
                // The refresh spinner is turned on before onRefresh, so the reload shows as in
                // progress.
                fragment.sheetDialog.dismiss();
                fragment.refreshLayout.setRefreshing(true);
                fragment.onRefresh();
                return;
            case 19:
                // Without storage access, the request goes through
                // ProfileFragment.requestMediaPermission and no chooser opens. With it, the
                // chooser opens with lastOffset 0. The default branch does the same with
                // lastOffset 1.
                new InputValidator(App.getInstance().getApplicationContext());
                if (!InputValidator.hasStoragePermission()) {
                    ProfileFragment.requestMediaPermission(fragment);
                    return;
                } else {
                    fragment.lastOffset = 0;
                    fragment.showImageSheet();
                    return;
                }
            case 20:
                fragment.sheetDialog.dismiss();
                if (App.getInstance().accountId == fragment.profile.id) {
                    // Opens the same settings screen as mode 0, reached from the sheet. Here the
                    // string fields are passed exactly as stored.
                    Intent intent7 = new Intent(fragment.getActivity(), AccountSettingsActivity.class);
                    intent7.putExtra("profileId", App.getInstance().accountId);
                    intent7.putExtra("sex", fragment.profile.sex);
                    intent7.putExtra("year", fragment.profile.year);
                    intent7.putExtra("month", fragment.profile.month);
                    intent7.putExtra("day", fragment.profile.day);
                    intent7.putExtra("fullname", fragment.profile.getFullname());
                    intent7.putExtra("location", fragment.profile.location);
                    intent7.putExtra("facebookPage", fragment.profile.facebookPage);
                    intent7.putExtra("instagramPage", fragment.profile.instagramPage);
                    intent7.putExtra("bio", fragment.profile.bio);
                    fragment.startActivityForResult(intent7, 3);
                    return;
                }
                return;
            case 21:
                fragment.sheetDialog.dismiss();
                // A profile that blocked the viewer gets an error toast instead of the action.
                if (!fragment.profile.blockedMe) {
                    fragment.showGiftsDialog();
                    return;
                } else {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_action), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 22:
                fragment.sheetDialog.dismiss();
                // A user not yet blocked gets a confirmation whose message puts @username before
                // and after label_block_msg. No and Yes go to ProfileDialogClickListener modes 4
                // and 5.
                if (!fragment.profile.blocked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setTitle(fragment.getText(R.string.action_block));
                    builder.setMessage("@" + fragment.profile.getUsername() + " " + ((Object) fragment.getText(R.string.label_block_msg)) + " @" + fragment.profile.getUsername() + ".");
                    builder.setCancelable(true);
                    builder.setNegativeButton(fragment.getText(R.string.action_no), new ProfileDialogClickListener(fragment, 4));
                    builder.setPositiveButton(fragment.getText(R.string.action_yes), new ProfileDialogClickListener(fragment, 5));
                    builder.show();
                    return;
                }
                // An already blocked user is unblocked at once with no dialog. loading is set and
                // progress is shown before blacklist.remove is queued, with ProfileResponseHandler
                // mode 5 for both success and error.
                fragment.loading = true;
                fragment.showProgress();
                ItemActionRequest itemActionRequest = new ItemActionRequest(fragment, "https://social.example/api/v2/method/blacklist.remove", new ProfileResponseHandler(fragment, 5), new ProfileResponseHandler(fragment, 5), 5);
                App.getInstance().addToRequestQueue(itemActionRequest);
                return;
            case 23:
                fragment.sheetDialog.dismiss();
                // Offers four report reasons with the first preselected. The choices have no
                // listener of their own; Cancel and OK go to ProfileDialogClickListener modes 2
                // and 3.
                String[] strArr = {fragment.getText(R.string.label_profile_report_0).toString(), fragment.getText(R.string.label_profile_report_1).toString(), fragment.getText(R.string.label_profile_report_2).toString(), fragment.getText(R.string.label_profile_report_3).toString()};
                AlertDialog.Builder builder2 = new AlertDialog.Builder(fragment.getActivity());
                builder2.setTitle(fragment.getText(R.string.label_post_report_title));
                builder2.setSingleChoiceItems(strArr, 0, null);
                builder2.setCancelable(true);
                builder2.setNegativeButton(fragment.getText(R.string.action_cancel), new ProfileDialogClickListener(fragment, 2));
                builder2.setPositiveButton(fragment.getText(R.string.action_ok), new ProfileDialogClickListener(fragment, 3));
                builder2.show();
                return;
            case 24:
                fragment.sheetDialog.dismiss();
                Context activity = fragment.getActivity();
                fragment.getActivity();
                ((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(fragment.profile.getUsername(), "https://social.example/" + fragment.profile.getUsername()));
                Toast.makeText(fragment.getActivity(), fragment.getText(R.string.msg_profile_link_copied), Toast.LENGTH_SHORT).show();
                return;
            case 25:
                fragment.sheetDialog.dismiss();
                Intent intent8 = new Intent("android.intent.action.VIEW");
                // Opens the same public profile link as mode 24 in whatever app handles VIEW.
                intent8.setData(Uri.parse("https://social.example/" + fragment.profile.getUsername()));
                fragment.startActivity(intent8);
                return;
            case 26:
                fragment.sheetDialog.dismiss();
                // Opens the system document picker, limited to openable images. The chosen file
                // comes back through galleryLauncher.
                Intent intent9 = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent9.addCategory("android.intent.category.OPENABLE");
                intent9.setType("image/*");
                fragment.galleryLauncher.launch(intent9);
                return;
            case 27:
                fragment.sheetDialog.dismiss();
                new InputValidator(App.getInstance().getApplicationContext());
                if (InputValidator.hasCameraPermission()) {
                    try {
                        // The photo is written to tempDir/image.jpg through the package name plus
                        // ".provider" FileProvider authority, so every capture reuses the same
                        // file. Flags 1 and 2 are FLAG_GRANT_READ_URI_PERMISSION and
                        // FLAG_GRANT_WRITE_URI_PERMISSION, letting the camera app write to that
                        // URI, and the result comes back through editLauncher.
                        Uri uriForFile = FileProvider.getUriForFile(App.getInstance().getApplicationContext(), App.getInstance().getPackageName() + ".provider", new File(App.getInstance().tempDir, "image.jpg"));
                        Intent intent10 = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent10.putExtra("output", uriForFile);
                        intent10.addFlags(1);
                        intent10.addFlags(2);
                        fragment.editLauncher.launch(intent10);
                        return;
                    } catch (Exception e) {
                        Log.e("CameraCapture", e.toString());
                        Toast.makeText(fragment.getActivity(), "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Without camera permission, the launcher asks for it, and no photo is taken on
                // this click.
                fragment.permissionLauncher.launch("android.permission.CAMERA");
                return;
            default:
                new InputValidator(App.getInstance().getApplicationContext());
                if (!InputValidator.hasStoragePermission()) {
                    ProfileFragment.requestMediaPermission(fragment);
                    return;
                } else {
                    fragment.lastOffset = 1;
                    fragment.showImageSheet();
                    return;
                }
        }
    }
}
