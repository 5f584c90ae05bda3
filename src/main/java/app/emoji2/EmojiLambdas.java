/*
 * Holds one composable lambda, built once from the alt-text lambda, which serves as the inline
 * content for every emoji placeholder.
 */
package app.emoji2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class EmojiLambdas {

    public static final ComposableLambda composableLambda = ComposableLambdaKt.composableLambdaInstance(
        -360659488,
        false,
        AltTextLambdaKt.getAltTextLambda()
    );
}
