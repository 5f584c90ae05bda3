/*
 * Holds one composable lambda instance, created at class initialisation around
 * CloseIconContent.INSTANCE and returned unchanged by the getter.
 */
package app.media.editor;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class PreviewComposables {
    public static final ComposableLambda overlayLambda;

    static {
        overlayLambda = ComposableLambdaKt.composableLambdaInstance(-41072190, false, CloseIconContent.INSTANCE);
    }

    public static ComposableLambda getOverlayLambda() {
        return overlayLambda;
    }
}
