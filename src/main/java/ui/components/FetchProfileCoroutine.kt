/*
 * Calls ApiClient.followProfile for the user with the follow flag, discarding any thrown
 * exception.
 */
package ui.components

import api.ApiClient

internal suspend fun fetchProfileCoroutine(
    userId: Long,
    follow: Boolean,
) {
    runCatching {
        ApiClient.followProfile(
            userId,
            follow,
        )
    }
}
