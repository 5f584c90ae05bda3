/*
 * Shows a text button in the accent color whose label language follows isFarsi and whose click
 * runs a StateActionAction with code 12 over forgotState.
 */
package app.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.post.ui.StateActionAction
import app.theme.ExtendedColors
import app.theme.fontFamily

/**
 * The action is remembered without keys, so it keeps the holder passed at first composition.
 */
@Composable fun ForgotPasscodeButton(forgotState: MutableState<*>, isFarsi: Boolean, colors: ExtendedColors) { TextButton(onClick = remember { @Suppress("UNCHECKED_CAST") StateActionAction(12, forgotState as MutableState<Any?>) }, content = { Text(if (isFarsi) "رمز را فراموش کرده\u200cاید؟" else "Forgot passcode?", color = colors.accent, fontFamily = fontFamily) }) }
