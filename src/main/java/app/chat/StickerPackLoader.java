/*
 * Builds a sticker pack from a server description, or returns the pack already stored under its
 * id. Each http or https sticker link is downloaded once into a per-pack folder under the app
 * files directory, saved through StickerStore.saveWebp and replaced by its local path. Other
 * entries stay as given, and any failure keeps the original link. The resulting pack carries a map
 * from each entry to its source link and is appended to the stored packs before it is returned.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Bitmap;

import api.ServerPack;
import api.StickerPack;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import android.graphics.BitmapFactory;
import stickers.StickerStore;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public final class StickerPackLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final ServerPack request;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StickerPackLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        String lowerCase;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ServerPack serverPack = this.request;
        String str = serverPack.id;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "serverId");
        String str2 = serverPack.title;
        Intrinsics.checkNotNullParameter(str2, "title");
        List list = serverPack.stickers;
        Intrinsics.checkNotNullParameter(list, "urls");
        // A stored pack for this id ends the call here, so no folder is created and nothing is
        // downloaded.
        StickerPack cached = StickerStore.INSTANCE.findPack(context, str);
        if (cached != null) {
            return cached;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterable<String> iterable = list;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String str3 : iterable) {
            // The prefix test is case-sensitive, so a link with an upper-case scheme is kept
            // unchanged.
            if (StringsKt.startsWith(str3, "http://", false) || StringsKt.startsWith(str3, "https://", false)) {
                try {
                    File stickersBase = new File(context.getFilesDir(), "stickers");
                    File dir = new File(stickersBase, str);
                    String basePath = stickersBase.getCanonicalPath();
                    String dirPath = dir.getCanonicalPath();
                    // Canonical paths resolve ".." and symbolic links, so an id that would put the
                    // folder outside stickers throws here; the catch below turns that into the
                    // original link.
                    if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
                        throw new IllegalArgumentException("serverId");
                    }
                    dir.mkdirs();
                    // The name uses the link's hashCode read as an unsigned 32-bit number, so it
                    // is never negative. Example: a hash of -2 gives url_4294967294.webp.
                    File file = new File(dir, "url_" + String.valueOf(((long) str3.hashCode()) & 4294967295L) + ".webp");
                    // A file of 32 bytes or less is treated as unusable and fetched again.
                    if (file.exists() && file.length() > 32) {
                        String absolutePath = file.getAbsolutePath();
                        Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
                        result = absolutePath;
                    } else {
                        URLConnection openConnection = new URL(str3).openConnection();
                        // Waits at most 8 s to connect and 15 s between reads.
                        openConnection.setConnectTimeout(8000);
                        openConnection.setReadTimeout(15000);
                        InputStream inputStream = openConnection.getInputStream();
                        byte[] bytes;
                        try {
                            Intrinsics.checkNotNull(inputStream);
                            bytes = ByteStreamsKt.readBytes(inputStream);
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(inputStream, th2);
                            throw th2;
                        }
                        // closeFinally closes the stream on both the success and the failure path,
                        // and the failure path rethrows.
                        CloseableKt.closeFinally(inputStream, null);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // Bytes the platform cannot decode as an image keep the original link.
                        if (bitmap == null) {
                            result = str3;
                        } else {
                            File savedFile = StickerStore.INSTANCE.saveWebp(bitmap, file);
                            // A null from saveWebp also falls back to the link.
                            result = savedFile != null ? savedFile.getAbsolutePath() : null;
                            if (result == null) {
                                result = str3;
                            }
                        }
                    }
                } catch (Throwable th3) {
                    // Wraps any Throwable as a failure value, so the check below can pick the
                    // fallback.
                    result = ResultKt.createFailure(th3);
                }
                // Any failure falls back to the original URL.
                if (result instanceof Result.Failure) {
                    result = str3;
                }
                lowerCase = (String) result;
            } else {
                lowerCase = str3;
            }
            // Keys are the final entries (local path or link) and values are the source links. Two
            // identical entries overwrite each other in the map but both still appear in the list.
            linkedHashMap.put(lowerCase, str3);
            arrayList.add(lowerCase);
        }
        // The title becomes a fixed default when it is blank and is cut to 40 characters. The id
        // fills two slots and is also appended to a fixed prefix.
        StickerPack stickerPack = new StickerPack(str, StringsKt.take(StringsKt.isBlank(str2) ? "استیکرها" : str2, 40), "https://chat.example/sticker/".concat(str), arrayList, str, linkedHashMap, false);
        Collection collection = (Collection) CollectionsKt.listOf(stickerPack);
        // Appends the new pack after the stored ones and saves the whole list.
        StickerStore.INSTANCE.savePacks(context, CollectionsKt.plus((Collection) StickerStore.INSTANCE.loadPacks(context), (Iterable) collection));
        return stickerPack;
    }

    public StickerPackLoader(Context context, ServerPack serverPack, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.request = serverPack;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StickerPackLoader(this.context, this.request, continuation);
    }
}
