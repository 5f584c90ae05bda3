/*
 * Bundles five screen actions into one no-argument callback: sending text to selected dialog rows,
 * a sticker pack task, a password change, session removal and cache clearing. Each secondary
 * constructor stores its arguments in the untyped slots under a fixed kind. handle, reached
 * through invoke, casts the slots back for that kind and either updates the passed Compose states
 * directly or launches the work in a coroutine. The states are shared with the calling screen, and
 * kinds 0 and 2 check a busy flag before doing anything.
 */
package ui.components

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import api.CacheCategory
import api.ServerPack
import api.StickerPack
import app.chat.DialogRow
import app.chat.StickerToggleTask
import app.settings.CacheFreedReportJob
import app.settings.removeSession
import app.settings.Session
import app.settings.runChangePassword

// One of several screen actions; [kind] tells which constructor built it and which branch runs.
@Suppress("UNCHECKED_CAST")
class ScreenActionHandler private constructor(
    private val kind: Int,
    private val running: MutableState<Any?>,
    private val enabled: Boolean,
    private val callback: Any?,
    private val scope: Any?,
    private val extra: Any?,
    private val itemsState: Any?,
    private val textState: Any?
) : () -> Unit {

    /**
     * Each secondary constructor packs its arguments into the generic slots, and handle casts them
     * back, so the slot order here must match the casts in the branch for that kind. Kind 2: code
     * in running, onSuccess in callback, newPassword in extra, loading in itemsState, error in
     * textState.
     */
    constructor(
        code: MutableState<String>,
        loading: MutableState<Boolean>,
        error: MutableState<String?>,
        newPassword: MutableState<String>,
        onSuccess: () -> Unit,
        scope: CoroutineScope,
        enabled: Boolean
    ) : this(
        2,
        code as MutableState<Any?>,
        enabled,
        onSuccess,
        scope,
        newPassword,
        loading,
        error
    )

    /**
     * Kind 0: the running flag goes in running, onClosed in callback, dialogRows in scope, text in
     * extra, selectedIds in itemsState and comment in textState, so here the scope slot holds a
     * list, not a CoroutineScope.
     */
    constructor(
        dialogRows: List<DialogRow>?,
        text: String,
        enabled: Boolean,
        onClosed: () -> Unit,
        running: MutableState<Boolean>,
        selectedIds: MutableState<Set<Long>>,
        comment: MutableState<String>
    ) : this(
        0,
        running as MutableState<Any?>,
        enabled,
        onClosed,
        dialogRows,
        text,
        selectedIds,
        comment
    )

    /**
     * Kind 4, handled by the else branch: dialogVisible goes in running, progress in callback, the
     * coroutine scope in scope, context in extra, cleaning in itemsState and selection in
     * textState.
     */
    constructor(
        scope: CoroutineScope,
        dialogVisible: MutableState<Boolean>,
        cleaning: MutableState<Boolean>,
        selection: MutableState<Set<CacheCategory>>,
        enabled: Boolean,
        context: Context,
        progress: MutableIntState
    ) : this(
        4,
        dialogVisible as MutableState<Any?>,
        enabled,
        progress,
        scope,
        context,
        cleaning,
        selection
    )

    /**
     * Kind 3: selected goes in running, removing in callback, session in extra, sessions in
     * itemsState and status in textState.
     */
    constructor(
        scope: CoroutineScope,
        selected: MutableState<Session?>,
        sessions: MutableState<List<Session>>,
        session: Session,
        enabled: Boolean,
        status: MutableState<String?>,
        removing: MutableState<Boolean>
    ) : this(3, selected as MutableState<Any?>, enabled, removing, scope, session, sessions, status)

    /**
     * Kind 1: busy goes in running, onFinished in callback, stickerPack in extra, context in
     * itemsState and serverPack in textState.
     */
    constructor(
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        stickerPack: StickerPack,
        enabled: Boolean,
        context: Context,
        onFinished: () -> Unit,
        serverPack: ServerPack
    ) : this(1, busy as MutableState<Any?>, enabled, onFinished, scope, stickerPack, context, serverPack)

    override fun invoke() {
        handle()
    }

    fun handle() {
        when (kind) {
            0 -> {
                // While running is true a tap does nothing, so a second tap before the flag is
                // cleared sends nothing.
                if (!(running.value as Boolean)) {
                    running.value = true
                    val rows = (scope as List<DialogRow>?) ?: emptyList()
                    val selectedIds = itemsState as MutableState<Set<Long>>
                    // Rows are matched by chatId widened to Long, and null dialogRows gives an
                    // empty list.
                    val selectedRows = rows.filter { selectedIds.value.contains(it.chatId.toLong()) }
                    val comment = textState as MutableState<String>
                    // A comment of "  hi " with text "link" gives "hi\nlink"; a blank comment
                    // sends the text alone.
                    val textToSend = if (comment.value.isBlank()) {
                        extra as String
                    } else {
                        "${comment.value.trim()}\n${extra as String}"
                    }
                    // The send runs in AppScopeHolder.appScope, not the screen's scope, and the
                    // callback is called as soon as launch returns, without waiting for the send.
                    AppScopeHolder.appScope.launch { SendToChatsAction(selectedRows, enabled, textToSend) }
                    (callback as () -> Unit)()
                }
                return
            }
            1 -> {
                // Busy is set before launching and the same state is handed to StickerToggleTask;
                // this branch runs whether or not busy is already true.
                running.value = true
                (scope as CoroutineScope).launch {
                    StickerToggleTask(
                        extra as StickerPack,
                        enabled,
                        itemsState as Context,
                        callback as () -> Unit,
                        textState as ServerPack,
                        running as MutableState<Boolean>
                    )
                }
                return
            }
            2 -> {
                // A code shorter than four characters is ignored, and so is a tap while loading is
                // true; "123" does nothing, "1234" goes on.
                if ((running.value as String).length >= 4) {
                    val loading = itemsState as MutableState<Boolean>
                    if (!loading.value) {
                        runChangePassword(
                            scope as CoroutineScope,
                            loading,
                            textState as MutableState<String?>,
                            enabled,
                            callback as () -> Unit,
                            extra as MutableState<String>,
                            running.value as String
                        )
                    }
                }
                return
            }
            3 -> {
                // The selection is cleared and the session is dropped from the list by id at once,
                // before removeSession runs in the coroutine.
                running.value = null
                val sessions = itemsState as MutableState<List<Session>>
                val session = extra as Session
                sessions.value = sessions.value.filter { it.id != session.id }
                (scope as CoroutineScope).launch {
                    removeSession(
                        session,
                        enabled,
                        textState as MutableState<String?>,
                        sessions,
                        callback as MutableState<Boolean>
                    )
                }
                return
            }
            else -> {
                // The dialog is hidden and cleaning is raised before launch, and the selection
                // value is read now, so later changes to it do not reach the job.
                running.value = false
                val cleaning = itemsState as MutableState<Boolean>
                cleaning.value = true
                val selection = (textState as MutableState<Set<CacheCategory>>).value
                (scope as CoroutineScope).launch {
                    CacheFreedReportJob(
                        enabled,
                        extra as Context,
                        selection,
                        cleaning,
                        callback as MutableIntState
                    )
                }
                return
            }
        }
    }
}
