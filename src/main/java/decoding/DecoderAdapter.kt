/*
 * Adapts Glide's ResourceDecoder to three decoding paths chosen by kind, with delegate and extra
 * holding the helpers for that path. Kind 0 wraps another decoder and turns its bitmaps into
 * lazily created drawables. Kind 1 accepts resource Uris, and any other kind reads input streams.
 * Kinds 1 and up build a new Glide decoder on every decode call.
 */
package decoding

import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.bumptech.glide.load.resource.bitmap.ResourceBitmapDecoder
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder
import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder
import java.io.IOException
import java.io.InputStream

/** 解码器适配器。kind 0：把解码结果包装成 Drawable 资源；kind 1：解码 android.resource Uri；其他：解码输入流。 */
class DecoderAdapter<T : Any, R : Any>(
    val kind: Int,
    val delegate: Any?,
    val extra: Any?,
) : ResourceDecoder<T, R> {

    /**
     * Only kind 0 has a typed constructor. Other kinds need the primary constructor with a
     * delegate and extra of the types that decode casts them to.
     */
    constructor(resources: Resources, decoder: ResourceDecoder<T, R>) : this(0, decoder, resources)

    @Throws(IOException::class)
    override fun handles(source: T, options: Options): Boolean = when (kind) {
        0 -> (delegate as ResourceDecoder<T, R>).handles(source, options)
        // Only Uris with the android.resource scheme qualify, so a Uri with the file scheme is
        // refused. Other kinds accept every source.
        1 -> "android.resource" == (source as Uri).scheme
        else -> true
    }

    @Throws(IOException::class)
    override fun decode(source: T, width: Int, height: Int, options: Options): Resource<R>? = when (kind) {
        // A null result from the delegate stays null. Otherwise the result is wrapped with the
        // stored Resources, so the delegate must produce Bitmap resources.
        0 -> (delegate as ResourceDecoder<T, R>).decode(source, width, height, options)
            ?.let { res -> @Suppress("UNCHECKED_CAST") (LazyBitmapDrawableResource.obtain(extra as Resources, res as Resource<Bitmap>) as Resource<R>) }
        // Glide's ResourceBitmapDecoder turns the decoded resource drawable into a bitmap from the pool.
        1 -> @Suppress("UNCHECKED_CAST") (ResourceBitmapDecoder(delegate as ResourceDrawableDecoder, extra as BitmapPool)
            .decode(source as Uri, width, height, options) as Resource<R>?)
        // Glide's StreamBitmapDecoder wraps the stream (unless it already is its wrapper), decodes
        // it with the Downsampler and releases the wrapper afterwards.
        else -> @Suppress("UNCHECKED_CAST") (StreamBitmapDecoder(delegate as Downsampler, extra as ArrayPool)
            .decode(source as InputStream, width, height, options) as Resource<R>?)
    }
}
