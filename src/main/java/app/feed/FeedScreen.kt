/*
 * Builds the home feed screen: a collapsing header holding the app bar and two tabs, above a
 * two-page HorizontalPager where each page shows one FeedViewModel's posts. FeedScreen owns the
 * pager, one LazyListState per page, and the header's measured height and offset. It shares those
 * two values with FeedHeaderScrollConnection through nestedScroll, and a layout modifier then
 * shifts and shrinks the header by the offset. FeedPage collects its view model's state, weaves
 * ads between posts, asks for the next page near the list end and loads when its page becomes
 * selected. FeedTab, BrandWordmark and FeedFooter are leaf composables driven by their arguments,
 * colour locals and, for the wordmark, BrandingState.
 */
package app.feed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import ir.tallarel.network.R
import ir.tallarel.network.app.App
import app.i18n.LocalStrings
import app.model.Post
import app.post.ui.FeedCardStatic
import app.theme.LocalAppColors
import app.theme.Spacing
import ui.components.EmptyState
import ui.components.ErrorState
import ui.components.FeedSkeleton
import ui.components.TallarelDivider as HairlineDivider
import ui.components.LocalToast as LocalToastHost
import ui.components.TallarelAvatar as UserAvatar
import ui.components.VitrinSheetContent
import api.BrandingState
import api.trackImpression
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * Screen root. Navigation is left to the caller through the callbacks, which are passed down
 * unchanged to each FeedPage; only onOpenDrawer is used directly, by the avatar.
 */
