/*
 * Composable wrapper that animates the floating action button in and out, gating it on two flags
 * plus, on the "feed" route only, a loading flag read from a shared flow.
 */
package app.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavHostController
import app.feed.LoadingFlags
import app.theme.ExtendedColors

/**
 * Shows the floating action button when [showFab] and [enabled] are set; on the "feed" route only
 * while [LoadingFlags.loadingAlias] is true.
 */
internal class AnimatedFabLambda(
    private val showFab: Boolean,
    private val enabled: Boolean,
    private val route: String,
    private val session: ExtendedColors,
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke() {
        // Subscribes to the flow, so a change of the loading flag recomposes this call and
        // re-evaluates visibility.
        val state = LoadingFlags.loadingAlias.collectAsState()

        // Example: route "profile" with both flags true shows the button whatever the loading flag
        // is, while route "feed" shows it only once that flag is true.
        AnimatedVisibility(
            visible = showFab && enabled && (route != "feed" || state.value),
            enter = scaleIn() + fadeIn(),
            exit = scaleOut() + fadeOut()
        ) {
            // Slot 0 draws the button, with the AnimatedVisibilityScope passed as the first
            // argument.
            ComposeSlotLambda(
                0,
                session,
                navController
            ).invoke(
                this,
                null,
                null
            )
        }
    }
}
