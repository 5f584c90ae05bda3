/*
 * Handles taps on a media row, with the action code set by MediaListAdapter: 0 for the delete
 * button and 1 for the row itself. Nothing happens when the adapter has no callbacks.
 */
package app.feed2;

import android.view.View;

import model.MediaItem2;

import ir.tallarel.network.NewItemFragment;

public final class MediaActionListener implements View.OnClickListener {
    public final MediaListAdapter owner;
    public final int position;
    public final int action;

    public MediaActionListener(MediaListAdapter owner, MediaItem2 item, int position, int action) {
        this.action = action;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                if (owner.callbacks != null) {
                    NewItemFragment fragment = owner.callbacks.fragment;
                    // Removes by the index captured at bind time; notifyDataSetChanged then
                    // rebinds every row, so the remaining listeners get their new indexes.
                    fragment.attachments.remove(position);
                    fragment.attachmentsAdapter.notifyDataSetChanged();
                    fragment.updateAttachments();
                }
                break;
            case 1:
                if (owner.callbacks != null) {

                }
                break;
        }
    }
}
