package decoding

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.DrawableTransformation

/**
 * Drawable 变换包装器。 Glide's DrawableTransformation does the work: the drawable is turned into a
 * bitmap, [transformation] applied, and the result wrapped back; if the conversion fails, it throws
 * when [throwOnFailure] is set and otherwise returns the input resource unchanged.
 */
class BitmapDrawableTransformation(
    val transformation: Transformation<Bitmap>,
    val throwOnFailure: Boolean,
) : DrawableTransformation(transformation, throwOnFailure) {

    /**
     * Equality and hash use only the wrapped transformation, not throwOnFailure.
     */
    override fun equals(other: Any?): Boolean = other is BitmapDrawableTransformation && transformation == other.transformation
    override fun hashCode(): Int = transformation.hashCode()
}
