/*
 * Holds two Compose lambda instances created once at class load. Each wraps a singleton,
 * ChatMessagePage.INSTANCE or ChatNotifier.INSTANCE, under a fixed integer key, with tracking
 * disabled.
 */
package app.search;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda primaryLambda = ComposableLambdaKt.composableLambdaInstance(1063770681, false, ChatMessagePage.INSTANCE);
    public static final ComposableLambda secondaryLambda = ComposableLambdaKt.composableLambdaInstance(1397019196, false, ChatNotifier.INSTANCE);
}
