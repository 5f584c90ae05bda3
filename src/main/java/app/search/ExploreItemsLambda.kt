/*
 * Renders the element at an index of an untyped list, choosing by variant. Variant 0 casts it to
 * PeopleRow and shows a SearchPersonRow; any other variant casts it to File and shows a cropped,
 * rounded square image. Both branches pass the element itself to onItemClick.
 */
package app.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.File

// Variant 0 renders a people row of a lazy list; any other variant renders a square image tile of a lazy grid.
class ExploreItemsLambda(
    val variant: Int,
    val items: List<*>,
    val onItemClick: (Any?) -> Unit
) : @Composable (Any, Int) -> Unit {

    @Composable
    override fun invoke(scope: Any, index: Int) {
        when (variant) {
            0 -> {
                // An element that is not a PeopleRow throws ClassCastException here, and an index
                // outside the list throws IndexOutOfBoundsException.
                val row = items.get(index) as PeopleRow
                SearchPersonRow(row) { onItemClick(row) }
            }
            else -> {
                val file = items.get(index) as File
                AsyncImage(
                    file,
                    null,
                    Modifier
                        .aspectRatio(1.0f)
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onItemClick(file) },
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
