/*
 * Launches a content picker with a MIME filter chosen by pickType: images, videos or GIFs for
 * known codes.
 */
package auth

import androidx.activity.compose.ManagedActivityResultLauncher

class MediaPickerLauncher(
    private val launcher: ManagedActivityResultLauncher<Any, Any?>,
    private val pickType: Int,
) : () -> Unit {
    override fun invoke() {
        when (pickType) {
            0 -> launcher.launch("image/*")
            1 -> launcher.launch("image/*")
            2 -> launcher.launch("video/*")
            3 -> launcher.launch("image/gif")
            4 -> launcher.launch("image/*")
            // Only code 5 passes its filter as a one-element array instead of a single string.
            5 -> launcher.launch(arrayOf("image/*"))
            6 -> launcher.launch("image/*")
            7 -> launcher.launch("image/gif")
            else -> launcher.launch("*/*")
        }
    }
}
