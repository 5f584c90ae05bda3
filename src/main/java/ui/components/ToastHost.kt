package ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors

/**
 * A static local recomposes the whole providing subtree when its value changes, which suits a
 * value that is set once.
 */
val LocalToast = staticCompositionLocalOf<MutableStateHolder> { error("TallarelToastHostState not provided") }

/**
 * Renders the current toast message at the bottom of the screen, above the navigation bar.
 * - Fades, slides and scales in; fades and slides out.
 * - Non-blocking: doesn't dim the background.
 */
@Composable
fun ToastHost(
    state: MutableStateHolder,
    modifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current

    // Toast currently emitted by the flow
    val latestState = messageFlowAlias.collectAsState()
    // Reading through the delegate subscribes this composition, so each emission recomposes the
    // host.
    val latest by latestState
    // Last shown toast, still rendered while the exit animation runs
    val current = remember { mutableStateOf<ChatMessage2?>(null) }

    // When a new message arrives, snap to it (overrides previous one if any)
    if (latest != null) {
        // current is only ever overwritten, never cleared here. After latest goes null, the exit
        // animation still has the last toast to draw.
        current.value = latest
    }

    // Restarts whenever a different toast arrives
    LaunchedEffect(latest?.id) { ToastTimeoutJob(latestState).run() }

    // Theme-aware toast colors
    val isLight = colors.background.luminance() > 0.5f
    val bubbleBg = if (isLight) Color(0xFF14171A) else Color(0xFFF2F4F6) // high contrast
    val bubbleFg = if (isLight) Color(0xFFFFFFFF) else Color(0xFF0F1419)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 76.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Visibility follows latest while the content reads current. The exit runs as long as its
        // longest part, 200 ms.
        AnimatedVisibility(
            visible = latest != null,
            enter = fadeIn(animationSpec = tween(160), initialAlpha = 0f) +
                    slideInVertically(
                        initialOffsetY = { fullHeight -> fullHeight / 2 },
                        animationSpec = spring(
                            dampingRatio = 0.72f,
                            stiffness = 400f
                        ),
                    ) + scaleIn(initialScale = 0.94f),
            exit = fadeOut(animationSpec = tween(180), targetAlpha = 0f) +
                    slideOutVertically(
                        targetOffsetY = { fullHeight -> fullHeight / 2 },
                        animationSpec = tween(200)
                    ),
        ) { with(ToastItemContent(bubbleBg, current, colors, bubbleFg)) { invoke() } }
    }
}
