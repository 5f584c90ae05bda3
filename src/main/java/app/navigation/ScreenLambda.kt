/*
 * Builds the lambdas that navigation, lazy lists, lazy grids and a pager call to draw their
 * content, each capturing callbacks and state holders from the caller. The item and page lambdas
 * receive an index and look up their row in the captured list, so that index must lie within the
 * list's bounds. Clicks flow back out either through callbacks, such as navigation routes, or by
 * writing a MutableState (the selected trend or the sticker preview) that the calling screen
 * observes. The dialog page reads its query and dialog list states while composing, so a change to
 * either recomposes the page with a freshly filtered list.
 */
package app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import api.StickerPack
import app.feed.FeedScreen
import app.chat.DialogPage
import app.chat.DialogRow
import app.chat.filterDialogs
import app.chat.toImageSource
import app.image.AsyncImageView
import app.i18n.AppSettings
import app.search.ListActionLambda
import app.search.PeopleRow
import app.search.TrendRow
import app.search.WhoToFollowRow
import app.theme.ExtendedColors
import app.theme.Spacing
import ui.components.TallarelDivider

// Composable content for a navigation destination, lazy list and grid items and pager pages.

/**
 * Feed destination of the navigation host.
 */
internal fun feedDestination(
    onNavigateToUser: (String) -> Unit,
    navController: NavHostController,
    scope: CoroutineScope,
    drawerState: DrawerState
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    FeedScreen(
        onOpenPost = { post -> navController.navigate("post/${post.id}") },
        onOpenProfile = onNavigateToUser,
        onCompose = { navController.navigate("compose/0") },
        onOpenDrawer = { scope.launch { drawerState.open() } }
    )
}

/**
 * Clickable trend row followed by a divider; a click stores the trend in [selectedTrend].
 */
internal fun trendItem(
    trends: List<TrendRow>,
    selectedTrend: MutableState<TrendRow?>,
    settings: AppSettings,
    colors: ExtendedColors
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val trend = trends[index]
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { selectedTrend.value = trend }
            .padding(horizontal = Spacing.listItemHorizontal, vertical = Spacing.listItemVertical)
    ) {
        // Every row starts with the same label taken from settings, in the secondary colour, so
        // only the lines below it differ from trend to trend.
        Text(
            text = settings.trendLabel,
            color = colors.secondaryText,
            style = MaterialTheme.typography.labelMedium
        )
        // A fixed 2 dp gap separates the shared label from the tag text; the row's outer padding
        // comes from Spacing on the clickable column.
        Spacer(Modifier.height(2.dp))
        // The tag line uses the title style and primary colour, making it the most prominent text
        // of the row; its wording comes from displayTag on the trend.
        Text(
            text = trend.displayTag(),
            color = colors.primaryText,
            style = MaterialTheme.typography.titleMedium
        )
        // The count is read once into a local, so the test and the text below use the same value.
        val count = trend.count
        // Only a positive count is shown; a count of zero or below leaves the row with just the
        // label and the tag.
        if (count > 0) {
            // The number is joined with plain toString and a space, so a count of 1200 becomes
            // "1200 " followed by the suffix from settings, with no digit grouping.
            Text(
                text = count.toString() + " " + settings.countSuffix,
                color = colors.secondaryText,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
    TallarelDivider()
}

/**
 * "Who to follow" row of a people list.
 */
internal fun peopleItem(
    people: List<PeopleRow>,
    onNavigateToUser: (String) -> Unit,
    scope: CoroutineScope,
    peopleState: MutableState<List<PeopleRow>>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val row = people[index]
    WhoToFollowRow(
        user = row,
        onOpenProfile = onNavigateToUser,
        onFollow = ListActionLambda(scope, peopleState, row, 0)
    )
}

/**
 * Square sticker cell of a grid: a click picks the sticker, a long click puts it in previewState.
 */
@OptIn(ExperimentalFoundationApi::class)
internal fun stickerItem(
    stickers: List<String>,
    onStickerClick: (String) -> Unit,
    pack: StickerPack,
    previewState: MutableState<String?>
): @Composable LazyGridItemScope.(Int) -> Unit = { index ->
    val sticker = stickers[index]
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(12))
            .combinedClickable(
                onLongClick = { previewState.value = sticker },
                onClick = { onStickerClick(sticker) }
            )
            .padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        // The image fills the padded square cell, and ContentScale.Fit scales it to fit whole, so
        // a non-square sticker is letterboxed rather than cropped; the null content description
        // leaves it unlabelled for accessibility services.
        AsyncImageView(
            model = toImageSource(sticker),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
    }
}

/**
 * One page of the dialogs pager, filtered by the current query.
 */
internal fun dialogPage(
    onOpenDialog: (String) -> Unit,
    settings: AppSettings,
    dialogs: MutableState<List<DialogRow>>,
    query: MutableState<String>
): @Composable PagerScope.(Int) -> Unit = { page ->
    val allDialogs = dialogs.value
    DialogPage(
        filterDialogs(query.value, page, allDialogs),
        query.value,
        dialogs.value.isEmpty(),
        settings,
        onOpenDialog
    )
}
