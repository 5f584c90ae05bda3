/*
 * Holds two composable lambda instances, each made once when the class loads and under its own
 * fixed key: one wraps messagesScreenContent and one wraps SpacerItem.
 */
package app.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import ui.components.ComposeLambda;

public abstract class ComposeLambdaHolder {
    public static final ComposableLambda first = ComposableLambdaKt.composableLambdaInstance(-518253994, false, ComposeLambda.messagesScreenContent);
    public static final ComposableLambda second = ComposableLambdaKt.composableLambdaInstance(1954322103, false, SpacerItem.INSTANCE);
}
