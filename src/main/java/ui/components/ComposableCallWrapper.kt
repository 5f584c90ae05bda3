package ui.components

import androidx.compose.runtime.Composable
import app.profile.edit.ProfileMetaRow

/**
 * Re-invokes a composable taking three texts, with the changed flags it was first called with.
 * Kind 0 calls [PostInlineVideo], any other kind [ProfileMetaRow].
 */
class ComposableCallWrapper(
    val changedFlags: Int,
    val kind: Int,
    val first: String,
    val second: String,
    val third: String
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> PostInlineVideo(first, second, third)
            else -> ProfileMetaRow(first, second, third)
        }
    }
}
