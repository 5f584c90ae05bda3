/*
 * Builds a fixed-height panel with three tabs (an emoji grid, a sticker-pack browser and a GIF
 * grid) and reports the chosen emoji text, sticker path or GIF path through the callbacks passed
 * to ChatKeyboardPanel. The tab row only chooses which of EmojiGrid, StickerPanel or GifPanel is
 * composed. Because of that, a tab's remembered state and its store reads start again each time it
 * is shown. Emoji sections come from the categories list matched by id against EmojiCatalog, and
 * recent emojis, sticker packs and GIFs are read from and written to StickerStore and GifStore.
 * Sticker writes run on the IO dispatcher and are followed by a reload of the packs, and every
 * image path passes through toImageSource before it reaches AsyncImage.
 */
package app.chat

import android.content.ClipData
import android.content.ClipboardManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.Flight
import androidx.compose.material.icons.outlined.Lightbulb
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.SportsSoccer
import androidx.compose.material.icons.outlined.StickyNote2
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import api.Premium
import api.StickerPack
import android.content.Context
import androidx.compose.runtime.MutableState
import app.i18n.LocalStrings
import app.theme.TallarelThemeTokens
import app.ui.SheetAction
import app.ui.ActionSheet
import app.emoji2.AppleEmojiImage
import ui.components.confirmDialog
import ui.components.inputDialog
import app.emoji2.preloadEmojis
import coil.compose.AsyncImage
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stickers.StickerStore

/** Tab the keyboard panel opens on. */
var selectedTab: PanelTab = PanelTab.Emoji

/** Emoji category tabs; "recent" is filled from the recently used emojis. */
val categories = listOf(
    EmojiSection("recent", Icons.Outlined.Schedule, "اخیر", "Recent"),
    EmojiSection("smileys", Icons.Outlined.EmojiEmotions, "شکلک‌ها و احساسات", "Smileys & emotion"),
    EmojiSection("people", Icons.Outlined.Person, "آدم‌ها و حرکات", "People & gestures"),
    EmojiSection("animals", Icons.Outlined.Pets, "حیوانات و طبیعت", "Animals & nature"),
    EmojiSection("food", Icons.Outlined.Restaurant, "خوراکی و نوشیدنی", "Food & drink"),
    EmojiSection("travel", Icons.Outlined.Flight, "سفر و مکان‌ها", "Travel & places"),
    EmojiSection("activities", Icons.Outlined.SportsSoccer, "فعالیت‌ها", "Activities"),
    EmojiSection("objects", Icons.Outlined.Lightbulb, "اشیا", "Objects"),
    EmojiSection("symbols", Icons.Outlined.FavoriteBorder, "نمادها", "Symbols"),
    EmojiSection("flags", Icons.Outlined.Flag, "پرچم‌ها", "Flags")
)

/**
 * Emoji / sticker / GIF panel.
 *
 * The sticker tab lets premium users build a pack from their photos; the
 * current pack has a menu to add stickers, rename, copy its link or delete it.
 *
 * The GIF tab attaches a single picked file.
 */
