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

/**
 * Pager page content that renders a single page of the profile tabs.
 *
 * For the given [tabs] entry it maps [itemsState] into the page's item list
 * ([ProfileTab.Posts], [ProfileTab.Blogs], [ProfileTab.Media] filter in different
 * ways; [ProfileTab.Shares] shows an empty list), remembers a lazy list state, and renders a
 * nested-scrolling LazyColumn whose content is built by [ItemsListBuilder].
 */
class PagerPageContent(
    private val tabs: List<ProfileTab>,
    private val nestedScrollConnection: FeedResponseListener,
    private val itemsState: androidx.compose.runtime.MutableState<List<Post>>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val selectedTab: androidx.compose.runtime.MutableState<*>,
    private val refreshState: androidx.compose.runtime.MutableState<*>,
    private val timeState: androidx.compose.runtime.MutableLongState,
    private val startTime: Long,
    private val onTabChanged: AppSettings,
    private val headerContent: Function1<*, *>,
    private val emptyContent: Function1<*, *>,
    private val listContent: Function1<*, *>,
    private val footerContent: Function1<*, *>
) {
    @Composable
    operator fun invoke(scope: PagerScope, index: Int) {
        // Throws if the pager's page count exceeds tabs.size; the page index must stay below it.
        val tabAt = tabs[index]
        // Posts and Blogs are exact complements. A post with isShared=false and sharedFromId=5
        // lands in Blogs only. Media may overlap either, keeping only non-null, non-blank
        // imageUrl.
        val list = when (tabAt) {
            ProfileTab.Posts -> itemsState.value.filter { !it.isShared && it.sharedFromId <= 0 }
            ProfileTab.Blogs -> itemsState.value.filter { it.isShared || it.sharedFromId > 0 }
            ProfileTab.Media -> itemsState.value.filter { val imgUrl = it.imageUrl; imgUrl != null && !imgUrl.isBlank() }
            ProfileTab.Shares -> emptyList()
        }
        val rememberedLazyListState = rememberLazyListState()

        // The effect restarts only when the list state, list size or loading flag changes. A new
        // ChatMessageFragment each composition does not relaunch it.
        LaunchedEffect(rememberedLazyListState, list.size, loadingState.value, ChatMessageFragment(rememberedLazyListState, list, coroutineScope, loadingState, selectedTab, refreshState, timeState, startTime, itemsState))

        val fillMaxSize = Modifier.fillMaxSize().nestedScroll(nestedScrollConnection)
        // Bottom padding is 24dp plus the navigation-bar inset. A 48dp bar gives 72dp, so the last
        // row clears the bar.
        val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
        LazyColumn(modifier = fillMaxSize, state = rememberedLazyListState, contentPadding = PaddingValues(bottom = 24.dp + bottomPadding), content = ItemsListBuilder(list, tabAt, onTabChanged, headerContent, emptyContent, listContent, coroutineScope, itemsState, footerContent))
    }
}
