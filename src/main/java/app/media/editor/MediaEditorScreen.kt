/*
 * The image editor used by the post composer, the chat attachments and the profile photo: crop
 * (with ratios), quarter turns, straighten and flip, filter presets and colour adjustments (colour
 * matrices), doodle strokes, text overlays, undo, and export to a JPEG in the cache.
 *
 * Geometry: the image is drawn on the editor canvas through one matrix (image pixel -> canvas
 * pixel): centred on itself, optionally mirrored, turned by quarter * 90 + angle degrees, scaled by
 * the fit scale times zoom and moved to the canvas centre plus pan. Strokes and texts live in the
 * image's own coordinates without the mirror (the overlay matrix), so flipping mirrors only the
 * photo. The crop rect is in canvas pixels; export renders the crop rect at image resolution.
 */
package app.media.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Canvas as ComposeCanvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Undo
import androidx.compose.material.icons.outlined.Brush
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Crop
import androidx.compose.material.icons.outlined.Flip
import androidx.compose.material.icons.outlined.FormatColorText
import androidx.compose.material.icons.outlined.PhotoFilter
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material.icons.outlined.RotateLeft
import androidx.compose.material.icons.outlined.TextFields
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.exifinterface.media.ExifInterface
import app.i18n.LocalStrings
import app.theme.fontFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/** What the edited image is for: it picks the crop ratio, the round overlay and the output size. */
enum class MediaType { Profile, Cover, Post }

/** The editor's tools, in the order of the tool bar. */
enum class CropMode { Crop, Filter, Adjust, Draw, Text }

/** The part of the crop rect a drag holds: a corner or an edge. */
enum class HandleType { TL, TR, BL, BR, L, T, R, B }

/** Swatches offered for strokes and texts (ARGB). */
@JvmField
val colorPalette: List<Int> = listOf(
    0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFF44336.toInt(), 0xFFFF9800.toInt(), 0xFFFFEB3B.toInt(),
    0xFF4CAF50.toInt(), 0xFF00BCD4.toInt(), 0xFF2196F3.toInt(), 0xFF9C27B0.toInt(), 0xFFE91E63.toInt(),
)

/** Highlight colour of the selected swatch, preset, tool and chip. */
val overlayColor = Color(0xFFFFC300)

// ---------- Colour matrices ----------

fun createSaturationMatrix(saturation: Float): ColorMatrix = ColorMatrix().apply { setSaturation(saturation) }

/** Scales each channel around mid grey (128), so 1 leaves the image unchanged. */
fun createContrastMatrix(contrast: Float): ColorMatrix {
    // The offset t keeps mid grey fixed, since 128 × contrast + (1 − contrast) × 128 = 128. With
    // contrast 1.5, t is −64, so a channel value of 200 becomes 300 − 64 = 236 and 128 stays at
    // 128.
    val t = (1f - contrast) * 128f
    return ColorMatrix(
        floatArrayOf(
            contrast, 0f, 0f, 0f, t,
            0f, contrast, 0f, 0f, t,
            0f, 0f, contrast, 0f, t,
            0f, 0f, 0f, 1f, 0f,
        )
    )
}

/** Multiplies red, green and blue and adds offset (0..255 units) to each. */
fun createScaleMatrix(red: Float, green: Float, blue: Float, offset: Float): ColorMatrix = ColorMatrix(
    floatArrayOf(
        red, 0f, 0f, 0f, offset,
        0f, green, 0f, 0f, offset,
        0f, 0f, blue, 0f, offset,
        0f, 0f, 0f, 1f, 0f,
    )
)

/**
 * Each output channel is a weighted sum of the input red, green and blue, and alpha passes through
 * unchanged. The presets use it through blendColorMatrix, so its strength can be scaled.
 */
fun createSepiaMatrix(): ColorMatrix = ColorMatrix(
    floatArrayOf(
        0.393f, 0.769f, 0.189f, 0f, 0f,
        0.349f, 0.686f, 0.168f, 0f, 0f,
        0.272f, 0.534f, 0.131f, 0f, 0f,
        0f, 0f, 0f, 1f, 0f,
    )
)

/** Entry-wise blend: amount 0 gives from, 1 gives to. */
fun blendColorMatrix(from: ColorMatrix, to: ColorMatrix, amount: Float): ColorMatrix {
    // The blend works on the raw 20 floats of the 4×5 matrix. At amount 0.5 between identity and
    // sepia, the first entry becomes 1 + (0.393 − 1) × 0.5 = 0.6965. Amounts outside 0..1
    // extrapolate past either end.
    val a = from.array
    val b = to.array
    return ColorMatrix(FloatArray(20) { a[it] + (b[it] - a[it]) * amount })
}

/** Chains the matrices so that the first one is applied first. */
fun concatMatrices(vararg matrices: ColorMatrix): ColorMatrix {
    // Starting from identity, postConcat(it) makes the result it × result. Each later matrix
    // therefore acts on the output of the earlier ones. Passing no matrices gives the identity.
    val result = ColorMatrix()
    matrices.forEach { result.postConcat(it) }
    return result
}

/** The colour part of the adjustments (vignette is drawn separately). */
fun adjustmentsMatrix(adjustments: Adjustments): ColorMatrix {
    // With every field at 0, each of the five matrices is the identity, so the default Adjustments
    // leave the image unchanged. At their extremes, brightness ±1 adds ±60, contrast ±1 scales by
    // 0.5..1.5 and saturation ±1 spans 0..2. Warmth 1 multiplies red by 1.12 and blue by 0.88.
    // Fade 1 scales every channel by 0.7 and adds 45. Brightness is applied before contrast, so
    // the contrast acts on the brightened values.
    val warmth = adjustments.warmth
    val fade = adjustments.fade
    return concatMatrices(
        createScaleMatrix(1f, 1f, 1f, adjustments.brightness * 60f),
        createContrastMatrix(1f + adjustments.contrast * 0.5f),
        createSaturationMatrix(1f + adjustments.saturation),
        createScaleMatrix(1f + warmth * 0.12f, 1f, 1f - warmth * 0.12f, 0f),
        createScaleMatrix(1f - fade * 0.3f, 1f - fade * 0.3f, 1f - fade * 0.3f, fade * 45f),
    )
}

/** The selected preset at strength (0..1) followed by the adjustments. */
fun buildColorMatrix(filters: List<FilterPreset>, selected: Int, strength: Float, adjustments: Adjustments): ColorMatrix {
    // An index outside the list falls back to the identity, and so does a preset whose matrix
    // yields null. Blending from the identity by strength means strength 0 shows no preset and 1
    // shows all of it. The adjustments always come after the preset.
    val preset = filters.getOrNull(selected)?.matrix?.invoke() as ColorMatrix? ?: ColorMatrix()
    return concatMatrices(blendColorMatrix(ColorMatrix(), preset, strength), adjustmentsMatrix(adjustments))
}

/** The filter presets, first the unchanged image. */
val filterPresets: List<FilterPreset> by lazy {
    // The list is built on first access. Each preset's matrix is a lambda and is rebuilt on every
    // buildColorMatrix call. Index 0 must stay the identity: the editor starts on index 0, resets
    // to it, and shows the strength slider only for other indices.
    listOf(
        FilterPreset("اصلی", "Original") { ColorMatrix() },
        FilterPreset("قدیمی", "Vintage") {
            concatMatrices(
                blendColorMatrix(ColorMatrix(), createSepiaMatrix(), 0.55f),
                createContrastMatrix(0.9f),
                createScaleMatrix(1.02f, 1.0f, 0.95f, 12f),
            )
        },
        FilterPreset("فیلم", "Film") {
            concatMatrices(createContrastMatrix(1.1f), createSaturationMatrix(0.8f), createScaleMatrix(1.04f, 1.0f, 0.94f, 6f))
        },
        FilterPreset("زنده", "Vivid") { concatMatrices(createSaturationMatrix(1.35f), createContrastMatrix(1.08f)) },
        FilterPreset("گرم", "Warm") { concatMatrices(createSaturationMatrix(1.1f), createScaleMatrix(1.08f, 1.02f, 0.88f, 4f)) },
        FilterPreset("سرد", "Cool") { concatMatrices(createScaleMatrix(0.9f, 1.0f, 1.12f, 0f), createSaturationMatrix(1.05f)) },
        FilterPreset("دراماتیک", "Drama") {
            concatMatrices(createContrastMatrix(1.25f), createSaturationMatrix(0.85f), createScaleMatrix(1.0f, 1.0f, 1.0f, -8f))
        },
        FilterPreset("سیاه و سفید", "Mono") { createSaturationMatrix(0f) },
        FilterPreset("نوآر", "Noir") { concatMatrices(createSaturationMatrix(0f), createContrastMatrix(1.4f)) },
        FilterPreset("محو", "Fade") {
            concatMatrices(createContrastMatrix(0.82f), createScaleMatrix(1.0f, 1.0f, 1.0f, 18f), createSaturationMatrix(0.90f))
        },
    )
}

