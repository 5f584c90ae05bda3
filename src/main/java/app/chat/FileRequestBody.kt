/*
 * Upload body that streams a file to OkHttp while reporting progress through a callback;
 * lastPercent is held outside, so repeated writes compare against the last reported percent.
 */
package app.chat

import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class FileRequestBody(
    private val mimeType: String,
    private val file: File,
    private val totalLength: Long,
    private val lastPercent: Ref.IntRef,
    private val progressListener: (Float) -> Unit
) : RequestBody() {

    override fun contentType() = mimeType.toMediaType()

    override fun contentLength(): Long = file.length()

    /**
     * Each 16 KiB chunk is flushed, and the listener fires only when the whole percent changes;
     * 16384 of 1,000,000 bytes is 1 percent, reported as about 0.016 times 0.97, so progress tops
     * out at 0.97. totalLength must be nonzero for the Long division.
     */
    override fun writeTo(sink: BufferedSink) {
        var uploaded = 0L

        file.source().use { source ->
            while (true) {
                val read = source.read(sink.buffer, 16 * 1024)
                if (read == -1L) break
                sink.flush()
                uploaded += read

                val percent = ((100 * uploaded) / totalLength).toInt()
                if (percent != lastPercent.element) {
                    lastPercent.element = percent
                    progressListener(uploaded.toFloat() / totalLength * 0.97f)
                }
            }
        }
    }
}
