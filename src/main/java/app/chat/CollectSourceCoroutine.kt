package app.chat

import androidx.compose.runtime.MutableState
import app.push.action.MessageSource
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal suspend fun collectSourceCoroutine(
    scope: CoroutineScope,
    items: MutableState<List<ChatMessage?>?>,
    selectedId: MutableState<Long?>,
    loading: MutableState<Boolean?>
) {
    // Starts empty and is shared with the collector across events.
    val subscriptionJob = Ref.ObjectRef<Any?>()
    // Suspends until the event flow completes or this coroutine is cancelled.
    MessageSource.events.collect(ChatEventCollector(subscriptionJob, scope, items, selectedId, loading))
}
