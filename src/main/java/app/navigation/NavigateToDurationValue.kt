/*
 * A (Long) -> Unit callback that opens the ChatSupport compose route, passing the received value
 * as quoteTo.
 */
package app.navigation

import androidx.navigation.NavHostController
import app.chat.util.ChatSupport

internal class NavigateToDurationValue(private val controller: NavHostController) : (Long) -> Unit {

    override fun invoke(duration: Long) {
        controller.navigate(ChatSupport.composeRoute(quoteTo = duration))
    }
}