/** Crop ratios offered for a type: width / height, null for free, -1 for the image's own ratio. */
fun ratioOptions(type: MediaType): List<RatioOption> = when (type) {
    // Profile and Cover offer one fixed ratio each. ToolPanel shows the ratio chips only when
    // there is more than one, so these two types get no ratio choice.
    MediaType.Profile -> listOf(RatioOption("۱:۱", "1:1", 1f))
    MediaType.Cover -> listOf(RatioOption("۳:۱", "3:1", 3f))
    // The −1 entry is resolved to the turned image's width / height by resetCrop, by onRatio and
    // by handleCropGesture. The null entry leaves the crop free.
    MediaType.Post -> listOf(
        RatioOption("آزاد", "Free", null),
        RatioOption("اصلی", "Original", -1f),
        RatioOption("۱:۱", "1:1", 1f),
        RatioOption("۴:۵", "4:5", 0.8f),
        RatioOption("۱۶:۹", "16:9", 16f / 9f),
        RatioOption("۹:۱۶", "9:16", 9f / 16f),
    )
}

/** Longest edge of the exported image. */
fun maxExportEdge(type: MediaType): Float = when (type.ordinal) {
    // The choice goes by ordinal, so it depends on the declared order of MediaType: 0 is Profile,
    // 1 is Cover, and anything else (Post) gets 2048.
    0 -> 1080f
    1 -> 1800f
    else -> 2048f
}

/** JPEG quality of the export. */
fun exportQuality(type: MediaType): Int = if (type == MediaType.Profile) 95 else 92

// ---------- Geometry ----------

@JvmName("getImageSize")
fun getImageSize(state: MutableState<IntSize>): IntSize = state.value

/** Width and height of the bitmap after the quarter turns. */
fun rotatedSize(bitmap: Bitmap, quarter: Int): Pair<Float, Float> =
    if (quarter % 2 == 0) bitmap.width.toFloat() to bitmap.height.toFloat()
    else bitmap.height.toFloat() to bitmap.width.toFloat()

/** Canvas pixels per image pixel at zoom 1: the turned image fits the canvas less padding. */
fun fitScale(bitmap: Bitmap, canvas: IntSize, padding: Float, quarter: Int): Float {
    // For a 4000×3000 image on a 1080×1500 canvas with padding 60, the free space is 960×1380. The
    // scale is min(960/4000, 1380/3000) = min(0.24, 0.46) = 0.24. After one quarter turn the image
    // counts as 3000×4000, giving min(0.32, 0.345) = 0.32.
    val (w, h) = rotatedSize(bitmap, quarter)
    // The floor of 1 keeps the scale positive when the padding is larger than half the canvas, for
    // example before layout, when the canvas size is zero.
    val availW = (canvas.width - 2 * padding).coerceAtLeast(1f)
    val availH = (canvas.height - 2 * padding).coerceAtLeast(1f)
    return min(availW / w, availH / h)
}

/** The turned image's rect on the canvas at zoom 1, centred, with no pan. */
fun fittedImageRect(bitmap: Bitmap, canvas: IntSize, padding: Float, quarter: Int): Rect {
    // The rect ignores zoom, pan and the straighten angle. resetCrop and onRatio use it as the
    // starting crop.
    val (rw, rh) = rotatedSize(bitmap, quarter)
    val s = fitScale(bitmap, canvas, padding, quarter)
    val cx = canvas.width / 2f
    val cy = canvas.height / 2f
    return Rect(cx - rw * s / 2f, cy - rh * s / 2f, cx + rw * s / 2f, cy + rh * s / 2f)
}

/** The largest rect of the given width/height ratio inside rect, centred in it. */
fun shrinkRectToAspect(rect: Rect, ratio: Float): Rect {
    // A non-positive ratio or an empty rect returns the rect unchanged. For a 900×1200 rect and
    // ratio 0.5, the first height of 900 / 0.5 = 1800 overflows, so h becomes 1200 and w becomes
    // 600. With ratio 16/9 the height of 506.25 already fits.
    if (ratio <= 0f || rect.width <= 0f || rect.height <= 0f) return rect
    var w = rect.width
    var h = w / ratio
    if (h > rect.height) {
        h = rect.height
        w = h * ratio
    }
    val c = rect.center
    return Rect(c.x - w / 2f, c.y - h / 2f, c.x + w / 2f, c.y + h / 2f)
}

/**
 * Image -> canvas matrix. withFlip false leaves out the mirror (the overlay matrix for strokes and
 * texts).
 */
fun editorMatrix(
    bitmap: Bitmap, canvas: IntSize, padding: Float, quarter: Int, angle: Float, flip: Boolean,
    zoom: Float, pan: Offset, withFlip: Boolean,
): Matrix {
    // Each post call applies after the previous ones. The bitmap is first centred on the origin,
    // so the mirror and the rotation turn it about its own centre. Because the mirror comes before
    // the rotation, it flips along the image's own horizontal axis.
    val m = Matrix()
    m.postTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
    if (flip && withFlip) m.postScale(-1f, 1f)
    m.postRotate(quarter * 90f + angle)
    // The fit scale depends only on the quarter turns, not on the straighten angle. Straightening
    // therefore does not shrink the image; clampToCrop raises the zoom instead when the crop would
    // leave the image.
    val s = fitScale(bitmap, canvas, padding, quarter) * zoom
    m.postScale(s, s)
    m.postTranslate(canvas.width / 2f + pan.x, canvas.height / 2f + pan.y)
    return m
}

/**
 * Sets the crop to the whole turned image (or the largest rect of ratio inside it), zoom 1, no
 * pan and no straightening.
 */
fun resetCrop(
    zoom: MutableFloatState,
    pan: MutableState<Offset>,
    padding: Float,
    canvasSize: MutableState<IntSize>,
    quarter: MutableIntState,
    bitmap: MutableState<Bitmap?>,
    cropRect: MutableState<Rect>,
    angle: MutableFloatState,
    ratio: Float?,
) {
    // Nothing changes until there is a bitmap and the canvas has been laid out. The caller's
    // quarter and flip are kept, while zoom, pan and angle go back to their neutral values before
    // the rect is computed.
    val bmp = bitmap.value ?: return
    val canvas = canvasSize.value
    if (canvas.width <= 0 || canvas.height <= 0) return
    zoom.floatValue = 1f
    pan.value = Offset.Zero
    angle.floatValue = 0f
    val (rw, rh) = rotatedSize(bmp, quarter.intValue)
    val full = fittedImageRect(bmp, canvas, padding, quarter.intValue)
    // A ratio of −1 becomes the turned image's own ratio. For a 4000×3000 image turned once, that
    // is 3000/4000 = 0.75.
    cropRect.value = if (ratio == null) full else shrinkRectToAspect(full, if (ratio == -1f) rw / rh else ratio)
}

/**
 * Keeps the image covering the crop rect: raises the zoom when the turned image is too small for
 * the crop, then moves the image so no crop corner falls outside it.
 */
