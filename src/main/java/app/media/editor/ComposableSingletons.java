/*
 * Creates five composable lambda instances once, at class initialisation, each wrapping an icon
 * content object under a fixed integer key, and exposes three of them through static getters.
 */
package app.media.editor;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Stable references to composable lambdas.
 */
public abstract class ComposableSingletons {
    public static final ComposableLambda bottomBarLambda;
    public static final ComposableLambda exportLambda;
    public static final ComposableLambda sliderLambda;
    public static final ComposableLambda toolbarLambda;
    public static final ComposableLambda topBarLambda;

    static {
        // Each call passes a fixed key and tracked set to false; the wrapped content objects are
        // singleton instances, so every read of these fields returns the same wrapper object.
        topBarLambda = ComposableLambdaKt.composableLambdaInstance(-837070303, false, UndoIconSingleton.INSTANCE);
        toolbarLambda = ComposableLambdaKt.composableLambdaInstance(-2129821942, false, RestartAltIcon.instance);
        bottomBarLambda = ComposableLambdaKt.composableLambdaInstance(-1832004242, false, RotateLeftIcon.instance);
        sliderLambda = ComposableLambdaKt.composableLambdaInstance(-1121093397, false, CloseIcon.instance);
        exportLambda = ComposableLambdaKt.composableLambdaInstance(-1560588602, false, DeleteIcon.instance);
    }

    public static ComposableLambda getTopBarLambda() {
        return topBarLambda;
    }

    public static ComposableLambda getToolbarLambda() {
        return toolbarLambda;
    }

    public static ComposableLambda getBottomBarLambda() {
        return bottomBarLambda;
    }
}
