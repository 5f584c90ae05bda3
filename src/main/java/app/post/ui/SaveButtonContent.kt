/*
 * Compose content for the save button: a white spinner while the saving flag is true, and
 * otherwise a white download icon. The icon's content description is Persian or English depending
 * on the settings.
 */
package app.post.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileDownload
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings

/**
 * A spinner while saving, otherwise the save-to-gallery icon.
 */
internal class SaveButtonContent(
    private val uiState: AppSettings,
    private val savingState: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading savingState.value during composition subscribes to it, so the button redraws
        // whenever saving starts or ends.
        when {
            savingState.value -> CircularProgressIndicator(
                modifier = Modifier.size(22.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )

            else -> androidx.compose.material3.Icon(
                imageVector = Icons.Outlined.FileDownload,
                contentDescription = if (uiState.isPersian) "ذخیره در گالری" else "Save to gallery",
                tint = Color.White
            )
        }
    }
}
