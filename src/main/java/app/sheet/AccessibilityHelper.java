/*
 * Supplies accessibility behaviour for several unrelated widgets from one delegate, with kind
 * choosing both the branch and the type that target is cast to. Node info and events start from
 * the platform defaults in super and are then adjusted: a checked state copied from a
 * CheckableImageButton, a checkable flag from a NavigationMenuItemView, or action 1048576 plus a
 * dismissable flag. performAccessibilityAction is the other half of that contract, acting on
 * action 1048576 for kinds 0 and 3 and passing everything else to super.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

public final class AccessibilityHelper extends AccessibilityDelegateCompat {
    /**
     * 0 means a SheetDialog, 1 a CheckableImageButton, 2 a NavigationMenuItemView and 3 a
     * TransientBar; a kind paired with the wrong target fails with ClassCastException when a
     * branch casts it.
     */
    public final int kind;
    public final Object target;

    public AccessibilityHelper(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Only kind 1 adds to events, copying the button's current checked state; every other kind
        // keeps the default event.
        switch (kind) {
            case 1:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                accessibilityEvent.setChecked(((CheckableImageButton) target).isChecked());
                return;
            default:
                super.onInitializeAccessibilityEvent(view, accessibilityEvent);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                // The action is offered only while the dialog is cancelable, and dismissable
                // mirrors that, so a non-cancelable sheet reports neither.
                boolean dismissable = true;
                if (((SheetDialog) target).cancelable) {
                    accessibilityNodeInfoCompat.addAction((int) 1048576);
                } else {
                    dismissable = false;
                }
                accessibilityNodeInfoCompat.setDismissable(dismissable);
                return;
            case 1:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                CheckableImageButton checkableImageButton = (CheckableImageButton) target;
                // Checkable comes from the button's b field and checked from isChecked(), both
                // read again each time the node is built.
                accessibilityNodeInfoCompat.setCheckable(checkableImageButton.b);
                accessibilityNodeInfoCompat.setChecked(checkableImageButton.isChecked());
                return;
            case 2:
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setCheckable(((NavigationMenuItemView) target).w);
                return;
            default:
                // Kind 3 and every kind above 3 advertise action 1048576 and dismissable
                // unconditionally.
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.addAction((int) 1048576);
                accessibilityNodeInfoCompat.setDismissable(true);
                return;
        }
    }

    @Override
    public final boolean performAccessibilityAction(View view, int action, Bundle bundle) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // cancelable is read again at action time instead of relying on what node info
                // reported; when it is false the action falls through to super.
                if (action == 1048576) {
                    SheetDialog sheetDialog = (SheetDialog) target;
                    if (sheetDialog.cancelable) {
                        sheetDialog.cancel();
                        return true;
                    }
                }
                return super.performAccessibilityAction(view, action, bundle);
            case 3:
                // Any action other than 1048576 goes to super; that one dismisses the bar with
                // argument 3 and is reported as handled.
                if (action != 1048576) {
                    return super.performAccessibilityAction(view, action, bundle);
                }
                ((bars.TransientBar) target).dismiss(3);
                return true;
            default:
                return super.performAccessibilityAction(view, action, bundle);
        }
    }
}
