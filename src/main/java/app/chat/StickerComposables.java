/*
 * Holds one composable lambda, created once at class load, that wraps
 * GroupAdminSpacerItem.INSTANCE for reuse.
 */
package app.chat;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class StickerComposables {
   public static final ComposableLambda stickerLambda;

   static {
      stickerLambda = ComposableLambdaKt.composableLambdaInstance(1097551392, false, GroupAdminSpacerItem.INSTANCE);
   }
}
