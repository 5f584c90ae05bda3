/*
 * Stores a label and three callbacks and, when invoked inside composition, passes them unchanged
 * to GroupAdminScreen; the variant value does not change the call, and the callbacks are not run
 * here.
 */
package app.chat

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset

/**
 * Recomposition entry for [GroupAdminScreen]; both variants call it with the
 * same arguments.
 */
internal class DelegatingComposable2(
    private val variant: Int,
    private val label: Int,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onLongPress: (Long) -> Unit,
) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> GroupAdminScreen(label, onPrimary, onSecondary, onLongPress)
            else -> GroupAdminScreen(label, onPrimary, onSecondary, onLongPress)
        }
    }
}
