package app.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.navigation.NavArgLambdas
import app.theme.ExtendedColors
import ui.components.GridItemContent
import validation.DeviceSectionHeader
import app.settings.FreeStorageJob
import app.settings.LogOutOthersItem
import validation.OtherSessionItem
import app.settings.Session
import validation.SessionItem
import app.settings.SignedInNoticeItem

/**
 * Serves three kinds of content; [kind] selects the one that runs and the other fields hold that kind's values.
 */
class ChatListBuilder private constructor(
    private val kind: Int,
    private val context: Any?,
    private val scope: Any?,
    private val state: Any?,
    private val flag: Boolean,
    private val state1: Any?,
) : (Any?) -> Unit {

    /**
     * Builds kind 2, which saves media retention days and may clear old media.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        state: MutableIntState,
        flag: Boolean,
        state1: MutableIntState,
    ) : this(2, context, scope, state, flag, state1)

    /**
     * Builds kind 0 or 1. The theme goes into the state slot. The scope slot holds grid sections
     * for kind 0 and the sessions state for kind 1.
     */
    constructor(
        scope: Any?,
        flag: Boolean,
        theme: ExtendedColors,
        context: Any?,
        state1: Any?,
        kind: Int,
    ) : this(kind, context, scope, theme, flag, state1)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val gridScope = arg as LazyGridScope
                val theme = state as ExtendedColors
                val ctx = context as Context
                val onItemClick = state1 as (Any?) -> Unit
                // Headers are keyed "h_" plus the label. Lazy grid keys must be unique, so two
                // sections with the same label would collide.
                for ((section, entries) in scope as List<Pair<GridSection, List<Any?>>>) {
                    gridScope.item(key = "h_" + section.label, span = NavArgLambdas.headerSpan) {
                        GridSectionHeader(flag, section, theme)
                    }
                    gridScope.items(entries, contentType = ItemLambdas.gridItemContentType) { entry ->
                        GridItemContent(entry, ctx, onItemClick)
                    }
                }
            }
            1 -> {
                val listScope = arg as LazyListScope
                val sessionsState = scope as MutableState<List<Session>>
                val current = sessionsState.value.filter { it.isCurrent }
                val others = sessionsState.value.filter { !it.isCurrent }
                // The current-device header appears only when a current session exists.
                if (current.isNotEmpty()) {
                    listScope.item { DeviceSectionHeader(flag, 0) }
                    listScope.items(
                        current,
                        key = ItemLambdas.currentSessionKey,
                        contentType = ItemLambdas.currentSessionContentType,
                    ) { session ->
                        SessionItem(session, flag)
                    }
                }
                // With other sessions, the list shows the log-out-others item, a header, then the
                // sessions. Otherwise it shows only the signed-in notice.
                if (others.isNotEmpty()) {
                    val theme = state as ExtendedColors
                    val dialogState = context as MutableState<*>
                    listScope.item { LogOutOthersItem(dialogState, theme, flag) }
                    listScope.item { DeviceSectionHeader(flag, 1) }
                    val pendingState = state1 as MutableState<*>
                    listScope.items(
                        others,
                        key = ItemLambdas.otherSessionKey,
                        contentType = ItemLambdas.otherSessionContentType,
                    ) { session ->
                        OtherSessionItem(session, flag, pendingState)
                    }
                } else {
                    val theme = state as ExtendedColors
                    listScope.item { SignedInNoticeItem(flag, theme) }
                }
            }
            else -> {
                // The state is updated before the asynchronous prefs write.
                val days = (arg as Number).toInt()
                (state as MutableIntState).intValue = days
                val ctx = context as Context
                ctx.applicationContext
                    .getSharedPreferences("tallarel_storage_prefs", Context.MODE_PRIVATE)
                    .edit().putInt("keep_media_days", days).apply()
                // Zero or fewer days only saves the setting; no cleanup job starts.
                if (days > 0) {
                    (scope as CoroutineScope).launch(block = FreeStorageJob(flag, ctx, days, state1 as MutableIntState))
                }
            }
        }
    }
}
