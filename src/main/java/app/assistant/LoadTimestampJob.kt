/*
 * Looks up a user through ApiClient and passes its id to onResult; if no user is found, onResult
 * is not called.
 */
package app.assistant

import api.ApiClient

internal class LoadTimestampJob(
    private val query: String,
    private val onResult: (Long) -> Unit
) {
    suspend operator fun invoke() {
        val user = ApiClient.findUser(query) ?: return
        val id: Long = user.id
        onResult(id)
    }
}
