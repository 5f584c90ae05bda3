/*
 * Shows images full screen over the app's content. MediaViewerHost remembers one PageHolder,
 * provides it through LocalMediaViewerState and composes MediaViewerOverlay after its content, so
 * the viewer draws on top. The overlay renders only while the holder's request value is non-null,
 * and dismissing sets it back to null. MediaViewerContent picks a swipeable gallery or a single
 * pinch-zoom image. Both screens show a fading notice driven by the global noticeState flow. Share
 * uses a system chooser intent and download goes through openMedia to MediaDownloader.
 */
package ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import app.image.FileLogger
import app.theme.LocalAppColors
import ir.tallarel.network.VideoViewActivity
import kotlinx.coroutines.flow.MutableStateFlow
import api.MediaDownloader

/**
 * The default is a fresh PageHolder, not the host's one, so code that reads this local outside
 * MediaViewerHost gets an instance that no overlay renders.
 */
val LocalMediaViewerState = staticCompositionLocalOf { PageHolder() }

// Notice shown at the bottom of the viewer while the value is non-null
val noticeState = MutableStateFlow<Pair<String, Any?>?>(null)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun GalleryViewer(
    images:      List<String>,
    initialPage: Int,
    onBack:      () -> Unit,
    onDownload:  (Int) -> Unit = {},
) {
    val state = rememberPagerState(initialPage) { images.size }
    // Children stack in declaration order, so the buttons, the page counter and the notice draw
    // over the pager; the counter adds one to the zero-based page, so page 2 of 5 images reads "3
    // / 5".
    Box(Modifier.fillMaxSize().background(Color.Black).statusBarsPadding()) {
        HorizontalPager(
            state    = state,
            modifier = Modifier.fillMaxSize(),
        ) { page ->
            GalleryPageItem(images, onBack)(this, page)
        }

        // Top-left: back button
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart)) {
            RowTopBarCloseIcon(Color.White)()
        }

        // Top-right: download the currently visible image
        IconButton(
            onClick  = { onDownload(state.currentPage) },
            modifier = Modifier.align(Alignment.TopEnd),
        ) {
            DownloadIconComposable(Color.White)()
        }

        // Bottom-center: page counter
        Text(
            text     = "${state.currentPage + 1} / ${images.size}",
            color    = Color.White,
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 24.dp),
        )

        // Notice overlay
        ViewerNotice()
    }
}

// Back button at the top start; optional download and share buttons at the top end.
@Composable
fun RowTopBar(
    onBack:     () -> Unit,
    onShare:    (() -> Unit)?,
    onDownload: (() -> Unit)?,
    backTint:   Color,
    tint:       Color,
) {
    Box(Modifier.fillMaxSize().padding(4.dp)) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart)) {
            RowTopBarCloseIcon(backTint)()
        }
        // The Row is composed only when at least one action exists, and download is placed before
        // share within it.
        if (onShare != null || onDownload != null) {
            Row(modifier = Modifier.align(Alignment.TopEnd), horizontalArrangement = Arrangement.Start) {
                if (onDownload != null)
                    IconButton(onClick = onDownload) { DownloadIconComposable(tint = tint)() }
                if (onShare != null)
                    IconButton(onClick = onShare) { ShareIconContent(tint = tint)() }
            }
        }
    }
}

@Composable
fun BoxScope.ViewerNotice() {
    val messageState = noticeState.collectAsState()
    val message by messageState
    // The effect is keyed on the message, so each new value cancels the running task and starts
    // ClearDelayedStateTask again for the same state.
    LaunchedEffect(message) { ClearDelayedStateTask(messageState)() }
    // The 72dp bottom padding keeps the notice above the gallery counter, which sits at 24dp.
    AnimatedVisibility(
        visible  = message != null,
        modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 72.dp),
        enter    = fadeIn(),
        exit     = fadeOut(),
    ) {
        NoticeContent(messageState)
    }
}

