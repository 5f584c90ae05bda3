/*
 * Handles the choices in a comment's popup menu by working through the host reached from the
 * owner's listener, which is cast to ItemReportHolder. Remove asks for confirmation and passes the
 * comment and its position to the Yes handler. Reply fills the comment input with a mention of the
 * author. Report shows a dialog for picking a reason. Dialog buttons are handled by
 * ReportItemClickListener with codes 0, 1 and 2, and by ErrorDialogClickListener.
 */
package app.feed2;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import youtube.glue.ErrorDialogClickListener;
import model.CommentItem;

import ir.tallarel.network.R;
import ir.tallarel.network.app.App;

import app.ui.ItemReportHolder;
import app.ui.ReportItemClickListener;

public final class MessageMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ChatFragmentHost owner;
    public final View anchor;
    public final CommentItem message;
    public final int position;
    public MessageMenuListener(ChatFragmentHost owner, View anchor, CommentItem message, int position) {
        this.owner = owner;
        this.anchor = anchor;
        this.message = message;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The owner's listener must be an ItemReportHolder. Any other type throws
        // ClassCastException here, before the menu id is checked.
        ItemReportHolder renderer = (ItemReportHolder) owner.listener;

        // Every menu id, including ones not listed, ends in returning true, so the click counts as
        // handled.
        switch (item.getItemId()) {
            case R.id.action_remove:
                // Uses the platform AlertDialog; the report branch below uses the AppCompat one.
                AlertDialog.Builder builder = new AlertDialog.Builder(renderer.host.getActivity());
                builder.setTitle(renderer.host.getText(R.string.label_delete));
                builder.setMessage(renderer.host.getText(R.string.label_delete_comment));
                builder.setCancelable(true);

                builder.setNegativeButton(renderer.host.getText(R.string.action_no),
                        new ReportItemClickListener(renderer, 0));

                builder.setPositiveButton(renderer.host.getText(R.string.action_yes),
                        new ErrorDialogClickListener(renderer, position, message));

                builder.show();
                break;
            case R.id.action_reply:
                // Replying requires a signed-in account, which here means accountId is not 0;
                // otherwise nothing happens.
                if(App.getInstance().accountId != 0) {
                    renderer.host.replyToUserId = message.fromUserId;
                    // For the username abc the input becomes "@abc, ", and the cursor moves to its
                    // end at index 6, ready for typing.
                    renderer.host.commentInput.setText("@" + message.user.getUsername() + ", ");
                    renderer.host.commentInput.setSelection(renderer.host.commentInput.getText().length());
                    renderer.host.commentInput.requestFocus();
                }
                break;
            case R.id.action_report:

                // The four reason strings are in the same order as the dialog's choice indexes 0
                // to 3.
                final String[] reportRowsArray = {
                        renderer.host.getActivity().getText(R.string.label_profile_report_0).toString(),
                        renderer.host.getActivity().getText(R.string.label_profile_report_1).toString(),
                        renderer.host.getActivity().getText(R.string.label_profile_report_2).toString(),
                        renderer.host.getActivity().getText(R.string.label_profile_report_3).toString()};

                final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(renderer.host.getActivity());
                dialogBuilder.setTitle(renderer.host.getActivity().getText(R.string.label_post_report_title));
                // Reason 0 is preselected; with a null listener, tapping a reason only moves the
                // check and does not close the dialog.
                dialogBuilder.setSingleChoiceItems(reportRowsArray, 0, null);
                dialogBuilder.setCancelable(true);

                dialogBuilder.setNegativeButton(
                        renderer.host.getActivity().getText(R.string.action_cancel),
                        new ReportItemClickListener(renderer, 1));

                dialogBuilder.setPositiveButton(
                        renderer.host.getActivity().getText(R.string.action_ok),
                        new ReportItemClickListener(renderer, 2));
                dialogBuilder.show();
                break;
        }
        return true;
    }
}
