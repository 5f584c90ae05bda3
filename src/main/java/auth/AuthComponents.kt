/*
 * Provides the shared input and resend widgets of the authentication screens, styled from the
 * LocalAppColors palette with 14 dp rounded shapes and transparent indicator lines. AuthInput and
 * PhoneAuthRow hold no text state of their own: they show the value the caller passes and report
 * edits through callbacks, so the caller owns the text. Both send the keyboard's Next and Done
 * actions to a single onDone callback. ResendCodeButton runs its own per-second countdown keyed by
 * resendKey, and its label becomes clickable only once that countdown reaches zero and the
 * caller's enabled flag is true.
 */
package auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.i18n.LocalStrings
import app.theme.LocalAppColors

/**
 * Single-line themed field at a fixed 58 dp height, filling the parent's width after any caller
 * modifier. The label is used as the placeholder, so it shows only while the value is empty.
 */
@Composable
internal fun AuthInput(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onDone: () -> Unit = {},
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    val extendedColors = LocalAppColors.current
    // Clip and border use the same 14 dp shape as the field, so the fill is cut to the outline.
    // Both onNext and onDone call onDone, so the callback fires whatever imeAction is chosen; with
    // the default it does nothing.
    TextField(
        value = value,
        onValueChange = onValueChange,
        placeholder = { Text(label, color = extendedColors.textSecondary) },
        singleLine = true,
        modifier = modifier
            .fillMaxWidth()
            .height(58.dp)
            .clip(RoundedCornerShape(14.dp))
            .border(1.dp, extendedColors.border, RoundedCornerShape(14.dp)),
        shape = RoundedCornerShape(14.dp),
        trailingIcon = trailingIcon,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onNext = { onDone() }, onDone = { onDone() }),
        visualTransformation = visualTransformation,
        colors = TextFieldDefaults.colors(
            focusedTextColor = extendedColors.textPrimary,
            unfocusedTextColor = extendedColors.textPrimary,
            focusedContainerColor = extendedColors.surfaceSecondary,
            unfocusedContainerColor = extendedColors.surfaceSecondary,
            disabledContainerColor = extendedColors.surfaceSecondary,
            cursorColor = extendedColors.accent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent
        ),
        textStyle = MaterialTheme.typography.bodyLarge.copy(
            color = extendedColors.textPrimary,
            fontWeight = FontWeight.Medium
        )
    )
}

/**
 * Country-code prefix, "+98" by default, beside an editable number field. Both sit inside one 58
 * dp border on the Row, so they read as a single outlined control.
 */
@Composable
internal fun PhoneAuthRow(
    phone: String,
    onPhoneChange: (String) -> Unit,
    hint: String,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
    countryCode: String = "+98"
) {
    val extendedColors = LocalAppColors.current
    // Keep country code on left and phone number on right regardless of RTL/LTR.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(58.dp)
                .border(1.dp, extendedColors.border, RoundedCornerShape(14.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Disabled and given an empty change handler, so the prefix changes only through
            // countryCode. It takes a fixed 104 dp, and disabledTextColor keeps its text in the
            // primary color despite being disabled.
            TextField(
                value = countryCode,
                onValueChange = {},
                enabled = false,
                singleLine = true,
                modifier = Modifier
                    .width(104.dp)
                    .background(Color.Transparent),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = extendedColors.textPrimary,
                    fontWeight = FontWeight.Medium
                ),
                shape = RoundedCornerShape(14.dp),
                colors = TextFieldDefaults.colors(
                    disabledContainerColor = extendedColors.surfaceSecondary,
                    focusedContainerColor = extendedColors.surfaceSecondary,
                    unfocusedContainerColor = extendedColors.surfaceSecondary,
                    disabledTextColor = extendedColors.textPrimary,
                    disabledIndicatorColor = Color.Transparent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            // weight(1f) gives this field all the width left after the 104 dp prefix. No filtering
            // happens here, so onPhoneChange receives the raw entered text; Next and Done both
            // call onDone.
            TextField(
                value = phone,
                onValueChange = onPhoneChange,
                placeholder = { Text(hint, color = extendedColors.textSecondary) },
                singleLine = true,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                shape = RoundedCornerShape(14.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
                keyboardActions = KeyboardActions(onNext = { onDone() }, onDone = { onDone() }),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = extendedColors.textPrimary,
                    unfocusedTextColor = extendedColors.textPrimary,
                    focusedContainerColor = extendedColors.surfaceSecondary,
                    unfocusedContainerColor = extendedColors.surfaceSecondary,
                    cursorColor = extendedColors.accent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                ),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    color = extendedColors.textPrimary,
                    fontWeight = FontWeight.Medium
                )
            )
        }
    }
}

/**
 * Countdown label that turns into the resend action; enabled lets the caller keep resending
 * blocked even after the countdown ends.
 */
@Composable
internal fun ResendCodeButton(enabled: Boolean, resendKey: Int, onClick: () -> Unit) {
    val strings = LocalStrings.current
    val extendedColors = LocalAppColors.current
    // The countdown restarts whenever resendKey changes.
    var countdown by remember(resendKey) { mutableIntStateOf(45) }

    // Keyed on resendKey, so a new key cancels the running loop and starts a fresh one from the
    // reset value of 45.
    LaunchedEffect(resendKey) {
        // Ticks once per second: starting at 45, the loop runs 45 times, so the label becomes
        // tappable about 45 s after each key change, and the count stops at zero rather than going
        // negative.
        while (countdown > 0) {
            kotlinx.coroutines.delay(1000L)
            countdown -= 1
        }
    }

    // With enabled false, the resend label still appears at zero but stays in the secondary color
    // and ignores taps.
    val canResend = countdown <= 0 && enabled
    // While counting, strings.isPersian picks a Persian or English template, and %1$d is filled
    // with the seconds left; for example, 12 gives "Resend in 12".
    val text = if (countdown > 0) {
        (if (strings.isPersian) "ارسال دوباره تا %1\$d" else "Resend in %1\$d").format(countdown)
    } else {
        strings.resendLabel
    }
    // Color and clickability both follow canResend, so the label looks active exactly when a tap
    // will call onClick.
    Text(
        text = text,
        color = if (canResend) extendedColors.accent else extendedColors.textSecondary,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.clickable(enabled = canResend, onClick = onClick)
    )
}
