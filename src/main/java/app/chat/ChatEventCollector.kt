/*
 * Reacts to JSON chat events by reloading the dialog list. Each seen, new, edited or removed
 * message event cancels the reload job held in the shared reference and launches a fresh silent
 * one in the given scope, so a burst of events collapses into one reload. Events with any other
 * name are ignored.
 */
package app.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.internal.Ref

class ChatEventCollector(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val scope: CoroutineScope,
    private val dialogs: MutableState<List<DialogRow>>,
    private val error: MutableState<String?>,
    private val loading: MutableState<Boolean>
) : FlowCollector<JSONObject> {

    override suspend fun emit(value: JSONObject) {

        when (value.optString("event")) {
            "message.seen",
            "message.new",
            "message.edited",
            "message.removed" -> {

                if (value.optString("event") == "message.removed") {
                    // A removed message leaves the shared queue first; a missing msgId becomes 0.
                    MessageQueue.INSTANCE.removeMessage(value.optLong("msgId", 0L))
                }

                // Restart the refresh so only the latest event triggers it
                jobRef.element?.cancel()

                jobRef.element = scope.launch {
                    // A silent reload of the chat list.
                    loadDialogs(loading, error, dialogs, true)
                }
            }
        }
    }
}
