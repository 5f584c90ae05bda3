/*
 * Builds the data-and-storage settings screen: a ring chart of the app's cache use, a card for
 * choosing which cache categories to clear, and two segmented pickers, one for photo auto-download
 * and one for media retention. The screen keeps all of its state in remembered holders. A
 * LaunchedEffect keyed on the refresh counter loads the usage figures and free space into them,
 * and the ring, the clear button and the confirm dialog all read those same figures. Clearing goes
 * through the dialog to runClear, which works on a background dispatcher and then bumps the
 * refresh counter so the figures reload. Changing retention bumps the same counter after cleanup.
 */
package app.settings

import android.content.Context
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.StickyNote2
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.i18n.TallarelLocale
import app.theme.LocalAppColors
import app.theme.Spacing
import api.CacheCategory
import api.CacheUsage
import api.CacheUtils
import api.NetworkPolicy
import api.CacheUtils.formatFileSize
import ui.components.TallarelDivider as HeaderDivider
import ui.components.confirmDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rounded card that stacks its content vertically on the secondary surface color; the rows inside
 * supply their own padding.
 */
@Composable
fun SettingsCard(content: @Composable () -> Unit) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(colors.surfaceSecondary),
        verticalArrangement = Arrangement.Top,
    ) {
        content()
    }
}

/**
 * Small secondary-colored note shown under a control, padded so it lines up with the card edges.
 */
@Composable
fun Hint(text: String) {
    val colors = LocalAppColors.current
    Text(
        text = text,
        color = colors.textSecondary,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 8.dp),
    )
}

/**
 * Accent-colored bold heading; the large top padding of 26dp is what separates one section from
 * the next.
 */
@Composable
fun SectionTitle(text: String) {
    val colors = LocalAppColors.current
    Text(
        text = text,
        color = colors.accent,
        style = MaterialTheme.typography.labelLarge,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 6.dp, end = 6.dp, top = 26.dp, bottom = 8.dp),
    )
}

/**
 * Pill-shaped single-choice picker. Options are compared to selected by their Int value, not by
 * their position, so if selected matches no option nothing is highlighted. Tapping an option only
 * calls onSelect; the caller has to update selected for the highlight to move.
 */
