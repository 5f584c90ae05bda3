/*
 * Holds loosely typed callbacks and casts them back to concrete function types on each
 * composition, then forwards them with seed to ProfileScreen.
 */
package app.profile.edit

import androidx.compose.runtime.Composable

/**
 * Re-invokes [ProfileScreen] with the captured arguments.
 */
class ProfileSectionContent(
    private val seed: Long,
    private val onAction: Function0<*>,
    private val content: Function1<*, *>,
    private val header: Function1<*, *>,
    private val onEdit: Function0<*>,
    private val onDelete: Function0<*>,
    private val onShare: Function0<*>,
    private val onRefresh: Function0<*>,
    private val onSettings: Function0<*>,
    private val topContent: Function1<*, *>,
    private val bottomContent: Function1<*, *>,
    private val trailingContent: Function1<*, *>,
    private val flags: Int,
    private val extraFlags: Int,
    private val sizeFlags: Int
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // The casts check only the function arity, because generic parameter types are erased. A
        // value that is not a function of the expected arity throws ClassCastException here, while
        // wrong parameter types fail only when ProfileScreen calls it.
        ProfileScreen(seed, onAction as () -> Unit, content as (Long) -> Unit, header as (Long) -> Unit, onEdit as () -> Unit, onDelete as () -> Unit, onShare as () -> Unit, onRefresh as () -> Unit, onSettings as () -> Unit, topContent as (Long) -> Unit, bottomContent as (Long) -> Unit, trailingContent as (Long) -> Unit)
    }
}
