/*
 * A click callback for a media viewer request that either shares its link through the system
 * chooser or opens the media. Which of the two it does is fixed when the object is built.
 */
package ui.components

import android.content.Context
import android.content.Intent

internal class ShareTextAction private constructor(
    private val mode: Int,
    private val context: Context,
    private val message: MediaViewerRequest
) : Function0<Unit> {

    /**
     * Only the parameter order picks the mode: message first gives mode 0, and context first gives
     * mode 1.
     */
    constructor(message: MediaViewerRequest, context: Context) : this(0, context, message)
    constructor(context: Context, message: MediaViewerRequest) : this(1, context, message)

    // Mode 0 shares the link as plain text, any other mode opens the media viewer
    override fun invoke() {
        when (mode) {
            0 -> {
                val value = message.shareUrl
                val text: CharSequence? = if (value != null) {
                    if (value.isBlank()) null else value
                } else null
                // Nothing happens when the share link is null, blank, or equal to the image URL.
                if (text != null && text != message.imageUrl) {
                    val intent = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text.toString())
                    }
                    // Passing a null title lets the system chooser use its default heading.
                    context.startActivity(Intent.createChooser(intent, null as CharSequence?))
                }
            }
            else -> {
                openMedia(context, message, -1)
            }
        }
    }

}
