/*
 * Shows a bookmarks screen whose load status, error, page list, refresh flag and reload counter
 * live as Compose state inside BookmarksScreen. These state holders are passed by reference to
 * launchBookmarkLoad, watchBookmarkCleanup and ChatMessagePage. An effect starts one load on
 * entry, and launchBookmarkLoad runs LoadPagesAction in the screen's scope with those same states.
 * The body picks loading, error, list or empty content purely from the current values of loading,
 * error and pages.
 */
package app.bookmarks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ui.components.TallarelDivider
import ui.components.EmptyState as emptyState
import ui.components.ErrorState as errorState
import ui.components.FullScreenLoading as fullScreenLoading
import app.i18n.LocalStrings
import app.feed.FeedItem
import app.theme.LocalAppColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * onSelect and onDismiss default to no-ops, so callers that only navigate can omit them; onBack is
 * used only by the top bar, and the other callbacks go to ChatMessagePage.
 */
@Composable
fun BookmarksScreen(
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenProfile: (String) -> Unit,
    onSelect: (String) -> Unit = {},
    onDismiss: (String) -> Unit = {},
) {
    val c = LocalAppColors.current
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()
    // Starts true, so the first frame shows the full-screen loader before the load effect has run.
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Typed as List<Any?> to match launchBookmarkLoad's signature; the cleanup watcher reads this
    // same state object as a list of FeedItem.
    val pages = remember { mutableStateOf<List<Any?>>(emptyList()) }
    val reloadSignal = remember { mutableStateOf(0) }
    val isRefreshing = remember { mutableStateOf(false) }
    val pendingNew = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // Keyed on Unit, so this runs once while the screen stays in composition; later loads come
    // from the retry action or from code holding the shared states.
    LaunchedEffect(Unit) { launchBookmarkLoad(scope, loading, error, pages, isRefreshing, reloadSignal) }
    // Restarts whenever the refreshing flag flips
    LaunchedEffect(listState, isRefreshing.readFlag()) {
        // The cast is unchecked because generic types are erased at runtime; no copy is made, so
        // writes through either view land in the one pages state.
        @Suppress("UNCHECKED_CAST")
        watchBookmarkCleanup(this, isRefreshing, listState, pendingNew, pages as MutableState<List<FeedItem>>)
    }

    Column(Modifier.fillMaxSize().background(c.background)) {
        // Top bar
        Row(
            Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Text(text = "←") }
            Text(s.title, color = c.textPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        }

        TallarelDivider()

        // Order matters: loading hides everything else, and an error takes the screen only when no
        // pages are held, so an error alongside two loaded pages still shows the list; with no
        // error and no pages the empty state picks one of two fixed texts by s.hasNoPosts.
        when {
            loading.value -> fullScreenLoading()
            error.value != null && pages.value.isEmpty() -> {
                val msg = error.value!!
                // Retry reuses the same state holders and the remembered scope, which Compose
                // cancels when the screen leaves composition.
                errorState(msg) { launchBookmarkLoad(scope, loading, error, pages, isRefreshing, reloadSignal) }
            }
            pages.value.isNotEmpty() -> {
                // The bottom inset is added to 16 dp, so a 24 dp navigation bar gives 40 dp and
                // the last content clears the system bar.
                val navBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
                LazyColumn(
                    Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(bottom = 16.dp + navBottom),
                ) {
                    item {
                        // A single item renders the whole page list, and it receives the mutable
                        // state holders and the scope rather than plain values.
                        ChatMessagePage(
                            pagesState = pages,
                            reloadState = reloadSignal,
                            loadingState = loading,
                            errorState = error,
                            refreshingState = isRefreshing,
                            onOpenPost = onOpenPost,
                            onOpenProfile = onOpenProfile,
                            onSelect = onSelect,
                            onDismiss = onDismiss,
                            scope = scope,
                            colors = c,
                        )
                    }
                    // Trailing space after the content, on top of the list's bottom content
                    // padding.
                    item { Spacer(Modifier.height(80.dp)) }
                }
            }
            else -> emptyState(
                title = if (s.hasNoPosts) "پستی نشان نکرده\u200cاید" else "Save posts for later",
                subtitle = if (s.hasNoPosts) "پست\u200cها را نشان کنید تا بعداً راحت پیدایشان کنید."
                else "Bookmark posts to easily find them again.",
            )
        }
    }
}

/**
 * Reading value here makes the result usable as an effect key, so the cleanup effect restarts when
 * the flag changes.
 */
fun MutableState<Boolean>.readFlag(): Boolean = value
fun MutableState<List<Any?>>.readList(): List<Any?> = value

fun launchBookmarkLoad(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    pages: MutableState<List<Any?>>,
    isRefreshing: MutableState<Boolean>,
    reloadSignal: MutableState<Int>,
) {
    // LoadPagesAction is passed as the coroutine body, so it runs inside scope with the state
    // holders it was built from.
    scope.launch(block = LoadPagesAction(loading, error, pages, isRefreshing, reloadSignal))
}
