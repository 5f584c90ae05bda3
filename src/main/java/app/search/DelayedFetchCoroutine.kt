/*
 * Runs a TrendUsersFetcher built from accountId on the IO dispatcher and returns its result to the
 * caller.
 */
package app.search

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DelayedFetchCoroutine(val accountId: Long) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return withContext(Dispatchers.IO, TrendUsersFetcher(accountId))
    }
}
