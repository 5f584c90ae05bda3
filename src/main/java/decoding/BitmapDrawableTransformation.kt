package decoding

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import core.GlideContext
import core.GlideHolder
import engine.Resource
import load.Transformation
import java.security.MessageDigest

/** Drawable 变换包装器。 */
class BitmapDrawableTransformation(
    val transformation: Transformation<Bitmap>,
    val throwOnFailure: Boolean,
) : Transformation<Drawable> {

    override fun transform(glideContext: GlideContext, resource: Resource<Drawable>, outWidth: Int, outHeight: Int): Resource<Drawable> {
        val pool = GlideHolder.get(glideContext).bitmapPool
        val drawable = resource.get() as Drawable
        // If the conversion fails, this throws when throwOnFailure is set and otherwise returns
        // the input resource unchanged.
        val bitmapRes = kotlin.jvm.internal.q_2.q(pool, drawable, outWidth, outHeight)
            ?: return if (throwOnFailure) throw IllegalArgumentException("Unable to convert $drawable to a Bitmap") else resource
        val transformed = transformation.transform(glideContext, bitmapRes, outWidth, outHeight)
        // Getting the same instance back means nothing changed, so the intermediate bitmap
        // resource is recycled and the original is returned.
        if (transformed == bitmapRes) { transformed.recycle(); return resource }
        return ApiRequest(glideContext.resources, transformed)
    }

    override fun updateDiskCacheKey(digest: MessageDigest) { transformation.updateDiskCacheKey(digest) }

    /**
     * Equality and hash use only the wrapped transformation, not throwOnFailure.
     */
    override fun equals(other: Any?): Boolean = other is BitmapDrawableTransformation && transformation == other.transformation
    override fun hashCode(): Int = transformation.hashCode()
}
