/*
 * Loads branding on every run, then, only for a positive userId, syncs the account on the IO
 * dispatcher.
 */
package app.navigation

import api.BrandingState
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionCheckCoroutine : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BrandingState.loadBranding()
        // Only signed-in users are synced
        if (App.instance().userId <= 0L) {
            return
        }
        // runCatching discards any exception from the sync, so a failed sync does not fail the
        // caller.
        runCatching {
            withContext(Dispatchers.IO) {
                App.getInstance().syncAccount()
            }
        }
    }
}
