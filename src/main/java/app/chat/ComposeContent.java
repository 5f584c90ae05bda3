/*
 * Holds one composable lambda, created once when the class loads, that wraps
 * ChatMessageBoxLambda.INSTANCE.
 */
package app.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeContent {

    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(284147710, false, ChatMessageBoxLambda.INSTANCE);
}