@Composable
fun Segmented(options: List<Pair<Int, String>>, selected: Int, onSelect: (Int) -> Unit) {
    val colors = LocalAppColors.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(50))
            .background(colors.surfaceSecondary)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        options.forEach { (value, label) ->
            val isOn = value == selected
            // weight(1f) gives every option the same width whatever its label length, and maxLines
            // = 1 keeps each label to a single line.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(38.dp)
                    .clip(RoundedCornerShape(50))
                    .background(if (isOn) colors.background else Color.Transparent)
                    .clickable { onSelect(value) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (isOn) colors.textPrimary else colors.textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = if (isOn) FontWeight.Bold else FontWeight.Medium,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Root composable of the screen. Every state holder below is remembered, so its value lasts across
 * recompositions but resets when the screen leaves composition.
 */
@Composable
fun StorageSettingsScreen(onBack: () -> Unit) {
    val colors = LocalAppColors.current
    val s = TallarelLocale.getLocalStrings().current
    val fa = s.isFarsi
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()

    /* ---------- scan of cache (variable state) ---------- */
    val usage = remember { mutableStateOf<CacheUsage?>(null) }
    // Free bytes on the device. It stays 0 until a load sets it, and 0 hides the free-space line.
    val free = remember { mutableStateOf(0L) }
    // All categories start out selected, so on first load the clear button offers the full cache
    // size.
    val selected = remember {
        mutableStateOf<Set<CacheCategory>>(CacheCategory.values().toSet())
    }
    val clearing = remember { mutableStateOf(false) }
    val showClearDialog = remember { mutableStateOf(false) }
    // Reload trigger. Any increment re-keys the LaunchedEffect below and reloads usage and free.
    val refresh = remember { mutableIntStateOf(0) }

    // image auto-download mode (0 always, 1 wifi, 2 never)
    val autoImages = remember { mutableIntStateOf(NetworkPolicy.getAutoPhotosMode(ctx)) }
    // preserved media days (0 forever, 3, 7, 30)
    val mediaDays = remember {
        // Reads keep_media_days from a private preferences file and defaults to 0, which the
        // retention picker labels Forever.
        mutableIntStateOf(
            ctx.applicationContext
                .getSharedPreferences("tallarel_storage_prefs", Context.MODE_PRIVATE)
                .getInt("keep_media_days", 0)
        )
    }

    // Runs once on entry and again after every refresh increment, for example when it goes 0 to 1
    // after a clear.
    LaunchedEffect(refresh.intValue) { loadStorageInfo(ctx, usage, free) }

    /* ---------- calculation ---------- */
    val total = usage.value?.totalBytes() ?: 0L
    // Sum of the bytes of the selected categories only. With A (10 MB) and B (0 bytes) selected,
    // freeSel is 10 MB. A category with no entry in bytesByEntry counts as 0, and the sum stays 0
    // while usage is null.
    var freeSel = 0L
    usage.value?.let { u ->
        selected.value.forEach { c -> freeSel += (u.bytesByEntry[c] ?: 0L) }
    }

    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        // header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back icon is drawn by a helper that receives the theme colors.
            IconButton(onClick = onBack) { StorageBackIcon(colors) }
            Text(
                text = if (fa) "داده و حافظه" else "Data and storage",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
            )
        }
        HeaderDivider()
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Spacing.spacingLg)
                .navigationBarsPadding(),
        ) {
            // The ring and the centered label share one Box, so the label sits inside the 190dp
            // ring.
            Spacer(Modifier.height(20.dp))
            // donut ring with the used size in its middle
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                UsageRing(usage = usage.value, total = total, modifier = Modifier.size(190.dp))
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null usage means the first load hasn't finished, so a spinner stands in
                    // for the figures.
                    if (usage.value == null) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(26.dp),
                            color = colors.accent,
                            strokeWidth = 2.5.dp,
                        )
                    } else {
                        // A total of zero or less reads Empty instead of a formatted size.
                        Text(
                            text = if (total <= 0L) (if (fa) "خالی" else "Empty")
                            else formatFileSize(total, fa),
                            color = colors.textPrimary,
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        Text(
                            text = if (fa) "حجم لومورا" else "Lumora uses",
                            color = colors.textSecondary,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // The free-space line is hidden until a positive value has been loaded.
            if (free.value > 0L) {
                Spacer(Modifier.height(10.dp))
                Text(
                    text = (if (fa) "فضای آزاد گوشی: " else "Free on this phone: ")
                            + formatFileSize(free.value, fa),
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                )
            }
            SectionTitle(if (fa) "پاک کردن حافظه" else "Clear storage")
            SettingsCard {
                // The category rows get the selected holder itself, not its value, so toggles made
                // there update freeSel and the button on the next recomposition.
                StorageRowsContent(usage.value, selected, colors, fa, total)
            }
            Spacer(Modifier.height(12.dp))
            // The button is disabled when there is nothing selected to free and while a clear is
            // running, which stops a second clear from starting on top of the first.
            val canClear = freeSel > 0L && !clearing.value
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .clip(RoundedCornerShape(50))
                    .background(if (canClear) colors.accent else colors.overlay)
                    .clickable(enabled = canClear) {
                        showClearDialog.value = true
                    },
                contentAlignment = Alignment.Center,
            ) {
                // While clearing, a spinner replaces the label; the button stays disabled until
                // runClear resets clearing.
                if (clearing.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = colors.buttonOnAccent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = if (fa) "پاک کردن ${formatFileSize(freeSel, true)}"
                        else "Clear ${formatFileSize(freeSel, false)}",
                        color = if (freeSel > 0L) colors.buttonOnAccent else colors.textSecondary,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Hint(
                if (fa) "فقط نسخهٔ روی گوشی پاک می‌شود؛ پیام‌ها و پست‌ها سر جایشان هستند و هر وقت لازم باشد دوباره دانلود می‌شوند."
                else "Only the copy on this phone is removed; messages and posts stay and download again when needed.",
            )
            // sticker packs are kept regardless (notice only)
            val stickerBytes = usage.value?.stickersBytes ?: 0L
            // Sticker packs are never among the categories offered for clearing, so their size is
            // shown only as a note marked kept.
            if (stickerBytes > 0L) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                ) {
                    Icon(Icons.Outlined.StickyNote2, null, tint = colors.textSecondary, modifier = Modifier.size(16.dp))
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = (if (fa) "پک‌های استیکر شما: " else "Your sticker packs: ")
                            + formatFileSize(stickerBytes, fa)
                            + (if (fa) " (پاک نمی‌شوند)" else " (kept)"),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            /* ---------- auto-download photos in chats + media retention ---------- */
            SectionTitle(if (fa) "دانلود خودکار عکس‌ها در گفتگوها" else "Auto-download photos in chats")
            // Values 0, 1 and 2 are passed to NetworkPolicy.setAutoPhotosMode as they stand, so
            // their order here must match that mode numbering.
            val autoOpts = listOf(
                0 to (if (fa) "همیشه" else "Always"),
                1 to (if (fa) "فقط وای‌فای" else "Wi-Fi only"),
                2 to (if (fa) "هیچ‌وقت" else "Never"),
            )
            // The local state is updated first so the highlight moves at once, and then the choice
            // is persisted.
            Segmented(
                options = autoOpts,
                selected = autoImages.intValue,
                onSelect = { v ->
                    autoImages.intValue = v
                    NetworkPolicy.setAutoPhotosMode(ctx, v)
                },
            )
            // The hint follows the current mode: 0 and 1 each get their own text, and every other
            // value gets the Never text.
            Hint(
                when (autoImages.intValue) {
                    0 -> if (fa) "عکس‌ها خودشان دانلود می‌شوند."
                         else "Photos download by themselves."
                    1 -> if (fa) "با اینترنت همراه، عکس‌ها با یک ضربه روی ⬇ دانلود می‌شوند."
                         else "On mobile data, tap ⬇ to download a photo."
                    else -> if (fa) "هر عکس با یک ضربه روی ⬇ دانلود می‌شود؛ مصرف اینترنت کمتر."
                            else "Tap ⬇ to download each photo — saves data."
                },
            )

            SectionTitle(if (fa) "نگه‌داری رسانه‌ها" else "Keep media")
            // Options are listed shortest period first with Forever (0) last, and the value is the
            // number of days that gets persisted.
            val retOpts = listOf(
                3 to (if (fa) "۳ روز" else "3 days"),
                7 to (if (fa) "۱ هفته" else "1 week"),
                30 to (if (fa) "۱ ماه" else "1 month"),
                0 to (if (fa) "همیشه" else "Forever"),
            )
            // Order on select: update the highlight, persist the days, apply retention, then run a
            // cleanup in the screen's scope and bump refresh once runMediaCleanupNow returns. That
            // way the ring and sizes show whatever the cleanup removed.
            Segmented(
                options = retOpts,
                selected = mediaDays.intValue,
                onSelect = { v ->
                    mediaDays.intValue = v
                    NetworkPolicy.setKeepMediaDays(ctx, v)
                    NetworkPolicy.applyMediaRetention(ctx)
                    scope.launch {
                        NetworkPolicy.runMediaCleanupNow(ctx)
                        refresh.intValue++ // refresh numbers
                    }
                },
            )
            // Only 0 gets the keep-until-cleared text; any other day count gets the auto-removal
            // text.
            Hint(
                if (mediaDays.intValue == 0)
                    (if (fa) "رسانه‌ها روی گوشی می‌مانند تا خودتان پاکشان کنید." else "Media stays until you clear it.")
                else
                    (if (fa) "رسانه‌هایی که این مدت باز نشده‌اند خودکار از حافظه پاک می‌شوند (دوباره قابل دانلودند)."
                     else "Media not opened for this long is removed by itself (it can be downloaded again)."),
            )
            Spacer(Modifier.height(28.dp))
        }
    }

    // The dialog is composed outside the scrolling column, so it isn't part of the scrolled
    // content.
    if (showClearDialog.value) {
        // Only selected categories that currently hold bytes are named, so empty ones don't appear
        // in the text. With usage null the list is empty.
        val included = usage.value?.let { u ->
            selected.value.filter { (u.bytesByEntry[it] ?: 0L) > 0L }
        }.orEmpty()
        val itemsText = included.joinToString(
            separator = if (fa) "، " else ", ", transform = { if (fa) it.persianLabel else it.englishLabel }
        )
        val title = if (fa) "${formatFileSize(freeSel, true)} آزاد شود؟"
                    else "Free ${formatFileSize(freeSel, false)}?"
        val body = (if (fa) "این موارد از حافظهٔ گوشی پاک می‌شوند: "
                    else "These will be removed from this phone: ") + itemsText +
                (if (fa) ". هر وقت لازم باشد دوباره دانلود می‌شوند."
                 else ". They download again when needed.")
        // Confirming hands off to runClear, which hides the dialog itself once its coroutine
        // starts; dismissing only hides it.
        confirmDialog(
            title = title,
            message = body,
            confirmLabel = if (fa) "پاک کردن" else "Clear",
            cancelLabel = if (fa) "انصراف" else "Cancel",
            onConfirm = { runClear(
                scope = scope, selected = selected, clearing = clearing,
                showClearDialog = showClearDialog, ctx = ctx, refresh = refresh, fa = fa,
            ) },
            onDismiss = { showClearDialog.value = false },
        )
    }
}

/**
 * Donut chart of usage. Each category with bytes gets an arc proportional to its share of total,
 * and the sticker arc comes last. When usage becomes non-null, appear animates from 0 to 1 over
 * 700 ms and the colored arcs are revealed clockwise from the top.
 */
@Composable
fun UsageRing(usage: CacheUsage?, total: Long, modifier: Modifier) {
    val colors = LocalAppColors.current
    val appear = animateFloatAsState(
        targetValue = if (usage == null) 0f else 1f, animationSpec = tween(700), label = "ring",
    )
    Canvas(modifier = modifier) {
        // The arc box is shrunk by the stroke width and offset by half of it so the thick stroke
        // stays inside the canvas. For a 190dp canvas that gives a 170dp box inset by 10dp.
        val stroke = 20.dp.toPx()
        val arcSize = Size(size.width - stroke, size.height - stroke)
        val topLeft = Offset(stroke / 2f, stroke / 2f)
        // A full grey track is always drawn, so an empty or still-loading state shows a plain
        // ring.
        drawArc(
            color = colors.overlay, startAngle = 0f, sweepAngle = 360f,
            useCenter = false, topLeft = topLeft, size = arcSize,
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
        val u = usage
        // Arcs are drawn only when total is positive, which also keeps the divisions below from
        // dividing by zero.
        if (u != null && total > 0L) {
            // toDegrees is how much of the circle is revealed so far. At appear 0.5 it is 180.
            val toDegrees = (appear.value * 360f).coerceAtMost(360f)
            // -90 degrees is twelve o'clock, because Compose measures angles clockwise from three
            // o'clock.
            var start = -90f
            var drawn = 0f
            u.bytesByEntry.forEach { (cat, bytes) ->
                if (bytes <= 0L) return@forEach
                // A category's share of the circle: 25 MB out of 100 MB gives 90 degrees.
                val sweepAngle = (bytes.toFloat() / total.toFloat()) * 360f
                // Each arc is clipped to whatever reveal budget is left. With 180 degrees
                // revealed, a 90-degree arc followed by a 120-degree arc draws in full and then as
                // 90 degrees.
                val shown = (sweepAngle).coerceAtMost((toDegrees - drawn).coerceAtLeast(0f))
                if (shown <= 0f) return@forEach
                drawArc(
                    color = Color(cat.color),
                    startAngle = start, sweepAngle = shown,
                    useCenter = false, topLeft = topLeft, size = arcSize,
                    style = Stroke(width = stroke, cap = StrokeCap.Butt),
                )
                // start moves by the full sweep, not the clipped one, so each arc begins at its
                // final position and the animation only grows the visible part.
                start += sweepAngle
                drawn += shown
            }
            // The sticker arc follows the categories, using the same reveal budget and a fixed
            // color.
            val stickerBytes = u.stickersBytes
            if (stickerBytes > 0L) {
                val sweepAngle = (stickerBytes.toFloat() / total.toFloat()) * 360f
                val shown = sweepAngle.coerceAtMost((toDegrees - drawn).coerceAtLeast(0f))
                if (shown > 0f) {
                    drawArc(
                        color = Color(0xFF26A6B4), startAngle = start, sweepAngle = shown,
                        useCenter = false, topLeft = topLeft, size = arcSize,
                        style = Stroke(width = stroke, cap = StrokeCap.Butt),
                    )
                }
            }
        }
    }
}

/**
 * Runs a clear of the categories selected when the user confirmed, then triggers a reload.
 */
private fun runClear(
    scope: CoroutineScope,
    selected: MutableState<Set<CacheCategory>>,
    clearing: MutableState<Boolean>,
    showClearDialog: MutableState<Boolean>,
    ctx: Context, refresh: MutableIntState, fa: Boolean,
) {
    // The set is captured before launching, so selection changes made while the clear runs don't
    // change what is cleared.
    val sel = selected.value
    scope.launch {
        // clearing is set and the dialog hidden on the main side before the IO work starts, so the
        // button switches to its spinner and locks straight away.
        clearing.value = true
        showClearDialog.value = false
        // CacheFreedReportJob does the file work on Dispatchers.IO, resets clearing and bumps
        // refresh, which re-keys the screen's LaunchedEffect so the sizes reflect the clear.
        CacheFreedReportJob(fa, ctx.applicationContext, sel, clearing, refresh)
    }
}
