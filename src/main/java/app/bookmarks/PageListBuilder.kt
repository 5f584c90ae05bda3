/*
 * Fills a lazy list in one of two layouts fixed at construction: the first public constructor sets
 * mode 1 with an AppSettings context, the second sets mode 0 with a MutableState<Boolean> context.
 * Mode 0 renders one list of cards plus an optional loading row. Mode 1 renders two lists, each
 * behind a header, and an empty-state row. Both modes end with a fixed trailing item.
 */
package app.bookmarks

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.i18n.AppSettings
import app.navigation.NavArgLambdas
import app.search.ComposableSingletons
import app.search.ExploreCountItem
import app.search.ExploreHeaderItem
import app.search.ExploreItemsLambda
import app.search.ExploreListItemLambda
import app.search.TitleItemContent
import app.theme.ExtendedColors
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.functions.Function1
import ui.components.ListIndexMapper
import ui.components.StateSetterLambda

/**
 * The private constructor keeps mode and the runtime type of pageContext paired, since invoke
 * casts pageContext according to mode and a mismatch would throw.
 */
class PageListBuilder private constructor(
    val mode: Int,
    val pagesState: MutableState<List<Any?>>,
    val pageCallbacks: ExtendedColors,
    val onRetry: (Any?) -> Unit,
    val loadingState: MutableState<List<Any?>>,
    val onSelect: (Any?) -> Unit,
    val onDismiss: (Any?) -> Unit,
    val scope: CoroutineScope,
    val onLoadMore: (Any?) -> Unit,
    val hasError: MutableState<Boolean>,
    val showEmpty: MutableState<*>,
    val pageContext: Any?,
) : Function1<LazyListScope, Unit> {

    constructor(
        pagesState: MutableState<List<Any?>>,
        pageContext: AppSettings,
        pageCallbacks: ExtendedColors,
        onRetry: (Any?) -> Unit,
        loadingState: MutableState<List<Any?>>,
        onSelect: (Any?) -> Unit,
        onDismiss: (Any?) -> Unit,
        scope: CoroutineScope,
        onLoadMore: (Any?) -> Unit,
        hasError: MutableState<Boolean>,
        showEmpty: MutableState<*>,
    ) : this(
        1, pagesState, pageCallbacks, onRetry, loadingState, onSelect, onDismiss,
        scope, onLoadMore, hasError, showEmpty, pageContext
    )

    /**
     * The parameter order differs from the mode 1 constructor, so arguments must be matched by
     * position with care. Here pageContext is the flag that adds the loading row.
     */
    constructor(
        pagesState: MutableState<List<Any?>>,
        loadingState: MutableState<List<Any?>>,
        onRetry: (Any?) -> Unit,
        onSelect: (Any?) -> Unit,
        onDismiss: (Any?) -> Unit,
        scope: CoroutineScope,
        hasError: MutableState<Boolean>,
        showEmpty: MutableState<*>,
        pageContext: MutableState<Boolean>,
        onLoadMore: (Any?) -> Unit,
        pageCallbacks: ExtendedColors,
    ) : this(
        0, pagesState, pageCallbacks, onRetry, loadingState, onSelect, onDismiss,
        scope, onLoadMore, hasError, showEmpty, pageContext
    )

    override fun invoke(scope: LazyListScope) {
        when (mode) {
            0 -> {
                // The list is read once, so the row count and every row's item come from the same
                // list.
                val f = pagesState.readList()
                // Arguments bind by position: onRetry, onSelect and onDismiss become the card's
                // play, remove and edit callbacks. hasError, showEmpty, pagesState, pageContext
                // and loadingState fill its five state slots in that order.
                val content = PageItemContent(
                    f, onRetry, onSelect, onDismiss, this.scope,
                    hasError, showEmpty, pagesState,
                    pageContext as MutableState<Boolean>, loadingState, onLoadMore
                )
                scope.items(
                    count = f.size,
                    key = ListIndexMapper(4, f, StateSetterLambda(8, loadingState)),
                    contentType = ListIndexMapper(5, f, NavArgLambdas.variant12),
                    itemContent = { index -> content(this, index) }
                )
                // When the flag is true a loading row keyed "more" follows the cards. For example,
                // 5 items with the flag set give 5 cards, that row and the spacer, 7 items in all.
                if ((pageContext as MutableState<Boolean>).readFlag()) {
                    scope.item(key = "more") {
                        LoadingItemContent(pageCallbacks)
                    }
                }
                scope.item(content = SpacerItemContent.content)
            }
            else -> {
                // Each non-empty list gets its own header before its rows. For example, 3 pages
                // and 2 loaded entries give a header, 3 rows, a count header, 2 rows and the
                // trailing item, 8 in all.
                if (pagesState.value.isNotEmpty()) {
                    scope.item {
                        ExploreHeaderItem(pageContext as AppSettings, pageCallbacks)
                    }
                    scope.items(
                        pagesState.value.size,
                        ListIndexMapper(6, pagesState.value, NavArgLambdas.variant14),
                        ListIndexMapper(7, pagesState.value, NavArgLambdas.variant16),
                        TitleItemContent(0, pagesState.value, onRetry)
                    )
                }
                if (loadingState.value.isNotEmpty()) {
                    scope.item {
                        ExploreCountItem(pageContext as AppSettings, pageCallbacks)
                    }
                    scope.items(
                        loadingState.value.size,
                        ListIndexMapper(8, loadingState.value, NavArgLambdas.variant15),
                        ListIndexMapper(9, loadingState.value, NavArgLambdas.variant17),
                        ExploreItemsLambda(
                            loadingState.value, onSelect, onDismiss, onRetry, this.scope, onLoadMore
                        )
                    )
                }
                val noError = !hasError.value
                // The empty-state row is added only when hasError is false and both lists are
                // empty.
                if (noError && pagesState.value.isEmpty() && loadingState.value.isEmpty()) {
                    scope.item {
                        ExploreListItemLambda(pageContext as AppSettings, pageCallbacks, showEmpty)
                    }
                }
                // The trailing item is added on every pass, whatever the lists contain.
                scope.item(content = ComposableSingletons.primaryLambda)
            }
        }
    }
}