@Composable
fun FeedScreen(
    onOpenPost: (Post) -> Unit,
    onOpenProfile: (String) -> Unit,
    onCompose: () -> Unit,
    onPostMenu: (Post) -> Unit = {},
    onOpenDrawer: () -> Unit,
    onOpenLink: (String) -> Unit = {},
) {
    val cs = LocalAppColors.current
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()
    // The distinct keys make viewModel() return two separate instances in the same owner, built
    // with false here and true for the following feed; with one shared key both pages would read
    // the same state.
    val forYouVm: FeedViewModel = viewModel(
        key = "feed_for_you",
        factory = viewModelFactory { initializer { FeedViewModel(false) } },
    )
    val followingVm: FeedViewModel = viewModel(
        key = "feed_following",
        factory = viewModelFactory { initializer { FeedViewModel(true) } },
    )

    // Page 0 is the for-you feed and page 1 the following feed; every index check below relies on
    // this order.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // Each list state lives here rather than inside FeedPage, so the scroll position survives the
    // pager disposing a page and the header and tab code can scroll either list.
    val forYouListState = rememberLazyListState()
    val followingListState = rememberLazyListState()

    // Collapsing header: measured height and current offset in px
    val headerHeightPx = remember { mutableFloatStateOf(0f) }
    // Header offset in px, applied by the layout modifier below: 0 shows the full header, and a
    // negative value moves it up by that many pixels.
    val headerOffsetPx = remember { mutableFloatStateOf(0f) }
    val vitrinOpen = remember { mutableStateOf(false) }
    // The 6.dp threshold is converted to px once, with the current density, before it is handed to
    // the scroll connection.
    val snapThresholdPx = with(LocalDensity.current) { 6.dp.toPx() }
    // Remembered without keys, so the connection is built once with the first threshold and the
    // same two state holders, and its reads and writes land on the values this composable reads.
    val headerScrollConnection = remember {
        FeedHeaderScrollConnection(snapThresholdPx, headerHeightPx, headerOffsetPx)
    }

    // Registers nothing and releases nothing on dispose.
    DisposableEffect(Unit) {
        onDispose { }
    }

    // Recomputed on each recomposition, so isAtTop is rebuilt for the other list whenever the
    // current page changes.
    val activeListState = if (pagerState.currentPage == 0) forYouListState else followingListState
    // derivedStateOf only changes when the top test flips, so scrolling within the list does not
    // restart the LaunchedEffect below on every frame.
    val isAtTop by remember(activeListState) {
        derivedStateOf {
            activeListState.firstVisibleItemIndex == 0 && activeListState.firstVisibleItemScrollOffset == 0
        }
    }
    // Once the active list reaches its very first pixel, the header is forced fully open, whatever
    // offset the scroll connection left.
    LaunchedEffect(isAtTop) {
        if (isAtTop) headerOffsetPx.floatValue = 0f
    }
    // Re-tap on the feed tab: jump the current page back to the top and refresh it
    LaunchedEffect(Unit) {
        // Each event from FeedEvents.scrollToTop opens the header, scrolls the visible page's list
        // to item 0 and then asks that page's view model for a refreshed first page; the other
        // page is left untouched.
        FeedEvents.scrollToTop.collect {
            headerOffsetPx.floatValue = 0f
            if (pagerState.currentPage == 0) {
                forYouListState.animateScrollToItem(0)
                forYouVm.fetchPage(isRefresh = true)
            } else {
                followingListState.animateScrollToItem(0)
                followingVm.fetchPage(isRefresh = true)
            }
        }
    }
    // Switching pages always reopens the header, because the other list may be at a different
    // scroll position.
    LaunchedEffect(pagerState.currentPage) {
        headerOffsetPx.floatValue = 0f
    }

    // The nestedScroll sits on the outer column, so scroll deltas from both pages' lists pass
    // through headerScrollConnection before the lists consume them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(cs.background)
            .nestedScroll(headerScrollConnection),
    ) {
        // clipToBounds hides the part of the header that is pushed above its shrunken bounds.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clipToBounds()
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // Records the full natural height on every measure, giving the scroll
                    // connection the furthest distance the header can collapse.
                    headerHeightPx.floatValue = placeable.height.toFloat()
                    // The reported height is the full height plus the offset, never below 0; for
                    // example a 120 px header at offset -50 reports 70 px and is drawn 50 px
                    // higher, so the pager below moves up by 50 px.
                    val offset = headerOffsetPx.floatValue.roundToInt()
                    layout(placeable.width, (placeable.height + offset).coerceAtLeast(0)) {
                        placeable.place(0, offset)
                    }
                }
                .background(cs.background),
        ) {
            // App bar row
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Spacing.spacing56)
                    .padding(horizontal = Spacing.horizontalPadding),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Avatar opens the drawer
                UserAvatar(
                    url = App.getInstance().photoUrl,
                    size = 32.dp,
                    onClick = onOpenDrawer,
                )
                // The equal-weight spacers on both sides keep the wordmark centred between the
                // avatar and the icon.
                Spacer(modifier = Modifier.weight(1f))
                BrandWordmark()
                Spacer(modifier = Modifier.weight(1f))

                // Tapping the icon only sets vitrinOpen; the dialog below is composed while that
                // flag stays true.
                Icon(
                    imageVector = Icons.Outlined.AutoAwesome,
                    contentDescription = "\u0648\u06cc\u062a\u0631\u06cc\u0646",
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .clickable { vitrinOpen.value = true }
                        .padding(7.dp),
                    tint = cs.accent,
                )
                // The Vitrin page slides up over the feed; Back, or the page itself, closes it.
                if (vitrinOpen.value) {
                    // Dismissing the dialog (Back or outside) clears vitrinOpen, which removes it
                    // from composition. usePlatformDefaultWidth = false lets the content span the
                    // full window width.
                    Dialog({ vitrinOpen.value = false }, DialogProperties(usePlatformDefaultWidth = false)) {
                        // The transition starts at false with target true, so the content animates
                        // in on its first composition; slideInVertically { it } starts it one full
                        // height below its final place.
                        AnimatedVisibility(remember { MutableTransitionState(false).apply { targetState = true } }, enter = slideInVertically { it }) {
                            // Receives the colours, the scope, a close callback that clears
                            // vitrinOpen and the same luminance test under 0.3 used by
                            // BrandWordmark. The state holders it gets are remembered inside the
                            // dialog, so they reset each time it opens; the returned lambda is
                            // invoked with the AnimatedVisibility scope.
                            VitrinSheetContent(
                                cs, true, cs.background.luminance() < 0.3f, { vitrinOpen.value = false }, scope,
                                remember { mutableStateOf<Any?>(null) }, remember { mutableStateOf<Any?>(null) },
                                remember { mutableStateOf(true) }, remember { mutableStateOf(false) }, remember { mutableStateOf<Any?>(null) },
                            ).invoke(this)
                        }
                    }
                }
            }
            // Separates the app bar row from the tab row; the second divider below closes the
            // header.
            HairlineDivider()

            // Tab indicator row
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Fractional page position during a swipe, for example 0.3 when page 0 is 30% of
                // the way towards page 1.
                val currentPage = pagerState.currentPage + pagerState.currentPageOffsetFraction
                // The for-you tab gets 1 minus the position (0.3 gives 0.7) and the following tab
                // gets the position itself (0.3); both are clamped to 0..1, so they always add up
                // to 1 while swiping.
                FeedTab(
                    label = s.forYou,
                    fraction = (1f - currentPage).coerceIn(0f, 1f),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            // Tapping the tab already shown scrolls its list to the top; tapping
                            // the other tab animates the pager to it.
                            if (pagerState.currentPage == 0) forYouListState.animateScrollToItem(0)
                            else pagerState.animateScrollToPage(0)
                        }
                    },
                )
                FeedTab(
                    label = s.following,
                    fraction = currentPage.coerceIn(0f, 1f),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        scope.launch {
                            // Same rule for the following tab: scroll to the top if it is already
                            // shown, otherwise switch to page 1.
                            if (pagerState.currentPage == 1) followingListState.animateScrollToItem(0)
                            else pagerState.animateScrollToPage(1)
                        }
                    },
                )
            }
            // Bottom edge of the collapsing header; it scrolls away together with the tabs.
            HairlineDivider()
        }

        // Content via HorizontalPager (swipeable)
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            beyondViewportPageCount = 1,
            key = { it },
        ) { page ->
            FeedPage(
                viewModel = if (page == 0) forYouVm else followingVm,
                listState = if (page == 0) forYouListState else followingListState,
                isSelected = pagerState.currentPage == page,
                onOpenPost = onOpenPost,
                onOpenProfile = onOpenProfile,
                onCompose = onCompose,
                onPostMenu = onPostMenu,
                onOpenLink = onOpenLink,
            )
        }
    }
}

