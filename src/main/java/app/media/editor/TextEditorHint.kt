/*
 * Produces a decoration lambda for a text field that centers a bold 30sp hint, in white at half
 * alpha, behind the field while textState is empty. isPersian selects which hint string is shown.
 */
package app.media.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.fontFamily

// Decoration for the text field: shows a hint while the text is empty, then the field itself.
private fun TextEditorHint(
    textState: MutableState<String>,
    isPersian: Boolean,
): @Composable (@Composable () -> Unit) -> Unit = { inner ->
    Box(contentAlignment = Alignment.Center) {
        // Only a truly empty string shows the hint, so text that is just whitespace hides it.
        if (textState.value.isEmpty()) {
            Text(
                text = if (isPersian) "\u0645\u062a\u0646 \u0631\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f" else "Type something",
                color = Color.White.copy(alpha = 0.5f),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = fontFamily,
            )
        }
        // inner is drawn after the hint, so it sits on top in the Box; leaving this call out would
        // leave no editable field.
        inner()
    }
}
