/*
 * Handles the entries of a post's options menu in a list fragment. Every action first closes the
 * fragment's menu dialog, then reports, deletes or shares out the post at the stored position, or
 * opens the fragment's share dialog. Report and delete only open a confirmation dialog whose OK
 * button passes the fragment, the position and an action code to PostActionDialogListener2, which
 * does the remaining work.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.R;

import model.FeedItem;

import net.rentarex.ItemActions;

public final class OptionClickListener implements View.OnClickListener {

    /**
     * 0 is report, 1 is delete and 2 is share; any other value calls fragment.showShareDialog.
     */
    public final int action;
    public final PostListFragment fragment;
    public final int position;

    public OptionClickListener(PostListFragment fragment, int position, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {

        switch (this.action) {

            case 0: {
                PostListFragment fragment = this.fragment;
                int position = this.position;

                fragment.dialog.dismiss();

                String[] options = new String[]{
                        fragment.getText(R.string.label_profile_report_0).toString(),
                        fragment.getText(R.string.label_profile_report_1).toString(),
                        fragment.getText(R.string.label_profile_report_2).toString(),
                        fragment.getText(R.string.label_profile_report_3).toString()
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getText(R.string.label_post_report_title));
                // The first reason is preselected and the list has no listener, so picking a
                // reason only moves the check mark until OK is pressed.
                builder.setSingleChoiceItems(options, 0, null);
                builder.setCancelable(true);
                // Both buttons use code 2 in the report branch, while the delete branch uses 0 for
                // both.
                builder.setNegativeButton(fragment.getText(R.string.action_cancel), new DialogCancelListener(2));
                builder.setPositiveButton(fragment.getText(R.string.action_ok),
                        new PostActionDialogListener2(fragment, position, 2));
                builder.show();
                break;
            }

            case 1: {
                PostListFragment fragment = this.fragment;
                int position = this.position;

                fragment.dialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getText(R.string.label_delete));
                builder.setMessage(fragment.getText(R.string.label_delete_msg));
                builder.setCancelable(true);
                builder.setNegativeButton(fragment.getText(R.string.action_no), new DialogCancelListener(0));
                builder.setPositiveButton(fragment.getText(R.string.action_yes),
                        new PostActionDialogListener2(fragment, position, 0));
                builder.show();
                break;
            }

            case 2: {
                PostListFragment fragment = this.fragment;
                int position = this.position;

                fragment.dialog.dismiss();
                // The item is read from the fragment's list at click time, so the position must
                // still point to the same post.
                FeedItem item = (FeedItem) fragment.items.get(position);
                ItemActions actions = new ItemActions(fragment.getActivity());
                actions.shareItem(item);
                break;
            }

            default: {
                PostListFragment fragment = this.fragment;
                int position = this.position;

                fragment.dialog.dismiss();
                fragment.showShareDialog(position);
            }
        }
    }
}
