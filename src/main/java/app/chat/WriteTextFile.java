/*
 * Coroutine body that writes the text field of a NamedText into a file as UTF-8, replacing
 * whatever the file held; the label is not written.
 */
package app.chat;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

public final class WriteTextFile extends SuspendLambda implements Function2<Object, Object, Object> {
   public final File file;
   public final NamedText content;

   public WriteTextFile(File file, NamedText content, Continuation continuation) {
      super(2, continuation);
      this.file = file;
      this.content = content;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new WriteTextFile(file, content, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ((WriteTextFile)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
      // The body's result is discarded and Unit returned, so callers get no value from this run.
      return Unit.INSTANCE;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      // writeText creates or overwrites the file and can throw an IOException, which propagates to
      // the calling coroutine.
      FilesKt.writeText(this.file, this.content.text, Charsets.UTF_8);
      return Unit.INSTANCE;
   }
}
