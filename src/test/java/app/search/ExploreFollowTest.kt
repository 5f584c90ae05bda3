/*
 * Calls the explore list's row action, ListActionLambda, directly with the test's coroutine scope.
 * With 1, it follows the row's user and sets the state to true. With 0, it removes the row from
 * the list state and from AppCache.users. The follow is confirmed by polling the target's
 * followers on the server, up to 50 times, 50 ms apart.
 */
package app.search

import androidx.compose.runtime.mutableStateOf
import api.ApiClient
import app.cache.AppCache
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StubAccount

@RunWith(RobolectricTestRunner::class)
class ExploreFollowTest {
    @Test
    fun followFromTheListReachesTheServerAndDismissLeavesTheCache() = runBlocking {
        val target = StubAccount.signUp("star")
        val targetId = target.getLong("accountId")
        val me = StubAccount.signUp("fan").getLong("accountId")
        val row = PeopleRow(targetId, "Star", target.optString("username"), "", "", false, false)

        val following = mutableStateOf(false)
        ListActionLambda(this, following, row, 1)()
        assertTrue(following.value)
        var ids: List<Long> = emptyList()
        for (i in 0 until 50) {
            ids = ApiClient.getFollowList(targetId, true, 0L).users.map { it.id }
            if (me in ids) break
            delay(50)
        }
        assertTrue(ids.toString(), me in ids)

        val users = mutableStateOf(listOf(row))
        // The cache is seeded with the same list, so the removal can be checked in both places.
        AppCache.users = users.value
        ListActionLambda(this, users, row, 0)()
        assertEquals(emptyList<PeopleRow>(), users.value)
        assertEquals(emptyList<PeopleRow>(), AppCache.users)
    }
}
