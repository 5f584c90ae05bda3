/*
 * Passes the item, color and modifier unchanged to ContentItemView.
 */
package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.data.ContentItem

@Composable
fun ScreenContentWrapper(item: ContentItem, color: Color, modifier: Modifier) {
  ContentItemView(item, color, modifier)
}
