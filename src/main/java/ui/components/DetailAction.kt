package ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

/** An icon button of a detail/viewer bar: the drawable [iconRes] in [tint], faded to [alpha]. */
@Composable
fun detailAction(iconRes: Int, tint: Color, onClick: () -> Unit, alpha: Float) {
    IconButton(onClick = onClick) {
        Icon(painterResource(iconRes), contentDescription = null, tint = tint.copy(alpha = alpha * tint.alpha))
    }
}