fun clampToCrop(
    bitmap: Bitmap, canvas: IntSize, padding: Float, quarter: Int, angle: Float,
    crop: Rect, zoom: MutableFloatState, pan: MutableState<Offset>,
) {
    // An unlaid canvas or an empty crop returns without touching zoom or pan.
    if (canvas.width <= 0 || crop.width <= 0f) return
    // The total turn is the quarter turns plus the straighten angle, so one formula covers both.
    val theta = Math.toRadians((quarter * 90f + angle).toDouble())
    val c = abs(cos(theta)).toFloat()
    val s = abs(sin(theta)).toFloat()
    // The crop's extent in the image's own axes.
    val w = crop.width * c + crop.height * s
    // The absolute cosine and sine give the extent of the crop's bounding box in the image's
    // unrotated axes. At no turn, w and h are the crop's own width and height. After one quarter
    // turn they swap, which matches the bitmap's unturned width and height.
    val h = crop.width * s + crop.height * c
    val base = fitScale(bitmap, canvas, padding, quarter)
    // Both extents are in canvas pixels, so dividing by the bitmap size gives the smallest
    // canvas-per-image scale at which the image covers them. For a 960×720 crop over a 4000×3000
    // bitmap at no turn, this is 0.24. With a base of 0.24, the zoom must therefore be at least 1.
    val minScale = max(w / bitmap.width, h / bitmap.height)
    // The zoom is only ever raised here, never lowered, so a user zoom-in survives the clamp.
    if (base * zoom.floatValue < minScale) zoom.floatValue = minScale / base
    val scale = base * zoom.floatValue
    // This is where the image centre sits on the canvas, the same translation that editorMatrix
    // applies last.
    val centre = Offset(canvas.width / 2f + pan.value.x, canvas.height / 2f + pan.value.y)
    val d = crop.center - centre
    val ct = cos(theta).toFloat()
    val st = sin(theta).toFloat()
    // Crop centre relative to the image centre, in the image's axes.
    var dx = d.x * ct + d.y * st
    // This rotates the offset by minus theta, so dx and dy measure the crop centre along the
    // image's own x and y axes.
    var dy = -d.x * st + d.y * ct
    // The limit is half the slack between the scaled image and the crop extent. When a 4000 px
    // wide bitmap is drawn at scale 0.3, it spans 1200 canvas px. With w = 960, limX is 120, so
    // the crop centre may sit up to 120 px either side of the image centre. A slack below zero is
    // floored at 0.
    val limX = ((bitmap.width * scale - w) / 2f).coerceAtLeast(0f)
    val limY = ((bitmap.height * scale - h) / 2f).coerceAtLeast(0f)
    dx = dx.coerceIn(-limX, limX)
    dy = dy.coerceIn(-limY, limY)
    // This rotates the clamped offset back by theta into canvas axes. The image centre is then
    // placed that far from the crop centre, and the pan is expressed relative to the canvas
    // centre.
    val back = Offset(dx * ct - dy * st, dx * st + dy * ct)
    val newCentre = crop.center - back
    pan.value = Offset(newCentre.x - canvas.width / 2f, newCentre.y - canvas.height / 2f)
}

/** Maps a canvas point into overlay (image) coordinates. */
fun toOverlayPoint(overlay: Matrix, point: Offset): Offset {
    // The point goes through the inverse of the overlay matrix. Strokes and texts can then be
    // stored in image coordinates and drawn back through the same matrix, so they follow later
    // zoom, pan and turns.
    val inverse = Matrix()
    overlay.invert(inverse)
    val pts = floatArrayOf(point.x, point.y)
    inverse.mapPoints(pts)
    return Offset(pts[0], pts[1])
}

/** Pushes the current strokes and texts onto the undo history. */
fun saveUndoState(history: MutableState<List<Snapshot>>, strokes: MutableState<List<Stroke2>>, texts: MutableState<List<TextItem>>) {
    // The snapshot holds references to the current lists. Undo works only because every edit
    // replaces strokes.value and texts.value with new lists rather than changing the old ones.
    // Callers take the snapshot before their change.
    history.value = history.value + Snapshot(strokes.value, texts.value)
}

/** Restores the last snapshot; returns false when there is nothing to undo. */
fun undo(history: MutableState<List<Snapshot>>, strokes: MutableState<List<Stroke2>>, texts: MutableState<List<TextItem>>): Boolean {
    // An empty history returns false without touching any state. Otherwise the last snapshot is
    // popped, and strokes and texts are restored together. The undo button is shown only while
    // history is non-empty.
    val last = history.value.lastOrNull() ?: return false
    history.value = history.value.dropLast(1)
    @Suppress("UNCHECKED_CAST")
    strokes.value = last.strokes as List<Stroke2>
    @Suppress("UNCHECKED_CAST")
    texts.value = last.texts as List<TextItem>
    return true
}

// ---------- Drawing ----------

/** Box of a text overlay around its centre, in overlay coordinates. */
fun textBounds(item: TextItem, typeface: Typeface): RectF {
    // The same box serves two purposes: hit-testing in handleTextGesture and drawing the style 1
    // background in drawTextItem. Changing it moves both.
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = typeface
        textSize = item.size
    }
    val lines = item.text.split('\n')
    val widest = lines.maxOf { paint.measureText(it) }
    // The box adds 0.8 × size across and 0.5 × size down to the text itself. For size 60, two
    // lines and a widest line of 300 px, halfW = (48 + 300) / 2 = 174 and halfH = (30 + 150) / 2 =
    // 90.
    val halfW = (0.8f * item.size + widest) / 2f
    val halfH = (item.size * 0.5f + lines.size * item.size * 1.25f) / 2f
    return RectF(item.x - halfW, item.y - halfH, item.x + halfW, item.y + halfH)
}

/**
 * The stroke is drawn in overlay coordinates, because drawEditedLayers has already concatenated
 * the overlay matrix. Its width is in image pixels and so grows and shrinks with the zoom.
 */
private fun drawStroke(canvas: Canvas, stroke: Stroke2) {
    @Suppress("UNCHECKED_CAST")
    val points = stroke.points as List<Offset>
    if (points.isEmpty()) return
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = stroke.color
        // A marker is a wider, half transparent pen.
        if (stroke.marker) alpha = 0x80
        strokeWidth = if (stroke.marker) stroke.width * 2f else stroke.width
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    // A tap without movement leaves one point. It is drawn as a filled dot whose diameter is the
    // stroke width, or twice that for a marker.
    if (points.size == 1) {
        paint.style = Paint.Style.FILL
        canvas.drawCircle(points[0].x, points[0].y, paint.strokeWidth / 2f, paint)
        return
    }
    val path = Path()
    path.moveTo(points[0].x, points[0].y)
    for (i in 1 until points.size) path.lineTo(points[i].x, points[i].y)
    canvas.drawPath(path, paint)
}

/**
 * The text is centred horizontally on item.x. Each line is drawn separately because
 * Canvas.drawText does not break lines at '\n'.
 */
private fun drawTextItem(canvas: Canvas, item: TextItem, typeface: Typeface) {
    val box = textBounds(item, typeface)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.typeface = typeface
        textSize = item.size
        textAlign = Paint.Align.CENTER
        color = item.color
    }
    if (item.style == 1) {
        // Style 1 puts the text on a box of its colour, written in black or white for contrast.
        val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = item.color }
        canvas.drawRoundRect(box, item.size * 0.3f, item.size * 0.3f, boxPaint)
        val c = item.color
        // These are luma weights over the red, green and blue bytes. For yellow 0xFFFFEB3B the
        // result is about 76 + 138 + 7 = 221, above 150, so the text turns black. For blue
        // 0xFF2196F3 it is about 10 + 88 + 28 = 126, so the text turns white.
        val luma = 0.299f * ((c shr 16) and 0xFF) + 0.587f * ((c shr 8) and 0xFF) + 0.114f * (c and 0xFF)
        paint.color = if (luma > 150f) 0xFF000000.toInt() else 0xFFFFFFFF.toInt()
    }
    val lines = item.text.split('\n')
    val lineHeight = item.size * 1.25f
    // The first baseline puts the middle of the block of lines on item.y. Subtracting half of
    // ascent + descent (ascent is negative) centres each line's glyphs on its line position. With
    // size 60 and 3 lines, the line height is 75 and the first line is centred 75 above item.y.
    var y = item.y - (lines.size - 1) * lineHeight / 2f - (paint.ascent() + paint.descent()) / 2f
    for (line in lines) {
        canvas.drawText(line, item.x, y, paint)
        y += lineHeight
    }
}

