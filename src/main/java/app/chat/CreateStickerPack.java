/*
 * Coroutine body that turns picked image URIs into a new sticker pack. create copies the captured
 * context, URI list and name state into a fresh instance, and invoke runs it with Unit.
 * invokeSuspend saves each image through StickerStore into a per-pack folder, then builds a
 * StickerPack from the saved paths and writes it after the stored packs, returning it, or null if
 * nothing was saved.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import api.StickerPack;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import stickers.StickerStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class CreateStickerPack extends SuspendLambda implements Function2<Object, Object, Object> {
   public final List imageUris;
   public final MutableState nameState;
   public final Context context;

   public CreateStickerPack(Context context, List imageUris, MutableState nameState, Continuation continuation) {
      super(2, continuation);
      this.context = context;
      this.imageUris = imageUris;
      this.nameState = nameState;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      List uris = imageUris;
      MutableState state = nameState;
      return new CreateStickerPack(context, uris, state, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((CreateStickerPack)this.create(((CoroutineScope)scope), ((Continuation)completion))).invokeSuspend(Unit.INSTANCE);
   }

   // Copies up to 60 images into a new pack folder and appends the pack to the stored list.
   @Override
   public final Object invokeSuspend(Object result) {
      StringBuilder title;
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      StickerPack pack = null;
      ResultKt.throwOnFailure(result);
      StickerStore repository = StickerStore.INSTANCE;
      // The name is read once here, so later edits to the state don't change a run already under
      // way.
      String name = ((String)this.nameState.getValue());
      List uris = CollectionsKt.take(((Iterable)this.imageUris), 60);
      Context context = this.context;
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(name, "name");
      // Empty input skips everything: no folder is made and null is returned.
      if(!uris.isEmpty()) {
         String uuid = UUID.randomUUID().toString();
         Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
         // Pack id is the first 12 of the 32 hex digits of a random UUID with dashes removed; it
         // names both the folder and the share link.
         String packId = StringsKt.take(uuid.replace("-", ""), 12);
         File packDir = new File(context.getFilesDir(), "stickers/" + packId);
         packDir.mkdirs();
         Iterable items = ((Iterable)uris);
         ArrayList paths = new ArrayList();
         int index = 0;
         for(Object item: items) {
            int next = index + 1;
            // Throws if the counter wraps negative, which the 60-item cap keeps out of reach.
            if(index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            // The name joins the current time and the item's index, so two images saved in the
            // same millisecond still differ, e.g. s_<millis>_0.webp and s_<millis>_1.webp.
            File saved = repository.saveStickerImage(context, ((Uri)item), new File(packDir, "s_" + System.currentTimeMillis() + "_" + index + ".webp"));
            String path = null;
            if(saved != null) {
                path = saved.getAbsolutePath();
            }

            // A null from the save drops that image, so paths can be shorter than uris.
            if(path != null) {
                paths.add(path);
            }

            index = next;
        }

        // If every save failed, no pack is stored and null is returned.
        if(!paths.isEmpty()) {
           String trimmed = StringsKt.trim((CharSequence) name).toString();
           // A blank or whitespace-only name falls back to the fixed default title.
           if(StringsKt.isBlank(trimmed)) {
              title = new StringBuilder();
              title.append("استیکرهای من");
           }
           else {
              title = new StringBuilder();
              title.append(trimmed);
           }

           String shareUrl = "https://app.example/sticker/" + packId;
           // The title is cut to 40 characters after trimming, so a 50-character name keeps its
           // first 40.
           pack = new StickerPack(packId, StringsKt.take(title.toString(), 40), shareUrl, paths, "", MapsKt.emptyMap(), true);
           Collection added = (Collection)CollectionsKt.listOf(pack);
           // Appends the new pack at the end of the loaded list and saves the whole list back.
           repository.savePacks(context, CollectionsKt.plus((Collection) repository.loadPacks(context), (Iterable) added));
        }
     }

      return pack;
   }
}
