package app.actions

import androidx.compose.runtime.MutableIntState
import androidx.navigation.NavHostController
import app.navigation.NavBuilderConfig

/**
 * Navigation action of the shell chosen by [kind]. Kind 8 ends phone binding: it raises the
 * startup version in [counter] (the shell replays its startup effects) and opens the feed,
 * removing phone_bind from the back stack.
 */
class NavStateAction(
    private val kind: Int,
    private val navController: NavHostController,
    private val counter: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            8 -> {
                counter.intValue = counter.intValue + 1
                navController.navigate("feed", NavBuilderConfig.intArgumentAlt)
            }
        }
    }
}
