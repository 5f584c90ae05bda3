package ui;

import android.widget.PopupWindow;

import ir.tallarel.network.NewItemFragment;

/**
 * Told when the composer's emoji popup closes: the text field takes the focus back so typing goes
 * on with the keyboard.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final NewItemFragment fragment;
    public final int kind;

    public PopupDismissListener(NewItemFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        if (fragment.isAdded() && fragment.postEdit != null) {
            fragment.postEdit.requestFocus();
        }
    }
}
