package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.actions.NavStateAction
import app.media.editor.Chip
import app.media.editor.colorPalette
import auth.PhoneBindScreen
import kotlin.math.roundToInt
import ui.components.IntStateAssignLambda

/**
 * Composable lambda selected by [kind]: either a navigation destination whose
 * nav controller is held in [target], or an indexed chip list item whose item
 * list is held in [target]. [selectedIndexState] holds the selected index.
 */
internal class NavHostItemComposable(
    private val target: Any,
    private val selectedIndexState: MutableIntState,
    private val kind: Int,
) {
    /** Content of the navigation destination. */
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Valid only when target is a NavHostController, otherwise the cast throws.
        PhoneBindScreen(
            NavStateAction(8, target as NavHostController, selectedIndexState),
        )
    }

    /** LazyItemScope typed (List-based) item composable. */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each item pairs a label with a score; a non-zero score is appended
        // as a signed percentage.
        @Suppress("UNCHECKED_CAST")
        val pillars = target as List<Pair<String, Number>>
        // index must lie within pillars, or this throws IndexOutOfBoundsException.
        val (name, signal) = pillars[index]
        var label = name
        // For example, 0.123 gives 12 and "Name  +12", -0.25 gives "Name  -25", and -0.004 rounds
        // to 0 with no suffix, while NaN throws.
        val percent = (signal.toFloat() * 100).roundToInt()
        if (percent != 0) {
            label = label + "  " + (if (percent > 0) "+" else "") + percent
        }
        @Suppress("UNUSED_VARIABLE")
        val palette = colorPalette
        Chip(
            label = label,
            selected = selectedIndexState.intValue == index,
            onClick = remember(index) {
                // Remembered per index, so the click lambda is rebuilt only when the item position
                // changes.
                IntStateAssignLambda(value = index, state = selectedIndexState, kind = 3)
            },
        )
    }
}
