/*
 * Renders the login or register destination, and which one depends on the constructor that built
 * the instance. Passing the context first fixes index 0 for login, while passing the controller
 * first fixes index 1 for register. Both screens complete through a RealtimeNavigateAction that
 * gets the same context, controller and shared selected-index state, differing only in its leading
 * 0 or 1.
 */
package app.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import auth.LoginScreen
import auth.RegisterScreen

class ShellRouteContent {
    /**
     * Set only by the constructors and read in invoke; any value other than 0 renders the register
     * screen.
     */
    private val index: Int
    private val navController: NavHostController
    private val context: Context
    private val selectedIndex: MutableIntState

    // Login route
    constructor(context: Context, navController: NavHostController, selectedIndex: MutableIntState) {
        this.index = 0
        this.context = context
        this.navController = navController
        this.selectedIndex = selectedIndex
    }

    // Register route
    constructor(navController: NavHostController, context: Context, selectedIndex: MutableIntState) {
        this.index = 1
        this.navController = navController
        this.context = context
        this.selectedIndex = selectedIndex
    }

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // On the register screen, both back and the login callback pop the entry, returning to
        // whatever was below it.
        when (index) {
            // The login screen has no register link; register is reached from the launcher.
            0 -> LoginScreen(
                onLoggedIn = RealtimeNavigateAction(
                    0,
                    context,
                    navController,
                    selectedIndex
                )
            )

            else -> RegisterScreen(
                onBack = navController::popBackStack,
                onRegistered = RealtimeNavigateAction(
                    1,
                    context,
                    navController,
                    selectedIndex
                ),
                onLogin = navController::popBackStack
            )
        }
    }
}