/**
 * Draws the photo through transform with the colour matrix, then strokes (plus the one being drawn)
 * and texts through overlayTransform, then the vignette over the crop rect. With clipToCrop only
 * the crop rect is drawn (export and every tool but Crop).
 */
fun drawEditedLayers(
    canvas: Canvas,
    source: Bitmap,
    transform: Matrix,
    overlayTransform: Matrix,
    colorMatrix: ColorMatrix,
    strokes: List<*>,
    current: Stroke2?,
    texts: List<*>,
    typeface: Typeface,
    crop: Rect,
    vignette: Float,
    clipToCrop: Boolean,
) {
    // This save bounds the crop clip and is restored at the very end. Without it, the clip would
    // stay on the caller's canvas.
    canvas.save()
    if (clipToCrop) canvas.clipRect(crop.left, crop.top, crop.right, crop.bottom)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        colorFilter = ColorMatrixColorFilter(colorMatrix)
    }
    // The colour matrix filters only the photo. Strokes, texts and the vignette are drawn with
    // their own paints and are unaffected by filters and adjustments.
    canvas.drawBitmap(source, transform, paint)
    // The inner save and restore limit the overlay matrix to strokes and texts. The vignette below
    // can then use canvas coordinates.
    canvas.save()
    canvas.concat(overlayTransform)
    strokes.forEach { drawStroke(canvas, it as Stroke2) }
    current?.let { drawStroke(canvas, it) }
    texts.forEach { drawTextItem(canvas, it as TextItem, typeface) }
    canvas.restore()
    // The gradient stays clear out to 55 % of the radius and then darkens towards black. For a
    // 1000×1000 crop the radius is 750, so the corners at about 707 px are almost fully dark. A
    // vignette of 0.5 gives an edge alpha of 110.
    if (vignette > 0f && crop.width > 0f && crop.height > 0f) {
        val radius = max(crop.width, crop.height) * 0.75f
        val alpha = (vignette.coerceIn(0f, 1f) * 220).toInt()
        val shader = RadialGradient(
            crop.center.x, crop.center.y, radius,
            intArrayOf(0x00000000, 0x00000000, alpha shl 24), floatArrayOf(0f, 0.55f, 1f), Shader.TileMode.CLAMP,
        )
        // The vignette is painted only over the crop rect, so it shows on the crop even while the
        // Crop tool draws the image unclipped.
        canvas.drawRect(crop.left, crop.top, crop.right, crop.bottom, Paint().apply { this.shader = shader })
    }
    canvas.restore()
}

// ---------- Load and export ----------

/** Decodes uri at most 2048 px on its longer side, turned upright by its EXIF orientation. */
fun loadScaledBitmap(context: Context, uri: Uri): Bitmap? {
    // The first decode reads only the size. A missing stream or an undecodable file leaves the
    // width at 0 and returns null.
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    var sample = 1
    // The sample doubles while half the longer side would still be at least 2048. For a 6000 px
    // side: 6000/2 = 3000 is at least 2048, so the sample becomes 2, and 6000/4 = 1500 stops the
    // loop. The decoded image is then about 3000 px.
    while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= 2048) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
    // The orientation is read from a third stream. Any failure or missing tag counts as normal
    // orientation.
    val orientation = runCatching {
        resolver.openInputStream(uri)?.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) }
    }.getOrNull() ?: ExifInterface.ORIENTATION_NORMAL
    val m = Matrix()
    // Only these five orientations are applied. Every other value returns the decoded bitmap as it
    // is.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> m.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> m.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> m.postRotate(270f)
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.postScale(-1f, 1f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.postScale(1f, -1f)
        else -> return decoded
    }
    val upright = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, m, true)
    // createBitmap can return its source unchanged, so the decoded bitmap is recycled only when a
    // new one was made.
    if (upright !== decoded) decoded.recycle()
    return upright
}

/** Writes bitmap as a JPEG of the given quality into the cache and returns its uri. */
fun exportBitmap(context: Context, bitmap: Bitmap, quality: Int): Uri {
    val dir = File(context.cacheDir, "edited").apply { mkdirs() }
    // The name carries the millisecond time, so exports at different milliseconds land in separate
    // files under cache/edited.
    val file = File(dir, "edit_${System.currentTimeMillis()}.jpg")
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    return Uri.fromFile(file)
}

/**
 * Output scale of an export (output px per canvas px): the image's own resolution, lowered so the
 * longer crop edge fits maxEdge, never under 0.05.
 */
fun exportScale(screenPerImagePx: Float, crop: Rect, maxEdge: Float): Float =
    min(1f / screenPerImagePx, maxEdge / max(crop.width, crop.height)).coerceAtLeast(0.05f)

// ---------- Screen ----------

@Composable
fun Chip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Rounded pill used for ratios, adjustment names, pen sizes and the marker toggle; selection
    // switches it to the highlight colour with black text.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(if (selected) overlayColor else Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
    ) {
        Text(label, color = if (selected) Color.Black else Color.White, fontFamily = fontFamily, fontWeight = FontWeight.Medium)
    }
}

/**
 * An icon with a small label under it; selection tints both in the highlight colour.
 */
@Composable
private fun ToolButton(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val tint = if (selected) overlayColor else Color.White
        Icon(icon, contentDescription = label, tint = tint)
        Text(label, color = tint, fontSize = 11.sp, fontFamily = fontFamily)
    }
}

/**
 * Full-screen image editor. onDone gets the uri of the exported JPEG; onClose leaves without
 * saving. type picks the crop ratio (square with a round guide for Profile, 3:1 for Cover) and the
 * output size.
 */
