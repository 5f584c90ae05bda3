package app.settings

import androidx.compose.runtime.Composable

@Composable
fun TextSizeDialogLambda(
    isPersian: Boolean,
    title: String,
    description: String,
    minValue: Int,
    maxValue: Int,
    onValueChange: (Int) -> Unit
) {
    kindRow(isPersian, title, description, minValue, maxValue, onValueChange)
}
