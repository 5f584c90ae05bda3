/*
 * Runs one of several unrelated zero-argument jobs, picked by the integer kind, on a payload whose
 * type the chosen kind assumes, so a payload of any other type fails with a ClassCastException.
 * One job decodes an image stream into a drawable: it reads the bounds, reads the EXIF
 * orientation, picks a sample size and density scale, then flips or rotates the pixels. Another
 * lists class path roots, mixing plain directories with jar files found through their manifests.
 * The jars are indexed by reading the zip central directory. The rest read float state, build
 * holders, post events or toggle playback and camera work.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.IOException
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.q_2
import kotlin.math.roundToInt
import app.checks.SizeChecks
import app.classpath.ArchiveEntry
import app.classpath.CentralDirectoryEnd
import app.classpath.ClassPathScanner
import app.compose.drawable.DrawableCallbackAdapter
import app.compose.drawable.Source
import app.imaging.ColorSpaceHelper
import app.imaging.DecodeRequest
import app.imaging.DecodeResult
import app.imaging.DensityAware
import app.imaging.ErrorCapturingSource
import app.imaging.ExifStream
import app.imaging.MimeTypes
import app.imaging.Orientation
import app.imaging.PaintHolder
import app.feed.FeedItem
import app.filters.EntryFilters
import app.io.ArchiveFileSystem
import app.io.FilePath
import app.io.FileStore
import app.media.CameraHolder
import app.chat.VoicePlayer
import app.media.VoiceState
import app.model.Holder
import app.navigation.Event
import app.navigation.NavFlows
import app.net.SecureConnection
import app.paths.FilePaths
import app.response.ImageRequest
import app.settings.ActionHost
import app.settings.ItemSpec
import app.settings.RequestConfig
import app.sizing.DimensionCalc
import app.state.StateReader
import app.util.Helpers

/**
 * Each instance is fixed to one kind at construction, so one class serves as many distinct
 * zero-argument functions; invoke and the helper methods below all branch on the same kind value.
 */
