/*
 * Supplies two composable renderers. GridItemContent draws one lazy-grid cell, and startTarget
 * decides what kind of cell it is. With 0 it shows a selectable dialog avatar with a title. With
 * any other value it shows an emoji cell. Its untyped fields are cast to whatever types that mode
 * needs. Selection is held in a shared MutableState set of chat ids, and each cell hands that set
 * to its click handler, so all cells work on the same set. AssistantRouteContent fills a
 * navigation destination with AssistantScreen and builds its navigation callbacks from one
 * NavHostController.
 */
package ui.components

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.assistant.AssistantScreen
import app.chat.ChatKeyboardPanel
import app.chat.DialogRow
import app.navigation.NavigateToPageAction
import app.navigation.PositiveProfileNavAction
import app.navigation.PostNavAction
import app.navigation.TimeRangeNavAction
import app.theme.ExtendedColors

/**
 * kind, contextWrapped and modifier hold different types in each mode. When startTarget is 0 they
 * are a List<DialogRow>, a MutableState<Set<String>> of selected chat ids and ExtendedColors.
 * Otherwise they are a List<String> of emoji, a Context and a (String) -> Unit callback. If other
 * types are passed, the cast throws ClassCastException when the cell is composed.
 */
internal class GridItemContent(
    private val kind: Any?,
    private val contextWrapped: Any?,
    private val modifier: Any?,
    private val startTarget: Int,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Only 0 selects the dialog mode; any other value, negative ones included, falls through
        // to the emoji cell.
        if (startTarget == 0) {
            val row = (kind as List<DialogRow>)[index]
            val selected = contextWrapped as MutableState<Set<String>>
            val palette = modifier as ExtendedColors
            // Reading selected.value during composition makes the cell recompose when the set is
            // replaced, so the ring and badge follow the current selection.
            val isSelected = selected.value.contains(row.chatId)
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(
                        onClick = remember(isSelected, row) {
                            ConditionalActionHandler(
                                selected = isSelected,
                                row = row,
                                selectedIds = selected,
                                defaultIfSelected = 0
                            )
                        }
                    )
                    .padding(horizontal = 0.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box {
                    TallarelAvatar(
                        url = row.photo,
                        size = 58.dp,
                        modifier = if (isSelected) {
                            Modifier.border(2.5.dp, palette.accent, CircleShape)
                        } else Modifier
                    )
                    if (isSelected) {
                        // The check badge sits at the avatar's bottom-right corner, and a
                        // surface-coloured ring separates it from the accent ring below.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .size(20.dp)
                                .clip(CircleShape)
                                .background(palette.accent)
                                .border(2.dp, palette.surface, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.Check,
                                contentDescription = null,
                                modifier = Modifier.size(13.dp),
                                tint = palette.buttonOnAccent
                            )
                        }
                    }
                }
                Spacer(Modifier.height(6.dp))
                // Blank values fall through in order: title, then name, then username. For title
                // "", name "  " and username "bob" the label is "bob".
                Text(
                    text = row.title.ifBlank { row.name }.ifBlank { row.username },
                    color = palette.textPrimary,
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(horizontal = 4.dp)
                )
            }
        } else {
            // Each emoji cell gets its own handler, which carries the Context and the callback
            // from the fields.
            ChatKeyboardPanel.EmojiCell(
                emoji = (kind as List<String>)[index],
                onClick = ActionLambda(
                    id = 7,
                    arg1 = contextWrapped as Context,
                    arg2 = modifier as (String) -> Unit
                )
            )
        }
    }
}

/**
 * Both lambdas are passed through unchanged as the back and logout callbacks, while the other four
 * navigation callbacks are built from the controller in modifier.
 */
internal class AssistantRouteContent(
    private val kind: Function1<Any, Unit>,
    private val contextWrapped: Function1<Any, Unit>,
    private val modifier: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        AssistantScreen(
            onOpenPost = PostNavAction(modifier),
            onOpenProfile = PositiveProfileNavAction(modifier),
            onOpenTimeRange = TimeRangeNavAction(modifier),
            onBack = kind,
            onLogout = contextWrapped,
            onPage = NavigateToPageAction(modifier)
        )
    }
}
