package ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.profile.edit.profileMetaRow

/**
 * Re-invokes a composable taking three texts, with the changed flags it was first called with.
 * Kind 0 calls [PostInlineVideo], any other kind [profileMetaRow].
 */
class ComposableCallWrapper(
    val changedFlags: Int,
    val kind: Int,
    val first: String,
    val second: String,
    val third: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // "or 1" forces the callee to recompose rather than skip. The captured flags are used
            // and the incoming changed value is ignored.
            0 -> PostInlineVideo(first, second, third, composer, updateChangedFlags(changedFlags or 1))
            else -> profileMetaRow(first, second, third, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
