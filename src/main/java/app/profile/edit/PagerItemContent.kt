/*
 * Places the profile tabs side by side in a horizontal pager that fills the enclosing lazy list
 * item. A page index picks the tab from tabs, and each page gets the same shared states, scope and
 * callbacks, which pass unchanged to PagerPageContent for filtering and listing.
 */
package app.profile.edit

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.i18n.AppSettings
import app.model.Post
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

/**
 * LazyListScope item content that renders a
 * [androidx.compose.foundation.pager.HorizontalPager] of the profile [tabs].
 *
 * Each pager page is produced by [PagerPageContent], which filters [itemsState]
 * by the page's [ProfileTab] and draws a nested-scrolling LazyColumn
 * populated by [ItemsListBuilder].
 */
class PagerItemContent(
    private val pagerState: PagerState,
    private val tabs: List<ProfileTab>,
    private val connection: NestedScrollConnection,
    private val itemsState: androidx.compose.runtime.MutableState<List<Post>>,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val refreshState: androidx.compose.runtime.MutableState<Boolean>,
    private val selectedState: androidx.compose.runtime.MutableState<Boolean>,
    private val timeState: androidx.compose.runtime.MutableLongState,
    private val startTime: Long,
    private val onTabChanged: AppSettings,
    private val headerContent: (Long) -> Unit,
    private val emptyContent: (Long) -> Unit,
    private val listContent: (Long) -> Unit,
    private val footerContent: (Long) -> Unit
) {
    /**
     * Takes the LazyItemScope of the enclosing list item, because the parent-height modifier used
     * below is only available inside that scope.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Each page builds a fresh PagerPageContent and calls it with the page index, which is
        // used as an index into tabs, so the page count held by pagerState must not exceed
        // tabs.size.
        HorizontalPager(state = pagerState, modifier = with(scope) { Modifier.fillParentMaxHeight() }.fillMaxWidth(), verticalAlignment = Alignment.Top, pageContent = { page -> PagerPageContent(tabs, connection, itemsState, loadingState, coroutineScope, selectedState, refreshState, timeState, startTime, onTabChanged, headerContent, emptyContent, listContent, footerContent)(this, page) })
    }
}