// Tab with swipe progress fill

@Composable
fun FeedTab(
    label: String,
    fraction: Float,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // Tab label with an underline, where fraction runs from 0 (not selected) to 1 (fully selected)
    // and comes from the pager's swipe position.
    val cs = LocalAppColors.current
    // The style switches at the midpoint, so the label turns bold once the swipe passes halfway,
    // while colour and underline change smoothly.
    val active = fraction > 0.5f
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(top = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label colour is blended from the secondary to the primary text colour; at fraction
        // 0.7 it lies 70% of the way to textPrimary.
        Text(
            text = label,
            color = lerp(cs.textSecondary, cs.textPrimary, fraction),
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium
            ),
        )
        // Fixed gap so the underline sits 10.dp below the label, whatever the label's length.
        Spacer(modifier = Modifier.height(10.dp))
        // The underline is always laid out, so the tab height never changes; only its alpha
        // follows fraction, making it invisible at 0.
        Box(
            modifier = Modifier
                .width(56.dp)
                .height(3.dp)
                .alpha(fraction)
                .background(cs.accent, MaterialTheme.shapes.small)
        )
    }
}

// Brand wordmark: seasonal Lottie logo with a static fallback

@Composable
fun BrandWordmark() {
    // Picks a Lottie asset from the header theme and the background brightness, plays it once per
    // load or tap, and shows a static logo until the composition is available.
    val cs = LocalAppColors.current
    // Backgrounds with luminance under 0.3 count as dark, and this one flag selects both the
    // Lottie file and the fallback drawable.
    val dark = cs.background.luminance() < 0.3f
    // Any exception while reading the toast local yields null, and logo taps then skip clearing
    // the toast.
    val toastHost = runCatching { LocalToastHost.current }.getOrNull()
    val effectiveTheme = BrandingState.headerLogoTheme.value
    // Only these four theme values count as seasonal; any other value, including an empty one,
    // uses the plain logo files.
    val seasonal = effectiveTheme == "nowruz" || effectiveTheme == "yalda" || effectiveTheme == "rain" || effectiveTheme == "snow"
    // Worked case: theme "snow" on a dark background gives branding/lottie/snow-dark.json, while a
    // non-seasonal theme on a light background gives branding/lottie/blue.json.
    val lottieFile = if (seasonal && dark)
        "branding/lottie/$effectiveTheme-dark.json"
    else if (!seasonal)
        if (dark) "branding/lottie/white.json" else "branding/lottie/blue.json"
    else
        "branding/lottie/$effectiveTheme-light.json"
    // The fallback ignores the seasonal theme and only follows the dark flag.
    val fallbackRes = if (dark) {
        R.drawable.tallarel_logo_white
    } else {
        R.drawable.tallarel_logo_blue
    }
    // The asset is loaded by path; while it loads, or if it fails to load, the result's value
    // stays null and the static image below is shown.
    val compositionResult = rememberLottieComposition(
        LottieCompositionSpec.Asset(lottieFile),
    )
    // Keyed on the file path, so a theme or brightness change starts a new counter along with the
    // new composition.
    val replayCount = remember(lottieFile) { mutableIntStateOf(0) }
    val lottieAnim = rememberLottieAnimatable()

    // Each new composition or each increment of replayCount restarts this effect, so the animation
    // plays once from the start; nothing here loops it.
    LaunchedEffect(compositionResult.value, replayCount.intValue) {
        lottieAnim.animate(compositionResult.value)
    }

    val logoModifier = Modifier
        .size(40.dp)
        .clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
        ) {
            // Tapping the logo bumps the counter to replay the animation and clears the toast
            // host's state, if a host was found.
            replayCount.intValue++
            toastHost?.state?.value = null
        }

    // Early return: the Lottie view is composed only after a composition exists, so it never gets
    // a null composition.
    if (compositionResult.value == null) {
        Image(
            painter = painterResource(id = fallbackRes),
            contentDescription = "Nimbly",
            modifier = logoModifier,
            contentScale = ContentScale.Fit,
        )
        return
    }
    // Progress is read through a lambda, so animation frames redraw the logo without recomposing
    // BrandWordmark.
    LottieAnimation(
        composition = compositionResult.value,
        progress = { lottieAnim.progress },
        modifier = logoModifier,
        contentScale = ContentScale.Fit,
    )
}

