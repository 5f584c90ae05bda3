/*
 * Three bodies share one class: an integer id picks the body, and the arg and state fields take
 * different types per body. For id 0 they are colors and a nav controller, for id 1 two float
 * states, and otherwise a tab and settings. Callers must pass fields and invoke parameters that
 * match the id.
 */
package app.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.navigation.NavHostController
import app.profile.edit.ProfileTab
import app.feed.OffsetPlacement
import app.i18n.AppSettings
import ui.components.EmptyState as emptyState
import app.theme.ExtendedColors

/**
 * Shared body of three slots chosen by [_fnId]: 0 is the floating action button, 1 the measure
 * block that shortens the content by an offset, anything else the empty state of a profile tab.
 */
internal class ComposeSlotLambda(
    private val _fnId: Int,
    private val arg: Any,
    private val state: Any
) {

    /** Runs the body chosen by [_fnId]. */
    @Composable
    operator fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?
    ): Any {
        // Each branch casts its parameters to the types its body needs, and a mismatch throws
        // ClassCastException.
        return when (_fnId) {
            // Unit is returned so that every branch yields an Any.
            0 -> {
                fabSlot(p1 as AnimatedVisibilityScope)
                Unit
            }
            1 -> layoutSlot(p1 as MeasureScope, p2 as Measurable, p3 as Constraints)
            else -> {
                profileSlot(p1 as LazyItemScope, arg as ProfileTab)
                Unit
            }
        }
    }

    @Composable
    private fun fabSlot(scope: AnimatedVisibilityScope) {
        val theme = arg as ExtendedColors
        // A click runs NavigateUpAction on the controller held in state; the button's content slot
        // is empty.
        FloatingActionButton(
            onClick = NavigateUpAction(state as NavHostController),
            shape = CircleShape,
            containerColor = theme.accent,
            contentColor = theme.buttonOnAccent
        ) {}
    }

    private fun layoutSlot(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val state0 = arg as MutableFloatState
        val placeable = measurable.measure(constraints)
        val floatValue = placeable.height.toFloat()
        // The measured height goes back into arg only when it has changed, so readers of that
        // state are not invalidated on every pass.
        if (state0.floatValue != floatValue) {
            state0.floatValue = floatValue
        }

        // Example: a measured height of 300 and an offset of 120 give a layout 180 high, an offset
        // of 500 is capped at 300 (height 0), and a negative offset becomes 0.
        val heightDifference = (state as MutableFloatState).floatValue.coerceIn(
            0.0f,
            placeable.height.toFloat()
        ).toInt()

        // Width stays as measured; OffsetPlacement receives the same difference used to shrink the
        // height.
        return scope.layout(
            placeable.width,
            placeable.height - heightDifference,
            placementBlock = OffsetPlacement(placeable, heightDifference)
        )
    }

    @Composable
    private fun profileSlot(
        scope: LazyItemScope,
        tab: ProfileTab
    ) {
        val settings = state as AppSettings

        // Exhaustive over the four tabs, so a new ProfileTab value must be handled here before the
        // code compiles.
        val title = when (tab) {
            ProfileTab.POSTS -> settings.emptyPostsTitle
            ProfileTab.IMAGES -> settings.emptyImagesTitle
            ProfileTab.VIDEOS -> settings.emptyVideosTitle
            ProfileTab.LIKED -> settings.emptyLikedTitle
        }

        // Only the liked tab has its own message; the other three share one.
        val message = when (tab) {
            ProfileTab.LIKED -> settings.emptyLikedMessage
            else -> settings.emptyTabMessage
        }

        emptyState(
            title,
            message
        )
    }
}
