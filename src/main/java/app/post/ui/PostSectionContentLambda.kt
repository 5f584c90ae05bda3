/*
 * Holds all fourteen arguments for PostReplyComposer from construction and passes them through
 * unchanged, in the same order, each time it is invoked. Nothing is recomputed inside, so passing
 * a new value for any parameter means building a new instance.
 */
package app.post.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

/** Re-runs PostReplyComposer with the same arguments when its scope recomposes */
internal class PostSectionContentLambda(
    private val modifier: Modifier,
    private val imageEnabled: Boolean,
    private val label: String,
    private val emptyState: String,
    private val onTextChange: (String) -> Unit,
    private val selectedOuterMedia: Uri?,
    private val onResetPickerState: () -> Unit,
    private val linkEnabled: Boolean,
    private val fullInteractionSource: FocusRequester,
    private val topContent: () -> Unit,
    private val attachmentsRow: () -> Unit,
    private val inlineLoader: () -> Unit,
    private val lightboxOverlay: () -> Unit,
    private val sideEffect: () -> Unit
) : @Composable (() -> Unit) {
    /**
     * Arguments are matched to PostReplyComposer by position. Neighbouring parameters share types
     * (two Booleans, two Strings, the five () -> Unit slots), so a swapped pair would still
     * compile.
     */
    @Composable override fun invoke() { PostReplyComposer(modifier, imageEnabled, label, emptyState, onTextChange, selectedOuterMedia, onResetPickerState, linkEnabled, fullInteractionSource, topContent, attachmentsRow, inlineLoader, lightboxOverlay, sideEffect) }
}
