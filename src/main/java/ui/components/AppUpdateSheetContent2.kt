/*
 * Draws a full-screen dimmed overlay with an update sheet that slides up from the bottom edge,
 * driven by the shared `visible` state. Forced updates get a darker scrim (alpha 0.75 instead of
 * 0.5). Taps on the scrim go to the click handler built from the update, context and `visible`,
 * and the ripple indication is turned off.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.theme.ExtendedColors

@Composable
fun AnimatedVisibilityScope.AppUpdateSheetContent2(context: Context, visible: MutableState<Boolean>, update: AppUpdateInfo, colors: ExtendedColors) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = if (update.isForced) 0.75f else 0.5f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = VitrinClickAction(update, context, visible, 1)),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Both offsets equal the content's full height, so the sheet enters from just below the
        // screen and leaves the same way whenever `visible.value` changes.
        AnimatedVisibility(
            visible = visible.value,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it }),
        ) {
            // `this` here is the scope of the inner AnimatedVisibility, not the receiver of this
            // function.
            AppUpdateSheetContent(context, visible, update, colors)(this)
        }
    }
}
