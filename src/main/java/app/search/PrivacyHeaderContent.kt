package app.search

import api.ApiClient
import api.ExploreData
import ir.tallarel.network.app.App
import kotlinx.coroutines.CoroutineScope

/** The explore data (posts and people) of the signed-in account; null when the request fails. */
class PrivacyHeaderContent : suspend (CoroutineScope) -> ExploreData? {
    override suspend fun invoke(scope: CoroutineScope): ExploreData? =
        ApiClient.explore(App.instance().userId).getOrNull()
}
