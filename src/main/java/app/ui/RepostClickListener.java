package app.ui;

import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.tallarel.network.NewItemActivity;
import model.FeedItem;

/**
 * Opens the composer in repost mode for one item.
 */
public final class RepostClickListener implements View.OnClickListener {

    public final int position;
    public final BottomSheetDialog dialog;
    public final ItemStreamFragment fragment;
    public final FeedItem item;

    public RepostClickListener(ItemStreamFragment fragment, BottomSheetDialog dialog, int position, FeedItem item) {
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
