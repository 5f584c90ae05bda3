package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.tallarel.network.NewItemActivity;
import model.FeedItem;

/**
 * Opens the composer in repost mode for one item. kind tells the hosts apart (0 ItemStreamFragment,
 * 1 ProfileFragment); both take the result under request code 12.
 */
public final class RepostClickListener implements View.OnClickListener {

    public final int position;
    public final BottomSheetDialog dialog;
    public final Fragment fragment;
    public final FeedItem item;
    public final int kind;

    public RepostClickListener(Fragment fragment, BottomSheetDialog dialog, int position, FeedItem item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the new screen opens.
        dialog.dismiss();
        Intent intent = new Intent(fragment.getActivity(), NewItemActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("repost", item);
        // Request code 12, with position attached, lets the result be matched back to its row.
        fragment.startActivityForResult(intent, 12);
    }

}
