/*
 * Builds the app's modal dialogs. confirmDialog shows a title, a message, optional extra content
 * and two pill buttons. inputDialog replaces the message with a single-line text field whose text
 * goes to onConfirm. Both draw their buttons with dialogPill and read colors from LocalAppColors.
 * Both align title, text and buttons to the end edge when LocalAppStrings reports right-to-left.
 * Both share one entry motion: a remembered Animatable springs the card's scale from 0.92 to 1
 * after the dialog first composes.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.i18n.LocalAppStrings
import app.theme.LocalAppColors
import strings.PhoneFormatter

/**
 * The cancel pill always calls onDismiss, but an outside tap or back press only does so when
 * dismissible is true. With confirmEnabled false, the confirm pill still renders in accent colors,
 * but its click is an empty lambda.
 */
@Composable
fun confirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    cancelLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmEnabled: Boolean = true,
    dismissible: Boolean = true,
    content: (@Composable () -> Unit)? = null
) {
    val colors = LocalAppColors.current
    val isRtl = LocalAppStrings.current.isRtl
    // The Animatable is remembered in the caller's composition and read inside the Dialog content,
    // so every animation frame rescales the card. The LaunchedEffect keyed on Unit runs each time
    // this composable enters composition, not on recomposition.
    val scaleAnim = remember { Animatable(0.92f) }
    LaunchedEffect(Unit) {
        scaleAnim.animateTo(1f, spring(dampingRatio = 0.85f, stiffness = Spring.StiffnessMediumLow))
    }
    // usePlatformDefaultWidth is off, so the card's width comes from its own 24dp horizontal
    // padding rather than the platform's dialog width.
    Dialog(
        onDismissRequest = { if (dismissible) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // The scale is applied after the padding, so the whole padded card grows from 0.92 to full
        // size during the entry spring.
        Card(
            modifier = Modifier.padding(horizontal = 24.dp).scale(scaleAnim.value),
            colors = CardDefaults.cardColors(containerColor = colors.bgElevated),
            shape = RoundedCornerShape(24.dp)
        ) {
            Column(
                Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = if (isRtl) Alignment.End else Alignment.Start
            ) {
                Text(
                    title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = colors.textPrimary,
                    textAlign = if (isRtl) TextAlign.End else TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                Text(
                    message,
                    fontSize = 14.sp,
                    color = colors.textSecondary,
                    textAlign = if (isRtl) TextAlign.End else TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                // Caller content sits between the message and the buttons and follows the column's
                // 12dp spacing and edge alignment.
                content?.invoke()
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, if (isRtl) Alignment.End else Alignment.Start)
                ) {
                    // Each pill fills its half of the row; a pill's own fillMaxWidth would leave
                    // the second one no width.
                    Box(Modifier.weight(1f)) { dialogPill(
                        cancelLabel,
                        colors.bgInput,
                        colors.textPrimary,
                        colors.border,
                        onDismiss
                    ) }
                    // The confirm pill passes a null border, so dialogPill skips its outline for
                    // it.
                    Box(Modifier.weight(1f)) { dialogPill(
                        confirmLabel,
                        colors.accent,
                        Color.White,
                        null,
                        if (confirmEnabled) onConfirm else ({})
                    ) }
                }
            }
        }
    }
}

/**
 * An outside tap or back press always calls onDismiss here, because unlike confirmDialog there is
 * no dismissible flag. onConfirm receives the field's text at the moment the confirm pill is
 * tapped.
 */
@Composable
fun inputDialog(
    title: String,
    hint: String,
    initialValue: String = "",
    maxLen: Int = 40,
    confirmLabel: String,
    cancelLabel: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    val colors = LocalAppColors.current
    val isRtl = LocalAppStrings.current.isRtl
    val scaleAnim = remember { Animatable(0.92f) }
    LaunchedEffect(Unit) {
        scaleAnim.animateTo(1f, spring(dampingRatio = 0.85f, stiffness = Spring.StiffnessMediumLow))
    }
    // The initial value goes through the same PhoneFormatter.limitText call with maxLen as every
    // edit, so the field starts under the rule it keeps. remember has no keys, so a later change
    // to initialValue is ignored while this dialog stays composed.
    var value by remember { mutableStateOf(PhoneFormatter.limitText(maxLen, initialValue)) }
    val focusRequester = remember { FocusRequester() }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Focus is requested once, after the dialog's first composition (the dialog composes its
        // content in its own window, after the caller's). The requester must stay attached to the
        // text field's modifier, or requestFocus has nothing to target.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
        Card(
            modifier = Modifier.padding(horizontal = 24.dp).scale(scaleAnim.value),
            colors = CardDefaults.cardColors(containerColor = colors.bgElevated),
            shape = RoundedCornerShape(24.dp)
        ) {
            Column(
                Modifier.padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = if (isRtl) Alignment.End else Alignment.Start
            ) {
                Text(
                    title,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp,
                    color = colors.textPrimary,
                    textAlign = if (isRtl) TextAlign.End else TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
                BasicTextField(
                    value = value,
                    onValueChange = { value = PhoneFormatter.limitText(maxLen, it) },
                    singleLine = true,
                    textStyle = TextStyle(
                        color = colors.textPrimary,
                        fontSize = 14.sp,
                        textAlign = if (isRtl) TextAlign.End else TextAlign.Start
                    ),
                    cursorBrush = SolidColor(colors.accent),
                    decorationBox = { inner ->
                        Box(
                            Modifier
                                .clip(RoundedCornerShape(18.dp))
                                .background(colors.bgInput)
                                .fillMaxWidth()
                                .padding(12.dp)
                        ) {
                            // The hint shows only while the text is empty. It is drawn before
                            // inner(), so the editable text lies on top of it in the same rounded
                            // box.
                            if (value.isEmpty()) Text(
                                hint,
                                fontSize = 14.sp,
                                color = colors.textMuted,
                                textAlign = if (isRtl) TextAlign.End else TextAlign.Start,
                                modifier = Modifier.fillMaxWidth()
                            )
                            // inner() must be called exactly once inside decorationBox, or
                            // BasicTextField has no place to draw its text and cursor.
                            inner()
                        }
                    },
                    modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, if (isRtl) Alignment.End else Alignment.Start)
                ) {
                    Box(Modifier.weight(1f)) { dialogPill(
                        cancelLabel,
                        colors.bgInput,
                        colors.textPrimary,
                        colors.border,
                        onDismiss
                    ) }
                    // The lambda reads value when clicked, so the latest edited text is passed on,
                    // not the text present at composition.
                    Box(Modifier.weight(1f)) { dialogPill(confirmLabel, colors.accent, Color.White, null) { onConfirm(value) } }
                }
            }
        }
    }
}

/**
 * Draws one full-width button 46dp tall in a capsule shape, with a centered bold label. When
 * border is not null, a 1dp outline in the same shape is added.
 */
@Composable
fun dialogPill(
    label: String,
    bg: Color,
    fg: Color,
    border: Color?,
    onClick: () -> Unit
) {
    // clip comes before background and clickable, so the fill and the press ripple are both cut to
    // the capsule. The optional border is chained after the background, so it is drawn over the
    // fill.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .clip(CircleShape)
            .background(bg)
            .then(
                if (border != null) Modifier.border(1.dp, border, CircleShape)
                else Modifier
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // The bodyLarge style sets the base. fg, bold weight and center alignment override it.
        Text(
            label,
            color = fg,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
