/*
 * Feeds each event from MessageSource.events into a ChatEventCollector bound to the given Compose
 * state holders.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.push.action.MessageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

internal suspend fun collectSourceCoroutine(
    scope: CoroutineScope,
    items: MutableState<List<DialogRow>>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val subscriptionJob = Ref.ObjectRef<Job?>()
    // Suspends for as long as the events flow keeps emitting.
    MessageSource.events.collect(ChatEventCollector(subscriptionJob, scope, items, error, loading))
}
