/*
 * Holds one composable lambda, created at class load around LazyItemLambdas item content, shared
 * by all callers.
 */
package app.assistant;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class AssistantComposables {
    public static final ComposableLambda chatLambda = ComposableLambdaKt.composableLambdaInstance(1874636823, false, LazyItemLambdas.Companion.getItemContent());
}
