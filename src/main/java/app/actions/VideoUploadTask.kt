package app.actions

import androidx.compose.runtime.MutableState
import app.chat.AdminActionCoroutine
import app.chat.GroupAdminScreen
import app.i18n.AppSettings
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Mode 1 starts the admin action for the given index. (Mode 0 was the transcoder's own video
 * pipeline, merged in by R8; that library part is gone.)
 */
@Suppress("UNCHECKED_CAST")
class VideoUploadTask private constructor(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val rotation: Int,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * This constructor sets mode 1 and stores: first as the scope, second as the busy state,
     * rotation as the index, third as state1, fourth as the settings and fifth as state2.
     */
    constructor(
        index: Int,
        state: MutableState<Boolean>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        settings: AppSettings,
        scope: CoroutineScope,
    ) : this(1, scope, state, index, state1, settings, state2)

    override fun invoke(): Any? {
        when (mode) {
            else -> {
                val busy = second as MutableState<Boolean>
                // The busy flag is set and the selection is cleared before the coroutine starts.
                // The coroutine receives the index from the rotation field.
                GroupAdminScreen.setBusy(busy, true)
                val selection = third as MutableState<Any?>
                selection.value = null
                val deferredScope = first as CoroutineScope
                val settings = fourth as AppSettings
                deferredScope.launch(block = AdminActionCoroutine(settings, rotation, busy, selection, fifth as MutableState<Any?>, null) as suspend CoroutineScope.() -> Unit)
                return Unit
            }
        }
    }
}
