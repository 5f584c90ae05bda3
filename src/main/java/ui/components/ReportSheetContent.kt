package ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.ExtendedColors
import app.theme.Spacing
import kotlinx.coroutines.CoroutineScope

/**
 * A class that represents the content of a report sheet.
 *
 * @property labels The [AppSettings] containing the labels.
 * @property colors The [ExtendedColors] containing the colors.
 * @property items The list of items to display.
 * @property mode The mutable int state representing the mode.
 * @property selectedId The mutable int state representing the selected item ID.
 * @property otherText The mutable state containing the other text.
 * @property expanded The mutable state that, while true, shows a busy label and disables the submit button.
 * @property scope The scope passed to the submit action.
 * @property onSelect The callback passed to the submit action.
 * @property sheetKey A value passed to the submit action.
 * @property flags A value passed to the submit action.
 */
class ReportSheetContent(
    private val labels: AppSettings,
    private val colors: ExtendedColors,
    private val items: List<Pair<Int, String>>,
    private val mode: MutableIntState,
    private val selectedId: MutableIntState,
    private val otherText: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val onSelect: () -> Unit,
    private val sheetKey: Long,
    private val flags: Int
) {
    /**
     * The main composable that displays the content of the report sheet.
     */
    @Composable operator fun ColumnScope.invoke() {
        // Content
        Column(
            // Apply inner padding.
            modifier = Modifier.fillMaxWidth().imePadding()
                .padding(horizontal = Spacing.spacingLg, vertical = 0.dp)
                .padding(bottom = Spacing.spacingXl),
            verticalArrangement = Arrangement.Top
        ) {
            // Title.
            Text(labels.reportTitle, color = colors.textPrimary, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // The subtitle below switches on the same mode value as the body, so any mode other
            // than 0 or 1 falls into the last branch in both places.
            Spacer(Modifier.height(4.dp))
            // Subtitle.
            Text(
                text = when (mode.intValue) { 0 -> labels.modeZeroText; 1 -> labels.modeOneText; else -> labels.moreText },
                color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium
            )
            // Space before options/content.
            Spacer(Modifier.height(12.dp))
            // Mode 0 — pick reason list.
            when (mode.intValue) {
                // Submit is enabled only once selectedId is zero or more, so a negative id means
                // nothing is picked. Its action is remembered without keys, so one instance
                // holding the mode state object is reused across recompositions.
                0 -> {
                    // Items.
                    items.forEach { (id, label) ->
                        // Create the row that displays the item.
                        Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).clickable { selectedId.intValue = id }.padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                            // Both the radio button and the whole row write the same id, so a tap
                            // anywhere on the row selects it. Only the row whose id equals
                            // selectedId shows as selected, and if items held duplicate ids, all
                            // of those rows would show selected together.
                            RadioButton(selected = selectedId.intValue == id, onClick = { selectedId.intValue = id }, colors = RadioButtonDefaults.colors(selectedColor = colors.accent, unselectedColor = colors.textSecondary))
                            Spacer(Modifier.width(8.dp))
                            Text(label, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium)
                        }
                    }
                    // Space after options.
                    Spacer(Modifier.height(8.dp))
                    // Submit button.
                    TallarelPrimaryButton(labels.submitLabel, Modifier.fillMaxWidth(), selectedId.intValue >= 0, onClick = remember { CounterAction(mode, 0) })
                }

                // Mode 1 — free text input with two buttons.
                1 -> {
                    // Text input.
                    OutlinedTextField(value = otherText.value, onValueChange = { otherText.value = it }, modifier = Modifier.fillMaxWidth().heightIn(min = 96.dp), placeholder = { SheetLabelLambda(labels, colors, 0).invoke() }, minLines = 3, colors = OutlinedTextFieldDefaults.colors(focusedTextColor = colors.textPrimary, unfocusedTextColor = colors.textPrimary, focusedContainerColor = colors.surface, unfocusedContainerColor = colors.surface, focusedBorderColor = colors.accent, unfocusedBorderColor = colors.border, cursorColor = colors.accent))
                    // With minLines set to 3 and a 96dp minimum height, the field keeps that size
                    // even when empty.
                    Spacer(Modifier.height(12.dp))
                    // Row with buttons.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                        // Others button.
                        TallarelTextButton(labels.otherLabel, false, remember { CounterAction(mode, 1) })
                        Spacer(Modifier.width(8.dp))
                        // Submit button.
                        TallarelPrimaryButton(labels.submitLabel, onClick = remember { CounterAction(mode, 2) })
                    }
                }
                // Mode 2 — selected reason and text with two buttons.
                else -> {
                    // Selected reason.
                    val txtDisplay = items.firstOrNull { it.first == selectedId.intValue }?.second ?: ""
                    // When selectedId matches no item, such as a negative id, firstOrNull yields
                    // null and an empty line is shown. When ids repeat, the first matching label
                    // wins.
                    Text(txtDisplay, color = colors.textPrimary, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // If there is text.
                    if (!otherText.value.isBlank()) {
                        // Blank or whitespace-only text skips both the gap and the text, so no
                        // empty space is left under the reason.
                        Spacer(Modifier.height(8.dp))
                        // Text.
                        Text(otherText.value, color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium)
                    }
                    // Space after messages.
                    Spacer(Modifier.height(16.dp))
                    // Row with buttons.
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                        // Other button.
                        TallarelTextButton(labels.otherLabel, false, remember { { if (!expanded.value) mode.intValue = 1 } })
                        // While expanded is true the label becomes an ellipsis and the button is
                        // disabled. It also stays disabled while selectedId is negative. Unlike
                        // the remembered actions, the launchFollowRequest handler is built anew on every
                        // recomposition, holding the state objects rather than their current
                        // values.
                        Spacer(Modifier.width(8.dp))
                        // Submit button.
                        TallarelPrimaryButton(if (expanded.value) "\u2026" else labels.moreText, enabled = !expanded.value && selectedId.intValue >= 0, onClick = launchFollowRequest(scope, labels, onSelect, expanded, sheetKey, flags, selectedId, otherText))
                    }
                }
            }
        }
    }
}
