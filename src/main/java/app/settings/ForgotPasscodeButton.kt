package app.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.post.ui.StateAction
import app.theme.ExtendedColors
import app.theme.fontFamily

@Composable fun ForgotPasscodeButton(forgotState: MutableState<*>, isFarsi: Boolean, colors: ExtendedColors) { TextButton(onClick = remember { StateAction(12, forgotState) }, content = { Text(if (isFarsi) "رمز را فراموش کرده\u200cاید؟" else "Forgot passcode?", color = colors.accent, fontFamily = fontFamily) }) }
