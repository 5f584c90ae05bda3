/*
 * Draws UploadingBadge with a stored modifier and padding, using whichever Composer it is invoked
 * with and ignoring the incoming Int.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposableUpdateLambda(
    private val modifier: Modifier,
    private val padding: Float,
    private val changedFlags: Int,
    private val extraFlags: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        val badge: @Composable () -> Unit = { UploadingBadge(modifier, padding) }
        // The cast treats the composable lambda as a function of Composer and flags, so it can be
        // called directly with an explicit composer.
        @Suppress("UNCHECKED_CAST")
        (badge as (Composer, Int) -> Unit)(composer, updateChangedFlags(changedFlags or 1))
    }
}
