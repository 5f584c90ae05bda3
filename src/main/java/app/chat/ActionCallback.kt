/*
 * Bundles two click actions into one zero-argument callback, with the kind fixed by the secondary
 * constructor used. Each branch writes a state at once and then launches its suspend work in
 * scope. The untyped fields are cast back only on invoke, so a state of the wrong type fails there
 * and not at construction.
 */
package app.chat

import androidx.compose.runtime.MutableState
import app.settings.Session
import app.settings.removeOtherSessions
import app.i18n.AppConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** kind 0：清空状态后启动 SaveStatusSuspend；kind 1：筛选列表后启动 RemoveOtherSessionsJob。 */
class ActionCallback private constructor(
    val kind: Int,
    val scope: CoroutineScope,
    val loadingState: MutableState<Any?>,
    val extra: Any?,
    val flag: Boolean,
    val payload: Any?,
    val stateC: MutableState<Any?>,
) : () -> Unit {

    /**
     * Kind 0: config goes in extra and the chat message in payload, and both are cast back before
     * SaveStatusSuspend is launched.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Any?>,
        config: AppConfig,
        flag: Boolean,
        entry: ChatMessage,
        stateC: MutableState<Any?>,
    ) : this(0, scope, loadingState, config, flag, entry, stateC)

    /**
     * Kind 1: extraState and payloadState are handed to removeOtherSessions as states rather than
     * as their current values.
     */
    constructor(
        scope: CoroutineScope,
        loadingState: MutableState<Any?>,
        stateC: MutableState<Any?>,
        flag: Boolean,
        extraState: MutableState<Any?>,
        payloadState: MutableState<Any?>,
    ) : this(1, scope, loadingState, extraState, flag, payloadState, stateC)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                loadingState.value = null
                scope.launch { SaveStatusSuspend(extra as AppConfig, flag, payload as ChatMessage, stateC as MutableState<String?>) }
            }
            else -> {
                // Kind 1 sets the loading state to false, while kind 0 sets it to null.
                loadingState.value = false
                // stateC must hold Session values or the cast throws. Only current sessions
                // are kept before the removal job starts.
                stateC.value = (stateC.value as List<*>).filter { (it as Session).current }
                scope.launch { removeOtherSessions(flag, extra as MutableState<String?>, stateC as MutableState<List<Session>>, payload as MutableState<Boolean>) }
            }
        }
    }
}
