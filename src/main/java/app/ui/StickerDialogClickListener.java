package app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of the chat composer's sticker dialog: closes the dialog.
 */
public final class StickerDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final MediaFragment fragment;
    public final Dialog dialog;

    public StickerDialogClickListener(int kind, MediaFragment fragment, Dialog dialog) {
        this.kind = kind;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
