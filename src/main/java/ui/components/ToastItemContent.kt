/*
 * Draws the current toast message as a rounded, shadowed row whose leading indicator depends on
 * the message kind. The caller's backgroundColor, textColor and palette accent are combined with
 * fixed success and error colors. Nothing is drawn while toastState holds null.
 */
package ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.PriorityHigh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.ExtendedColors

class ToastItemContent(
  private val backgroundColor: Color,
  private val toastState: MutableState<ChatMessage2?>,
  private val palette: ExtendedColors,
  private val textColor: Color,
) {
  @Composable
  operator fun AnimatedVisibilityScope.invoke() {
    // The early return emits nothing, so a cleared state renders an empty slot.
    val toast = toastState.value ?: return
    val shape = RoundedCornerShape(14.dp)
    // The shadow is applied before the clip so it is drawn outside the rounded shape instead of
    // being cut off, and the row stops growing at 440dp wide.
    val styleModifier =
      Modifier
        .widthIn(max = 440.dp)
        .shadow(16.dp, shape, ambientColor = Color.Black.copy(alpha = 0.25f))
        .clip(RoundedCornerShape(14f.dp))
        .background(backgroundColor)
    Row(
      modifier = styleModifier.padding(12.dp, 11.dp, 16.dp, 11.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // This when has no else branch, so every MessageKind value needs a case here for the code to
      // compile.
      val indicatorColor =
        when (toast.kind) {
          MessageKind.Info -> palette.accent
          MessageKind.Success -> Color(0xFF00BA7C)
          MessageKind.Error -> Color(0xFFF4212E)
        }
      // Info gets an 8dp dot that its padding widens to 16dp, while Success and Error get a 22dp
      // filled circle holding a 14dp white icon.
      if (toast.kind == MessageKind.Info) {
        Box(
          modifier =
            Modifier
              .padding(horizontal = 4.dp)
              .size(8.dp)
              .clip(CircleShape)
              .background(indicatorColor),
        )
      } else {
        Box(
          modifier =
            Modifier
              .size(22.dp)
              .clip(CircleShape)
              .background(indicatorColor),
          contentAlignment = Alignment.Center,
        ) {
          // Error shows PriorityHigh and Success shows Check, and Info never reaches this branch.
          Icon(
            imageVector =
              if (toast.kind == MessageKind.Error) {
                Icons.Rounded.PriorityHigh
              } else {
                Icons.Rounded.Check
              },
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color.White,
          )
        }
      }
      Spacer(Modifier.width(10.dp))
      // Long text wraps to at most 3 lines and ends with an ellipsis beyond that.
      Text(
        text = toast.text,
        color = textColor,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
        style = MaterialTheme.typography.bodyMedium,
      )
    }
  }
}
