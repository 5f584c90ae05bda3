/*
 * Hands each navigation event to a NavEventCollector; since the shared flow has no replay, events
 * sent before collection starts are missed.
 */
package app.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

suspend fun collectNavEvents(
    navController: NavHostController,
    state: MutableState<Any?>,
    otherState: MutableState<Any?>
) {
    NavFlows.navEventFlow.collect(
        NavEventCollector(
            navController,
            state,
            otherState,
            0
        )
    )
}
