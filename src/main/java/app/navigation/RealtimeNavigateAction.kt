/*
 * Callback that asks the realtime service to start, bumps a shared counter and then navigates; the
 * id changes only the navigation options.
 */
package app.navigation

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController
import ir.tallarel.network.compose.push.TallarelRealtimeService

/**
 * Passes [context] on, increments [counter] and navigates to "feed" or "phone_bind"; [_fnId]
 * selects the navigation options.
 */
internal class RealtimeNavigateAction(
    private val _fnId: Int,
    private val context: Context,
    private val navController: NavHostController,
    private val counter: MutableIntState
) : Function0<Unit> {

    override fun invoke() {
        TallarelRealtimeService.startIfAuthorized(context)
        // Writing the MutableIntState notifies composables that read it, before the navigation
        // happens.
        counter.intValue = counter.intValue + 1

        // Both ids go to "feed" unless startupRequiresPhone() returns true, in which case they go
        // to "phone_bind".
        val route = when (_fnId) {
            0 -> {
                if (!startupRequiresPhone()) "feed" else "phone_bind"
            }
            else -> {
                if (!startupRequiresPhone()) "feed" else "phone_bind"
            }
        }

        // Id 0 navigates with NavBuilderConfig.longArgumentNullable, and any other id uses
        // loginNavOptions.
        val navOptions = when (_fnId) {
            0 -> NavBuilderConfig.longArgumentNullable
            else -> NavBuilderConfig.loginNavOptions
        }

        navController.navigate(
            route,
            navOptions
        )
    }
}
