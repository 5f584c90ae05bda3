/*
 * Provides placeholder-aware content for two text fields and a colored text label, with kind
 * choosing the branch. Both field branches draw a hint Text only while the captured query is
 * empty, then always compose the inner field. The flag picks between two hint strings, or between
 * two label colors.
 */
package ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.theme.ExtendedColors

// One class shared by the share sheet's field placeholders (kinds 0 and 1) and a text button's
// label (kind 2).
internal class ShareSheetContentLambda private constructor(
    private val kind: Int,
    private val captured: Any?,
    private val flag: Boolean,
    private val palette: ExtendedColors,
) {
        /**
         * Label form: kind is fixed at 2, and captured holds the label String.
         */
        constructor(label: String, flag: Boolean, palette: ExtendedColors) : this(2, label, flag, palette)

        /**
         * Field form: kind comes from the caller, with 0 meaning search and any other value
         * meaning the message field.
         */
        constructor(flag: Boolean, palette: ExtendedColors, query: MutableState<String>, kind: Int) :
            this(kind, query, flag, palette)

        @Composable
        fun searchContent(inner: @Composable () -> Unit) {
            if ((captured as MutableState<String>).value.isEmpty()) {
                val hint = if (flag) {
                    "\u062c\u0633\u062a\u062c\u0648"
                } else {
                    "Search"
                }
                Text(
                    text = hint,
                    color = palette.textHint,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // inner is composed even while the hint shows, so the field itself is never hidden.
            inner()
        }

        @Composable
        fun messageFieldContent(inner: @Composable () -> Unit) {
            if ((captured as MutableState<String>).value.isEmpty()) {
                val hint = if (flag) {
                    "\u06cc\u06a9 \u067e\u06cc\u0627\u0645 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026"
                } else {
                    "Add a message\u2026"
                }
                Text(
                    text = hint,
                    color = palette.textHint,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            inner()
        }

        @Composable
        fun textButtonContent(rowScope: RowScope) {
            // flag true gives the accent color, and false gives the primary text color.
            Text(
                text = captured as String,
                color = if (flag) palette.accent else palette.textPrimary,
            )
        }

        @Composable
        operator fun invoke(rowScope: RowScope) {
            // The RowScope overload always renders the label, whatever value kind holds.
            textButtonContent(rowScope)
        }

        @Composable
        operator fun invoke(inner: @Composable () -> Unit) {
            // Kind 0 shows the search hint. Every other kind, including 2, shows the message hint.
            when (kind) {
                0 -> searchContent(inner)
                else -> messageFieldContent(inner)
            }
        }
    }
