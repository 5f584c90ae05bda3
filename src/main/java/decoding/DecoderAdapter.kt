package decoding

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import callbacks.ReleaseCallback
import engine.Resource
import load.Options
import load.ResourceDecoder
import pool.FeedResponse
import pool.RecomposeScoper
import streams.ReusableHolder
import streams.ReusablePool
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque

/** 解码器适配器。kind 0：把解码结果包装成 Drawable 资源；kind 1：解码 android.resource Uri；其他：解码输入流。 */
class DecoderAdapter<T : Any, R : Any>(
    val kind: Int,
    val delegate: Any?,
    val extra: Any?,
) : ResourceDecoder<T, R> {

    /**
     * Selects kind 0: the decoder is stored as delegate and the resources as extra.
     */
    constructor(resources: Resources, decoder: ResourceDecoder<T, R>) : this(0, decoder, resources)

    @Throws(IOException::class)
    override fun handles(source: T, options: Options): Boolean = when (kind) {
        0 -> (delegate as ResourceDecoder<T, R>).handles(source, options)
        // Only an exact "android.resource" scheme matches; a null scheme fails the comparison
        // instead of throwing.
        1 -> "android.resource" == (source as Uri).scheme
        else -> true
    }

    @Throws(IOException::class)
    override fun decode(source: T, width: Int, height: Int, options: Options): Resource<R>? = when (kind) {
        0 -> (delegate as ResourceDecoder<T, R>).decode(source, width, height, options)
            ?.let { res -> @Suppress("UNCHECKED_CAST") (ApiRequest(extra as Resources, res) as Resource<R>) }
        1 -> {
            val drawable = (delegate as AppUpdateInfo).decode(source as Uri)
            val result = drawable?.let {
                kotlin.jvm.internal.q_2.q(extra as FeedResponse, it.get() as Drawable, width, height)
            }
            @Suppress("UNCHECKED_CAST") (result as Resource<R>?)
        }
        else -> {
            val stream = source as InputStream
            // Checked before wrapping so that the finally block releases only a wrapper this call
            // created, never one passed in by the caller.
            val isWrapper = stream is CacheActionsKt
            val wrapper = if (stream is CacheActionsKt) stream else CacheActionsKt(stream, extra as RecomposeScoper)
            // 从共享队列中复用实例，队列为空时新建
            val queue: ArrayDeque<ReusablePool> = ReusablePool.queue
            // The shared queue is polled under its own lock. An empty queue yields null and a
            // fresh pool instance is made.
            val polled = synchronized(queue) { queue.poll() }
            val poolInstance = polled ?: ReusablePool()
            poolInstance.stream = wrapper
            val holder = ReusableHolder(poolInstance)
            val onRelease = ReleaseCallback(11, wrapper, poolInstance)
            try {
                @Suppress("UNCHECKED_CAST") (delegate as CaptureProgressTimer)
                    .decode(holder, width, height, options, onRelease) as Resource<R>?
            } finally {
                // Runs after both a normal return and a throwing decode, so the pool instance is
                // always released.
                poolInstance.release()
                if (!isWrapper) wrapper.release()
            }
        }
    }
}
