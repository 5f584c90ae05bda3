/*
 * Composable pass-through that forwards its twelve arguments to ChatScreen, unchanged and in the
 * same order, adding no state or layout of its own.
 */
package app.chat

import androidx.compose.runtime.Composable

@Composable
fun ComposableBlockWrapper(
    id: Long,
    count: Int,
    title: String,
    subtitle: String,
    detail: String,
    firstColor: Long,
    secondColor: Long,
    onClick: () -> Unit,
    onChange: (Any?) -> Unit,
    firstFlag: Int,
    secondFlag: Int,
    onSecondaryClick: () -> Unit
) {
    ChatScreen(
        id,
        count,
        title,
        subtitle,
        detail,
        firstColor,
        secondColor,
        onClick,
        onChange,
        firstFlag,
        secondFlag,
        onSecondaryClick
    )
}
