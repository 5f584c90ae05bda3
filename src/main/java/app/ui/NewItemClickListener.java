/*
 * Handles the buttons of the post-composing screen, with the constructor's index choosing the
 * action. These include submitting, adding images or a video within set limits, choosing a
 * location, clearing or opening a repost, picking the audience, removing the location, building or
 * removing a poll, and sending the user to the app's settings page to grant permissions. Every
 * action reads and changes the state of the NewItemFragment it was created with.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.tallarel.network.NewItemFragment;
import ir.tallarel.network.R;
import ir.tallarel.network.ViewItemActivity;
import ir.tallarel.network.app.App;

import java.util.Locale;

import net.rentarex.InputValidator;

public final class NewItemClickListener implements View.OnClickListener {
    public final int index;
    public final NewItemFragment fragment;

    public NewItemClickListener(NewItemFragment newItemFragment, int index) {
        this.index = index;
        this.fragment = newItemFragment;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        NewItemFragment newItemFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = NewItemFragment.DEFAULT_VALUE;
                // Submitting is handed entirely to the fragment.
                newItemFragment.submitPost();
                break;
            }
            case 1: {
                int defaultValue = NewItemFragment.DEFAULT_VALUE;
                newItemFragment.getClass();
                // Images are limited to 7 per post, counted as media of type 0. At 7 the button
                // only shows a toast with that limit.
                if (NewItemFragment.countMediaOfType(newItemFragment, 0) < 7) {
                    // Without media permission the fragment asks for storage permissions. The
                    // image picker opens only once permission has been granted.
                    if (!new InputValidator(App.getInstance().getApplicationContext()).hasMediaPermission()) {
                        NewItemFragment.requestStoragePermissions(newItemFragment);
                    } else {
                        newItemFragment.showMediaChoiceDialog();
                    }
                } else {
                    Toast.makeText(newItemFragment.getActivity(), String.format(Locale.getDefault(), newItemFragment.getString(R.string.images_limit_of), 7), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                int defaultValue = NewItemFragment.DEFAULT_VALUE;
                newItemFragment.getClass();
                // Videos are limited to 3 per post, counted as media of type 1.
                if (NewItemFragment.countMediaOfType(newItemFragment, 1) < 3) {
                    new InputValidator(App.getInstance().getApplicationContext());
                    // Android 13 (API 33) and later use the per-type video permission. Older
                    // versions use the general external-storage read permission.
                    String _storagePermission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_VIDEO" : "android.permission.READ_EXTERNAL_STORAGE";
                    if (ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(), _storagePermission) == PackageManager.PERMISSION_GRANTED) {
                        // Opens the system document picker limited to openable mp4 files. The
                        // result comes back through galleryLauncher.
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("video/mp4");
                        newItemFragment.galleryLauncher.launch(intent);
                    } else {
                        NewItemFragment.requestStoragePermissions(newItemFragment);
                    }
                } else {
                    Toast.makeText(newItemFragment.getActivity(), String.format(Locale.getDefault(), newItemFragment.getString(R.string.video_limit_of), 3), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 3: {
                int defaultValue = NewItemFragment.DEFAULT_VALUE;
                newItemFragment.getClass();
                App app = App.getInstance();
                // Null country and city values become empty strings, so the length checks below
                // cannot fail on null.
                if (app.country == null) {
                    app.country = "";
                }
                // The location flow starts only when both country and city are empty. If either is
                // set, the method goes straight to loadAccountInfo.
                if (app.country.length() == 0) {
                    App app2 = App.getInstance();
                    if (app2.city == null) {
                        app2.city = "";
                    }
                    if (app2.city.length() == 0) {
                        // Either the fine or the coarse location permission is enough to open the
                        // location screen, with request code 77.
                        if (ContextCompat.checkSelfPermission(newItemFragment.getActivity(), "android.permission.ACCESS_FINE_LOCATION") == 0 || ContextCompat.checkSelfPermission(newItemFragment.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                            newItemFragment.startActivityForResult(new Intent(newItemFragment.getActivity(), (Class<?>) AbstractAppTask.class), 77);
                            break;
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(newItemFragment.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") || ActivityCompat.shouldShowRequestPermissionRationale(newItemFragment.getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                            // Both branches request the coarse and fine location permissions with
                            // request code 3. Whether a rationale would be shown makes no
                            // difference here.
                            ActivityCompat.requestPermissions(newItemFragment.getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 3);
                            break;
                        } else {
                            ActivityCompat.requestPermissions(newItemFragment.getActivity(), new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 3);
                            break;
                        }
                    }
                }
                newItemFragment.loadAccountInfo();
                break;
            }
            case 4:
                // A rePostId of 0 means the post is no longer a repost. updateRepostView redraws
                // the area to match.
                newItemFragment.item.rePostId = 0;
                newItemFragment.updateRepostView();
                break;
            case 5:
                Intent intent2 = new Intent(newItemFragment.getActivity(), (Class<?>) ViewItemActivity.class);
                // Opens the reposted post by its id.
                intent2.putExtra("itemId", newItemFragment.item.rePostId);
                newItemFragment.getActivity().startActivity(intent2);
                break;
            case 6:
                // Sends the user to this app's system settings page. The toast tells them which
                // permissions to grant.
                newItemFragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(newItemFragment.getActivity(), newItemFragment.getString(R.string.label_grant_camera_and_audio_permission), Toast.LENGTH_SHORT).show();
                break;
            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(newItemFragment.getActivity());
                ArrayAdapter arrayAdapter = new ArrayAdapter(newItemFragment.getActivity(), android.R.layout.simple_list_item_1);
                // The order of these entries sets the index the choice listener receives: 0 for
                // public and 1 for friends.
                arrayAdapter.add(newItemFragment.getText(R.string.label_post_to_public).toString());
                arrayAdapter.add(newItemFragment.getText(R.string.label_post_to_friends).toString());
                builder.setTitle(newItemFragment.getText(R.string.label_post_to_dialog_title));
                // Index 0 handles a tapped audience entry, and index 1 handles Cancel.
                builder.setAdapter(arrayAdapter, new DialogChoiceListener(this, 0));
                builder.setNegativeButton("Cancel", new DialogChoiceListener(this, 1));
                builder.create().show();
                break;
            case 8:
                newItemFragment.getClass();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(newItemFragment.getActivity());
                builder2.setTitle(newItemFragment.getText(R.string.dlg_delete_location_title));
                builder2.setMessage(newItemFragment.getText(R.string.dlg_delete_location_subtitle));
                builder2.setCancelable(true);
                // Cancel and Yes go to the fragment's dialog listener with indices 0 and 1.
                builder2.setNegativeButton(newItemFragment.getText(R.string.action_cancel), new PhotoPickerDialogListener(newItemFragment, 0));
                builder2.setPositiveButton(newItemFragment.getText(R.string.action_yes), new PhotoPickerDialogListener(newItemFragment, 1));
                builder2.show();
                break;
            case 9:
                // Closes the hosting activity when one is attached. Otherwise the click is
                // ignored.
                if (newItemFragment.getActivity() != null) {
                    newItemFragment.getActivity().finish();
                    break;
                } else {
                    return;
                }
            case 10:
                newItemFragment.getClass();
                // Unlike the other settings shortcuts, this one starts the settings page for
                // result with request code 10001.
                newItemFragment.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + newItemFragment.getActivity().getPackageName())), 10001);
                Toast.makeText(newItemFragment.getActivity(), newItemFragment.getString(R.string.label_grant_location_permission), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                // The poll form is built only once. While pollEnabled is true, further taps do
                // nothing until case 12 clears the flag.
                if (newItemFragment.pollLayout != null && newItemFragment.getContext() != null && !newItemFragment.pollEnabled) {
                    newItemFragment.placeholderView = newItemFragment.getLayoutInflater().inflate(R.layout.layout_compose_poll, newItemFragment.pollLayout, false);
                    // Clearing the container first makes sure it holds exactly one poll form.
                    newItemFragment.pollLayout.removeAllViews();
                    newItemFragment.pollLayout.addView(newItemFragment.placeholderView);
                    newItemFragment.pollQuestionEdit = (EditText) newItemFragment.placeholderView.findViewById(R.id.poll_question_edit);
                    // These four option fields are the ones the fragment reads when it builds the
                    // poll.
                    newItemFragment.pollOption1Edit = (EditText) newItemFragment.placeholderView.findViewById(R.id.poll_choice_1);
                    newItemFragment.pollOption2Edit = (EditText) newItemFragment.placeholderView.findViewById(R.id.poll_choice_2);
                    newItemFragment.pollOption3Edit = (EditText) newItemFragment.placeholderView.findViewById(R.id.poll_choice_3);
                    newItemFragment.pollOption4Edit = (EditText) newItemFragment.placeholderView.findViewById(R.id.poll_choice_4);
                    View removeButton = newItemFragment.placeholderView.findViewById(R.id.poll_remove_button);
                    if (removeButton != null) {
                        // The form's remove button is wired to index 12, which tears the form down
                        // again.
                        removeButton.setOnClickListener(new NewItemClickListener(newItemFragment, 12));
                    }
                    newItemFragment.pollLayout.setVisibility(View.VISIBLE);
                    newItemFragment.pollEnabled = true;
                    break;
                }
                break;
            case 12:
                // Clears the flag and the form views, so the poll can be added again from scratch.
                newItemFragment.pollEnabled = false;
                View view = newItemFragment.pollLayout;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    newItemFragment.pollLayout.removeAllViews();
                }
                newItemFragment.placeholderView = null;
                break;
            case 13:
                newItemFragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(newItemFragment.getActivity(), newItemFragment.getString(R.string.label_grant_camera_permission), Toast.LENGTH_SHORT).show();
                break;
            default:
                // Any index not matched above, for example 14, opens settings with the
                // storage-permission toast.
                newItemFragment.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + App.getInstance().getPackageName())));
                Toast.makeText(newItemFragment.getActivity(), newItemFragment.getString(R.string.label_grant_storage_permission), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
