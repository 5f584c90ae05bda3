package app.profile.edit

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import app.i18n.AppSettings
import app.model.Post
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

/**
 * Pager page content that renders a single page of the profile tabs.
 *
 * For the given [tabs] entry it maps [itemsState] into the page's item list
 * ([ProfileTab.POSTS], [ProfileTab.IMAGES], [ProfileTab.VIDEOS] filter in different
 * ways; [ProfileTab.LIKED] shows an empty list), remembers a lazy list state, and renders a
 * nested-scrolling LazyColumn whose content is built by [ItemsListBuilder].
 */
class PagerPageContent(
    private val tabs: List<ProfileTab>,
    private val nestedScrollConnection: NestedScrollConnection,
    private val itemsState: androidx.compose.runtime.MutableState<List<Post>>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val selectedTab: androidx.compose.runtime.MutableState<Boolean>,
    private val refreshState: androidx.compose.runtime.MutableState<Boolean>,
    private val timeState: androidx.compose.runtime.MutableLongState,
    private val startTime: Long,
    private val onTabChanged: AppSettings,
    private val headerContent: (Long) -> Unit,
    private val emptyContent: (Long) -> Unit,
    private val listContent: (Long) -> Unit,
    private val footerContent: (Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: PagerScope, index: Int) {
        // Throws if the pager's page count exceeds tabs.size; the page index must stay below it.
        val tabAt = tabs[index]
        // Posts lists every wall item; Images and Videos keep the items with a non-blank image or
        // video url, so they may overlap.
        val list = when (tabAt) {
            ProfileTab.POSTS -> itemsState.value
            ProfileTab.IMAGES -> itemsState.value.filter { val imgUrl = it.imageUrl; imgUrl != null && !imgUrl.isBlank() }
            ProfileTab.VIDEOS -> itemsState.value.filter { !it.videoUrl.isBlank() }
            ProfileTab.LIKED -> emptyList()
        }
        val rememberedLazyListState = rememberLazyListState()

        // The effect restarts only when the list state, list size or loading flag changes. A new
        // ChatMessageFragment each composition does not relaunch it.
        LaunchedEffect(rememberedLazyListState, list.size, loadingState.value, block = ChatMessageFragment(rememberedLazyListState, list, coroutineScope, loadingState, selectedTab, refreshState, timeState, startTime, itemsState))

        val fillMaxSize = Modifier.fillMaxSize().nestedScroll(nestedScrollConnection)
        // Bottom padding is 24dp plus the navigation-bar inset. A 48dp bar gives 72dp, so the last
        // row clears the bar.
        val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        LazyColumn(modifier = fillMaxSize, state = rememberedLazyListState, contentPadding = PaddingValues(bottom = 24.dp + bottomPadding), content = ItemsListBuilder(list, tabAt, onTabChanged, headerContent, emptyContent, listContent, coroutineScope, itemsState, footerContent))
    }
}
