/*
 * Serves as two lambdas chosen by type: type 0 turns a DisposableEffectScope into the effect's
 * disposer (cancel the pending Future held in viewState, then release the player), and any other
 * type builds a TextureView from a Context, stores it in viewState and attaches it to the player.
 */
package app.media.editor

import android.content.Context
import android.view.TextureView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import java.util.concurrent.Future

class VideoSurfaceContent(
    private val player: ExoPlayer,
    private val viewState: MutableState<Any?>,
    private val type: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any =
        if (type == 0) object : DisposableEffectResult {
            override fun dispose() {
                // Any pending task is cancelled first and interrupted if it is already running.
                // Anything thrown here is caught so that release still runs.
                runCatching { (viewState.value as Future<*>?)?.cancel(true) }
                player.release()
            }
        } else {
            val view = TextureView(p1 as Context)
            viewState.value = view
            player.setVideoTextureView(view)
            view
        }
}
