/*
 * Turns a drawer action into a no-argument callback that starts work in the given scope, with the
 * branch chosen by mode.
 */
package app.navigation

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DrawerToggleAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val mode: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                scope.launch { CloseDrawerCoroutine(drawerState) }
            }
            else -> {
                // For any mode other than 0, DrawerOpenCoroutine is the launched block, so open()
                // suspends inside this scope.
                scope.launch(block = DrawerOpenCoroutine(drawerState))
            }
        }
    }
}
