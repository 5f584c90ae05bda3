/*
 * Draws the downward-arrow drawable as a white icon whose content description is Save.
 */
package ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ir.tallarel.network.R

object SaveIconLambda {
    @Composable
    operator fun invoke() {
        // The tint replaces the drawable's own colors with white.
        Icon(painter = painterResource(R.drawable.ic_baseline_arrow_downward_24),
            contentDescription = "Save",
            tint = Color.White)
    }
}
