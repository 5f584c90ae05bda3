/*
 * Hands every value of the pending state flow, starting with its current one, to a
 * NavEventCollector sharing both states; it never returns until cancelled.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

suspend fun collectAlternateNavEvents(
    navController: NavHostController,
    state: MutableState<Any?>,
    otherState: MutableState<Any?>
) {
    NavFlows.pendingFlow.collect(
        NavEventCollector(
            navController,
            state,
            otherState,
            1
        )
    )
}
