/*
 * Handles two chat-row menu actions, chosen by the action code. Action 0 reads the row position
 * from the clicked view's tag, looks up that ChatMessage in the owner's items and opens
 * ProfileActivity with the sender's id as profileId. Any other action opens a report dialog that
 * lists four reasons with the first one preselected. Its cancel and OK buttons each get a
 * ReportDialogListener (codes 0 and 1) bound to the same owner.
 */
package app.feed2;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import ir.tallarel.network.ProfileActivity;
import ir.tallarel.network.R;

import model.ChatMessage;

public final class UserMenuClickListener implements View.OnClickListener {
    public final int action;
    public final ChatListAdapter owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // The clicked view must carry an Integer position tag set during binding; a
                // missing tag throws NullPointerException on unboxing.
                int position = (Integer) view.getTag();
                ChatMessage chatItem = (ChatMessage) this.owner.items.get(position);
                Intent intent = new Intent(this.owner.activity, ProfileActivity.class);
                intent.putExtra("profileId", chatItem.fromUserId);
                this.owner.activity.startActivity(intent);
                break;
            }
            default: {
                String[] reports = new String[]{
                        this.owner.activity.getText(R.string.label_profile_report_0).toString(),
                        this.owner.activity.getText(R.string.label_profile_report_1).toString(),
                        this.owner.activity.getText(R.string.label_profile_report_2).toString(),
                        this.owner.activity.getText(R.string.label_profile_report_3).toString()};

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(this.owner.activity);
                builder.setTitle(this.owner.activity.getText(R.string.label_post_report_title));
                // With a null listener, picking a reason only moves the selection; closing the
                // dialog and any further action come from the two buttons.
                builder.setSingleChoiceItems(reports, 0, null);
                builder.setCancelable(true);
                builder.setNegativeButton(this.owner.activity.getText(R.string.action_cancel),
                        new ReportDialogListener(this.owner, 0));
                builder.setPositiveButton(this.owner.activity.getText(R.string.action_ok),
                        new ReportDialogListener(this.owner, 1));
                builder.show();
            }
        }
    }

    public UserMenuClickListener(ChatListAdapter owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
