package app.sheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Moves the sheet to a fixed state through setState(). It reports the action as handled even if the state
 * does not change.
 */
public final class SheetAccessibilityCommand implements AccessibilityViewCommand {
    public final int state;

    public final BottomSheetBehavior behavior;

    public SheetAccessibilityCommand(BottomSheetBehavior behavior, int targetState) {
        this.behavior = behavior;
        state = targetState;
    }

    @Override
    public final boolean perform(View view, CommandArguments commandArguments) {
        behavior.setState(state);
        return true;
    }
}
