/*
 * Draws a full-screen story preview on a vertical gradient, with a centered story card, a logo
 * headline and a site line. Tapping the background advances selectedIndex through the themes list.
 * The back and save buttons appear only while isLoading is false. The save button hands the
 * context, launcher, scope and shared states to requestSaving, and viewState is refreshed with the
 * host View on each composition.
 */
package app.post.ui

import android.content.Context
import android.view.View
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.theme.fontFamily
import ir.tallarel.network.R
import kotlinx.coroutines.CoroutineScope

class StoryPreviewContent(
    val viewState: MutableState<View?>,
    val gradient: ColorTheme,
    val selectedIndex: MutableIntState,
    val onDismiss: () -> Unit,
    val titleText: String,
    val descriptionText: String,
    val authorName: String,
    val dateText: String,
    val linkUrl: String,
    val widthDp: Int,
    val heightDp: Int,
    val paddingDp: Int,
    val footerText: String,
    val headlineText: String,
    val isLoading: MutableState<Boolean>,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<String, Boolean>,
    val scope: CoroutineScope,
    val focusState: MutableState<Boolean>,
    val navigator: AppSettings
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Written during composition, so viewState already holds the hosting View when a click in
        // this composition reaches requestSaving.
        viewState.value = LocalView.current
        // With no start or end offsets, the gradient spans the Box's full height, running from
        // topColor at the top to bottomColor at the bottom.
        val gradientBrush = Brush.verticalGradient(
            listOf(
                gradient.topColor,
                gradient.bottomColor
            )
        )
        // Remembered so the same source survives recompositions; with indication = null below, the
        // background tap shows no ripple.
        val source = remember { MutableInteractionSource() }
        // A background tap moves on to the next theme.
        val onBackgroundClick = remember { { selectedIndex.intValue = (selectedIndex.intValue + 1) % themes.size } }

        // Any tap that no child consumes advances the index, wrapping with a modulo: with three
        // themes, index 2 becomes (2 + 1) % 3 = 0.
        return Box(
            modifier = Modifier
                .fillMaxSize()
                .background(brush = gradientBrush)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = onBackgroundClick),
        ) {
            // System-bar paddings come first, so the extra 28 dp and 72 dp are added inside the
            // insets and keep the content clear of both bars.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(horizontal = 28.dp, vertical = 72.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The card receives the same ColorTheme as the background, with its size and
                // padding given as plain Int dp values.
                storyCard(
                    titleText,
                    descriptionText,
                    authorName,
                    dateText,
                    linkUrl,
                    widthDp,
                    heightDp,
                    paddingDp,
                    gradient,
                    footerText
                )

                Spacer(modifier = Modifier.height(22.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(R.drawable.tallarel_logo_white),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        contentScale = ContentScale.Fit
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = headlineText,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily,
                        style = MaterialTheme.typography.titleMedium
                    )
                }

                // Forced left-to-right so the domain keeps its character order even in a
                // right-to-left locale.
                Text(
                    text = "storyapp.example",
                    color = Color.White.copy(alpha = 0.92f),
                    fontFamily = fontFamily,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontFamily = fontFamily,
                        textDirection = TextDirection.Ltr
                    )
                )
            }

            // Reading isLoading.value here subscribes this composition to it: while loading, both
            // buttons leave the tree, so neither dismiss nor a second save can be tapped.
            if (!isLoading.value) {
                // TopStart follows layout direction, so in right-to-left layouts the button sits
                // top right; padding precedes clip and background, so the dark circle sits 12 dp
                // in from the corner.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier
                        .statusBarsPadding()
                        .align(Alignment.TopStart)
                        .padding(12.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.38f))
                ) {
                    BackArrowIcon.render()
                }

                // The save action is built on each recomposition with the current context,
                // launcher and states, including isLoading.
                IconButton(
                    onClick = {
                        requestSaving(context, launcher, focusState, isLoading, viewState, navigator, scope)
                    },
                    modifier = Modifier
                        .navigationBarsPadding()
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 18.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.38f))
                ) {
                    // Builds a SaveButtonContent from the current navigator and focusState and
                    // invokes it at once as a composable.
                    SaveButtonContent(navigator, focusState)()
                }
            }
        }
    }

}