@Composable
fun MediaEditorScreen(uri: Uri, onDone: (Uri) -> Unit, onClose: () -> Unit, type: MediaType = MediaType.Post) {
    // The padding turns into the same canvas margin that fitScale, getCropRect and the crop
    // gesture bounds use, so the crop can never reach the canvas edge.
    val context = LocalContext.current
    val strings = LocalStrings.current
    val fa = strings.isPersian
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    val padding = with(density) { 24.dp.toPx() }
    val typeface = remember { Typeface.create(Typeface.DEFAULT, Typeface.BOLD) }

    val bitmap = remember { mutableStateOf<Bitmap?>(null) }
    val loading = remember { mutableStateOf(true) }
    val loadFailed = remember { mutableStateOf(false) }
    val canvasSize = remember { mutableStateOf(IntSize.Zero) }
    val cropRect = remember { mutableStateOf(Rect.Zero) }
    val ratios = remember(type) { ratioOptions(type) }
    // Post starts with a free crop, and the other types start with their single fixed ratio. This
    // remember has no key, so a change of type while the screen stays composed would keep the old
    // ratio.
    val ratio = remember { mutableStateOf(if (type == MediaType.Post) null else ratios.first().ratio) }
    val quarter = remember { mutableIntStateOf(0) }
    val angle = remember { mutableFloatStateOf(0f) }
    val flip = remember { mutableStateOf(false) }
    val zoom = remember { mutableFloatStateOf(1f) }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val tool = remember { mutableStateOf(CropMode.Crop) }
    val filterIndex = remember { mutableIntStateOf(0) }
    val filterStrength = remember { mutableFloatStateOf(1f) }
    val adjustments = remember { mutableStateOf(Adjustments(0f, 0f, 0f, 0f, 0f, 0f)) }
    val adjustmentIndex = remember { mutableIntStateOf(0) }
    val strokes = remember { mutableStateOf(emptyList<Stroke2>()) }
    val currentStroke = remember { mutableStateOf<Stroke2?>(null) }
    val texts = remember { mutableStateOf(emptyList<TextItem>()) }
    val history = remember { mutableStateOf(emptyList<Snapshot>()) }
    val penColor = remember { mutableIntStateOf(colorPalette[2]) }
    // penSize is an index into the three pen widths in the Draw gesture and into the three size
    // chips in ToolPanel.
    val penSize = remember { mutableIntStateOf(1) }
    val marker = remember { mutableStateOf(false) }
    val editingText = remember { mutableStateOf<TextItem?>(null) }
    val textEditorOpen = remember { mutableStateOf(false) }
    val exporting = remember { mutableStateOf(false) }

    // Loading is keyed on uri, so a new uri starts a new load.
    LaunchedEffect(uri) { loadPreviewBitmap(loading, context, uri, bitmap, loadFailed) }
    // Sets the first crop once the image and the canvas size are known.
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(
        bitmap.value, canvasSize.value,
        block = CanvasUpdateJob(bitmap, canvasSize, cropRect, ratio, zoom, pan, padding, quarter, angle, null)
            as suspend CoroutineScope.() -> Unit,
    )

    // The colour matrix is rebuilt on every recomposition from the current preset, strength and
    // adjustments. Export captures the value current at the tap.
    val colorMatrix = buildColorMatrix(filterPresets, filterIndex.intValue, filterStrength.floatValue, adjustments.value)

    // Every read goes through the shared states, so the preview, the gestures and the export all
    // use the same geometry. Null without a bitmap lets callers return early.
    fun imageMatrix(withFlip: Boolean): Matrix? {
        val bmp = bitmap.value ?: return null
        return editorMatrix(bmp, canvasSize.value, padding, quarter.intValue, angle.floatValue, flip.value, zoom.floatValue, pan.value, withFlip)
    }

    fun clamp() {
        val bmp = bitmap.value ?: return
        clampToCrop(bmp, canvasSize.value, padding, quarter.intValue, angle.floatValue, cropRect.value, zoom, pan)
    }

    // Only the photo edits are reset: strokes, texts and the undo history stay. The quarter turns
    // must be set to 0 before resetCrop, because resetCrop reads them to fit the crop.
    fun resetAll() {
        filterIndex.intValue = 0
        filterStrength.floatValue = 1f
        adjustments.value = Adjustments(0f, 0f, 0f, 0f, 0f, 0f)
        flip.value = false
        quarter.intValue = 0
        if (type == MediaType.Post) ratio.value = null
        resetCrop(zoom, pan, padding, canvasSize, quarter, bitmap, cropRect, angle, ratio.value)
    }

    fun export() {
        val bmp = bitmap.value ?: return
        // The exporting flag blocks a second export while one runs, and a crop under 2 px wide is
        // ignored.
        if (exporting.value || cropRect.value.width < 2f) return
        val transform = imageMatrix(true) ?: return
        val overlay = imageMatrix(false) ?: return
        // This is canvas px per image px, the same base that exportScale inverts to reach image
        // resolution.
        val base = fitScale(bmp, canvasSize.value, padding, quarter.intValue) * zoom.floatValue
        val scale = exportScale(base, cropRect.value, maxExportEdge(type))
        // The flag is raised before the coroutine starts, so the check mark turns into a spinner
        // at once.
        exporting.value = true
        scope.launch {
            bitmapLoadTask(
                onDone, cropRect.value, scale, bmp, transform, overlay, colorMatrix, strokes.value, texts.value,
                typeface, adjustments.value.vignette, context, exportQuality(type), exporting,
            )
        }
    }

    Column(Modifier.fillMaxSize().background(Color.Black)) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { Icon(Icons.Outlined.Close, strings.closeDescription, tint = Color.White) }
            Spacer(Modifier.weight(1f))
            if (history.value.isNotEmpty()) {
                // The Boolean result is not needed, because the button exists only while history
                // has an entry.
                IconButton(onClick = { undo(history, strokes, texts) }) {
                    Icon(Icons.AutoMirrored.Outlined.Undo, null, tint = Color.White)
                }
            }
            IconButton(onClick = { resetAll() }) { Icon(Icons.Outlined.RestartAlt, null, tint = Color.White) }
            // The fixed 48 dp box keeps the top bar from shifting when the spinner replaces the
            // check button.
            Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                if (exporting.value) {
                    CircularProgressIndicator(Modifier.size(24.dp), color = overlayColor, strokeWidth = 2.dp)
                } else {
                    IconButton(onClick = { export() }, enabled = bitmap.value != null) {
                        Icon(Icons.Outlined.Check, null, tint = overlayColor)
                    }
                }
            }
        }

        // Each size change writes canvasSize. That restarts the first-crop effect, and the
        // geometry functions read it.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .onSizeChanged { canvasSize.value = it },
            contentAlignment = Alignment.Center,
        ) {
            val bmp = bitmap.value
            if (bmp == null) {
                if (loadFailed.value) {
                    Text(if (fa) "تصویر باز نشد" else "Couldn't open this image", color = Color.White, fontFamily = fontFamily)
                } else if (loading.value) {
                    CircularProgressIndicator(color = overlayColor)
                }
            } else {
                ComposeCanvas(
                    Modifier
                        .fillMaxSize()
                        .pointerInput(tool.value, bmp) {
                            awaitEachGesture {
                                val down = awaitFirstDown(requireUnconsumed = false)
                                when (tool.value) {
                                    // The handle radius is 24 dp and the smallest crop edge is 48
                                    // dp.
                                    CropMode.Crop -> handleCropGesture(
                                        down, 24.dp.toPx(), 48.dp.toPx(), cropRect, ratio, canvasSize, padding,
                                        bmp, quarter, angle, zoom, pan,
                                    )
                                    CropMode.Draw -> {
                                        val overlay = imageMatrix(false) ?: return@awaitEachGesture
                                        val base = fitScale(bmp, canvasSize.value, padding, quarter.intValue) * zoom.floatValue
                                        // The pen width is 4, 8 or 16 dp on screen, turned into
                                        // image pixels by dividing by the current base scale. At
                                        // density 3 and a base of 0.5, Medium is 24 px / 0.5 = 48
                                        // image px. Zooming in afterwards therefore makes the
                                        // stroke look thicker.
                                        val width = listOf(4.dp, 8.dp, 16.dp)[penSize.intValue].toPx() / base
                                        handleDrawGesture(down, overlay, width, penColor.intValue, marker.value, currentStroke, strokes, texts, history)
                                    }
                                    CropMode.Text -> {
                                        val overlay = imageMatrix(false) ?: return@awaitEachGesture
                                        // The callback opens the text editor either on the tapped
                                        // item or, with null, on a new text.
                                        handleTextGesture(down, overlay, typeface, viewConfiguration.touchSlop, texts, strokes, history) { touched ->
                                            editingText.value = touched
                                            textEditorOpen.value = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        },
                ) {
                    val transform = imageMatrix(true) ?: return@ComposeCanvas
                    val overlay = imageMatrix(false) ?: return@ComposeCanvas
                    val rect = cropRect.value
                    val canvas = drawContext.canvas.nativeCanvas
                    // While cropping, the image is drawn unclipped so the parts outside the crop
                    // show through the dimming overlay. The other tools show only the crop rect,
                    // as the export will.
                    val cropping = tool.value == CropMode.Crop
                    drawEditedLayers(
                        canvas, bmp, transform, overlay, colorMatrix, strokes.value, currentStroke.value,
                        texts.value, typeface, rect, adjustments.value.vignette, !cropping,
                    )
                    // The round guide appears only for Profile.
                    if (cropping) drawCropOverlay(canvas, size.width, size.height, rect, density.density, type == MediaType.Profile)
                }
            }
        }

        ToolPanel(
            tool.value, fa, ratios, ratio, bitmap, filterIndex, filterStrength, adjustments, adjustmentIndex,
            penColor, penSize, marker, flip,
            onRatio = { option ->
                ratio.value = option.ratio
                val bmp = bitmap.value
                if (bmp != null && option.ratio != null) {
                    val (rw, rh) = rotatedSize(bmp, quarter.intValue)
                    // The non-null assertion follows the null check on option.ratio just above.
                    val r = if (option.ratio == -1f) rw / rh else option.ratio!!
                    cropRect.value = shrinkRectToAspect(fittedImageRect(bmp, canvasSize.value, padding, quarter.intValue), r)
                    clamp()
                }
            },
            onRotateLeft = {
                // A quarter turn swaps width and height, so a fixed ratio other than "original"
                // is inverted.
                quarter.intValue = (quarter.intValue + 3) % 4
                val r = ratio.value
                if (r != null && r != -1f && type == MediaType.Post) ratio.value = 1f / r
                resetCrop(zoom, pan, padding, canvasSize, quarter, bitmap, cropRect, angle, ratio.value)
            },
            angle = angle,
            onAngle = { value ->
                angle.floatValue = if (abs(value) < 0.6f) 0f else value
                clamp()
            },
        )

        Row(
            Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
        ) {
            // Each button only switches the tool; the panel below and the canvas gesture both
            // change with it.
            ToolButton(Icons.Outlined.Crop, if (fa) "برش" else "Crop", tool.value == CropMode.Crop) { tool.value = CropMode.Crop }
            ToolButton(Icons.Outlined.PhotoFilter, if (fa) "فیلتر" else "Filter", tool.value == CropMode.Filter) { tool.value = CropMode.Filter }
            ToolButton(Icons.Outlined.Tune, if (fa) "تنظیم" else "Adjust", tool.value == CropMode.Adjust) { tool.value = CropMode.Adjust }
            ToolButton(Icons.Outlined.Brush, if (fa) "قلم" else "Draw", tool.value == CropMode.Draw) { tool.value = CropMode.Draw }
            ToolButton(Icons.Outlined.TextFields, if (fa) "متن" else "Text", tool.value == CropMode.Text) {
                tool.value = CropMode.Text
            }
        }
    }

    if (textEditorOpen.value) {
        TextEditorOverlay(editingText.value, fa) { text, color, style ->
            val existing = editingText.value
            val bmp = bitmap.value
            // A non-blank text takes one undo snapshot before the edit or the addition. A blank
            // new text only closes the editor, with no snapshot.
            if (text.isNotBlank()) {
                saveUndoState(history, strokes, texts)
                if (existing != null) {
                    // Editing keeps the item's id, position and size (mask 113: id, x, y, size).
                    texts.value = texts.value.map { if (it.id == existing.id) TextItem.copy(it, text, color, style, 0f, 0f, 113) else it }
                } else if (bmp != null) {
                    val overlay = imageMatrix(false)
                    if (overlay != null) {
                        // A new text is placed at the centre of the crop, converted into overlay
                        // coordinates.
                        val at = toOverlayPoint(overlay, cropRect.value.center)
                        val base = fitScale(bmp, canvasSize.value, padding, quarter.intValue) * zoom.floatValue
                        // New text is 30 sp on screen at the current zoom.
                        val size = with(density) { 30.sp.toPx() } / base
                        // System.nanoTime supplies the id, which edits, deletes and drags use to
                        // find the item again.
                        texts.value = texts.value + TextItem(System.nanoTime(), text, color, style, at.x, at.y, size)
                    }
                }
            } else if (existing != null) {
                // Blank text removes the selected item.
                saveUndoState(history, strokes, texts)
                texts.value = texts.value.filterNot { it.id == existing.id }
            }
            // Whatever the outcome, the editor closes and forgets the edited item.
            editingText.value = null
            textEditorOpen.value = false
        }
    }
}

/**
 * The panel under the canvas for the current tool; it only reads and writes the states handed in,
 * and the geometry changes go through the callbacks.
 */
@Composable
private fun ToolPanel(
    tool: CropMode,
    fa: Boolean,
    ratios: List<RatioOption>,
    ratio: MutableState<Float?>,
    bitmap: MutableState<Bitmap?>,
    filterIndex: MutableIntState,
    filterStrength: MutableFloatState,
    adjustments: MutableState<Adjustments>,
    adjustmentIndex: MutableIntState,
    penColor: MutableIntState,
    penSize: MutableIntState,
    marker: MutableState<Boolean>,
    flip: MutableState<Boolean>,
    onRatio: (RatioOption) -> Unit,
    onRotateLeft: () -> Unit,
    angle: MutableFloatState,
    onAngle: (Float) -> Unit,
) {
    val sliderColors = SliderDefaults.colors(thumbColor = overlayColor, activeTrackColor = overlayColor)
    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
        when (tool) {
            CropMode.Crop -> {
                // Only Post has more than one ratio, so only Post shows ratio chips.
                if (ratios.size > 1) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(ratios.size) { i ->
                            val option = ratios[i]
                            // A chip is selected when its ratio equals the current one. After a
                            // quarter turn turns 0.8 into 1.25, no chip matches until another is
                            // picked.
                            Chip(if (fa) option.faName else option.enName, option.ratio == ratio.value) { onRatio(option) }
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onRotateLeft) { Icon(Icons.Outlined.RotateLeft, null, tint = Color.White) }
                    IconButton(onClick = { flip.value = !flip.value }) {
                        Icon(Icons.Outlined.Flip, null, tint = if (flip.value) overlayColor else Color.White)
                    }
                    // The straighten range is ±45 degrees. Larger turns come from the quarter turn
                    // button.
                    Slider(
                        value = angle.floatValue, onValueChange = onAngle, valueRange = -45f..45f,
                        modifier = Modifier.weight(1f), colors = sliderColors,
                    )
                }
            }
            CropMode.Filter -> {
                // The thumbnail is rebuilt only when the bitmap changes. Its longer side is 128
                // px, so a 3000×2000 image gives a 128×85 thumbnail, and each side is at least 1
                // px.
                val thumb = remember(bitmap.value) {
                    bitmap.value?.let { b ->
                        val s = 128f / max(b.width, b.height)
                        Bitmap.createScaledBitmap(b, (b.width * s).toInt().coerceAtLeast(1), (b.height * s).toInt().coerceAtLeast(1), true).asImageBitmap()
                    }
                }
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    content = ItemsRowContent(filterPresets, filterIndex, filterStrength, fa, thumb),
                )
                // The strength slider uses the default 0..1 range and is hidden for the original
                // preset, where strength has no visible effect.
                if (filterIndex.intValue != 0) {
                    Slider(
                        value = filterStrength.floatValue, onValueChange = { filterStrength.floatValue = it },
                        colors = sliderColors,
                    )
                }
            }
            CropMode.Adjust -> {
                val names = if (fa) listOf("روشنایی", "کنتراست", "اشباع", "گرما", "محو", "وینیت")
                else listOf("Brightness", "Contrast", "Saturation", "Warmth", "Fade", "Vignette")
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(names.size) { i -> Chip(names[i], adjustmentIndex.intValue == i) { adjustmentIndex.intValue = i } }
                }
                val a = adjustments.value
                // The index follows the order of the names above. Any index from 5 up shows the
                // vignette.
                val value = when (adjustmentIndex.intValue) {
                    0 -> a.brightness
                    1 -> a.contrast
                    2 -> a.saturation
                    3 -> a.warmth
                    4 -> a.fade
                    else -> a.vignette
                }
                // Fade and vignette only go up from 0.
                val oneSided = adjustmentIndex.intValue >= 4
                Slider(
                    value = value,
                    onValueChange = AdjustmentValueChanged(false, adjustmentIndex, adjustments),
                    valueRange = if (oneSided) 0f..1f else -1f..1f,
                    colors = sliderColors,
                )
            }
            CropMode.Draw -> {
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    content = ColorRowContent(penColor.intValue) { penColor.intValue = it },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 6.dp)) {
                    val sizes = if (fa) listOf("نازک", "متوسط", "ضخیم") else listOf("Thin", "Medium", "Thick")
                    // The index order here must match the three widths used by the Draw gesture.
                    sizes.forEachIndexed { i, label -> Chip(label, penSize.intValue == i) { penSize.intValue = i } }
                    Chip(if (fa) "ماژیک" else "Marker", marker.value) { marker.value = !marker.value }
                }
            }
            CropMode.Text -> {
                Text(
                    if (fa) "برای افزودن متن روی تصویر بزنید" else "Tap the image to add text",
                    color = Color.White.copy(alpha = 0.7f), fontFamily = fontFamily,
                    modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** Text entry over the editor: the text, its colour and whether it sits on a box (style 1). */
@Composable
fun TextEditorOverlay(item: TextItem?, fa: Boolean, onDone: (String, Int, Int) -> Unit) {
    // These states take their first values from item without a key. They start fresh for each
    // opening only because the caller removes this overlay from composition when it closes.
    val text = remember { mutableStateOf(item?.text ?: "") }
    val color = remember { mutableIntStateOf(item?.color ?: colorPalette[0]) }
    val style = remember { mutableIntStateOf(item?.style ?: 0) }
    val focus = remember { FocusRequester() }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(Unit, block = RequestFocusJob(focus, null) as suspend CoroutineScope.() -> Unit)
    Column(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.75f)).padding(PaddingValues(16.dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The button toggles between style 0 and style 1. It shows in the highlight colour
            // while style 1 is on.
            IconButton(onClick = { style.intValue = if (style.intValue == 0) 1 else 0 }) {
                Icon(Icons.Outlined.FormatColorText, null, tint = if (style.intValue == 0) Color.White else overlayColor)
            }
            Spacer(Modifier.weight(1f))
            // The values are handed to the caller as they are, and a blank text is left for the
            // caller to treat as delete or cancel.
            IconButton(onClick = { onDone(text.value, color.intValue, style.intValue) }) {
                Icon(Icons.Outlined.Check, null, tint = overlayColor)
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            BasicTextField(
                value = text.value,
                onValueChange = { text.value = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focus),
                textStyle = TextStyle(color = Color(color.intValue), fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily, textAlign = TextAlign.Center),
                cursorBrush = SolidColor(overlayColor),
                decorationBox = { inner ->
                    Box(contentAlignment = Alignment.Center) {
                        // The hint is drawn under the inner field only while the text is empty.
                        if (text.value.isEmpty()) {
                            Text(
                                if (fa) "متن را بنویسید" else "Type something", color = Color.White.copy(alpha = 0.5f),
                                fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily,
                            )
                        }
                        inner()
                    }
                },
            )
        }
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = ColorRowContent(color.intValue) { color.intValue = it },
        )
        Spacer(Modifier.height(8.dp).width(1.dp))
    }
}

/** Dims outside the crop, draws the round guide for profiles, the thirds grid and corner brackets. */
fun drawCropOverlay(canvas: Canvas, width: Float, height: Float, rect: Rect, density: Float, round: Boolean) {
    // The top and bottom bands span the full width. The left and right bands cover only the rows
    // between them, so no area is dimmed twice.
    val dim = Paint().apply { color = 0x99000000.toInt() }
    canvas.drawRect(0f, 0f, width, rect.top, dim)
    canvas.drawRect(0f, rect.bottom, width, height, dim)
    canvas.drawRect(0f, rect.top, rect.left, rect.bottom, dim)
    canvas.drawRect(rect.right, rect.top, width, rect.bottom, dim)
    if (round) {
        val path = Path().apply {
            // With even-odd filling, the rect and the oval cancel inside the circle. Only the
            // corners between the circle and the crop rect get the extra shade.
            fillType = Path.FillType.EVEN_ODD
            addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
            addOval(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW)
        }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x73000000 })
        canvas.drawOval(rect.left, rect.top, rect.right, rect.bottom, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = -1
            style = Paint.Style.STROKE
            strokeWidth = density * 1.5f
        })
    }
    val grid = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x66FFFFFF
        strokeWidth = density
    }
    // Steps 1 and 2 draw the lines at one third and two thirds of the crop in each direction.
    for (step in 1 until 3) {
        val x = rect.left + rect.width * step / 3f
        val y = rect.top + rect.height * step / 3f
        canvas.drawLine(x, rect.top, x, rect.bottom, grid)
        canvas.drawLine(rect.left, y, rect.right, y, grid)
    }
    val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -1
        style = Paint.Style.STROKE
        strokeWidth = 1.2f * density
    }
    canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, border)
    val bracket = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = -1
        style = Paint.Style.STROKE
        strokeWidth = density * 3.5f
        strokeCap = Paint.Cap.SQUARE
    }
    val arm = density * 18f
    // The offset moves the brackets just outside the border line, and each arm reaches 18 dp along
    // its edge.
    val o = density * 1.5f
    canvas.drawLine(rect.left - o, rect.top - o, rect.left + arm, rect.top - o, bracket)
    canvas.drawLine(rect.left - o, rect.top - o, rect.left - o, rect.top + arm, bracket)
    canvas.drawLine(rect.right + o, rect.top - o, rect.right - arm, rect.top - o, bracket)
    canvas.drawLine(rect.right + o, rect.top - o, rect.right + o, rect.top + arm, bracket)
    canvas.drawLine(rect.left - o, rect.bottom + o, rect.left + arm, rect.bottom + o, bracket)
    canvas.drawLine(rect.left - o, rect.bottom + o, rect.left - o, rect.bottom - arm, bracket)
    canvas.drawLine(rect.right + o, rect.bottom + o, rect.right - arm, rect.bottom + o, bracket)
    canvas.drawLine(rect.right + o, rect.bottom + o, rect.right + o, rect.bottom - arm, bracket)
}

