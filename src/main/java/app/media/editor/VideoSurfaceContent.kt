/*
 * Serves as two lambdas chosen by type: type 0 wraps a DisposableEffectScope in a PlayerDisposer,
 * and any other type builds a TextureView from a Context, stores it in viewState and attaches it
 * to the player.
 */
package app.media.editor

import android.content.Context
import android.view.TextureView
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer

class VideoSurfaceContent(
    private val player: ExoPlayer,
    private val viewState: MutableState<TextureView?>,
    private val type: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any =
        if (type == 0) PlayerDisposer(p1 as DisposableEffectScope, player, viewState) else {
            val view = TextureView(p1 as Context)
            viewState.value = view
            player.setVideoTextureView(view)
            view
        }
}
