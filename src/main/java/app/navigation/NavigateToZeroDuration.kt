/*
 * A no-argument callback that opens the compose route ChatSupport builds from its default
 * arguments.
 */
package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

internal class NavigateToZeroDuration(private val controller: NavHostController) : () -> Unit {

    override fun invoke() {
        controller.navigate(ChatSupport.composeRoute())
    }
}
