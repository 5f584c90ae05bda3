/*
 * Suspend action that refreshes AssistantStatus with the stored context, but only when it was
 * built with enabled set to true; otherwise it returns at once.
 */
package app.navigation

import android.content.Context
import api.AssistantStatus
import kotlinx.coroutines.CoroutineScope

class ConditionalInitCoroutine(
    private val enabled: Boolean,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (enabled) {
            AssistantStatus.refresh(context)
        }
    }
}
