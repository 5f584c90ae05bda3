/*
 * Renders the input dialog card as a composable lambda object whose invoke lays out state and
 * callbacks supplied by the caller. Typing writes into textState only while the new value fits
 * maxLength, and the counter, placeholder and confirm button all read that same state on each
 * recomposition. The card's size follows scaleAnimatable, so whatever drives that animatable
 * animates the whole dialog. Confirm passes the current text to onConfirm only when it is not
 * blank.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.i18n.applyTextDirection
import app.theme.ExtendedColors

/**
 * Content of the input dialog: title, text field with a character counter,
 * confirm button and dismiss button.
 */
internal class InputDialogBody(
    private val maxLength: Int,
    private val scaleAnimatable: Animatable<Float, AnimationVector1D>,
    private val textState: MutableState<String>,
    private val focusRequester: FocusRequester,
    private val colors: ExtendedColors,
    private val title: String,
    private val message: String,
    private val dismissText: String,
    private val placeholder: String,
    private val onDismiss: () -> Unit,
    private val onConfirm: (String) -> Unit,
    private val enabled: Boolean
) : @Composable () -> Unit {
    /**
     * Recomposes whenever textState changes, since the counter, placeholder, validity and text
     * style all read textState.value here.
     */
    @Composable
    override fun invoke() {
        // Full-width box with 36dp side margins that centres the card; the card is capped at
        // 340dp, so on narrow screens the margins set its width and on wide ones the cap does.
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
            contentAlignment = Alignment.Center
        ) {
            // The scale is read inside the graphicsLayer block, so animating scaleAnimatable
            // rescales the clipped, coloured card as one layer, with both axes kept equal.
            Column(
                modifier = Modifier
                    .widthIn(max = 340.dp)
                    .fillMaxWidth()
                    .graphicsLayer { scaleX = scaleAnimatable.value; scaleY = scaleAnimatable.value }
                    .clip(RoundedCornerShape(22.dp))
                    .background(colors.background)
                    .padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Title
                Text(
                    text = title,
                    color = colors.textPrimary,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )

                Spacer(Modifier.height(16.dp))

                // Input field
                val fieldShape = RoundedCornerShape(14.dp)
                // The style is rebuilt from the current text and the enabled flag on every
                // recomposition, so it follows what the user types.
                val rtlInputStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.textPrimary).applyTextDirection(textState.value, enabled)
                // onValueChange drops an edit whole rather than truncating it: with maxLength 20
                // and 18 characters, pasting 5 more leaves the text at 18. The handler is
                // remembered keyed on maxLength only.
                BasicTextField(
                    value = textState.value,
                    onValueChange = remember(maxLength) {
                        { newValue: String -> if (newValue.length <= maxLength) textState.value = newValue }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(focusRequester)
                        .clip(fieldShape)
                        .background(colors.surfaceSecondary)
                        .padding(horizontal = 14.dp, vertical = 13.dp),
                    textStyle = rtlInputStyle,
                    singleLine = true,
                    cursorBrush = SolidColor(colors.accent),
                    decorationBox = { innerTextField ->
                        Box {
                            // Placeholder while the field is empty
                            if (textState.value.isEmpty()) {
                                // Any character, a space included, hides the placeholder, because
                                // the check is isEmpty and not isBlank.
                                Text(
                                    text = placeholder,
                                    color = colors.textSecondary,
                                    style = MaterialTheme.typography.bodyLarge.applyTextDirection(placeholder, enabled)
                                )
                            }
                            // Called after the placeholder so the editable text sits above it in
                            // the Box; without this call the field shows no text or cursor.
                            innerTextField()
                        }
                    }
                )

                // Character count
                Spacer(Modifier.height(6.dp))
                val strings = LocalStrings.current
                // Shows length against limit, each number formatted by strings.formatNumber, so 7
                // typed with maxLength 30 shows as 7 over 30.
                Text(
                    text = "${strings.formatNumber(textState.value.length)} / ${strings.formatNumber(maxLength)}",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.End
                )

                Spacer(Modifier.height(16.dp))

                // Confirm button
                val isValid = !textState.value.isBlank()
                // Whitespace-only text counts as invalid: a value of three spaces gives isValid
                // false, so the button takes the disabled colours.
                val bgColor = if (isValid) colors.buttonFilled else colors.disabled
                val txtColor = if (isValid) colors.buttonOnFilled else colors.textSecondary
                // The click lambda is rebuilt when isValid or onConfirm changes and reads
                // textState.value at click time, so it passes the text as it is when tapped; a tap
                // while invalid does nothing.
                dialogPill(
                    label = message,
                    bg = bgColor,
                    fg = txtColor,
                    border = null,
                    onClick = remember(isValid, onConfirm) {
                        { if (isValid) onConfirm(textState.value) }
                    }
                )

                // The dismiss pill has a transparent fill with a divider-coloured border, unlike
                // the filled confirm pill, and its click only forwards to onDismiss.
                Spacer(Modifier.height(10.dp))

                // Cancel button
                dialogPill(
                    label = dismissText,
                    bg = Color.Transparent,
                    fg = colors.textPrimary,
                    border = colors.divider,
                    onClick = remember(onDismiss) { { onDismiss() } }
                )
            }
        }
    }
}
