package app.chat;

import app.actions.ChatActions;
import l8.Function0;

/**
 * Menu entry made of an id, a title and the ChatActions instance that runs as its Function0
 * action.
 */
public final class TitledAction {
    public final int menuId;
    public final String title;
    public final Function0 action;

    public TitledAction(int i, String str, ChatActions chatActions) {
        h6.c0_2.A(str, "title");
        this.menuId = i;
        this.title = str;
        this.action = chatActions;
    }
}
