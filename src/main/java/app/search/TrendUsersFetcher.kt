package app.search

import api.ApiClient
import kotlinx.coroutines.CoroutineScope

/** The who-to-follow people of the explore data for [accountId] (never the account itself); null when the request fails. */
class TrendUsersFetcher(val accountId: Long) : suspend (CoroutineScope) -> List<PeopleRow>? {
    override suspend fun invoke(scope: CoroutineScope): List<PeopleRow>? =
        ApiClient.explore(accountId).getOrNull()?.users?.filter { it.userId != accountId }
}