// Full-screen single-image viewer with pinch zoom; several network images and no local image open the gallery instead.
@Composable
fun MediaViewerContent(
    request:    MediaViewerRequest,
    onDismiss:  () -> Unit,
    onShare:    () -> Unit,
    onDownload: () -> Unit,
) {
    val t            = LocalAppColors.current
    val ctx          = LocalContext.current
    // Keyed on the request, so opening a new request resets zoom to 1 and pan to zero.
    var scale        by remember(request) { mutableFloatStateOf(1f) }
    var offset       by remember(request) { mutableStateOf(Offset.Zero) }
    // Blank URLs are dropped, and the single imageUrl is used only if nothing is left; for
    // example, ["", "a"] gives ["a"], while an empty list with imageUrl "b" gives ["b"].
    val images       = remember(request) {
        request.imageUrls.filter { !it.isBlank() }
            .ifEmpty { listOfNotNull(request.imageUrl) }
    }
    // Local image if set, else the network URL
    val model        = request.imageUri ?: rememberImageModel(request.imageUrl)
    // True only when shareUrl is non-null and not blank.
    val canShare     = request.shareUrl?.takeIf { !it.isBlank() } != null
    // Several network images and no local image: show the gallery
    if (request.imageUri == null && images.size > 1) {
        // Here images has at least two entries, so lastIndex is at least 1; a startIndex of 7 with
        // 3 images opens page 2. Gallery indices refer to the filtered list, which openMedia
        // filters the same way, so a page index maps to the same URL there.
        GalleryViewer(
            images      = images,
            initialPage = request.startIndex.coerceIn(0, images.lastIndex),
            onBack      = onDismiss,
            onDownload  = { index -> openMedia(ctx, request, index) },
        )
        // All remember calls above run before this branch, so both paths keep the same slot order.
        return
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .statusBarsPadding()
            .pointerInput(request) {
                // A tap anywhere on the background closes the viewer; the detector restarts only
                // when the request changes.
                detectTapGestures(onTap = { onDismiss() })
            },
    ) {
        AsyncImage(
            model              = model,
            contentDescription = null,
            modifier           = Modifier.fillMaxSize()
                .graphicsLayer {
                    // Scale and offset are read inside the layer block, so gestures update the
                    // layer without recomposing the image.
                    scaleX       = scale
                    scaleY       = scale
                    translationX = offset.x
                    translationY = offset.y
                }
                .pointerInput(request) {
                    // Zoom compounds by multiplication: pinches of 1.5 and then 2 give a scale of
                    // 3. Pan is added in pixels without regard to the current scale.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale *= zoom
                        offset += pan
                    }
                },
            contentScale       = ContentScale.Fit,
        )
        // Composed after the image so the buttons stay above it; share is offered only when
        // canShare holds.
        RowTopBar(
            onBack     = onDismiss,
            onShare    = if (canShare) onShare else null,
            onDownload = onDownload,
            backTint   = Color.White,
            tint       = Color.White,
        )
        ViewerNotice()
    }
}

// Opens [VideoViewActivity] for a non-blank [url].
fun startVideoActivity(ctx: Context, url: String?, posMs: Long, muted: Boolean) {
    // A null or blank URL returns without starting anything.
    val clean = url?.takeIf { !it.isBlank() } ?: return
    ctx.startActivity(
        Intent(ctx, VideoViewActivity::class.java)
            .putExtra("videoUrl", clean)
            .putExtra("positionMs", posMs)
            .putExtra("muted", muted),
    )
}

// Shows the viewer for the current request of [state], if there is one.
@Composable
fun MediaViewerOverlay(state: PageHolder) {
    // With no request nothing is composed, so setting the request to null in onDismiss removes the
    // viewer on the next recomposition.
    val req = state.request.value ?: return
    val ctx = LocalContext.current

    AnimatedVisibility(
        visible    = true,
        enter      = fadeIn(),
        exit       = fadeOut(),
    ) {
        // Share sends req.shareUrl as plain text through a chooser with no title; download here
        // passes startIndex, the page requested when the viewer opened.
        MediaViewerContent(
            request    = req,
            onDismiss  = { state.request.value = null },
            onShare    = {
                ctx.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, req.shareUrl),
                        null,
                    ),
                )
            },
            onDownload = { openMedia(ctx, req, req.startIndex) },
        )
    }
}

// Downloads the image at [index], else the main image URL, else the local image.
fun openMedia(ctx: Context, req: MediaViewerRequest, index: Int) {
    val urls = req.imageUrls.filter { !it.isBlank() }
    // For example, imageUrls ["", "a", "b"] with index 1 gives "b". Index 5 gives imageUrl, or "a"
    // if imageUrl is null.
    val url  = when {
        index in urls.indices -> urls[index]
        else                  -> req.imageUrl ?: urls.firstOrNull()
    }
    // The local imageUri is passed only when no URL was found; otherwise the URI argument is null.
    MediaDownloader.download(ctx, url, if (url != null) null else req.imageUri, FileLogger)
}

// Provides the viewer state to [content] and draws the viewer above it.
@Composable
fun MediaViewerHost(
    content: @Composable () -> Unit,
) {
    // Remembered once, so the same holder survives recomposition and its request persists while
    // the host stays in composition.
    val holder = remember { PageHolder() }
    CompositionLocalProvider(LocalMediaViewerState provides holder) {
        Box(Modifier.fillMaxSize()) {
            content()
            MediaViewerOverlay(holder)
        }
    }
}