// Feed footer: loading more, inline retry or caught up

@Composable
fun FeedFooter(
    isLoadingMore: Boolean,
    hasError: Boolean,
    endReached: Boolean,
    onRetry: () -> Unit,
) {
    // Footer for the end of the list, with one of three states: skeletons while the next page
    // loads, a retry link after a failed load, or a caught-up line.
    val cs = LocalAppColors.current
    // Chooses between the built-in Persian strings and the English ones below, rather than reading
    // them from LocalStrings.
    val isPersian = LocalStrings.current.isPersian

    // While a page is loading and nothing has failed, two skeleton cards stand in for the coming
    // posts, in place of the fixed-height box.
    if (isLoadingMore && !hasError) {
        FeedSkeleton(count = 2)
        return
    }
    // A fixed 40.dp box keeps the footer height stable. It stays blank when loading and error are
    // both true, or when nothing is loading and neither error nor end is set.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp)
            .height(40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // An error takes priority over endReached, so a failed last page still offers retry.
        if (!isLoadingMore) {
            if (hasError) {
                // The whole pill-shaped text is the tap target, and it calls onRetry directly; the
                // caller decides what retry means.
                Text(
                    text = if (isPersian) "\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0646\u0634\u062f \u00b7 \u062f\u0648\u0628\u0627\u0631\u0647" else "Couldn't load \u00b7 Retry",
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .clickable(onClick = onRetry)
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    color = cs.accent,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else if (endReached) {
                // Caught up: quiet signal only at the very end
                Text(
                    text = if (isPersian) "\u0628\u0647 \u0627\u0646\u062a\u0647\u0627\u06cc \u067e\u0633\u062a\u200c\u0647\u0627 \u0631\u0633\u06cc\u062f\u06cc\u062f" else "You're all caught up",
                    color = cs.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * The pullrefresh API used here comes from Material and is marked experimental, which is why this
 * opt-in is needed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FeedPage(
    viewModel: FeedViewModel,
    listState: LazyListState,
    isSelected: Boolean,
    onOpenPost: (Post) -> Unit,
    onOpenProfile: (String) -> Unit,
    onCompose: () -> Unit,
    onPostMenu: (Post) -> Unit,
    onOpenLink: (String) -> Unit,
) {
    // Every field read below (posts, ads, loading flags, cursor, error, newPosts) comes from this
    // one collected state, so any change recomposes the page.
    val state by viewModel.uiState.collectAsState()
    val cs = LocalAppColors.current
    val s = LocalStrings.current
    val scope = rememberCoroutineScope()

    // A hideAds value of 1 both removes sponsored posts from the feed and drops the separate ads
    // list.
    val hideAds = App.getInstance().hideAds == 1
    // The woven list is rebuilt only when the posts, the ads or the hideAds flag change, not on
    // every scroll recomposition.
    val feedItems = remember(state.posts, state.ads, hideAds) {
        val posts = if (hideAds) state.posts.filter { !it.isSponsored() } else state.posts
        val ads = if (hideAds) emptyList() else state.ads
        // When the server already mixed sponsored posts in, the separate ads list is ignored
        // completely and each row carries the post's own position.
        if (posts.any { it.isSponsored() }) {
            // Sponsored posts already come mixed in; keep the list as is
            posts.mapIndexed { index, post -> FeedRow(index, post) }
        } else {
            // The first ad's everyN sets the spacing for all ads; 0, a negative value or no ads
            // falls back to 6, and the result is at least 1.
            val interval = (ads.firstOrNull()?.let { ad -> ad.everyN.takeIf { it > 0 } } ?: 6).coerceAtLeast(1)
            if (ads.isNotEmpty()) {
                // Weave ads between posts: first after post 2, then every `interval` posts
                val items = ArrayList<FeedRow>(posts.size / interval + posts.size + 1)
                // With interval 6 and 10 posts, ads go after post 2 and post 8, giving 12 rows;
                // with interval 1, nextAdAt starts at 1 and an ad follows every post.
                var nextAdAt = minOf(2, interval)
                var adIndex = 0
                posts.forEachIndexed { index, post ->
                    items.add(FeedRow(0, post))
                    if (index + 1 == nextAdAt) {
                        // The modulo cycles through the ads again once each has been placed, so a
                        // long feed reuses them in order.
                        val ad = ads[adIndex % ads.size]
                        // A non-blank post payload is parsed and tagged as sponsored; if parsing
                        // or building the Post throws, runCatching gives null and the run block
                        // below builds the post from the ad's fields instead.
                        val adPost = (if (ad.post.isNotBlank()) runCatching {
                            // Full post payload sent with the ad
                            val json = JSONObject(ad.post)
                            json.put("isSponsored", 1)
                            json.put("ad", 1)
                            // A blank promoType becomes "sponsor" for payload-based ads, and "ad"
                            // for the field-built ones below.
                            json.put("promoType", if (ad.promoType.isBlank()) "sponsor" else ad.promoType)
                            json.put("sponsoredUrl", ad.linkUrl)
                            json.put("sponsoredPostId", ad.postId)
                            Post(json)
                        }.getOrNull() else null) ?: run {
                            // Build a post from the ad's own fields
                            val json = JSONObject()
                            // Without a positive postId the id is the negated adId; for example
                            // adId 7 gives -7.
                            json.put("id", if (ad.postId > 0L) ad.postId else -ad.adId.toLong())
                            // The body is used as the post text, and the title only when the body
                            // is blank; the author falls back to the username in the same way.
                            json.put("post", ad.body.ifBlank { ad.title })
                            json.put("imgUrl", ad.imageUrl)
                            json.put("fromUserFullname", ad.author.ifBlank { ad.username })
                            json.put("fromUserUsername", ad.username)
                            json.put("fromUserPhotoUrl", ad.photoUrl)
                            json.put("isSponsored", 1)
                            json.put("ad", 1)
                            json.put("promoType", if (ad.promoType.isBlank()) "ad" else ad.promoType)
                            json.put("sponsoredUrl", ad.linkUrl)
                            json.put("sponsoredPostId", ad.postId)
                            // The current time in epoch seconds, as an Int, stands in as the
                            // creation time.
                            json.put("createAt", (System.currentTimeMillis() / 1000L).toInt())
                            Post(json)
                        }
                        // Ad rows carry their ad's sequence number, while post rows in this branch
                        // all carry 0.
                        items.add(FeedRow(adIndex, adPost))
                        adIndex++
                        nextAdAt += interval
                    }
                }
                // Holds posts in their original order, with the ads inserted after the posts that
                // reached each nextAdAt.
                items
            } else {
                // With no ads at all, each post becomes its own row and nothing is inserted.
                posts.map { FeedRow(0, it) }
            }
        }
    }

    // Pulling down always asks for a refreshed first page, and the spinner follows the state's
    // isRefreshing flag.
    val pullState = rememberPullRefreshState(
        refreshing = state.isRefreshing,
        onRefresh = { viewModel.fetchPage(isRefresh = true) },
    )

    // Prefetch when 5 items from end
    val nearEnd by remember(listState) {
        // The total count includes the footer item. With 19 posts plus the footer (20 items),
        // nearEnd turns true once item 15 is the last visible one. An empty layout gives 0 >= -5,
        // which the effect below guards against with posts.isNotEmpty.
        derivedStateOf {
            val lastIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastIndex >= listState.layoutInfo.totalItemsCount - 5
        }
    }
    // Keying on the cursor, the loading flag and the post count re-runs the check after each load
    // finishes, so a list still near its end keeps paging even though nearEnd did not change.
    LaunchedEffect(nearEnd, state.nextCursor, state.isLoadingMore, state.posts.size) {
        if (nearEnd && !state.isLoadingMore && state.posts.isNotEmpty()) {
            viewModel.loadNextPage()
        }
    }
    // Both pages are composed because beyondViewportPageCount is 1, so the first load waits until
    // a page is actually the selected one.
    LaunchedEffect(isSelected) {
        if (isSelected) viewModel.loadIfEmpty()
    }

    Box(modifier = Modifier.fillMaxSize().pullRefresh(pullState)) {
        // The branch order matters: isLoading shows skeletons even when posts exist, an error only
        // replaces the screen when there are no posts, and otherwise the list is shown.
        when {
            state.isLoading -> {
                FeedSkeleton()
            }
            state.error != null && state.posts.isEmpty() -> {
                // The non-null assertion holds because this branch is entered only when error is
                // not null.
                ErrorState(message = state.error!!, onRetry = { viewModel.loadNextPage() })
            }
            state.posts.isEmpty() -> {
                EmptyState(
                    title = "Welcome to Nimbly",
                    subtitle = "Follow people to see their posts here.",
                    actionLabel = "Compose",
                    onAction = onCompose,
                )
            }
            else -> {
                // Feed list with ads woven between posts
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                ) {
                    // One entry per row of the woven list, so ads appear in place between posts.
                    items(feedItems) { item ->
                        // A card half on screen for a second counts as seen (items.impressions,
                        // batched); opening it counts a view (items.view).
                        Column(Modifier.trackImpression(item.post.id)) {
                            // The view is recorded in the view model before the post is opened.
                            FeedCardStatic(
                                post = item.post,
                                onClick = { viewModel.markViewed(item.post); onOpenPost(item.post) },
                                onOpenProfile = onOpenProfile,
                                onMoreClick = onPostMenu,
                                onOpenLink = onOpenLink,
                            )
                        }
                    }

                    // Footer: loading / retry inline / caught-up
                    item("footer") {
                        // Because the footer is the last item, it also counts towards
                        // totalItemsCount in the nearEnd check above.
                        FeedFooter(
                            isLoadingMore = state.isLoadingMore,
                            hasError = state.loadMoreFailed,
                            endReached = state.endReached,
                            onRetry = { viewModel.loadNextPage() },
                        )
                    }
                }
            }
        }

        // Spinner
        PullRefreshIndicator(
            refreshing = state.isRefreshing,
            state = pullState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = cs.accent,
        )

        // New posts pill (shown while new posts are waiting)
        AnimatedVisibility(
            visible = state.newPosts.isNotEmpty(),
            modifier = Modifier.align(Alignment.TopCenter).padding(top = 10.dp),
            enter = fadeIn() + slideInVertically(initialOffsetY = { -it }),
            exit = fadeOut() + slideOutVertically(targetOffsetY = { -it }),
        ) {
            // Tapping the pill lets the view model show the waiting posts, then scrolls the list
            // to the top so they come into view.
            Text(
                text = s.newPosts,
                color = cs.background,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(cs.accent)
                    .clickable {
                        // Runs before the scroll is launched, so the scroll happens after the view
                        // model has been asked to add the new posts.
                        viewModel.showNewPosts()
                        scope.launch { listState.animateScrollToItem(0) }
                    }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
    }
}
