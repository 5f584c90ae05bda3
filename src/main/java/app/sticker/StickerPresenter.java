package app.sticker;

import android.app.Dialog;

import app.ui.MediaFragment;

/**
 * What a sticker tap in the chat composer's sticker dialog acts on: the chat screen that takes the
 * sticker and the dialog to close (see FeedItemClickListener's sticker branch).
 */
public final class StickerPresenter {
    public final Dialog a;
    public final MediaFragment b;

    public StickerPresenter(MediaFragment fragment, Dialog dialog) {
        this.b = fragment;
        this.a = dialog;
    }
}