@Composable
fun ChatKeyboardPanel(
    onEmojiPicked: (String) -> Unit,
    onStickerPicked: (String) -> Unit,
    onGifPicked: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = TallarelThemeTokens.colors
    val t = LocalStrings.current
    // Seeded from the top-level selectedTab when the panel first enters composition; tapping a tab
    // changes only this remembered state.
    var tab by remember { mutableStateOf(selectedTab) }

    // The total height is fixed at 310 dp, and the content box below takes whatever the tab row
    // leaves through weight(1f).
    Column(
        modifier
            .fillMaxWidth()
            .height(310.dp)
            .background(colors.surface)
    ) {
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Only the active tab's composable is in the composition. Switching away discards its
            // remembered state, such as scroll position and open dialogs, and switching back reads
            // its data from the stores again.
            when (tab) {
                PanelTab.Emoji -> EmojiGrid(onEmojiPicked)
                PanelTab.Stickers -> StickerPanel(onStickerPicked)
                PanelTab.Gif -> GifPanel(onGifPicked)
            }
        }
        HorizontalDivider(color = colors.divider)
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(colors.chip)
                    .padding(3.dp)
            ) {
                // Pairs each tab with its label in the current language. The pill whose tab equals
                // the current one gets the surface background, primary text colour and bold
                // weight.
                listOf(
                    PanelTab.Emoji to if (t.isFarsi) "ایموجی" else "Emoji",
                    PanelTab.Stickers to if (t.isFarsi) "استیکر" else "Stickers",
                    PanelTab.Gif to if (t.isFarsi) "گیف" else "GIF"
                ).forEach { (it_, label) ->
                    val on = it_ == tab
                    // A tap assigns the local tab, which recomposes the when block above with the
                    // matching panel.
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(50))
                            .background(if (on) colors.surface else Color.Transparent)
                            .clickable { tab = it_ }
                            .padding(horizontal = 18.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            label,
                            color = if (on) colors.textPrimary else colors.textSecondary,
                            fontWeight = if (on) FontWeight.Bold else FontWeight.Medium,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows all emoji sections in one eight-column lazy grid with a category bar above it. Tapping an
 * icon scrolls to that section's header, and scrolling the grid moves the highlighted icon.
 */
@Composable
internal fun EmojiGrid(onEmojiPicked: (String) -> Unit) {
    val colors = TallarelThemeTokens.colors
    val isFarsi = LocalStrings.current.isFarsi
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Recently used emojis, read once when the grid is first shown.
    val recents = remember { StickerStore.loadRecentEmojis(ctx) }
    // Keeps only non-empty sections, in the order of categories. "recent" is included only when
    // recents has entries, and every other id is looked up in EmojiCatalog and dropped when it is
    // missing or empty. Indices into this list are shared by offsets, selected and the category
    // bar.
    val sections = remember(recents) {
        val r = mutableListOf<Pair<EmojiSection, List<String>>>()
        categories.forEach { sec ->
            if (sec.id == "recent") {
                if (recents.isNotEmpty()) r.add(sec to recents)
            } else {
                val em = EmojiCatalog.categories.firstOrNull { it.id == sec.id }?.emojis ?: emptyList()
                if (em.isNotEmpty()) r.add(sec to em)
            }
        }
        r
    }
    // Grid index of each section's header (one header item + its emojis per section).
    val offsets = remember(sections) {
        var start = 0
        // also returns start before the increment, so each entry is the sum of one header plus the
        // emojis of every earlier section. Example: a recent section of 3 and a smileys section of
        // 100, then animals, give offsets [0, 4, 105].
        sections.map { start.also { _ -> start += 1 + it.second.size } }
    }
    val gridState = rememberLazyGridState()
    // Reads the active category from the scroll position, flipping only on change.
    val selected by remember(offsets) {
        // Picks the last section whose header index is at or before the first visible item,
        // stopping at the first header still below it because offsets ascend. Example: with
        // offsets [0, 4, 105] and a first visible index of 50, sel ends as 1. Under
        // derivedStateOf, readers recompose only when this index changes, not on every scrolled
        // item.
        derivedStateOf {
            val first = gridState.firstVisibleItemIndex
            var sel = 0
            for (i in offsets.indices) {
                if (offsets[i] <= first) sel = i else break
            }
            sel
        }
    }
    // Re-runs each time the active section changes and preloads that section's emojis. When there
    // are no sections, selected stays 0 and getOrNull returns null, so nothing is preloaded.
    LaunchedEffect(selected) {
        sections.getOrNull(selected)?.let { (_, emojis) -> preloadEmojis(ctx, emojis) }
    }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icons follow the sections list, so a category with no emojis has no icon. A tap
            // animates the grid until that section's header is the first visible item.
            sections.forEachIndexed { i, (sec, _) ->
                val isSelected = i == selected
                Box(
                    Modifier
                        .size(34.dp)
                        .clip(CircleShape)
                        .background(if (isSelected) colors.accent.copy(alpha = 0.14f) else Color.Transparent)
                        .clickable { scope.launch { gridState.animateScrollToItem(offsets[i]) } },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        sec.icon,
                        contentDescription = if (isFarsi) sec.faName else sec.enName,
                        modifier = Modifier.size(20.dp),
                        tint = if (isSelected) colors.accent else colors.textSecondary
                    )
                }
            }
        }
        // The grid shares gridState with the bar above, which is how scrolling drives the selected
        // icon.
        LazyVerticalGrid(
            columns = GridCells.Fixed(8),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 6.dp),
            state = gridState
        ) {
            // Each section emits exactly one full-width header item followed by its emojis, which
            // is the layout the offsets arithmetic counts on. Any extra item emitted here would
            // shift every header index.
            sections.forEach { (sec, emojis) ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        if (isFarsi) sec.faName else sec.enName,
                        Modifier.padding(horizontal = 4.dp, vertical = 6.dp),
                        color = colors.textSecondary,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
                // A pick is stored as recent before it is passed on. The recent section on screen
                // does not change, because recents was read once inside remember; the pick shows
                // there the next time the grid is composed.
                items(emojis) { emoji ->
                    EmojiCell(emoji) {
                        StickerStore.addRecentEmoji(ctx, it)
                        onEmojiPicked(it)
                    }
                }
            }
        }
    }
}

