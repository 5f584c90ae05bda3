/*
 * Suspends until the given drawer has finished closing.
 */
package app.navigation

import androidx.compose.material3.DrawerState

/** Closes the drawer. */
internal suspend fun CloseDrawerCoroutine(drawerState: DrawerState) {
    drawerState.close()
}
