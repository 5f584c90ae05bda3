/*
 * Builds a creator statistics screen in Compose. InsightsScreen holds the chosen period, the
 * fetched JSON payload and an error message, and shows either PremiumGate or content fetched with
 * ApiClient.fetch(days). It hands that payload to Body, which reads the totals, change, series,
 * best, hashtags and top sections. Any missing section falls back to an empty object or array, and
 * the sections are laid out with KPI, Card, TrendChart, Bars, KeyValue, Advice and TopPostCard.
 * All counts pass through formatStat, formatCount and formatDecimal, which shorten large numbers
 * to K or M and switch digits when the strings report a Persian locale. InsightsCard is a separate
 * compact entry tile that runs its own 30-day fetch and draws a views sparkline.
 */
package insights

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.ApiClient
import ui.components.postCard
import ui.components.TallarelPrimaryButton
import app.i18n.AppStrings
import app.i18n.LocalStrings
import kotlinx.coroutines.launch
import app.model.Post
import org.json.JSONArray
import org.json.JSONObject
import api.Premium
import app.theme.LocalAppColors
import util.formatDay
import kotlin.math.roundToInt
import kotlin.math.roundToLong

// Creator dashboard: period selector, totals KPIs with change deltas,
// daily trend chart, best posting times, AI advice, hashtags and top posts.

@Composable
fun InsightsScreen(
    onBack: () -> Unit,
    onPremium: () -> Unit,
    onOpenPost: (Long) -> Unit,
    onOpenTip: (Long) -> Unit = {},
) {
    val colors = LocalAppColors.current
    val isPersian = LocalStrings.current.isPersian
    // Selected period in days. It starts at 30 and is changed only through PeriodTabs, which
    // offers 7, 30 or 90.
    var days by remember { mutableIntStateOf(30) }
    // Null means there is no payload for the current period yet, and the body then shows the
    // spinner or the error.
    var data by remember { mutableStateOf<JSONObject?>(null) }
    // Premium state is read once, when this composable first enters composition. While it is true,
    // the effect below returns without fetching and the gate is shown instead.
    var locked by remember { mutableStateOf(!Premium.isPremium()) }
    var error by remember { mutableStateOf<String?>(null) }

    // Re-runs whenever days or locked changes, which cancels a run still in progress for the old
    // key. The error is cleared before each attempt. A failure sets the error but leaves data
    // untouched, so an earlier payload stays on screen and the message appears only when no
    // payload exists.
    LaunchedEffect(days, locked) {
        if (locked) {
            return@LaunchedEffect
        }
        error = null
        runCatching { ApiClient.fetch(days) }
            .onSuccess { data = it }
            .onFailure { error = it.message ?: "" }
    }

    // Lays out a header row, a one-dp divider, and then either the premium gate or the scrolling
    // dashboard content.
    Column(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = colors.textPrimary)
            }
            Column {
                Text(
                    text = if (isPersian) "\u062f\u0627\u0634\u0628\u0648\u0631\u062f \u062d\u0631\u0641\u0647\u200c\u0627\u06cc" else "Professional dashboard",
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = if (isPersian) "\u0622\u0645\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627" else "Your account stats",
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(colors.divider))

        if (locked) {
            PremiumGate(onPremium)
        } else {
            Column(
                modifier = Modifier.fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp)
                    .navigationBarsPadding(),
            ) {
                Spacer(Modifier.height(14.dp))
                // Picking a different period drops the old payload, so the spinner replaces
                // numbers from another range. Tapping the chip that is already selected keeps the
                // payload, and because days is unchanged the effect does not re-run.
                PeriodTabs(days = days, onSelect = {
                    if (it != days) data = null
                    days = it
                })
                Spacer(Modifier.height(14.dp))
                // Copied into a local val so the null checks smart-cast, since data is a delegated
                // var.
                val payload = data
                if (error != null && payload == null) {
                    Text(
                        error ?: "",
                        modifier = Modifier.padding(24.dp),
                        color = colors.textSecondary,
                    )
                } else if (payload != null) {
                    // Body leaves composition whenever the payload is cleared. Its remembered
                    // chart metric and its Advice request therefore start over on each period
                    // change.
                    Body(payload, days, onOpenPost, onOpenTip)
                } else {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(320.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(28.dp), color = colors.accent, strokeWidth = 2.5.dp)
                    }
                }
                Spacer(Modifier.height(30.dp))
            }
        }
    }
}

