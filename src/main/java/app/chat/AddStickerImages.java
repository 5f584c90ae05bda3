/*
 * Coroutine body that copies up to 60 image URIs into a sticker pack's folder and adds their paths
 * to that pack. It loads every pack from StickerStore, finds the first whose id equals packId,
 * saves each URI under files/stickers/<packId>, and writes the whole pack list back. It returns
 * null when there are no URIs or no pack matches, the unchanged pack when no image could be saved,
 * and otherwise the updated copy.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import api.StickerPack;
import kotlin.collections.CollectionsKt;
import stickers.StickerStore;

public final class AddStickerImages extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ Context context;
    public final /* synthetic */ String packId;
    public final /* synthetic */ List uris;

    public AddStickerImages(Context context, String str, List list, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.packId = str;
        this.uris = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AddStickerImages(this.context, this.packId, this.uris, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((AddStickerImages) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // At most 60 images are added per call
        List limitedUris = CollectionsKt.take((Iterable) this.uris, 60);
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        String str = this.packId;
        Intrinsics.checkNotNullParameter(str, "packId");
        if (limitedUris.isEmpty()) {
            return null;
        }
        // The loaded packs go into a new ArrayList so one entry can be replaced and the full list
        // saved back.
        ArrayList packs = new ArrayList(StickerStore.INSTANCE.loadPacks(context));
        Iterator it = packs.iterator();
        // Linear search: i ends at the index of the first pack with a matching id, or -1 when the
        // loop runs out.
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            }
            if (Intrinsics.areEqual(((StickerPack) it.next()).id, str)) {
                break;
            }
            i++;
        }
        if (i < 0) {
            return null;
        }
        StickerPack pack = (StickerPack) packs.get(i);
        File dir = new File(context.getFilesDir(), "stickers/".concat(str));
        // Creates the pack folder and any missing parents before images are written into it.
        dir.mkdirs();
        ArrayList paths = new ArrayList();
        int index = 0;
        for (Object uri : limitedUris) {
            // Each name joins the current time with the URI's position, e.g. the second URI
            // becomes s_<ms>_1.webp, so images saved in the same millisecond still differ; index
            // also advances past failed saves.
            File saved = StickerStore.INSTANCE.saveStickerImage(context, (Uri) uri, new File(dir, "s_" + System.currentTimeMillis() + "_" + index + ".webp"));
            String absolutePath = saved != null ? saved.getAbsolutePath() : null;
            if (absolutePath != null) {
                paths.add(absolutePath);
            }
            index++;
        }
        // Every save returned null, so nothing is written back.
        if (paths.isEmpty()) {
            return pack;
        }
        // New paths go in front of the pack's existing sticker paths
        StickerPack copy = StickerPack.copyDefault(pack, null, new ArrayList(CollectionsKt.plus((Collection) paths, (Iterable) pack.stickerPaths)), null, null, 119);
        packs.set(i, copy);
        // The full list is persisted, with the updated pack kept at its original position.
        StickerStore.INSTANCE.savePacks(context, packs);
        return copy;
    }
}
