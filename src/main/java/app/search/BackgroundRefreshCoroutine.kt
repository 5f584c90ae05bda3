/*
 * Runs PrivacyHeaderContent as a suspend block on the IO dispatcher and returns whatever that
 * block yields.
 */
package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackgroundRefreshCoroutine : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return withContext(Dispatchers.IO, PrivacyHeaderContent())
    }
}