class MultiTask(val payload: Any?, val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Kind 13 hands back the payload itself. Kind 14 and every kind above 14 go to collectItems,
     * which separates them again, so the helpers must keep their own kind branches in step with
     * this table.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val u = payload as UploadCallback
            u.request.value as ImageRequest
        }
        1 -> decodeBitmap(payload as DecodeRequest)
        2 -> DrawableCallbackAdapter(payload as Source)
        3 -> runAction()
        4 -> createHolder()
        5 -> createHolder()
        6 -> runAction()
        7 -> runAction()
        8 -> readFloat()
        9 -> readFloat()
        10 -> readFloat()
        11 -> runAction()
        12 -> runAction()
        13 -> payload
        14 -> collectItems()
        else -> collectItems()
    }

    /**
     * Reads the stream twice through peek, first for bounds and EXIF, and consumes it only in the
     * final decode.
     */
    private fun decodeBitmap(req: DecodeRequest): DecodeResult {
        val bodyBase = req.source
        // BitmapFactory reports a failed decode by returning null, so read errors from the
        // underlying source are recorded by this wrapper and rethrown after each pass.
        val sourceErr = ErrorCapturingSource(bodyBase.source())
        val used = Helpers.buffer(sourceErr)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // peek reads ahead without consuming the buffer, so the full decode later still starts at
        // the first byte.
        BitmapFactory.decodeStream(used.peek().inputStream(), null, options)
        sourceErr.error?.let { throw it }

        options.inJustDecodeBounds = false

        val mimeType = options.outMimeType
        // Policy ordinal 0 never parses EXIF, ordinal 1 parses it only for mime types listed in
        // MimeTypes.exifTypes, and ordinal 2 always does.
        val slowParse = when (req.exifPolicy.ordinal) {
            0 -> false
            1 -> mimeType != null && MimeTypes.exifTypes.contains(mimeType)
            2 -> true
            else -> throw NoWhenBranchMatchedException()
        }

        val flip = if (slowParse) {
            val embeddedStream = ExifStream(used.peek().inputStream())
            val exif = ExifInterface(embeddedStream)
            Orientation(exif.isFlipped, exif.rotationDegrees)
        } else Orientation.NONE

        sourceErr.error?.let { throw it }

        options.inMutable = false
        val sdk = Build.VERSION.SDK_INT
        val bodyType = req.options
        if (sdk >= 26) {
            val colorSpace = bodyType.colorSpace
            if (colorSpace != null) {
                ColorSpaceHelper.apply(options, colorSpace)
            }
        }
        options.inPremultiplied = bodyType.premultiplied
        var outConfig = bodyType.config
        val rotation = flip.rotationDegrees
        val isFlipped = flip.isFlipped
        // The pixels will be redrawn into a new bitmap, so a null config, or one that q_2.Q
        // accepts, becomes ARGB_8888.
        val droppedAlpha = if (isFlipped || rotation > 0) {
            if (outConfig == null || q_2.Q(outConfig)) Bitmap.Config.ARGB_8888 else outConfig
        } else outConfig
        // RGB_565 is used only when the request allows it, the target is ARGB_8888 and the bounds
        // pass found a JPEG, since JPEG data has no alpha to lose.
        var decodedConfig = if (
            bodyType.allowRgb565 && droppedAlpha == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg"
        ) Bitmap.Config.RGB_565 else droppedAlpha
        // outConfig is read only on API 26 and later. A source that reports RGBA_F16 keeps it
        // unless HARDWARE was asked for.
        options.inPreferredConfig = if (
            sdk >= 26 && options.outConfig == Bitmap.Config.RGBA_F16 && decodedConfig != Bitmap.Config.HARDWARE
        ) Bitmap.Config.RGBA_F16 else decodedConfig

        val profile = bodyBase.metadata()
        val context = bodyType.context
        val scale = bodyType.size

        when {
            // A density-aware source with a fixed size is left unsampled and scaled by
            // BitmapFactory from the source density to the screen density.
            profile is DensityAware && SizeChecks.isFixed(scale) -> {
                options.inSampleSize = 1
                options.inScaled = true
                options.inDensity = profile.density
                options.inTargetDensity = context.resources.displayMetrics.densityDpi
            }
            // If the bounds pass found no positive size, the stream is decoded at full size with
            // no scaling.
            options.outWidth <= 0 || options.outHeight <= 0 -> {
                options.inSampleSize = 1
                options.inScaled = false
            }
            else -> {
                // For 90 and 270 degrees the width and height are swapped, so the target is
                // matched against the image as it will be shown.
                val isRotated = rotation == 90 || rotation == 270
                val actualWidth = if (isRotated) options.outHeight else options.outWidth
                val actualHeight = if (isRotated) options.outWidth else options.outHeight
                val desiredWidth = if (SizeChecks.isFixed(scale)) actualWidth else DimensionCalc.toPx(scale.width, bodyType.scale)
                val desiredHeight = if (SizeChecks.isFixed(scale)) actualHeight else DimensionCalc.toPx(scale.height, bodyType.scale)

                // Sample sizes are powers of two no larger than the ratio. For 4000x3000 into
                // 1000x1000, widthRatio is highestOneBit(4)=4 and heightRatio is
                // highestOneBit(3)=2. Ordinal 0 takes 2, and ordinal 1 takes 4.
                val widthRatio = Integer.highestOneBit(actualWidth / desiredWidth)
                val heightRatio = Integer.highestOneBit(actualHeight / desiredHeight)
                var sampleSize = when (bodyType.scale.ordinal) {
                    0 -> Math.min(widthRatio, heightRatio)
                    1 -> Math.max(widthRatio, heightRatio)
                    else -> throw NoWhenBranchMatchedException()
                }
                // A source smaller than the target gives a ratio of 0, which is raised to 1 so the
                // image is not subsampled.
                if (sampleSize < 1) sampleSize = 1
                options.inSampleSize = sampleSize

                val subsampledWidth = actualWidth.toDouble() / sampleSize
                val subsampledHeight = actualHeight.toDouble() / sampleSize
                // Continuing the example with sample size 2, the subsampled size is 2000x1500, so
                // widthScale is 0.5 and heightScale is about 0.667. Ordinal 0 takes the larger
                // value (0.667), and ordinal 1 takes the smaller value (0.5).
                val widthScale = desiredWidth.toDouble() / subsampledWidth
                val heightScale = desiredHeight.toDouble() / subsampledHeight
                var dynamicScale = when (bodyType.scale.ordinal) {
                    0 -> widthScale.coerceAtLeast(heightScale)
                    1 -> widthScale.coerceAtMost(heightScale)
                    else -> throw NoWhenBranchMatchedException()
                }
                // With noUpscale set, any scale factor above 1 is capped, so small images stay at
                // their decoded size.
                if (bodyType.noUpscale && dynamicScale > 1.0) dynamicScale = 1.0
                options.inScaled = dynamicScale != 1.0
                if (options.inScaled) {
                    // BitmapFactory scales by inTargetDensity/inDensity. Pinning one of the two at
                    // Integer.MAX_VALUE and deriving the other keeps the ratio precise. For
                    // example, 0.667 gives a target density of about 0.667 times MAX_VALUE.
                    if (dynamicScale > 1.0) {
                        options.inDensity = (Integer.MAX_VALUE / dynamicScale).roundToInt()
                        options.inTargetDensity = Integer.MAX_VALUE
                    } else {
                        options.inDensity = Integer.MAX_VALUE
                        options.inTargetDensity = (Integer.MAX_VALUE * dynamicScale).roundToInt()
                    }
                }
            }
        }

        // use closes the buffered source after the final decode, which reads from the start
        // because earlier passes only peeked.
        var decoded: Bitmap? = used.use { BitmapFactory.decodeStream(it.inputStream(), null, options) }
        sourceErr.error?.let { throw it }
        if (decoded == null) {
            throw IllegalStateException(
                "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. " +
                    "network, disk, or memory) as it's not encoded as a valid image format."
            )
        }

        // The bitmap is tagged with the display density, so the drawable built from it reports
        // sizes in screen pixels.
        decoded!!.density = context.resources.displayMetrics.densityDpi
        if (isFlipped || rotation > 0) {
            val matrix = Matrix()
            val cx = decoded!!.width / 2f
            val cy = decoded!!.height / 2f
            // The flip is applied before the rotation, both about the centre. The post-multiplied
            // order matters because a mirror followed by a turn differs from a turn followed by a
            // mirror.
            if (isFlipped) matrix.postScale(-1f, 1f, cx, cy)
            if (rotation > 0) matrix.postRotate(rotation.toFloat(), cx, cy)

            val rect = RectF(0f, 0f, decoded!!.width.toFloat(), decoded!!.height.toFloat())
            // Rotating about the centre can push the image off the origin. For a 100x50 bitmap
            // turned 90 degrees about (50,25), the mapped box is left 25, top -25, so it is
            // translated by (-25, 25) to fill a 50x100 bitmap.
            matrix.mapRect(rect)
            val dx = rect.left
            val dy = rect.top
            if (dx != 0f || dy != 0f) matrix.postTranslate(-dx, -dy)

            val rotated = rotation == 90 || rotation == 270
            val outW = if (rotated) decoded!!.height else decoded!!.width
            val outH = if (rotated) decoded!!.width else decoded!!.height
            // A bitmap with a null config is redrawn as ARGB_8888.
            val transformed = Bitmap.createBitmap(outW, outH, decoded!!.config ?: Bitmap.Config.ARGB_8888)
            Canvas(transformed).drawBitmap(decoded!!, matrix, PaintHolder.paint)
            // The source bitmap is recycled only after it has been drawn into the new one, then
            // replaced by it.
            decoded!!.recycle()
            decoded = transformed
        }

        val drawable = BitmapDrawable(context.resources, decoded!!)
        // The result is marked as scaled whenever the decoder subsampled or density-scaled the
        // image.
        val needsScale = options.inSampleSize > 1 || options.inScaled
        return DecodeResult(drawable, needsScale)
    }

    /**
     * Kind 4 reads content from a RequestConfig. Kind 5, and any other kind routed here, reads it
     * from an ItemSpec.
     */
    fun createHolder(): Holder {
        return when (kind) {
            4 -> Holder((payload as RequestConfig).content)
            5 -> Holder((payload as ItemSpec).content)
            else -> Holder((payload as ItemSpec).content)
        }
    }

    /**
     * Kind 8 converts a StateReader level, and kind 9 reads a MutableFloatState directly. Other
     * kinds read a generic State and raise small values, so 0.01 becomes 0.03.
     */
    fun readFloat(): Float {
        return when (kind) {
            8 -> {
                val reader = payload as StateReader
                (reader.level.value as Number).toFloat()
            }
            9 -> {
                val mfs = payload as MutableFloatState
                mfs.floatValue
            }
            else -> {
                val stateV = payload as State<*>
                val fl = (stateV.value as Number).toFloat()
                if (fl < 0.03f) 0.03f else fl
            }
        }
    }

    fun collectItems(): List<Any> {
        return when (kind) {
            14 -> {
                val connection = payload as SecureConnection
                // The double bang throws if the connection has no handshake. Each peer certificate
                // is cast to X509Certificate, and any other certificate type fails the cast.
                connection.handshake!!.peerCertificates().map { it as X509Certificate }
            }
            else -> {
                val cp = payload as ClassPathScanner
                val loader = cp.classLoader
                // Resources found under the empty name are class path roots. Only file-protocol
                // roots become directory entries on the scanner's file system.
                val saved = loader.getResources("")
                val collections = Collections.list(saved)
                val collected = ArrayList<Pair<FileStore, FilePath>>()
                for (resource in collections) {
                    val entry: Pair<FileStore, FilePath>? = if (resource.protocol == "file") {
                        val path = FilePaths.fromFile(File(resource.toURI()))
                        Pair(cp.fileSystem, path)
                    } else {
                        null
                    }
                    if (entry != null) collected.add(entry)
                }
                val res = loader.getResources("META-INF/MANIFEST.MF")
                val res2 = Collections.list(res)
                val res3 = ArrayList<Pair<ArchiveFileSystem, FilePath>>()
                for (resource2 in res2) {
                    // A manifest inside a jar has a URL of the form
                    // jar:file:...!/META-INF/MANIFEST.MF. Dropping the four-character jar: prefix
                    // and everything from the bang on leaves the jar's file URI.
                    val link = resource2.toString()
                    var ze: Pair<ArchiveFileSystem, FilePath>? = null
                    if (link.startsWith("jar:file:")) {
                        val bang = link.indexOf("!")
                        if (bang != -1) {
                            val extractedUri = link.substring(4, bang)
                            val archivePath = FilePaths.fromFile(File(URI.create(extractedUri)))
                            val keepEntry = EntryFilters.keepEntry
                            val zipFs = cp.fileSystem.openReadOnly(archivePath).use { handle ->
                                var scanOffset = handle.size() - 22
                                if (scanOffset < 0L) {
                                    throw IOException("not a zip: size=" + handle.size())
                                }
                                // The record's comment length is a 16-bit field, so the search
                                // goes back at most 65536 bytes past the shortest possible record
                                // position.
                                val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                lateinit var record: CentralDirectoryEnd
                                var commentLength = 0
                                // Scan backwards for the end of central directory record.
                                while (true) {
                                    val source = Helpers.buffer(handle.source(scanOffset))
                                    try {
                                        // This value is the end-of-central-directory signature.
                                        // Every offset is tried one byte at a time, moving
                                        // backwards, until it matches.
                                        if (source.readIntLe() == 101010256) {
                                            val diskNumber = source.readShortLe().toInt() and 0xffff
                                            val diskWithCentralDir = source.readShortLe().toInt() and 0xffff
                                            val entryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                            val totalEntryCount = (source.readShortLe().toInt() and 0xffff).toLong()
                                            // Only single-disk archives are read, so the per-disk
                                            // and total entry counts must agree and both disk
                                            // numbers must be zero.
                                            if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // This skips the central directory size, which is not
                                            // needed because entries are read by count.
                                            source.skip(4L)
                                            // The 32-bit offset is masked to a Long so offsets
                                            // above 2 GB stay positive.
                                            val centralDirOffset = source.readIntLe().toLong() and 0xffffffffL
                                            commentLength = source.readShortLe().toInt() and 0xffff
                                            record = CentralDirectoryEnd(entryCount, centralDirOffset, commentLength)
                                            source.readString(commentLength.toLong())
                                            break
                                        }
                                    } finally {
                                        source.close()
                                    }
                                    // The offset steps back one byte per miss. The loop throws
                                    // once it passes stopOffset, so a file with no record fails
                                    // rather than looping.
                                    scanOffset--
                                    if (scanOffset < stopOffset) {
                                        throw IOException("not a zip: end of central directory signature not found")
                                    }
                                }

                                // A zip64 locator, when present, points at the zip64 end record.
                                val locatorOffset = scanOffset - 20
                                // The zip64 locator sits in the 20 bytes just before the end
                                // record and is present only when this signature matches.
                                if (locatorOffset > 0L) {
                                    Helpers.buffer(handle.source(locatorOffset)).use { locator ->
                                        if (locator.readIntLe() == 117853008) {
                                            val diskWithEnd = locator.readIntLe()
                                            val endOffset = locator.readLongLe()
                                            // The locator's disk count must be 1 and the record's
                                            // disk must be 0, which again rejects spanned
                                            // archives.
                                            if (locator.readIntLe() != 1 || diskWithEnd != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            Helpers.buffer(handle.source(endOffset)).use { end ->
                                                val signature = end.readIntLe()
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + Helpers.toHex(101075792) +
                                                            " but was " + Helpers.toHex(signature)
                                                    )
                                                }
                                                // This skips the zip64 record's 8-byte size and its
                                                // two 2-byte version fields to reach the disk
                                                // numbers.
                                                end.skip(12L)
                                                val diskNumber = end.readIntLe()
                                                val diskWithCentralDir = end.readIntLe()
                                                val entryCount = end.readLongLe()
                                                if (entryCount != end.readLongLe() || diskNumber != 0 || diskWithCentralDir != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                end.skip(8L)
                                                val centralDirOffset = end.readLongLe()
                                                // The zip64 values replace the 32-bit entry count
                                                // and offset but keep the comment length read
                                                // earlier.
                                                record = CentralDirectoryEnd(entryCount, centralDirOffset, commentLength)
                                            }
                                        }
                                    }
                                }

                                val centralDirOffset = record.centralDirectoryOffset
                                val entries = ArrayList<ArchiveEntry>()
                                Helpers.buffer(handle.source(centralDirOffset)).use { directory ->
                                    var index = 0L
                                    val count = record.entryCount
                                    while (index < count) {
                                        val archiveEntry = Helpers.readEntry(directory)
                                        // Each entry's local header must lie before the central
                                        // directory. Otherwise the archive is rejected.
                                        if (archiveEntry.offset >= centralDirOffset) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        // Only entries that EntryFilters.keepEntry accepts are
                                        // indexed. The loop still reads every entry so the
                                        // directory stream stays aligned.
                                        if (keepEntry.invoke(archiveEntry) as Boolean) {
                                            entries.add(archiveEntry)
                                        }
                                        index++
                                    }
                                }
                                // The index is built from the kept entries while the handle is
                                // open, and use closes the handle when this block returns.
                                ArchiveFileSystem(archivePath, cp.fileSystem, Helpers.buildIndex(entries))
                            }
                            ze = Pair(zipFs, ClassPathScanner.ROOT)
                        }
                    }
                    if (ze != null) res3.add(ze)
                }
                // Jar roots come before plain directories in the returned list.
                res3 + collected
            }
        }
    }

    /**
     * Kind 3 calls the host callback with false, and kind 6 posts a navigation event carrying the
     * card id. Kind 7 appends an empty string, kind 11 toggles voice playback, and other kinds act
     * on the camera view.
     */
    fun runAction() {
        when (kind) {
            3 -> {
                val holder = payload as ActionHost
                holder.callback.invoke(false)
            }
            6 -> {
                val card = payload as FeedItem
                NavFlows.events.post(Event(card.id))
            }
            7 -> {
                val list = payload as SnapshotStateList<String>
                list.add("")
            }
            11 -> {
                val speaker = payload as VoiceState
                if (speaker.playing) VoicePlayer.pausePlayback() else VoicePlayer.resumePlayback()
            }
            else -> {
                // Nothing happens when the holder's cameraView is null.
                val holder = payload as CameraHolder
                val video = holder.cameraView
                video?.l()
            }
        }
    }
}