/**
 * Square, rounded cell that hands its own emoji to onClick on tap and draws it at 28 dp.
 */
@Composable
private fun EmojiCell(emoji: String, onClick: (String) -> Unit) {
    Box(
        Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(10.dp))
            .clickable { onClick(emoji) }
            .padding(4.dp),
        contentAlignment = Alignment.Center
    ) {
        AppleEmojiImage(emoji, 28.dp)
    }
}

/**
 * Shows the selected pack's stickers in a five-column grid above a strip of pack covers. Creation,
 * adding, renaming and removal go through dialogs, each driven by a nullable state value. Each
 * write calls StickerStore on the IO dispatcher and then reload, so the list and the selection
 * match the stored packs again.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun StickerPanel(onStickerPicked: (String) -> Unit) {
    val ctx = LocalContext.current
    val colors = TallarelThemeTokens.colors
    val isFarsi = LocalStrings.current.isFarsi
    val scope = rememberCoroutineScope()

    // Read once when the panel is composed; later changes arrive only through reload.
    var packs by remember { mutableStateOf(StickerStore.loadPacks(ctx)) }
    // May be null when there are no packs, or stale after a pack disappears; packFile below falls
    // back to the first pack in both cases.
    var selPack by remember { mutableStateOf(packs.firstOrNull()?.id) }
    var building by remember { mutableStateOf(false) }      // pack build in progress
    var newPackTitle by remember { mutableStateOf<String?>(null) }   // non-null = title dialog open
    // Pack whose rename dialog is open, or null when it is closed. deleting and removeSticker open
    // their confirm dialogs the same way.
    var renaming by remember { mutableStateOf<StickerPack?>(null) }
    var deleting by remember { mutableStateOf<StickerPack?>(null) }
    // Path of the sticker awaiting removal confirmation, set by a long-press in the grid.
    var removeSticker by remember { mutableStateOf<String?>(null) }
    // The title dialog and the photo picker are separate steps, so the confirmed title is held
    // here until the picker callback passes it to createPack.
    var pendingTitle by remember { mutableStateOf("") }     // title of the pack being built
    // Stored before addPicker launches, so the result callback knows which pack the chosen photos
    // belong to.
    var addTarget by remember { mutableStateOf<StickerPack?>(null) }  // pack receiving new stickers
    var menuOpen by remember { mutableStateOf(false) }
    var showPremium by remember { mutableStateOf(false) }
    // Checked on each composition; it decides whether the empty state offers a new-pack button and
    // whether the strip starts with an add button.
    val premium = Premium.isPremium()

    // Re-reads the packs and keeps [keep] selected while it still exists.
    fun reload(keep: String?) {
        packs = StickerStore.loadPacks(ctx)
        // Example: after the selected pack is deleted, reload(null) selects the first remaining
        // pack, or null when none remain.
        selPack = if (keep != null && packs.any { it.id == keep }) keep else packs.firstOrNull()?.id
    }

    // An empty result, as when the user cancels, changes nothing. Otherwise building stays true
    // while createPack runs on IO, and the id it returns becomes the selection after the reload.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) {
            building = true
            scope.launch {
                val id = withContext(Dispatchers.IO) { StickerStore.createPack(ctx, pendingTitle, uris) }
                building = false
                reload(id)
            }
        }
    }
    // Works the same way for an existing pack. Copying addTarget into a local keeps the target
    // fixed for the whole coroutine, and a null target or an empty result does nothing.
    val addPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        val target = addTarget
        if (target != null && uris.isNotEmpty()) {
            building = true
            scope.launch {
                withContext(Dispatchers.IO) { StickerStore.addStickers(ctx, target, uris) }
                building = false
                reload(target.id)
            }
        }
    }
    // Reads the packs once more on first composition and keeps the initial selection if that pack
    // still exists.
    LaunchedEffect(Unit) { reload(selPack) }

    // Falls back to the first pack when selPack is null or no longer matches, so whenever any pack
    // exists, the grid, header and menu act on a pack that is in the list.
    val packFile = packs.firstOrNull { it.id == selPack } ?: packs.firstOrNull()

    Column(Modifier.fillMaxSize()) {
        // With no packs at all, the content area shows a hint. Premium users also get a button
        // that opens the title dialog with an empty title.
        if (packFile == null) {
            // No packs yet.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Icon(Icons.Outlined.StickyNote2, null, Modifier.size(44.dp), colors.accent)
                Spacer(Modifier.height(10.dp))
                if (premium) {
                    Text(
                        if (isFarsi) "هنوز پک استیکری ندارید" else "No sticker packs yet",
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        if (isFarsi) "از عکس‌های گالری پک بسازید؛ استیکرها خودکار هم‌اندازه و کم‌حجم می‌شوند."
                        else "Make a pack from your photos; stickers are resized and compressed for you.",
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.height(14.dp))
                    PillButton(if (isFarsi) "ساخت پک جدید" else "New pack") { newPackTitle = "" }
                } else {
                    Text(
                        if (isFarsi) "هنوز استیکر ذخیره‌شده‌ای ندارید" else "No saved stickers yet",
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        if (isFarsi) "روی استیکری که در گفتگو می‌بینید بزنید تا پکش را به استیکرهای خودتان اضافه کنید."
                        else "Tap a sticker in a chat to add its pack to your stickers.",
                        color = colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        } else {
            // Header: pack name, sticker count, progress while building and the menu button
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp, top = 2.dp, end = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        packFile.name,
                        Modifier.weight(1f, fill = false),
                        color = colors.textPrimary,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleSmall
                    )
                    Spacer(Modifier.width(6.dp))
                    // The count is formatted through LocalStrings, so its digits follow the
                    // current language.
                    Text(
                        LocalStrings.current.formatNumber(packFile.stickerPaths.size) + if (isFarsi) " استیکر" else " stickers",
                        color = colors.textSecondary,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // Visible from the moment a picker result starts createPack or addStickers until
                // the job finishes, just before the reload.
                if (building) {
                    CircularProgressIndicator(Modifier.size(18.dp), color = colors.accent, strokeWidth = 2.dp)
                }
                Box(
                    Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .clickable { menuOpen = true },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(Icons.Outlined.MoreVert, null, tint = colors.textSecondary)
                }
            }
            // Tap sends a sticker; long-press asks to remove it from the pack.
            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Each path is both the image source and the value sent on tap. A long-press puts
                // it in removeSticker, which opens the removal dialog further down.
                items(packFile.stickerPaths) { p ->
                    AsyncImage(
                        model = toImageSource(p),
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .aspectRatio(1f)
                            .combinedClickable(
                                onClick = { onStickerPicked(p) },
                                onLongClick = { removeSticker = p }
                            )
                    )
                }
            }
        }
        HorizontalDivider(color = colors.divider)
        // Pack strip; premium users get a leading button to start a new pack.
        LazyRow(
            Modifier
                .fillMaxWidth()
                .height(50.dp)
                .padding(horizontal = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When present, the add button is always the strip's first item, ahead of the pack
            // covers.
            if (premium) {
                item {
                    Box(
                        Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(colors.chip)
                            .clickable { newPackTitle = "" },
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(Icons.Outlined.Add, if (isFarsi) "ساخت پک جدید" else "New pack", tint = colors.textPrimary)
                    }
                }
            }
            // Highlights the pack actually shown, packFile, rather than selPack, so a stale
            // selection still marks the fallback pack. A pack without stickers shows an empty tile
            // because it has no cover.
            items(packs) { p ->
                val on = p.id == packFile?.id
                Box(
                    Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (on) colors.chip else Color.Transparent)
                        .clickable { selPack = p.id },
                    contentAlignment = Alignment.Center
                ) {
                    p.stickerPaths.firstOrNull()?.let { cover ->
                        AsyncImage(
                            model = toImageSource(cover),
                            contentDescription = p.name,
                            modifier = Modifier.size(32.dp)
                        )
                    }
                }
            }
        }
    }

    // The sheet shows only while menuOpen is set and a pack exists, and its items are rebuilt from
    // packFile on each composition. Own packs get add and rename, a pack with a non-blank link
    // gets copy, and every pack gets a delete entry worded by mine.
    ActionSheet(
        menuOpen && packFile != null,
        { menuOpen = false },
        if (packFile == null) emptyList() else buildList {
            if (packFile.mine) {
                // The item sets addTarget before launching the multi-image picker, so the
                // addPicker callback has a pack to add to.
                add(
                    SheetAction(
                        if (isFarsi) "افزودن استیکر" else "Add stickers",
                        icon = Icons.Outlined.AddPhotoAlternate,
                        onClick = {
                            menuOpen = false
                            addTarget = packFile
                            addPicker.launch("image/*")
                        }
                    )
                )
                add(
                    SheetAction(
                        if (isFarsi) "تغییر نام پک" else "Rename pack",
                        icon = Icons.Outlined.Edit,
                        onClick = {
                            menuOpen = false
                            renaming = packFile
                        }
                    )
                )
            }
            if (!packFile.shareLink.isBlank()) {
                // Copies the link as plain text labelled with the pack name. If getSystemService
                // returns null, the tap only closes the menu.
                add(
                    SheetAction(
                        if (isFarsi) "کپی لینک پک" else "Copy pack link",
                        icon = Icons.Outlined.Link,
                        onClick = {
                            menuOpen = false
                            ctx.getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText(packFile.name, packFile.shareLink))
                        }
                    )
                )
            }
            // Closing the menu and setting deleting opens the confirm dialog; nothing is removed
            // until that dialog is confirmed.
            add(
                SheetAction(
                    if (packFile.mine) {
                        if (isFarsi) "حذف پک" else "Delete pack"
                    } else {
                        if (isFarsi) "حذف از استیکرهای من" else "Remove from my stickers"
                    },
                    icon = Icons.Outlined.DeleteOutline,
                    destructive = true,
                    onClick = {
                        menuOpen = false
                        deleting = packFile
                    }
                )
            )
        }
    )

    // New pack: ask for a title, then pick the photos
    newPackTitle?.let { initial ->
        TitleDialog(
            if (isFarsi) "پک استیکر جدید" else "New sticker pack",
            if (isFarsi) "عنوان پک (مثلاً گربه‌های من)" else "Pack title",
            initial,
            if (isFarsi) "انتخاب عکس‌ها" else "Choose photos",
            onDismiss = { newPackTitle = null },
            onConfirm = { title ->
                pendingTitle = title
                newPackTitle = null
                picker.launch("image/*")
            }
        )
    }

    // Both callbacks only clear showPremium, so either button, or dismissing, closes the dialog
    // without further action.
    if (showPremium) {
        confirmDialog(
            if (isFarsi) "ساخت پک استیکر ویژهٔ پریمیوم است" else "Creating sticker packs is Premium",
            if (isFarsi) "با اشتراک پریمیوم نیمبوس پک استیکر خودتان را بسازید تا دیگران هم بتوانند اضافه‌اش کنند. افزودن پک دیگران برای همه آزاد است. اشتراک را از «تنظیمات › پریمیوم» بگیرید."
            else "With Nimbus Premium you can make your own packs for others to add. Adding other people's packs is free. Get it in Settings › Premium.",
            if (isFarsi) "متوجه شدم" else "Got it",
            "",
            { showPremium = false },
            { showPremium = false }
        )
    }

    // Rename dialog
    renaming?.let { pack ->
        TitleDialog(
            if (isFarsi) "تغییر نام پک" else "Rename pack",
            if (isFarsi) "عنوان پک" else "Pack title",
            pack.name,
            if (isFarsi) "ذخیره" else "Save",
            onDismiss = { renaming = null },
            onConfirm = { title ->
                scope.launch {
                    // The rename dialog stays open until the rename on IO has finished, then
                    // closes and reloads with the same pack still selected.
                    withContext(Dispatchers.IO) { StickerStore.renamePack(ctx, pack, title) }
                    renaming = null
                    reload(pack.id)
                }
            }
        )
    }
    // Delete confirm dialog
    deleting?.let { pack ->
        val title = if (pack.mine) {
            // The title names the pack in both cases; own packs are deleted, other packs are
            // removed from the user's list.
            if (isFarsi) "پک «${pack.name}» حذف شود؟" else "Delete «${pack.name}»?"
        } else {
            if (isFarsi) "«${pack.name}» از استیکرهای شما برداشته شود؟" else "Remove «${pack.name}»?"
        }
        ConfirmDialog(
            title,
            if (isFarsi) "استیکرهای این پک از گوشی شما پاک می‌شوند. پیام‌هایی که فرستاده‌اید باقی می‌مانند."
            else "Its stickers are removed from this phone. Sent messages stay.",
            if (isFarsi) "حذف" else "Delete",
            onDismiss = { deleting = null },
            onConfirm = {
                scope.launch {
                    // Once the pack is gone, the selection is not kept: reload(null) moves to the
                    // first remaining pack, or to the empty state when none remain.
                    withContext(Dispatchers.IO) { StickerStore.deletePack(ctx, pack) }
                    deleting = null
                    reload(null)
                }
            }
        )
    }
    // Remove a single sticker from the current pack
    removeSticker?.let { path ->
        ConfirmDialog(
            if (isFarsi) "این استیکر از پک حذف شود؟" else "Remove this sticker?",
            null,
            if (isFarsi) "حذف" else "Remove",
            onDismiss = { removeSticker = null },
            extra = path,
            onConfirm = {
                scope.launch {
                    // Uses the packFile seen when this dialog was last composed, which is the pack
                    // that was shown when the sticker was long-pressed. The reload afterwards
                    // keeps that pack selected.
                    packFile?.let { pack ->
                        withContext(Dispatchers.IO) { StickerStore.removeSticker(ctx, pack, path) }
                    }
                    removeSticker = null
                    reload(packFile?.id)
                }
            }
        )
    }
}

/**
 * Three-column grid of saved GIFs after a leading add tile. Picking a file saves it through
 * GifStore, refreshes the list and sends the saved path straight away.
 */
