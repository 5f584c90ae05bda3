package app.chat;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import a8.a0_2;
import a8.x_2;
import api.StickerPack;
import h6.c0_2;
import h6.l0_2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import storage.StickerFiles;
import u8.m_2;
import u8.n_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Coroutine body that builds one sticker pack from the picked images and the name currently held
 * in nameState.
 */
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
      c0_2.throwOnFailure(result);
      StickerRepository repository = StickerRepositoryKt.repository;
      String name = ((String)this.nameState.getValue());
      // Only the first 60 URIs are used; any beyond that are ignored.
      List uris = x_2.take(((Iterable)this.imageUris), 60);
      Context context = this.context;
      c0_2.checkNotNullParameter(context, "context");
      c0_2.checkNotNullParameter(name, "name");
      // With no URIs, no folder is created, nothing is stored and null is returned.
      if(!uris.isEmpty()) {
         String uuid = UUID.randomUUID().toString();
         c0_2.checkNotNullExpressionValue(uuid, "toString(...)");
         // packId names the folder under files/stickers and also ends the share URL, so both point
         // to the same pack.
         String packId = n_2.i2(12, m_2.replace(uuid, "-", ""));
         File packDir = new File(context.getFilesDir(), "stickers/" + packId);
         // The result of mkdirs is not checked; an image whose save returns null is skipped below.
         packDir.mkdirs();
         Iterable items = ((Iterable)uris);
         ArrayList paths = new ArrayList();
         int index = 0;
         for(Object item: items) {
            int next = index + 1;
            // Guards the int index against wrapping past Integer.MAX_VALUE.
            if(index < 0) {
               l0_2.throwIndexOverflow();
               throw null;
            }

            // The time plus the index keeps file names distinct even when several images are saved
            // within the same millisecond, e.g. s_1700_0.webp and s_1700_1.webp.
            File saved = StickerFiles.saveStickerImage(context, ((Uri)item), new File(packDir, "s_" + System.currentTimeMillis() + "_" + index + ".webp"));
            String path = null;
            if(saved != null) {
                path = saved.getAbsolutePath();
            }

            // Failed saves are dropped, so paths can be shorter than uris and the indices in file
            // names can have gaps.
            if(path != null) {
                paths.add(path);
            }

            index = next;
        }

        // If no image was saved, nothing is stored and null is returned.
        if(!paths.isEmpty()) {
           String trimmed = m_2.trim(name).toString();
           // A blank or whitespace-only name falls back to a fixed default title.
           if(m_2.isBlank(trimmed)) {
              title = new StringBuilder();
              title.append("استیکرهای من");
           }
           else {
              title = new StringBuilder();
              title.append(trimmed);
           }

           String shareUrl = "https://app.example/sticker/" + packId;
           pack = new StickerPack(packId, n_2.i2(40, title.toString()), shareUrl, paths, "", a0_2.a, true);
           Collection added = (Collection)l0_2.listOf(pack);
           // The new pack is appended after the packs already stored, and the whole list is saved
           // back.
           StickerFiles.saveStickerPacks(context, x_2.plus(StickerFiles.loadStickerPacks(context), added));
        }
     }

      return pack;
   }
}
