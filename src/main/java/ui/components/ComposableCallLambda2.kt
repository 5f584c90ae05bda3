/*
 * Holds four arguments and, when invoked inside composition, passes them unchanged and in the same
 * order to CountBadge.
 */
package ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ComposableCallLambda2(
    private val size: Int,
    private val modifier: Modifier,
    private val alignment: Int,
    private val textAlignment: Boolean,
) {
        @Composable
        operator fun invoke() {
            CountBadge(size, modifier, alignment, textAlignment)
        }
    }
