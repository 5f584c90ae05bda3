/*
 * Coroutine body that gathers storage figures: per-category cache bytes and file counts, the total
 * size of the files under the stickers directory, and the free space on the volume of the files
 * directory. It returns a Pair of a CacheUsage built from the first three and the free byte count.
 */
package app.settings;

import android.content.Context;
import android.os.StatFs;

import api.CacheCategory;
import api.UiLambda;
import api.CacheUsage;
import api.CacheUtils;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FileWalkDirection;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class StorageStatsLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $appContext;

    public StorageStatsLoader(Context context, Continuation continuation) {
        super(2, continuation);
        this.$appContext = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StorageStatsLoader(this.$appContext, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((StorageStatsLoader) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Context context = this.$appContext;
        Intrinsics.checkNotNullParameter(context, "context");
        CacheCategory[] byteCategories = CacheCategory.values();
        int bytesCapacity = MapsKt.mapCapacity(byteCategories.length);
        // Seeding each CacheCategory with 0 makes every category appear even when no file falls
        // into it. LinkedHashMap keeps the enum's declaration order, and the initial capacity is
        // at least 16.
        Map bytesInit = new LinkedHashMap(bytesCapacity < 16 ? 16 : bytesCapacity);
        for (CacheCategory category : byteCategories) {
            bytesInit.put(category, 0L);
        }
        LinkedHashMap bytesByEntry = new LinkedHashMap(bytesInit);
        CacheCategory[] countCategories = CacheCategory.values();
        int countCapacity = MapsKt.mapCapacity(countCategories.length);
        Map countInit = new LinkedHashMap(countCapacity >= 16 ? countCapacity : 16);
        for (CacheCategory category : countCategories) {
            countInit.put(category, 0);
        }
        LinkedHashMap countMap = new LinkedHashMap(countInit);
        // Both map instances go into the UiLambda given to forEachCacheFile, and the same
        // instances are then passed to CacheUsage.
        CacheUtils.INSTANCE.forEachCacheFile(context, new UiLambda(0, bytesByEntry, countMap));
        // total size of the files below the stickers directory
        File file = new File(context.getFilesDir(), "stickers");
        // A missing directory counts as 0 bytes instead of being walked.
        File stickersDir = !file.exists() ? null : file;
        long stickerBytes;
        if (stickersDir != null) {
            kotlin.io.FileTreeWalk walk = kotlin.io.FilesKt.walk(stickersDir, FileWalkDirection.TOP_DOWN);
            // Only regular files are summed; the top-down walk also yields directories, and those
            // are filtered out because a directory's length is not the size of its contents.
            java.util.Iterator iterator = kotlin.sequences.SequencesKt.filter(walk, File::isFile).iterator();
            stickerBytes = 0L;
            while (iterator.hasNext()) {
                stickerBytes += ((File) iterator.next()).length();
            }
        } else {
            stickerBytes = 0L;
        }
        CacheUsage cacheUsage = new CacheUsage(bytesByEntry, countMap, stickerBytes);
        Object available;
        try {
            StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
            // Free space is available blocks times block size; for example, 1,000,000 blocks of
            // 4096 bytes give 4,096,000,000 bytes.
            available = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Throwable th) {
            // Any Throwable from StatFs is captured as a failure value instead of escaping, and a
            // failure is then reported as 0 free bytes.
            available = ResultKt.createFailure(th);
        }
        Long fallback = 0L;
        long freeBytes = ((Number) (available instanceof Result.Failure ? fallback : available)).longValue();
        return new Pair(cacheUsage, new Long(freeBytes));
    }
}
