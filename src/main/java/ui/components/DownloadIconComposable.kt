/*
 * Draws the downward-arrow drawable as an icon in the stored tint, with "Download" as its
 * accessibility description.
 */
package ui.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import ir.tallarel.network.R

class DownloadIconComposable(private val tint: Color) {
    @Composable
    operator fun invoke() {
        Icon(painter = painterResource(R.drawable.ic_baseline_arrow_downward_24), contentDescription = "Download", tint = tint)
    }
}
