/*
 * Builds the share sheet's row of two actions: one copies the post link and the other hands it to
 * other apps. Each action is labelled in Persian or English, depending on isPersian.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.actions.DispatchTask

/**
 * Both action objects get link and onClose along with a fixed integer argument, and each object is
 * used directly as its button's click handler.
 */
@Composable
private fun AnimatedVisibilityScope.PostShareSheetContent(
    isPersian: Boolean,
    context: Context,
    link: String,
    onClose: () -> Unit
) {
    // The row is full width with 20 dp between actions and centres them vertically, so the actions
    // sit side by side without scrolling.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Copy Link
        ShareAction(
            icon = Icons.Outlined.Link,
            label = if (isPersian) "کپی لینک" else "Copy link",
            onClick = CopyLinkAction(
                context,
                link,
                isPersian,
                onClose,
                1
            )
        )

        // More
        ShareAction(
            icon = Icons.Outlined.MoreHoriz,
            label = if (isPersian) "سایر برنامه\u200cها" else "More",
            onClick = DispatchTask(
                context,
                onClose,
                link,
                3
            )
        )
    }
}
