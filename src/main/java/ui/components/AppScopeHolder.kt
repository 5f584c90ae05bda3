/*
 * Shared main-thread coroutine scope whose SupervisorJob keeps one failing child from cancelling
 * the rest.
 */
package ui.components

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppScopeHolder {
    val appScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
}