/** The handle under point, corners first; edges only without a fixed ratio. */
fun hitHandle(point: Offset, rect: Rect, radius: Float, hasRatio: Boolean): HandleType? {
    // Corners are tested before edges, so a touch near a corner always takes the corner.
    fun near(p: Offset) = (point - p).getDistance() <= radius
    return when {
        near(rect.topLeft) -> HandleType.TL
        near(rect.topRight) -> HandleType.TR
        near(rect.bottomLeft) -> HandleType.BL
        near(rect.bottomRight) -> HandleType.BR
        // With a fixed ratio, edge drags are never returned, because moving one edge would break
        // the ratio. A touch that hits no handle returns null, and the gesture then pans and zooms
        // the image.
        hasRatio -> null
        point.y in rect.top..rect.bottom && abs(point.x - rect.left) <= radius -> HandleType.L
        point.y in rect.top..rect.bottom && abs(point.x - rect.right) <= radius -> HandleType.R
        point.x in rect.left..rect.right && abs(point.y - rect.top) <= radius -> HandleType.T
        point.x in rect.left..rect.right && abs(point.y - rect.bottom) <= radius -> HandleType.B
        else -> null
    }
}

/**
 * Moves the dragged handle by delta inside bounds, keeping at least minSize and, with a ratio,
 * the ratio (the opposite corner stays put).
 */
