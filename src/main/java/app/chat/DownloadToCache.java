/*
 * Suspend block that downloads a URL into VoicePlayer's cache file for it, streaming first into a
 * ".part" file beside that file and renaming it when complete. While copying, it publishes a
 * progress value keyed by the URL into VoicePlayer's downloadProgress flow. It resolves to Boolean
 * true only when a successful response body was fully written and the rename worked. Any thrown
 * error, or any other outcome, yields false and deletes the part file. It runs straight through
 * without suspending.
 */
package app.chat;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlin.Pair;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadToCache extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create to the object passed as the scope argument.
     */
    public Object scope;
    public final String path;

    public DownloadToCache(String path, Continuation continuation) {
        super(2, continuation);
        this.path = path;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        VoicePlayer voicePlayer = VoicePlayer.INSTANCE;
        String path = this.path;
        // The part file sits in the same directory as the cache file, so the final rename stays
        // within one directory.
        File cacheFile = voicePlayer.cacheFileFor(path);
        // Download into a ".part" file next to the cache file and move it over when complete.
        File partFile = new File(cacheFile.getParentFile(), cacheFile.getName() + ".part");
        Object result;
        try {
            OkHttpClient httpClient = voicePlayer.getHttpClient().getValue();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(path);
            // execute is OkHttp's blocking call, so this thread waits for the response. Any
            // exception it throws lands in the outermost catch.
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Stays false unless a response with isSuccessful true (code 200 to 299) and a
            // non-null body was fully written and then renamed.
            boolean successful = false;
            try {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // OkHttp reports -1 when the length is unknown. In that case the
                        // contentLength > 0 test below fails and no progress is published, but the
                        // file is still written.
                        long contentLength = body.contentLength();
                        InputStream inputStream = body.byteStream();
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(partFile);
                            try {
                                byte[] buffer = new byte[16384];
                                long written = 0L;
                                long lastReported = 0L;
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    fileOutputStream.write(buffer, 0, read);
                                    written += (long) read;
                                    // Publish progress after every 8 KiB or more.
                                    if (contentLength > 0L && written - lastReported > 8192L) {
                                        // Example: 20,000 of 40,000 bytes gives 0.5. If the body
                                        // runs longer than the declared length, the ratio is
                                        // capped at 1.
                                        float progress = RangesKt.coerceIn((float) written / contentLength, 0.0F, 1.0F);
                                        MutableStateFlow downloadProgress = voicePlayer.getDownloadProgress();
                                        Map progressMap;
                                        // Retried until the map was not changed in between, so no other key's update is lost.
                                        do {
                                            progressMap = (Map) downloadProgress.getValue();
                                        } while (!downloadProgress.compareAndSet(progressMap, MapsKt.plus(progressMap, new Pair(path, new Float(progress)))));
                                        // Moving the baseline here means the next report needs
                                        // more than 8192 further bytes.
                                        lastReported = written;
                                    }
                                }
                            } catch (Throwable th) {
                                // closeFinally closes the stream and adds any failure from closing
                                // to th as suppressed before th is rethrown.
                                CloseableKt.closeFinally(fileOutputStream, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(fileOutputStream, null);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(inputStream, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(inputStream, null);
                        // The rename's return value becomes the outcome. If the move fails, the
                        // download counts as failed and the part file is removed below.
                        successful = partFile.renameTo(cacheFile);
                    }
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(response, th);
                throw th;
            }
            CloseableKt.closeFinally(response, null);
            result = successful;
        } catch (Throwable th) {
            // A throwable from connecting, reading, writing or closing is wrapped as a Result
            // failure here rather than escaping the block.
            result = ResultKt.createFailure(th);
        }
        Boolean bool = Boolean.FALSE;
        // A result of type Result.Failure coming from the catch above is turned into false.
        if (result instanceof Result.Failure) {
            result = bool;
        }
        // After a successful rename the part file no longer exists under its name. On false,
        // delete removes it, or simply returns false if it was never created.
        if (!((Boolean) result).booleanValue()) {
            partFile.delete();
        }
        return result;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies path into a new instance and keeps obj as its scope, so each invocation runs on
        // its own object.
        DownloadToCache downloadToCache = new DownloadToCache(this.path, continuation);
        downloadToCache.scope = obj;
        return downloadToCache;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadToCache) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
