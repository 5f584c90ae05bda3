/*
 * Suspend action that refreshes AssistantStatus with the stored context on every invoke, with no
 * enable flag to skip it.
 */
package app.navigation

import android.content.Context
import api.AssistantStatus
import kotlinx.coroutines.CoroutineScope

class ContextInitCoroutine(
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AssistantStatus.refresh(context)
    }
}