fun resizeCrop(rect: Rect, handle: HandleType, delta: Offset, bounds: Rect, minSize: Float, ratio: Float?): Rect {
    var left = rect.left
    var top = rect.top
    var right = rect.right
    var bottom = rect.bottom
    if (ratio != null) {
        // The signs make a drag away from the opposite corner count as growth. For the left-side
        // handles, a move to the left grows the width.
        val signX = if (handle == HandleType.TL || handle == HandleType.BL) -1f else 1f
        val signY = if (handle == HandleType.TL || handle == HandleType.TR) -1f else 1f
        // Growth follows whichever axis asks for more, with the vertical move turned into width by
        // the ratio. With ratio 1, a BR drag of (10, 30) grows by 30. A TL drag of (−5, 20) grows
        // by max(5, −20) = 5.
        val growth = max(delta.x * signX, ratio * delta.y * signY)
        // The minimum applies to the width, and the height follows from the ratio.
        var width = (rect.width + growth).coerceAtLeast(minSize)
        var height = width / ratio
        // The room left runs from the fixed opposite edges to the bounds on the side being
        // dragged.
        val maxWidth = if (signX < 0f) right - bounds.left else bounds.right - left
        val maxHeight = if (signY < 0f) bottom - bounds.top else bounds.bottom - top
        // Width is capped first and then height, and each cap recomputes the other side, so the
        // ratio holds after both.
        if (width > maxWidth) {
            width = maxWidth
            height = width / ratio
        }
        if (height > maxHeight) {
            height = maxHeight
            width = height * ratio
        }
        // The opposite corner stays where it was, and the dragged corner is placed from it.
        if (signX < 0f) left = right - width else right = left + width
        if (signY < 0f) top = bottom - height else bottom = top + height
        return Rect(left, top, right, bottom)
    }
    when (handle) {
        HandleType.TL -> { left += delta.x; top += delta.y }
        HandleType.TR -> { right += delta.x; top += delta.y }
        HandleType.BL -> { left += delta.x; bottom += delta.y }
        HandleType.BR -> { right += delta.x; bottom += delta.y }
        HandleType.L -> left += delta.x
        HandleType.T -> top += delta.y
        HandleType.R -> right += delta.x
        HandleType.B -> bottom += delta.y
    }
    // Without a ratio, each dragged edge is kept inside the bounds and at least minSize from its
    // opposite edge. With bounds 24..1056, right at 500 and minSize 144, left may range from 24 to
    // 356.
    left = left.coerceIn(bounds.left, (right - minSize).coerceAtLeast(bounds.left))
    right = right.coerceIn(left + minSize, max(bounds.right, left + minSize))
    top = top.coerceIn(bounds.top, (bottom - minSize).coerceAtLeast(bounds.top))
    bottom = bottom.coerceIn(top + minSize, max(bounds.bottom, top + minSize))
    return Rect(left, top, right, bottom)
}

