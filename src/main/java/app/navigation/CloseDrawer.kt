/*
 * Closes the given drawer, suspending until close() returns, so it must run inside a coroutine.
 */
package app.navigation

import androidx.compose.material3.DrawerState

internal suspend fun CloseDrawer(drawerState: DrawerState) {
    drawerState.close()
}