/**
 * Lays out one payload from top to bottom. Each section lookup falls back to an empty JSON object
 * or array, so a missing section renders as zeros or is skipped instead of throwing.
 */
@Composable
private fun Body(json: JSONObject, days: Int, onOpenPost: (Long) -> Unit, onOpenTip: (Long) -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val isPersian = strings.isPersian
    // A missing totals or change object becomes empty, so every total reads 0 through optLong and
    // every delta is null.
    val totals = json.optJSONObject("totals") ?: JSONObject()
    val change = json.optJSONObject("change") ?: JSONObject()

    // Period + KPI cards
    val kpis = listOf(
        Triple(
            if (isPersian) "\u0628\u0627\u0632\u062f\u06cc\u062f" else "Views",
            formatStat(isPersian, strings, totals.optLong("views")),
            optionalInteger(change, "views"),
        ),
        Triple(
            if (isPersian) "\u067e\u0633\u0646\u062f" else "Likes",
            formatStat(isPersian, strings, totals.optLong("likes")),
            optionalInteger(change, "likes"),
        ),
        Triple(
            if (isPersian) "\u067e\u0627\u0633\u062e \u062f\u0631\u06cc\u0627\u0641\u062a\u06cc" else "Replies",
            formatStat(isPersian, strings, totals.optLong("replies")),
            optionalInteger(change, "replies"),
        ),
        Triple(
            if (isPersian) "\u062f\u0646\u0628\u0627\u0644\u200c\u06a9\u0646\u0646\u062f\u0647\u0654 \u062a\u0627\u0632\u0647" else "New followers",
            formatStat(isPersian, strings, totals.optLong("newFollowers")),
            optionalInteger(change, "newFollowers"),
        ),
        Triple(
            if (isPersian) "\u0646\u0631\u062e \u062a\u0639\u0627\u0645\u0644" else "Engagement",
            formatDecimal(totals.optDouble("engagementRate", 0.0), isPersian) + (if (isPersian) "\u066a" else "%"),
            null,
        ),
        Triple(
            if (isPersian) "\u0645\u06cc\u0627\u0646\u06af\u06cc\u0646 \u0628\u0627\u0632\u062f\u06cc\u062f \u0647\u0631 \u067e\u0633\u062a" else "Avg. views per post",
            formatStat(isPersian, strings, totals.optLong("avgViews")),
            null,
        ),
        Triple(
            if (isPersian) "\u067e\u0633\u062a" else "Posts",
            formatStat(isPersian, strings, totals.optLong("posts")),
            null,
        ),
        Triple(
            if (isPersian) "\u0628\u0627\u0632\u0646\u0634\u0631" else "Reposts",
            formatStat(isPersian, strings, totals.optLong("reposts")),
            null,
        ),
    )
    // The eight cards are chunked into four rows of two, each card weighted to half the width.
    // Only the first four carry a change delta; the rest pass null and show no arrow.
    kpis.chunked(2).forEach { row ->
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            row.forEach { (label, value, delta) ->
                KPI(label = label, value = value, delta = delta, modifier = Modifier.weight(1f))
            }
        }
        Spacer(Modifier.height(10.dp))
    }
    // Footer stating that deltas compare against the same number of days just before the period.
    // It also shows the top-level followers value, formatted like the cards.
    Text(
        (if (isPersian) {
            "\u062f\u0631 \u0645\u0642\u0627\u06cc\u0633\u0647 \u0628\u0627 " + strings.formatNumber(days) +
                " \u0631\u0648\u0632 \u0642\u0628\u0644 \u0627\u0632 \u0622\u0646 \u00b7 \u062f\u0646\u0628\u0627\u0644\u200c\u06a9\u0646\u0646\u062f\u0647\u200c\u0647\u0627: "
        } else {
            "Compared with the $days days before \u00b7 followers: "
        }) + formatStat(isPersian, strings, json.optLong("followers")),
        color = colors.textSecondary,
        style = MaterialTheme.typography.labelMedium,
    )
    Spacer(Modifier.height(14.dp))

    // Daily trend
    val series = json.optJSONObject("series") ?: JSONObject()
    // Day timestamps for the x axis. A missing array gives an empty list, and non-numeric entries
    // become 0 through optLong.
    val dayTs = series.optJSONArray("dayTs")?.let { arr -> (0 until arr.length()).map { arr.optLong(it) } } ?: emptyList()
    // Key into the series object for the plotted line. It defaults to views and resets whenever
    // Body re-enters composition.
    var metric by remember { mutableStateOf("views") }
    // Pairs of series key and chip label. The followers chip reads the series key followers, not
    // the newFollowers key used in totals.
    val metrics = listOf(
        "views" to (if (isPersian) "\u0628\u0627\u0632\u062f\u06cc\u062f" else "Views"),
        "likes" to (if (isPersian) "\u067e\u0633\u0646\u062f" else "Likes"),
        "followers" to (if (isPersian) "\u062f\u0646\u0628\u0627\u0644\u200c\u06a9\u0646\u0646\u062f\u0647\u0654 \u062a\u0627\u0632\u0647" else "New followers"),
        "replies" to (if (isPersian) "\u067e\u0627\u0633\u062e" else "Replies"),
    )
    Card {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            metrics.forEach { (key, label) ->
                val selected = key == metric
                Text(
                    label,
                    modifier = Modifier.clip(RoundedCornerShape(50))
                        .background(if (selected) colors.surface else Color.Transparent)
                        .clickable { metric = key }
                        .padding(horizontal = 10.dp, vertical = 4.dp),
                    color = if (selected) colors.textPrimary else colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        Spacer(Modifier.height(10.dp))
        // Values are re-read from the series for the chosen key on every recomposition. A missing
        // key gives an empty list, and TrendChart then draws nothing.
        TrendChart(values = optIntList(series, metric), dayTs = dayTs)
    }
    Spacer(Modifier.height(14.dp))

    // Best times
    val best = json.optJSONObject("best") ?: JSONObject()
    val hours = optIntList(best, "hours")
    val weekdays = optIntList(best, "days")
    // The card appears only when at least one hour or weekday bucket is positive. Each chart
    // inside is guarded the same way, which also keeps max() from ever running on an empty list.
    if (hours.any { it > 0 } || weekdays.any { it > 0 }) {
        Card {
            if (hours.any { it > 0 }) {
                // Highlights the first bucket holding the maximum. For hours [0, 4, 9, 9],
                // indexOf(9) is 2, so index 2 is highlighted. Hour labels are the zero-based
                // indices.
                Bars(hours, hours.indexOf(hours.max()), 60) { strings.formatNumber(it) }
            }
            if (weekdays.any { it > 0 }) {
                Spacer(Modifier.height(12.dp))
                // Weekday labels are one-based, so the bucket at index 0 is labelled 1.
                Bars(weekdays, weekdays.indexOf(weekdays.max()), 60) { strings.formatNumber(it + 1) }
            }
        }
        Spacer(Modifier.height(14.dp))
    }

    // Advice
    Advice()
    Spacer(Modifier.height(14.dp))

    // Hashtags
    val hashtags = json.optJSONArray("hashtags") ?: JSONArray()
    if (hashtags.length() > 0) {
        Card {
            for (i in 0 until hashtags.length()) {
                // Entries that are not JSON objects are skipped. A missing tag shows an empty key,
                // and a missing views value shows 0.
                val tag = hashtags.optJSONObject(i) ?: continue
                KeyValue(tag.optString("tag"), formatStat(isPersian, strings, tag.optLong("views")))
            }
        }
        Spacer(Modifier.height(14.dp))
    }

    // Top posts and replies, each post shown once
    val top = json.optJSONObject("top") ?: JSONObject()
    val topKinds = listOf(
        Triple(
            "postViews",
            if (isPersian) "\u067e\u0631\u0628\u0627\u0632\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646 \u067e\u0633\u062a" else "Most viewed post",
            "viewsCount",
        ),
        Triple(
            "postLikes",
            if (isPersian) "\u067e\u0631\u067e\u0633\u0646\u062f\u062a\u0631\u06cc\u0646 \u067e\u0633\u062a" else "Most liked post",
            "likesCount",
        ),
        Triple(
            "postReplies",
            if (isPersian) "\u067e\u0631\u067e\u0627\u0633\u062e\u200c\u062a\u0631\u06cc\u0646 \u067e\u0633\u062a" else "Most replied post",
            "commentsCount",
        ),
        Triple(
            "replyViews",
            if (isPersian) "\u067e\u0631\u0628\u0627\u0632\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646 \u067e\u0627\u0633\u062e" else "Most viewed reply",
            "viewsCount",
        ),
        Triple(
            "replyLikes",
            if (isPersian) "\u067e\u0631\u067e\u0633\u0646\u062f\u062a\u0631\u06cc\u0646 \u067e\u0627\u0633\u062e" else "Most liked reply",
            "likesCount",
        ),
    )
    // Ids already placed are collected here, so a post that tops several categories appears once,
    // under the first matching kind in topKinds order. If one id is both postViews and postLikes,
    // it is listed only as Most viewed post. Items whose id is missing, zero or negative are
    // dropped.
    val seen = HashSet<Long>()
    val topItems = topKinds.mapNotNull { (key, label, countKey) ->
        val item = top.optJSONObject(key)
        if (item != null) {
            val id = item.optLong("id")
            if (id > 0L && seen.add(id)) Triple(label, item, countKey) else null
        } else {
            null
        }
    }
    if (topItems.isNotEmpty()) {
        Text(
            if (isPersian) "\u0628\u0631\u062a\u0631\u06cc\u0646\u200c\u0647\u0627\u06cc \u0627\u06cc\u0646 \u0628\u0627\u0632\u0647" else "Top of this period",
            color = colors.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.height(8.dp))
        // countKey selects both the number read from the item and the unit text. commentsCount
        // falls through to the replies unit.
        topItems.forEach { (label, item, countKey) ->
            val unit = when (countKey) {
                "viewsCount" -> if (isPersian) " \u0628\u0627\u0632\u062f\u06cc\u062f" else " views"
                "likesCount" -> if (isPersian) " \u067e\u0633\u0646\u062f" else " likes"
                else -> if (isPersian) " \u067e\u0627\u0633\u062e" else " replies"
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp, bottom = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    label,
                    modifier = Modifier.weight(1f),
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    formatStat(isPersian, strings, item.optLong(countKey)) + unit,
                    color = colors.textSecondary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // Renders nothing when the item cannot be parsed into a Post, which leaves only the
            // label row above it.
            TopPostCard(item, onOpenPost, onOpenTip)
            Spacer(Modifier.height(14.dp))
        }
    }
}

/**
 * Loads an AI summary and a list of tips when it enters composition and again each time the
 * refresh button is pressed.
 */
@Composable
private fun Advice() {
    val colors = LocalAppColors.current
    val scope = rememberCoroutineScope()
    var tips by remember { mutableStateOf<List<String>>(emptyList()) }
    var summary by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(true) }
    var reload by remember { mutableIntStateOf(0) }

    // Keyed on reload, so incrementing it restarts the request. The result is destructured into
    // summary text and tips. A failure is ignored: loading still turns false, and the previous
    // summary and tips stay, which are empty on the first run.
    LaunchedEffect(reload) {
        loading = true
        runCatching { ApiClient.advice() }
            .onSuccess { (text, items) ->
                summary = text
                tips = items
            }
        loading = false
    }

    Card {
        if (loading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = colors.accent, strokeWidth = 2.dp)
        } else {
            // A blank summary is hidden, so only the tips and the refresh button show.
            if (summary.isNotBlank()) {
                Text(summary, color = colors.textPrimary, style = MaterialTheme.typography.bodyMedium)
            }
            tips.forEach { tip ->
                Spacer(Modifier.height(6.dp))
                Text(tip, color = colors.textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
            // Bumping reload changes the effect key above, which brings back the spinner and
            // refetches.
            IconButton(onClick = { scope.launch { reload++ } }) {
                Icon(Icons.Outlined.Refresh, contentDescription = null, tint = colors.textSecondary)
            }
        }
    }
}

/**
 * Full-screen upsell shown in place of the dashboard. Its column scrolls, so all of the content
 * stays reachable when it is taller than the screen.
 */
@Composable
internal fun PremiumGate(onUpgrade: () -> Unit) {
    val colors = LocalAppColors.current
    val isPersian = LocalStrings.current.isPersian
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(24.dp))
        Box(
            modifier = Modifier.size(56.dp).clip(CircleShape).background(Color(0x29F5B428)),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Outlined.Lock, contentDescription = null, tint = Color(0xFFB7791F)) }
        Spacer(Modifier.height(14.dp))
        Text(
            if (isPersian) "\u062f\u0627\u0634\u0628\u0648\u0631\u062f \u062d\u0631\u0641\u0647\u200c\u0627\u06cc \u0648\u06cc\u0698\u0647\u0654 \u0627\u0634\u062a\u0631\u0627\u06a9 \u067e\u0631\u06cc\u0645\u06cc\u0648\u0645 \u0627\u0633\u062a" else "The dashboard is a Premium feature",
            color = colors.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(6.dp))
        // TextDirection.Content sets the paragraph direction from the text itself rather than from
        // the layout direction.
        Text(
            if (isPersian) "\u0622\u0645\u0627\u0631 \u06a9\u0627\u0645\u0644 \u062d\u0633\u0627\u0628\u060c \u0628\u0647\u062a\u0631\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0627\u0646\u062a\u0634\u0627\u0631\u060c \u0628\u0631\u062a\u0631\u06cc\u0646 \u067e\u0633\u062a\u200c\u0647\u0627 \u0648 \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0631\u0634\u062f \u0628\u0627 \u0647\u0648\u0634 \u0645\u0635\u0646\u0648\u0639\u06cc." else "Full account stats, best times to post, top posts and AI growth advice.",
            color = colors.textSecondary,
            style = MaterialTheme.typography.bodyMedium.copy(textDirection = TextDirection.Content),
        )
        Spacer(Modifier.height(22.dp))
        TallarelPrimaryButton(
            text = if (isPersian) "\u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u0631\u06cc\u0645\u06cc\u0648\u0645" else "Get Premium",
            modifier = Modifier.fillMaxWidth().height(46.dp),
            onClick = onUpgrade,
        )
    }
}

