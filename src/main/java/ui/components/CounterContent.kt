package ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.i18n.i18n

// Numbered label of a post part; the number is 1-based.
@Composable
fun CounterContent(strings: i18n, index: Int) {
    // index is 0-based, so 0 shows as 1. postNumberFormat needs exactly one integer placeholder.
    Text(String.format(strings.postNumberFormat, index + 1))
}