private suspend fun AwaitPointerEventScope.handleCropGesture(
    down: PointerInputChange, hitRadius: Float, minSize: Float, cropRect: MutableState<Rect>, ratio: MutableState<Float?>,
    canvasSize: MutableState<IntSize>, padding: Float, bitmap: Bitmap, quarter: MutableIntState, angle: MutableFloatState,
    zoom: MutableFloatState, pan: MutableState<Offset>,
) {
    val canvas = canvasSize.value
    val bounds = Rect(padding, padding, canvas.width - padding, canvas.height - padding)
    // A ratio of −1 is resolved to the turned image's ratio, so the drag keeps it like any fixed
    // ratio.
    val fixed = ratio.value?.let { if (it == -1f) rotatedSize(bitmap, quarter.intValue).let { (w, h) -> w / h } else it }
    val handle = hitHandle(down.position, cropRect.value, hitRadius, fixed != null)
    if (handle != null) {
        // A handle drag follows only the first finger and ends when it lifts or leaves the event.
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull { it.id == down.id } ?: break
            if (!change.pressed) break
            val delta = change.positionChange()
            if (delta != Offset.Zero) {
                // After every resize the image is clamped, so enlarging the crop zooms or moves
                // the image to keep it covered.
                cropRect.value = resizeCrop(cropRect.value, handle, delta, bounds, minSize, fixed)
                clampToCrop(bitmap, canvas, padding, quarter.intValue, angle.floatValue, cropRect.value, zoom, pan)
                change.consume()
            }
        }
        return
    }
    // Without a handle, all fingers pan and zoom the image, until none is pressed.
    while (true) {
        val event = awaitPointerEvent()
        if (event.changes.none { it.pressed }) break
        val zoomChange = event.calculateZoom()
        val panChange = event.calculatePan()
        if (zoomChange != 1f || panChange != Offset.Zero) {
            var centroid = event.calculateCentroid(useCurrent = true)
            // A centroid that is not specified falls back to the crop centre as the zoom anchor.
            if (!centroid.isSpecified) centroid = cropRect.value.center
            val old = zoom.floatValue
            // The zoom is limited to 0.2..10, but clampToCrop may raise it again. k is the factor
            // actually applied after the limit.
            zoom.floatValue = (old * zoomChange).coerceIn(0.2f, 10f)
            val k = zoom.floatValue / old
            // Zoom around the centroid, then pan.
            val centre = Offset(canvas.width / 2f, canvas.height / 2f) + pan.value
            // The image centre is scaled away from the centroid by k, and the pan is then added.
            // With the centroid at (500, 500), the image centre at (540, 800), k = 2 and no pan,
            // the centre moves to (580, 1100).
            val moved = centroid + (centre - centroid) * k + panChange
            pan.value = moved - Offset(canvas.width / 2f, canvas.height / 2f)
            clampToCrop(bitmap, canvas, padding, quarter.intValue, angle.floatValue, cropRect.value, zoom, pan)
            event.changes.forEach { it.consume() }
        }
    }
}

private suspend fun AwaitPointerEventScope.handleDrawGesture(
    down: PointerInputChange, overlay: Matrix, width: Float, color: Int, marker: Boolean,
    current: MutableState<Stroke2?>, strokes: MutableState<List<Stroke2>>, texts: MutableState<List<TextItem>>,
    history: MutableState<List<Snapshot>>,
) {
    // Points are stored in overlay coordinates, using the matrix captured when the gesture began.
    val points = mutableListOf(toOverlayPoint(overlay, down.position))
    // The stroke is shown from the first touch, so a plain tap already shows a dot. Each update
    // copies the point list, so every state write holds a fresh list.
    current.value = Stroke2(points.toList(), color, width, marker)
    while (true) {
        val event = awaitPointerEvent()
        // The stroke follows only the first finger, and it ends when that finger lifts or leaves
        // the event.
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        if (!change.pressed) break
        if (change.positionChange() != Offset.Zero) {
            points += toOverlayPoint(overlay, change.position)
            current.value = Stroke2(points.toList(), color, width, marker)
            change.consume()
        }
    }
    // A finished stroke is always kept, even a single point.
    current.value?.let {
        // The snapshot is taken before the stroke is added, so undo removes it.
        saveUndoState(history, strokes, texts)
        strokes.value = strokes.value + it
    }
    current.value = null
}

private suspend fun AwaitPointerEventScope.handleTextGesture(
    down: PointerInputChange, overlay: Matrix, typeface: Typeface, touchSlop: Float,
    texts: MutableState<List<TextItem>>, strokes: MutableState<List<Stroke2>>, history: MutableState<List<Snapshot>>,
    onTap: (TextItem?) -> Unit,
) {
    // The touched text is chosen once, at the first touch, in overlay coordinates.
    val at = toOverlayPoint(overlay, down.position)
    // The topmost (last added) text under the finger.
    val touched = texts.value.asReversed().firstOrNull { textBounds(it, typeface).contains(at.x, at.y) }
    var dragged = 0f
    var saved = false
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == down.id } ?: break
        if (!change.pressed) break
        // The moved distance keeps adding up over the whole gesture, so a tap is told from a drag
        // by the total travel.
        dragged += change.positionChange().getDistance()
        if (touched != null && dragged > touchSlop) {
            // A drag takes one undo snapshot, before its first move, so undo puts the text back
            // where the drag began.
            if (!saved) {
                saveUndoState(history, strokes, texts)
                saved = true
            }
            // The move is measured in overlay coordinates, so the text follows the finger at any
            // zoom or turn.
            val d = toOverlayPoint(overlay, change.position) - toOverlayPoint(overlay, change.previousPosition)
            // Mask 79 keeps everything but x and y.
            texts.value = texts.value.map { if (it.id == touched.id) TextItem.copy(it, it.text, it.color, it.style, it.x + d.x, it.y + d.y, 79) else it }
            change.consume()
        }
    }
    // A movement within the touch slop counts as a tap and opens the editor, on the touched text
    // or, with null, on a new one. A drag that starts on an empty area does nothing.
    if (dragged <= touchSlop) onTap(touched)
}