/**
 * Segmented control with three fixed periods. The chip equal to days is drawn raised and bold, and
 * every tap, including one on the selected chip, calls onSelect.
 */
@Composable
private fun PeriodTabs(days: Int, onSelect: (Int) -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(50)).background(colors.surfaceSecondary).padding(4.dp),
    ) {
        listOf(7, 30, 90).forEach { d ->
            val chip = d == days
            Box(
                modifier = Modifier.weight(1f).height(36.dp).clip(RoundedCornerShape(50))
                    .background(if (chip) colors.surface else Color.Transparent)
                    .clickable { onSelect(d) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    strings.formatNumber(d) + if (strings.isPersian) " \u0631\u0648\u0632" else " days",
                    color = if (chip) colors.textPrimary else colors.textSecondary,
                    fontWeight = if (chip) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

/**
 * Bordered card with a single-line label, the formatted value and an optional percent change. A
 * delta of zero counts as upward and gets the up triangle and the up colour. The number is printed
 * as an absolute value, so -12 shows as a down triangle followed by 12%.
 */
@Composable
internal fun KPI(label: String, value: String, delta: Int?, modifier: Modifier) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    Column(
        modifier = modifier.clip(RoundedCornerShape(18.dp)).border(1.dp, colors.divider, RoundedCornerShape(18.dp)).padding(14.dp),
    ) {
        Text(
            label,
            color = colors.textSecondary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(4.dp))
        Text(value, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        if (delta != null) {
            Spacer(Modifier.height(2.dp))
            val up = delta >= 0
            Text(
                text = (if (up) "\u25b2 " else "\u25bc ") + strings.formatNumber(Math.abs(delta)) + (if (strings.isPersian) "\u066a" else "%"),
                color = Color(if (up) 0xFF00A86B else 0xFFE0245E),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

/**
 * Shared bordered container that stacks its content in a padded column. Every section card in Body
 * is built with it.
 */
@Composable
private fun Card(content: @Composable () -> Unit) {
    val colors = LocalAppColors.current
    Column(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .border(1.dp, colors.divider, RoundedCornerShape(20.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
    ) { content() }
}

/**
 * One row of key followed by a colon in the secondary colour, then the value in bold.
 */
@Composable
internal fun KeyValue(k: String, v: String) {
    val colors = LocalAppColors.current
    Row {
        Text("$k: ", color = colors.textSecondary)
        Text(v, color = colors.textPrimary, fontWeight = FontWeight.Bold)
    }
}

/**
 * Line chart scaled to the largest value. A tap or a horizontal drag selects the nearest point,
 * and a tooltip shows that point's value and day.
 */
@Composable
internal fun TrendChart(values: List<Int>, dayTs: List<Long>) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    if (values.isEmpty()) return
    // Selection resets to -1, meaning none, whenever a new values list arrives, so an index from
    // an earlier list is not carried over.
    var selected by remember(values) { mutableIntStateOf(-1) }
    // The floor of 1 keeps the scale division defined. When every value is zero, the line lies
    // along the bottom edge.
    val max = (values.maxOrNull() ?: 0).let { if (it < 1) 1 else it }
    val accent = colors.accent
    val divider = colors.divider
    Box(modifier = Modifier.fillMaxWidth().height(170.dp)) {
        Canvas(
            modifier = Modifier.fillMaxSize()
                .pointerInput(values) {
                    // Maps the x position to the nearest index. With 31 values on a 300 px wide
                    // canvas, a tap at x = 150 gives 150 / 300 * 30 = 15. A tap selection stays
                    // until the next gesture.
                    detectTapGestures { offset ->
                        selected = ((offset.x / size.width.coerceAtLeast(1)) * (values.size - 1))
                            .roundToInt().coerceIn(0, values.size - 1)
                    }
                }
                .pointerInput(values) {
                    // Uses the same mapping while dragging and clears the selection when the drag
                    // ends. The width floor of 1 keeps the division defined before layout gives a
                    // size.
                    detectHorizontalDragGestures(onDragEnd = { selected = -1 }) { change, _ ->
                        selected = ((change.position.x / size.width.coerceAtLeast(1)) * (values.size - 1))
                            .roundToInt().coerceIn(0, values.size - 1)
                    }
                },
        ) {
            // With a single value, stepX is 0 and the lone point sits at the left edge.
            val stepX = if (values.size > 1) size.width / (values.size - 1) else 0f
            drawLine(divider, Offset(0f, size.height), Offset(size.width, size.height), strokeWidth = 1.dp.toPx())
            val path = Path()
            values.forEachIndexed { i, v ->
                val x = i * stepX
                // Canvas y grows downward, so values are flipped. A value equal to max maps to y =
                // 0, and a value of 0 maps to the bottom.
                val y = size.height - size.height * v / max
                if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
            drawPath(path, color = accent, style = Stroke(width = 2.dp.toPx()))
            val index = selected
            if (index in values.indices) {
                val center = Offset(index * stepX, size.height - size.height * values[index] / max)
                // A surface-coloured disc under a smaller accent dot marks the selected point.
                drawCircle(colors.surface, radius = 5.dp.toPx(), center = center)
                drawCircle(accent, radius = 3.dp.toPx(), center = center)
            }
        }
        if (selected >= 0 && selected < values.size) {
            // The date comes from dayTs at the same index. If dayTs is shorter than values, the
            // label is empty and only the value line shows.
            val label = dayTs.getOrNull(selected)?.let { formatDay(it) } ?: ""
            Column(
                modifier = Modifier.align(Alignment.TopCenter)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.surface)
                    .border(1.dp, colors.divider, RoundedCornerShape(10.dp))
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(strings.formatNumber(values[selected]), color = colors.textPrimary, fontWeight = FontWeight.Bold)
                if (!label.isBlank()) {
                    Text(label, color = colors.textSecondary, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
    // The first and last days are printed under the chart only when at least two timestamps exist.
    if (dayTs.size >= 2) {
        Row(modifier = Modifier.fillMaxWidth().padding(top = 4.dp)) {
            Text(
                formatDay(dayTs.first()),
                modifier = Modifier.weight(1f),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall,
            )
            Text(
                formatDay(dayTs.last()),
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Bottom-aligned bar chart drawn as a row of equal-width slots. The highlight index is full accent
 * and the other bars are faded. A label row beneath uses the same weights and spacing, so each
 * label sits under its bar.
 */
@Composable
internal fun Bars(values: List<Int>, highlight: Int, height: Int, label: (Int) -> String) {
    val colors = LocalAppColors.current
    val max = (values.maxOrNull() ?: 0).let { if (it < 1) 1 else it }
    Row(
        modifier = Modifier.fillMaxWidth().height(height.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        values.forEachIndexed { i, v ->
            Box(
                modifier = Modifier.weight(1f).fillMaxHeight(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Each bar's height is its fraction of the maximum, clamped so an empty bucket
                // still shows a sliver. For [0, 5, 10] the fractions are 0.03, 0.5 and 1.
                val fraction = (v.toFloat() / max).coerceIn(0.03f, 1f)
                Box(
                    Modifier.fillMaxWidth().fillMaxHeight(fraction)
                        .clip(RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                        .background(if (i == highlight) colors.accent else colors.accent.copy(alpha = 0.35f)),
                )
            }
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // The label lambda receives the index, not the value, so each caller chooses its own
        // numbering.
        for (i in values.indices) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                Text(label(i), color = colors.textSecondary, fontSize = 10.sp, softWrap = false, maxLines = 1)
            }
        }
    }
}

/**
 * Compact tile that opens the dashboard. It renders nothing unless Premium.isPremium() returns
 * true when it is composed.
 */
@Composable
internal fun InsightsCard(onOpen: () -> Unit) {
    val colors = LocalAppColors.current
    val strings = LocalStrings.current
    val isPersian = strings.isPersian
    val isPremium = Premium.isPremium()
    if (!isPremium) {
        return
    }
    var views by remember { mutableStateOf<Long?>(null) }
    var series by remember { mutableStateOf<List<Int>>(emptyList()) }
    // Runs its own 30-day fetch, independent of InsightsScreen. On failure, views stays null and
    // the subtitle keeps its generic text.
    LaunchedEffect(isPremium) {
        if (isPremium) {
            runCatching { ApiClient.fetch(30) }.onSuccess { j ->
                views = j.optJSONObject("totals")?.optLong("views")
                series = optIntList(j.optJSONObject("series") ?: JSONObject(), "views")
            }
        }
    }
    Row(
        modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(colors.surfaceSecondary)
            .clickable(onClick = onOpen)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = if (isPersian) "\u062f\u0627\u0634\u0628\u0648\u0631\u062f \u062d\u0631\u0641\u0647\u200c\u0627\u06cc" else "Professional dashboard",
                    color = colors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (!isPremium) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        if (isPersian) "\u067e\u0631\u06cc\u0645\u06cc\u0648\u0645" else "Premium",
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(Color(0x29F5B428))
                            .padding(horizontal = 7.dp, vertical = 1.dp),
                        color = Color(0xFFB7791F),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            val total = views
            val subtitle = if (!isPremium) {
                if (isPersian) "\u0622\u0645\u0627\u0631 \u06a9\u0627\u0645\u0644 \u062d\u0633\u0627\u0628 \u0648 \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0631\u0634\u062f" else "Full stats and growth advice"
            } else if (total != null) {
                // Total views go through formatCount, so 12,345 shows as 12.3K followed by the
                // period text.
                formatCount(total, isPersian) { strings.formatNumber(it) } +
                    if (isPersian) " \u0628\u0627\u0632\u062f\u06cc\u062f \u062f\u0631 \u06f3\u06f0 \u0631\u0648\u0632 \u0627\u062e\u06cc\u0631" else " views in the last 30 days"
            } else {
                if (isPersian) "\u0622\u0645\u0627\u0631 \u062d\u0633\u0627\u0628 \u0634\u0645\u0627" else "Your account stats"
            }
            Text(
                text = subtitle,
                color = colors.textSecondary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // The sparkline needs at least two points, because step divides the width by size - 1.
        if (isPremium && series.size >= 2) {
            // Sparkline of the daily views
            val accent = colors.accent
            Canvas(modifier = Modifier.width(70.dp).height(28.dp)) {
                val points = series
                // Scaled like TrendChart: the largest value reaches the top, and a floor of 1
                // keeps the division defined.
                val top = (points.maxOrNull() ?: 0).coerceAtLeast(1)
                val step = size.width / (points.size - 1)
                val path = Path()
                points.forEachIndexed { i, v ->
                    val x = i * step
                    val y = size.height - size.height * v / top
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                drawPath(path, color = accent, style = Stroke(width = 2.dp.toPx()))
            }
        } else if (!isPremium) {
            Icon(
                Icons.Outlined.Lock,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.textSecondary,
            )
        }
    }
}

/**
 * Parses the item into a Post once per item. If Post construction throws, the composable returns
 * before drawing anything.
 */
@Composable
internal fun TopPostCard(item: JSONObject, onOpenPost: (Long) -> Unit, onOpenTip: (Long) -> Unit) {
    val colors = LocalAppColors.current
    val scope = rememberCoroutineScope()
    val post = remember(item) {
        runCatching { Post(item) }.getOrNull()
    } ?: return
    // Keyed on item, so a different item reseeds both values from its own parsed post.
    var liked by remember(item) { mutableStateOf(post.isLiked()) }
    var likeCount by remember(item) { mutableIntStateOf(post.likeCount) }

    Box(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).border(1.dp, colors.divider, RoundedCornerShape(18.dp)),
    ) {
        // Both a tap on the card and the reply action open the post by its id.
        postCard(
            item = post,
            onClick = { onOpenPost(post.id) },
            onReply = { onOpenPost(post.id) },
        )
    }
}

/**
 * Formats a count with a K or M abbreviation, using the app's number formatter for values below
 * 1,000.
 */
internal fun formatStat(isPersian: Boolean, strings: AppStrings, n: Long): String =
    formatCount(n, isPersian) { strings.formatNumber(it) }

/**
 * Splits counts into three ranges. At or above 1,000,000 it divides by a million and adds the M
 * suffix or its Persian counterpart. Below 1,000 it formats the integer unchanged. Anything in
 * between is divided by a thousand with a K suffix or its Persian counterpart. So 2,000,000 gives
 * 2M, 950 gives 950 and 12,345 gives 12.3K.
 */
private fun formatCount(n: Long, isPersian: Boolean, format: (Int) -> String): String {
    return when {
        n >= 1_000_000L -> formatDecimal(n / 1_000_000.0, isPersian) + (if (isPersian) " \u0645\u06cc\u0644\u06cc\u0648\u0646" else "M")
        // Negative counts also land in this branch, since they are below 1,000.
        n < 1_000L -> format(n.toInt())
        else -> formatDecimal(n / 1_000.0, isPersian) + (if (isPersian) " \u0647\u0632\u0627\u0631" else "K")
    }
}

private fun formatDecimal(v: Double, isPersian: Boolean): String {
    // Rounds to one decimal place. 12.345 times 10 is 123.45, which rounds to 123 and gives 12.3;
    // exact halves round upward through roundToLong.
    val r = (v * 10).roundToLong() / 10.0
    // A whole result drops its trailing .0, so 2.0 prints as 2.
    val s = if (r % 1.0 == 0.0) r.toInt().toString() else r.toString()
    // For Persian, each ASCII digit is shifted into the digit block that starts at U+06F0, and the
    // point becomes U+066B. Any other character, such as a minus sign, passes through unchanged.
    return if (!isPersian) s else s.map {
        when (it) {
            in '0'..'9' -> '\u06F0' + (it - '0')
            '.' -> '\u066B'
            else -> it
        }
    }.joinToString("")
}

/**
 * Returns null when the key is absent or JSON null, which hides the KPI delta. Any other value
 * goes through optInt, so 12.7 becomes 12 and a non-numeric string becomes 0.
 */
private fun optionalInteger(json: JSONObject, key: String): Int? =
    if (json.has(key) && !json.isNull(key)) json.optInt(key) else null

/**
 * Reads an array of integers. A missing or non-array key gives an empty list, and entries that are
 * not numbers become 0.
 */
internal fun optIntList(json: JSONObject, key: String): List<Int> {
    val arr = json.optJSONArray(key) ?: return emptyList()
    return (0 until arr.length()).map { arr.optInt(it) }
}
