package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

/**
 * Menu entry made of an id, a title and the action (a ChatActions instance) that runs as its
 * Function0 action.
 */
public final class TitledAction {
    public final int menuId;
    public final String title;
    public final Function0 action;

    public TitledAction(int i, String str, Function0 chatActions) {
        Intrinsics.checkNotNullParameter(str, "title");
        this.menuId = i;
        this.title = str;
        this.action = chatActions;
    }
}