@Composable
internal fun GifPanel(onGifPicked: (String) -> Unit) {
    val ctx = LocalContext.current
    val colors = TallarelThemeTokens.colors
    val isFarsi = LocalStrings.current.isFarsi
    var gifs by remember { mutableStateOf(GifStore.load(ctx)) }
    val scope = rememberCoroutineScope()
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // A null path means nothing was saved, so the list stays as it was and onGifPicked is
            // not called; a cancelled picker gives a null uri and is ignored the same way.
            scope.launch {
                val path = withContext(Dispatchers.IO) { GifStore.save(ctx, uri) }
                if (path != null) {
                    gifs = withContext(Dispatchers.IO) { GifStore.load(ctx) }
                    onGifPicked(path)
                }
            }
        }
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The add tile is always the first cell, so saved GIFs start at the second cell.
        item {
            Box(
                Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(colors.chip)
                    .clickable { picker.launch("image/gif") },
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Outlined.AddPhotoAlternate, if (isFarsi) "گیف" else "GIF", tint = colors.accent)
            }
        }
        // Crop fills each square cell. A tap sends the stored path again without saving a new
        // copy.
        items(gifs) { path ->
            AsyncImage(
                model = toImageSource(path),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onGifPicked(path) }
            )
        }
    }
}

// --- small shared pieces used across the panel ----------------------------

