/*
 * Coroutine body that, each time it runs, compares the value in SharedStateHolder with a captured
 * target and sets a captured Boolean state to false when they differ. invoke builds a fresh copy
 * through create with the given continuation, then runs invokeSuspend, which finishes in one pass
 * without suspending.
 */
package ui.components;

import androidx.compose.runtime.MutableState;

public final class ClearFlagIfChanged extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final MutableState<Boolean> $flagState;
   public final Object $target;

   public ClearFlagIfChanged(Object target, MutableState flagState, kotlin.coroutines.Continuation continuation) {
      super(2, continuation);
      this.$target = target;
      this.$flagState = flagState;
   }

   public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
      return new ClearFlagIfChanged(this.$target, this.$flagState, continuation);
   }

   public Object invoke(Object scope, Object continuation) {
      return ((ClearFlagIfChanged)this.create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      // Rethrows if the coroutine was resumed with a failure, before any state is touched.
      kotlin.ResultKt.throwOnFailure(result);
      // Reset the flag once the shared state no longer holds the target.
      if (!kotlin.jvm.internal.Intrinsics.areEqual(SharedStateHolder.getState(), this.$target)) {
         this.$flagState.setValue(Boolean.FALSE);
      }

      return kotlin.Unit.INSTANCE;
   }
}
