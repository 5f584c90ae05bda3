/*
 * Holds seven untyped values and, when invoked as a composable, casts them to the parameters of
 * one of four screens chosen by a kind code.
 */
package app.assistant

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chat.ConfirmDialog
import app.feed.FeedScreen
import app.model.Post
import auth.PhoneAuthRow

/**
 * Each field must hold the exact type that the chosen branch casts it to. A null or wrongly typed
 * value throws at the cast. A function of the wrong parameter type passes the cast and fails only
 * when it is called.
 */
class ContentLambda(
    private val kind: Int,
    private val first: Any?,
    private val text: Any?,
    private val label: Any?,
    private val onClick: Any?,
    private val modifier: Any?,
    private val value: Any?
) {
    @Composable
    operator fun invoke() {
        // Kind 0 selects AssistantScreen, 1 PhoneAuthRow, 2 FeedScreen, and any other value
        // ConfirmDialog. For kind 1, text is the first argument and modifier must be a Modifier.
        when (kind) {
            0 -> AssistantScreen(
                first as (Long) -> Unit,
                text as (Long) -> Unit,
                label as (Long) -> Unit,
                onClick as (String) -> Unit,
                modifier as (String) -> Unit,
                value as (String) -> Unit
            )
            1 -> PhoneAuthRow(
                text as String,
                first as (String) -> Unit,
                label as String,
                onClick as () -> Unit,
                modifier as Modifier,
                value as String
            )
            // Here modifier and value carry the no-argument callbacks and onClick the String
            // callback, so the fields are not interchangeable across kinds.
            2 -> FeedScreen(
                first as (Post) -> Unit,
                text as (String) -> Unit,
                modifier as () -> Unit,
                label as (Post) -> Unit,
                value as () -> Unit,
                onClick as (String) -> Unit
            )
            else -> ConfirmDialog(
                first as String,
                text as String,
                label as String,
                modifier as String,
                onClick as () -> Unit,
                value as () -> Unit
            )
        }
    }
}
