/*
 * Marks every key event on a dialog as handled by returning true, so the dialog skips its own key
 * handling, back included.
 */
package searchdialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyConsumer implements DialogInterface.OnKeyListener{
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return true;
    }
}
