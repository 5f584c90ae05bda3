package auth

import androidx.compose.runtime.Composable

/**
 * The phone number field of the sign-in, sign-up and bind forms: the +98 row of [PhoneAuthRow],
 * whose keyboard action calls [onDone].
 */
@Composable
internal fun PhoneInput(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    onDone: () -> Unit,
) {
    PhoneAuthRow(phone = value, onPhoneChange = onValueChange, hint = placeholder, onDone = onDone)
}
