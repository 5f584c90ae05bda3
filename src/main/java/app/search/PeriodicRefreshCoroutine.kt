/*
 * Runs BackgroundRefreshCoroutine with a 5000 ms limit, returning null if it has not finished by
 * then.
 */
package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class PeriodicRefreshCoroutine : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return withTimeoutOrNull(5000L, BackgroundRefreshCoroutine())
    }
}
