/*
 * Renders a share sheet as a composable lambda that takes an AnimatedVisibilityScope: a message
 * field bound to query, and below it a pill-shaped send button. The caller owns the query,
 * isLoading and selectedUsers states. The field writes query directly, and the button reads
 * isLoading and the selection size to choose its content. Clicks are handled by
 * ScreenActionHandler, which receives the recipients, postId, onShare and all three states.
 */
package ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.chat.DialogRow
import app.theme.ExtendedColors

/**
 * recipients may be null. It is passed unchanged to the click handler.
 */
internal class PostShareSheetContent(
    private val colors: ExtendedColors,
    private val query: MutableState<String>,
    private val isPersian: Boolean,
    private val isLoading: MutableState<Boolean>,
    private val recipients: List<DialogRow>?,
    private val postId: String,
    private val onShare: () -> Unit,
    private val selectedUsers: MutableState<Set<Long>>,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Each edit is written straight into query with no trimming or length cap. Up to three
            // lines are shown. The decorationBox delegates to ShareSheetContentLambda, which gets
            // the same query state and places the inner field.
            BasicTextField(
            value = query.value,
            onValueChange = { query.value = it },
            textStyle = MaterialTheme.typography.bodyMedium.copy(color = colors.textPrimary),
            cursorBrush = SolidColor(colors.accent),
            maxLines = 3,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(colors.surfaceSecondary)
                .padding(horizontal = 12.dp, vertical = 10.dp),
                decorationBox = { inner -> ShareSheetContentLambda(isPersian, colors, query, 1)(inner) },
            )
            Spacer(modifier = Modifier.height(10.dp))
            // Clicks are disabled while isLoading is true, so another send can't start until it is
            // cleared, and a spinner replaces the label meanwhile. The label says "Send" only when
            // exactly one user is selected and "Send to N" otherwise. For example, three
            // selections give "Send to 3", and an empty set gives "Send to 0". The Persian label
            // follows the same count rule.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
                    .clip(RoundedCornerShape(50))
                    .background(colors.accent)
                    .clickable(enabled = !isLoading.value, onClick = ScreenActionHandler(recipients, postId, isPersian, onShare, isLoading, selectedUsers, query)),
                contentAlignment = Alignment.Center
            ) { if (isLoading.value) CircularProgressIndicator(modifier = Modifier.size(20.dp), color = colors.buttonOnAccent, strokeWidth = 2.dp) else Text(text = if (isPersian) { if (selectedUsers.value.size == 1) "ارسال" else "ارسال به ${selectedUsers.value.size} گفتگو" } else { if (selectedUsers.value.size == 1) "Send" else "Send to ${selectedUsers.value.size}" }, color = colors.buttonOnAccent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyLarge) }
        }
    }
}