@Composable
private fun PillButton(text: String, onClick: () -> Unit) {
    // Filled accent pill used for the empty-state action; the whole pill is the click target.
    val colors = TallarelThemeTokens.colors
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(colors.accent)
            .clickable { onClick() }
            .padding(horizontal = 22.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = colors.buttonOnFilled, fontWeight = FontWeight.Bold)
    }
}

/**
 * Wrapper over ConfirmDialogs.inputDialog that adds a localised cancel label and passes a fixed 40
 * as the fourth argument. Note the argument order: onConfirm comes before onDismiss.
 */
@Composable
fun TitleDialog(
    title: String,
    hint: String,
    initial: String,
    confirm: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    val isFarsi = LocalStrings.current.isFarsi
    inputDialog(title, hint, initial, 40, confirm, if (isFarsi) "انصراف" else "Cancel", onConfirm, onDismiss)
}

/**
 * Wraps ConfirmDialogs.confirmDialog with a localised cancel label. A null message becomes an
 * empty string, and a non-null extra adds a 96 dp preview image of that path above the buttons.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    message: String?,
    confirmText: String,
    onDismiss: () -> Unit,
    extra: String? = null,
    onConfirm: () -> Unit
) {
    val isFarsi = LocalStrings.current.isFarsi
    val cancel = if (isFarsi) "انصراف" else "Cancel"
    // Optional preview of the sticker the dialog is about.
    val preview: (@Composable () -> Unit)? = if (extra != null) {
        {
            // The preview path goes through toImageSource, so local sticker files and remote or
            // content URIs load the same way as in the grids.
            AsyncImage(
                model = toImageSource(extra),
                contentDescription = null,
                modifier = Modifier.size(96.dp)
            )
        }
    } else {
        null
    }
    confirmDialog(title, message ?: "", confirmText, cancel, onConfirm, onDismiss, content = preview)
}

/** Remote and content URIs are loaded as they are; anything else is a local file path. */
internal fun toImageSource(path: String): Any =
    if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("content://")) File(path) else path

// wave5-chat-b
/**
 * The sticker strip's reload outside the panel: re-reads the packs into [packs] and keeps [keep]
 * selected in [selected] while it still exists, else the first pack (or null when none remain).
 */
fun selectPack(context: Context, selected: MutableState<String?>, packs: MutableState<List<StickerPack>>, keep: String?) {
    packs.value = StickerStore.loadPacks(context)
    selected.value = if (keep != null && packs.value.any { it.id == keep }) keep else packs.value.firstOrNull()?.id
}
